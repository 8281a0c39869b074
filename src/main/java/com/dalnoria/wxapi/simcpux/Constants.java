package com.dalnoria.wxapi.simcpux;

/*常量*/
public class Constants {
	/**
	 * Same three keys as com.dalnoria.wxapi.util.Constants; change both together.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";   //appid
	public static final String MCH_ID = "YOUR_MCH_ID"; //商户号
	public static final String API_KEY = "YOUR_API_KEY"; //api密钥KEY
}
