/*
 * Login screen: it checks that both fields are filled, then posts them as a JSON body to the login
 * endpoint. When the reply's msg is "success", it stores data.token in shared preferences, opens
 * the main screen and finishes. Any other msg is shown as a toast, and a network failure or an
 * unreadable reply shows a generic busy toast. The stored token is what FirstActivity reads to
 * decide whether to skip this screen.
 */
package com.dalnoria;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 登录界面：手机号和密码提交到 login.do，成功后保存 token 并进入主界面
 */
public class IndexActivity extends BaseActivity {

	EditText et_mobile, et_password;
	private HttpUtils httpUtils;

	public IndexActivity() {
		activity = this;
		R_layout = R.layout.activity_index;
	}

	@Override
	protected void initView() {
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mobile is checked before password, so with both empty only the mobile prompt
				// shows; neither value's format is checked.
				if (TextUtils.isEmpty(et_mobile.getText().toString())) {
					showToast("请输入手机号");
				} else if (TextUtils.isEmpty(et_password.getText().toString())) {
					showToast("请输入密码");
				} else {
					login();
				}
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	// 登录
	private void login() {
		// The loading indicator shown here is dismissed at the start of both callbacks, so each
		// outcome clears it.
		showLoading();
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Gson writes the two-entry map as a flat JSON object with keys mobile and password;
		// HashMap does not fix the key order.
		params.setContentType("application/json; charset=utf-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", et_mobile.getText().toString());
		map.put("password", et_password.getText().toString());
		try {
			params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// The exception is only logged, and the send below still runs.
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.URL + "login.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoading();
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					// A reply without msg, or a success reply without data.token, throws
					// JSONException and ends in the busy toast below.
					if (jb.getString("msg").equals("success")) {
						MySharedPreference.save("token", jb.getJSONObject("data").getString("token"), activity);
						startActivity(new Intent(activity, MainActivity.class));
						// Finishing here keeps the login screen out of the back stack once the
						// main screen is open.
						finish();
					} else {
						showToast(jb.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器繁忙");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoading();
				showToast("服务器繁忙");
			}
		});
	}
}
