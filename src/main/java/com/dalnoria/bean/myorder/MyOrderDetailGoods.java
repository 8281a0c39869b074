/*
 * Plain data holder for one goods or service line of an order, with String fields read and written
 * through unchecked getters and setters; MyOrderDetail holds a list of them.
 */
package com.dalnoria.bean.myorder;

public class MyOrderDetailGoods {
	
    private String id;

    /**
     * orderId is stored as given; nothing here checks it against the owning MyOrderDetail's id.
     */
    private String orderId;

    /**
     * 物品id
     */
    private String goodId;

    /**
     * 服务id
     */
    private String serviceId;

    /**
     * 数目
     */
    private String num;

    /**
     * 实际数量
     */
    private String realNum;

    /**
     *  是否为材料
     */
    private String isMater;

    /**
     * 是否为物品
     */
    private String isUser;

    /**
     * 单位
     */
    private String unit;

    /**
     * 价格
     */
    private String price;

    /**
     * 类别
     */
    private String typeName;

    /**
     * 简要格式如：刷防锈漆两遍
     */
    private String detail;

    
    /**
     * Getters return the raw stored strings, or null for any field never set.
     */
    public String getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getGoodId() {
		return goodId;
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * num and realNum are both strings, so the two quantities must be parsed before comparing them
	 * or multiplying them with price.
	 */
	public String getNum() {
		return num;
	}

	public String getRealNum() {
		return realNum;
	}

	/**
	 * isMater and isUser are text flags, not booleans; the class does not restrict their values.
	 */
	public String getIsMater() {
		return isMater;
	}

	public String getIsUser() {
		return isUser;
	}

	public String getUnit() {
		return unit;
	}

	public String getPrice() {
		return price;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDetail() {
		return detail;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setRealNum(String realNum) {
		this.realNum = realNum;
	}

	public void setIsMater(String isMater) {
		this.isMater = isMater;
	}

	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
}
