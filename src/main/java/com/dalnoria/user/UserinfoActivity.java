/*
 * Profile screen that copies the stored contact, company, mobile and avatar values into its views
 * once, when initView runs.
 */
package com.dalnoria.user;

import android.view.View;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.image.RoundImageView;

import java.util.Map;

/**
 * 个人信息：显示 UserActivity 保存的联系人、公司名称、手机号和头像
 */
public class UserinfoActivity extends BaseActivity {

	public UserinfoActivity() {
		activity = this;
		R_layout = R.layout.activity_userinfo;
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "null" 表示没有值（与 UserActivity 相同）
		show(R.id.tv_principal, "principal");
		show(R.id.tv_company, "companyName");
		show(R.id.tv_mobile, "mobile");
		// The avatar loads asynchronously, and only when a stored address other than "null"
		// exists.
		String url = MySharedPreference.get("avatarPic", "null", activity);
		if (!url.equals("null")) {
			Tools.imageLoaderShow(activity, url, (RoundImageView) findViewById(R.id.iv_header));
		}
	}

	/**
	 * A missing key and a stored text "null" are treated the same way: the view keeps the text
	 * from its layout.
	 */
	private void show(int id, String key) {
		String value = MySharedPreference.get(key, "null", activity);
		if (!value.equals("null")) {
			((TextView) findViewById(id)).setText(value);
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
