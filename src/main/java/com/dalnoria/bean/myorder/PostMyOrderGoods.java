/*
 * Describes one goods line of a submitted order: the order id it belongs to, the goods id, a
 * quantity and a coupon flag, all held as strings.
 */
package com.dalnoria.bean.myorder;

/**
 * PostMyOrder 中的商品项
 * 用于订单提交之后的商品提交
 */

public class PostMyOrderGoods {

    private String id; //提交订单返回的id,ci 就是orderID
    private String goodId;//特殊服务id 或商品id
    private String num;//数量
    private String isUser;//是否为优惠券   0 否 1 是

    public String getId() {
        return id;
    }

    public String getGoodId() {
        return goodId;
    }

    /**
     * Returns the stored text, and nothing here parses it or rejects zero, negative or empty
     * quantities.
     */
    public String getNum() {
        return num;
    }

    public String getIsUser() {
        return isUser;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setIsUser(String isUser) {
        this.isUser = isUser;
    }

}
