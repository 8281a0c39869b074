/*
 * Receives the WeChat SDK's payment result: onCreate and onNewIntent hand their intent to the API,
 * which calls back onResp, where the outcome is stored and the screen closes.
 */
package com.dalnoria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.wxapi.simcpux.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：保存 "WXPay"（"1" 成功，"-1" 失败），由 PayOrderActivity.onResume 读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any code other than ERR_OK, cancel included, is stored as a failure.
		MySharedPreference.save("WXPay", resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "-1", this);
		finish();
	}
}
