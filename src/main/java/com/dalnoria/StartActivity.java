/*
 * Launch screen that marks a fresh start for ProductActivity's banner popup and then routes the
 * user. A new install or upgrade, as reported by isFirst, goes straight to FirstActivity.
 * Otherwise, after 1.5 seconds, the user goes to MainActivity if a token is stored or to
 * IndexActivity if not.
 */
package com.dalnoria;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalnoria.base.BaseActivity;
import com.dalnoria.first.FirstActivity;
import com.dalnoria.utils.MySharedPreference;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {

	public StartActivity() {
		R_layout = R.layout.activity_start;
		activity = this;
	}

	@Override
	protected void initView() {
		// 判断token有无value
		String token = MySharedPreference.get("token", "", activity);
		// 定时器类
		Timer timer = new Timer();
		// Read by ProductActivity, which shows its banner popup only while this value is "1".
		MySharedPreference.save("start", "1", activity);
		if (isFirst()) {
			Intent intent = new Intent(activity, FirstActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent;
			if (!token.equals("")) {
				intent = new Intent(activity, MainActivity.class);
			} else {
				intent = new Intent(activity, IndexActivity.class);
			}
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			};
			// The 1500 ms delay runs on the Timer's own thread.
			timer.schedule(timerTask, 1500);
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	 
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	// 是否第一次登录(升级了)
	public boolean isFirst() {
		// Stays true if the package lookup fails. For example, a stored "0" and a versionCode of 4
		// save "4" and return true; the next launch compares 4 with 4 and returns false.
		boolean isFirst = true;
		int currentVersion = 0;
		int lastversion = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			currentVersion = packageInfo.versionCode;
			// 从SharedPreference取出上一次登录中保存的版本号
			String version = MySharedPreference.get("lastversion", "0", activity);
			lastversion = Integer.valueOf(version);
			// 第一次或升级
			if (currentVersion > lastversion) {
				// 保存
				version = currentVersion + "";
				MySharedPreference.save("lastversion", version, activity);
			} else {
				isFirst = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isFirst;
	}
}
