package com.dalnoria.wxapi.util;

/*常量类*/
public class Constants {
	//微信APP_ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	//微信支付商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	//API密钥
	public static final String API_KEY = "YOUR_API_KEY";

}
