/*
 * Read-only service card. Every field is a string, including the isDelete flag, so deciding
 * whether to show a card is a text comparison, not a boolean test.
 */
package com.dalnoria.bean.product;

/**
 * 首页服务卡片。id 和 minPrice 作为字符串放进 Intent，接收方用 getString 读取
 */
public class ProductIndex {

    private String id;
    private String serviceName;
    private String servicePic;
    private String minPrice;
    /**
     * "false" 时显示
     */
    private String isDelete;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePic() {
        return servicePic;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getIsDelete() {
        return isDelete;
    }
}
