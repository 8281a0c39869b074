/*
 * Holds one goods line for an order submission: a goods id and a quantity, both kept as unchecked
 * strings.
 */
package com.dalnoria.bean.order;

/**
 * post 提交的商品信息
 */

public class PostGoods {

    private String goodId;
    private String num;

    public String getGoodId() {
        return goodId;
    }

    public String getNum() {
        return num;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setNum(String num) {
        this.num = num;
    }


}
