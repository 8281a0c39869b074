/*
 * Plain data holder for one order's detail, exposing each field through a getter and a setter with
 * no checks or conversion. Every scalar, including prices, counts, dates, status codes and flags,
 * is a String. Code that computes with them must parse at the point of use and cope with null.
 * Goods lines come as a list of MyOrderDetailGoods and the location as one MyOrderDetailAddress.
 */
package com.dalnoria.bean.myorder;

import java.util.List;

public class MyOrderDetail {
    /**
     * id and orderNo are held separately; nothing in this class derives one from the other.
     */
    private String id;

    private String gmtCreate;

    /**
     * shopId and shopName are independent fields, so setting one never updates the other.
     */
    private String shopId;

    /**
     * 金额
     */
    private String price;
    
    /**
     * 实际金额
     */
    private String realPrice;

    /**
     * 联系人
     */
    private String contacts;

    /**
     * 联系电话
     */
    private String contactsMobile;

    /**
     * 约定服务日期
     */
    private String orderDate;
    

    /**
     * 服务时长
     */
    private String duration;

    /**
     * 下单人
     */
    private String creator;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 服务开始时间
     */
    private String startFinishTime;

    /**
     * 服务结束时间
     */
    private String endFinishTime;

    /**
     * 服务状态
     */
    private String status;

    /**
     * 是否评价
     */
    private String isEvaluated;

    /**
     * 评价内容
     */
    private String comment;

    /**
     * workId and workPic are stored as given, with no link enforced between them.
     */
    private String workId;

    /**
     * addressId and the nested address object are set by different setters and are not kept in
     * agreement here.
     */
    private String addressId;

    private String workPic;
    
    /**
     * 订单状态说明
     */
    private String statusDetail;
    
    /**
     * 订单状态名称
     */
    private String statusName;

    /**
     * area and serviceName are free strings and appear under the same names in MyOrderList.
     */
    private String area;

    private String serviceName;

    /**
     * 店铺名称
     */
    private String shopName;

    /**
     * 代办资金的资金编号
     */
    private String agencyFund;

    /**
     * 服务详情
     */
    private String serviceDetail;

    /**
     * 评价等级
     */
    private String evaluatedLevel;
    
    /**
     * 订单日期
     */
    private String stringDate;
	
	/**
	 * 物品
	 * */
	private List<MyOrderDetailGoods> goods;
	
	/**
	 * 地址
	 * */
	private MyOrderDetailAddress address;

	public String getEvaluatedLevel() {
		return evaluatedLevel;
	}

	public void setEvaluatedLevel(String evaluatedLevel) {
		this.evaluatedLevel = evaluatedLevel;
	}

	/**
	 * Returns the stored list reference itself, or null if setGoods was never called; changes to
	 * the returned list change this object.
	 */
	public List<MyOrderDetailGoods> getGoods() {
		return goods;
	}

	public String getId() {
		return id;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public String getShopId() {
		return shopId;
	}

	/**
	 * price and realPrice are both text; nothing here compares them or checks that either is
	 * numeric.
	 */
	public String getPrice() {
		return price;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getContacts() {
		return contacts;
	}

	public String getContactsMobile() {
		return contactsMobile;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getDuration() {
		return duration;
	}

	public String getCreator() {
		return creator;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getStartFinishTime() {
		return startFinishTime;
	}

	public String getEndFinishTime() {
		return endFinishTime;
	}

	/**
	 * status, statusName and statusDetail are three separate strings; this class holds no mapping
	 * between them.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * isEvaluated is a String rather than a boolean, so callers compare its text.
	 */
	public String getIsEvaluated() {
		return isEvaluated;
	}

	public String getComment() {
		return comment;
	}

	public String getWorkId() {
		return workId;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getWorkPic() {
		return workPic;
	}

	public String getStatusDetail() {
		return statusDetail;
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

	public String getShopName() {
		return shopName;
	}

	public String getAgencyFund() {
		return agencyFund;
	}

	public String getServiceDetail() {
		return serviceDetail;
	}

	public String getStringDate() {
		return stringDate;
	}

	/**
	 * Null until setAddress is called.
	 */
	public MyOrderDetailAddress getAddress() {
		return address;
	}

	/**
	 * Setters accept null and empty strings without complaint.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setContactsMobile(String contactsMobile) {
		this.contactsMobile = contactsMobile;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setStartFinishTime(String startFinishTime) {
		this.startFinishTime = startFinishTime;
	}

	public void setEndFinishTime(String endFinishTime) {
		this.endFinishTime = endFinishTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsEvaluated(String isEvaluated) {
		this.isEvaluated = isEvaluated;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setWorkPic(String workPic) {
		this.workPic = workPic;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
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

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setAgencyFund(String agencyFund) {
		this.agencyFund = agencyFund;
	}

	public void setServiceDetail(String serviceDetail) {
		this.serviceDetail = serviceDetail;
	}

	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}

	public void setAddress(MyOrderDetailAddress address) {
		this.address = address;
	}

	/**
	 * Stores the caller's list reference, so later changes made by the caller show through
	 * getGoods.
	 */
	public void setGoods(List<MyOrderDetailGoods> goods) {
		this.goods = goods;
	}

}
