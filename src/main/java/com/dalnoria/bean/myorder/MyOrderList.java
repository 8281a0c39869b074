/*
 * Plain data holder for one row of an order list, carrying a subset of the detail fields with
 * unchecked getters and setters. All scalars are Strings. The address is a PostAddress from the
 * order package rather than the MyOrderDetailAddress used by MyOrderDetail, so one cannot be
 * passed to the other's setter.
 */
package com.dalnoria.bean.myorder;

import com.dalnoria.bean.order.PostAddress;

public class MyOrderList {
    /**
     * Stored id of the listed order; nothing here ties it to orderNo.
     */
    private String id;

    /**
     * 联系人
     */
    private String contacts;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 订单状态
     */
    private String statusName;

    /**
     * 提供服务的区域
     */
    private String area;

    private String serviceName;

    /**
     * 订单日期
     */
    private String stringDate;
    
    /**
     * 订单状态说明
     */
    private String statusDetail;
    
    /**
     * 工作详情
     */
    private String serviceDetail;
    
    /**
     * 地址
     */
    private PostAddress address;
    
    /**
     * 价格
     */
    private String realPrice;

	public String getId() {
		return id;
	}

	public String getContacts() {
		return contacts;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getArea() {
		return area;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getStringDate() {
		return stringDate;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public String getServiceDetail() {
		return serviceDetail;
	}

	/**
	 * realPrice is text, so callers parse it before any arithmetic.
	 */
	public String getRealPrice() {
		return realPrice;
	}

	/**
	 * Returns the stored PostAddress, or null until setAddress is called.
	 */
	public PostAddress getAddress() {
		return address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public void setServiceDetail(String serviceDetail) {
		this.serviceDetail = serviceDetail;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public void setAddress(PostAddress address) {
		this.address = address;
	}

}
