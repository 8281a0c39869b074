/*
 * Read-only holder of a banner's picture address and link; it has no setters.
 */
package com.dalnoria.bean;

/**
 * 活动（首页弹窗、最新活动）
 */
public class Banner {

    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
