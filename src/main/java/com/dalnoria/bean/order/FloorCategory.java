/*
 * Describes one item offered under a service: its name, picture, unit, price, description, a
 * main-service flag, and audit fields for creation and modification time and user. All fields are
 * strings with plain getters and setters, so flags, prices and timestamps stay raw text and any
 * conversion happens in the caller.
 */
package com.dalnoria.bean.order;

/**
 * 服务商下的商品具体信息
 * 单个的工种的名称，价格，图片等
 */
public class FloorCategory {

    private String id; //"商品id",
    /**
     * Nothing in this class hides or skips items whose flag marks them deleted, so list code has
     * to filter on it itself.
     */
    private String isDelete; //删除标识0正常，1删除
    private String gmtCreate; //创建时间
    private String gmtModified; //修改时间
    private String creator;//"创建者",
    private String modifier;//"修改者"
    private String typeName;//"规格名称"
    private String typePic;// "规格图片"
    private String unit; //"单位"
    /**
     * Links the item to its service by id only, and no service object is held.
     */
    private String serviceId; //"服务id"
    /**
     * price is text, so the caller has to parse it before any sums or comparisons, and an empty
     * string is stored as is.
     */
    private String price;//"价格"
    /**
     * isMaster is a string flag, and no fixed set of values is enforced here.
     */
    private String isMaster; //主服务标识
    private String detail;//商品描述

    public String getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getCreator() {
        return creator;
    }

    public String getModifier() {
        return modifier;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypePic() {
        return typePic;
    }

    public String getUnit() {
        return unit;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPrice() {
        return price;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypePic(String typePic) {
        this.typePic = typePic;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public void setId(String id) {
        this.id = id;
    }
}
