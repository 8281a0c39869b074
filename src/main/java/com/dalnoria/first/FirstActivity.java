/*
 * Start screen with a single button that sends the user to the main screen or to login, depending
 * on the stored token.
 */
package com.dalnoria.first;

import android.content.Intent;
import android.view.View;

import com.dalnoria.IndexActivity;
import com.dalnoria.MainActivity;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.utils.MySharedPreference;

import java.util.Map;

/**
 * 安装或升级后的首次启动界面，按钮按 StartActivity 的规则进入主界面或登录界面
 */
public class FirstActivity extends BaseActivity {

	public FirstActivity() {
		activity = this;
		R_layout = R.layout.activity_first;
	}

	@Override
	protected void initView() {
		findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已保存 token 则进入主界面，否则进入登录界面
				if (!MySharedPreference.get("token", "", activity).equals("")) {
					// Only an empty stored value counts as logged out; any non-empty token opens
					// the main screen without being checked.
					startActivity(new Intent(activity, MainActivity.class));
				} else {
					startActivity(new Intent(activity, IndexActivity.class));
				}
				// Finishing after either start keeps this screen out of the back stack.
				finish();
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
