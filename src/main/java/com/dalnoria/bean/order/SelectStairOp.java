/*
 * Selection record whose goodsid and index have getters, while price, num and total only have
 * setters here.
 */
package com.dalnoria.bean.order;

/**
 * 选中的辅材：goodsid 为商品 id，index 为它在输入框列表中的位置
 */
public class SelectStairOp {

    private String goodsid;
    private int index;
    /**
     * The total is stored exactly as given; nothing here derives it from price and num.
     */
    private float price;
    private float num;
    private float total;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
