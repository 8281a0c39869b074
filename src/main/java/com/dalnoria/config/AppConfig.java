/*
 * Static configuration read once at class load. URL_BASE copies URL at that moment, so assigning a
 * new URL later does not change URL_BASE.
 */
package com.dalnoria.config;

/**
 * 接口地址等配置。服务器地址取系统属性 dalnoria.server（以 "/" 结尾），默认指向本机
 */
public class AppConfig {

    public static String URL = System.getProperty("dalnoria.server", "http://localhost:8080/");

    // 活动接口（user/activities）的地址
    public static String URL_BASE = URL;

    // 客服电话
    public static final String HOTLINE = "4008001234";

    // 分享图片存放处：存储卡根目录加此路径（FriendActivity 不建目录，故为空）
    public static final String IMAGEPATH = "";
}
