/*
 * Settings screen with two actions: back finishes it, and the password row opens the password edit
 * screen on top, leaving this screen in the back stack to return to.
 */
package com.dalnoria.user;

import android.content.Intent;
import android.view.View;

import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;

import java.util.Map;

/**
 * 设置：修改密码
 */
public class SettingActivity extends BaseActivity {

	public SettingActivity() {
		activity = this;
		R_layout = R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_editpass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, EditPassActivity.class));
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
