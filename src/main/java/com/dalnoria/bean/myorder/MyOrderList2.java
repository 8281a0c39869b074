/*
 * Holds one order as a list row: identifiers, timestamps, prices, contact details, status and
 * evaluation fields, plus display fields such as shop and service names and a nested PostAddress.
 * Every field is a String except address, each starts as null, and each is read and written only
 * through plain getters and setters with no parsing, validation or derived values. Because nothing
 * is computed, related fields such as price and realPrice, or addressId and address, agree only if
 * the code filling the object sets both.
 */
package com.dalnoria.bean.myorder;

import com.dalnoria.bean.order.PostAddress;

public class MyOrderList2 {
    /**
     * Fields from id to settleId hold raw text, so date or number values such as orderDate,
     * duration or price are not parsed here, and an empty or malformed string passes through
     * unchanged.
     */
    private String id;
    private String gmtCreate;
    private String gmtModified;
    private String shopId;
    /**
     * price and realPrice are separate values, and nothing in this class links or compares them.
     */
    private String price;
    private String realPrice;
    private String contacts;
    private String contactsMobile;
    private String orderDate;
    private String duration;
    private String creator;
    private String orderNo;
    /**
     * startFinishTime and endFinishTime are set independently, and nothing here checks that the
     * start comes before the end.
     */
    private String startFinishTime;
    private String endFinishTime;
    /**
     * status is stored raw, and statusName and statusDetail below are separate fields, so changing
     * one never updates the others.
     */
    private String status;
    /**
     * isEvaluated is a string flag, so callers compare text rather than a boolean, and
     * evaluatedLevel and comment are not tied to it here.
     */
    private String isEvaluated;
    private String evaluatedLevel;
    private String comment;
    private String workId;
    /**
     * addressId and the address object are set separately, so setting one does not fill or clear
     * the other.
     */
    private String addressId;
    private String workPic;
    private String agencyFund;
    private String fundId;
    private String serviceId;
    private String settleId;

    /**
     * goods is a single String here, unlike the goods lists in the submission beans, so any
     * per-item breakdown has to be parsed by whoever reads it.
     */
    private String goods;
    private String statusDetail;
    private String statusName;

    private String area;
    private String serviceName;
    private String shopName;
    /**
     * setStringDate stores whatever it is given and nothing in this class derives the value from
     * orderDate, so it stays null until a caller sets it.
     */
    private String stringDate; //将orderData 转换成日期格式
    private String serviceDetail;

    /**
     * The address object is held by reference, so changes made through getAddress() show up in
     * this order.
     */
    private PostAddress address;

    public String getId() {
        return id;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getShopId() {
        return shopId;
    }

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

    public String getStatus() {
        return status;
    }

    public String getIsEvaluated() {
        return isEvaluated;
    }

    public String getEvaluatedLevel() {
        return evaluatedLevel;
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

    public String getAgencyFund() {
        return agencyFund;
    }

    public String getFundId() {
        return fundId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSettleId() {
        return settleId;
    }

    public String getGoods() {
        return goods;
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

    public String getStringDate() {
        return stringDate;
    }

    public String getServiceDetail() {
        return serviceDetail;
    }

    public PostAddress getAddress() {
        return address;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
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

    public void setEvaluatedLevel(String evaluatedLevel) {
        this.evaluatedLevel = evaluatedLevel;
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

    public void setAgencyFund(String agencyFund) {
        this.agencyFund = agencyFund;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSettleId(String settleId) {
        this.settleId = settleId;
    }

    public void setGoods(String goods) {
        this.goods = goods;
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

    public void setStringDate(String stringDate) {
        this.stringDate = stringDate;
    }

    public void setServiceDetail(String serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    /**
     * Stores the reference as passed, and passing null clears the address.
     */
    public void setAddress(PostAddress address) {
        this.address = address;
    }
}
