/*
 * Abstract base for portrait, title-less screens that gives subclasses a layout, a shared loading
 * dialog and a message channel. onCreate sets up the window, registers with EventBus, inflates
 * R_layout, calls initView, starts the push SDK, warns when offline and records the screen in
 * MyActivityManager. Screens address each other with postActivity, and every registered receiver
 * filters the PostActivityMessage by exact class in onEventMainThread. onDestroy undoes the
 * registrations.
 */
package com.dalnoria.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.utils.MyActivityManager;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

	// 消息状态码
	public static final int ACTIVITY_REFRESH = -999;
	public static final int ACTIVITY_FINISH = -888;
	public static final int ACTIVITY_RETURN = -777;
	/**
	 * A subclass must assign R_layout and activity before calling super.onCreate, since onCreate
	 * passes them straight to setContentView and the loading dialog.
	 */
	public int R_layout;
	public Activity activity;

	public CircularProgressDialog loadingDialog;
	/**
	 * Count of showLoading calls not yet matched by dismissLoading; the shared dialog is hidden
	 * only when the last one is matched.
	 */
	int totalDialog = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, because Android refuses feature
		// requests after content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 隐去标题栏（应用程序的名字）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 注册EventBus
		EventBus.getDefault().register(this);
		setContentView(R_layout);
		loadingDialog = new CircularProgressDialog(activity);
		initView();
		PushManager.getInstance().initialize(this.getApplicationContext());
		if (!HY_isNetWork()) {
			HY_no_network_todo();
		}

		MyActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 是否有网络
	 * 
	 * @return
	 */
	protected boolean HY_isNetWork() {
		return Tools.isNetworkAvailable(getApplicationContext());
	}

	/**
	 * 无网络情况下的处理
	 */
	public void HY_no_network_todo() {
		Toast.makeText(getApplicationContext(), "网络无连接，请检查！", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 负责控件的初始化及事件的绑定
	 */
	protected abstract void initView();

	/**
	 * 收到刷新消息时的处理 由 postActivity(classTypeArray, type, value) 方法发送
	 */
	protected abstract void HY_activity_refresh(Map<String, String> value);

	/**
	 * 收到返回消息时的处理
	 */
	protected abstract void HY_activity_return(Map<String, String> value);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showLoading() {
		totalDialog ++;
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#2ADDA6");
		}
	}

	public void dismissLoading() {
		// Example: two showLoading calls raise the count to 2; the first dismissLoading keeps the
		// dialog up and lowers the count to 1, the second hides it and reaches 0, and further
		// calls leave it at 0.
		if (totalDialog <= 1) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (totalDialog > 0) totalDialog --;
	}
	
	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 接收消息
	 * **/
	public void onEventMainThread(PostActivityMessage message) {
		// Classes are compared with ==, so only the exact class of the activity field matches, not
		// a superclass; the outer break handles a duplicated entry once, and unknown type codes
		// fall through the switch.
		for (int i = 0; i < message.getClassTypeArray().length; i++) {
			if (message.getClassTypeArray()[i] == activity.getClass()) {
				switch (message.getType()) {
				case ACTIVITY_REFRESH:
					HY_activity_refresh(message.getValue());
					break;
				case ACTIVITY_FINISH:
					finish();
					break;
				case ACTIVITY_RETURN:
					HY_activity_return(message.getValue());
					break;
				}
				break;
			}
		}
	}

    /**
     * Activity消息通讯机制
     * @param  classTypeArray 传输对象
     * @param type 状态
     * @param value 传输的数据
     */
	public void postActivity(Class<?>[] classTypeArray, int type, Map<String, String> value) {
		EventBus event = EventBus.getDefault();
		PostActivityMessage message = new PostActivityMessage(classTypeArray, type, value);
		event.post(message);
	}

	@Override
	protected void onDestroy() {
		// loadingDialog is cleared only when it was showing; unregistering stops the bus from
		// delivering to this screen after destruction.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		MyActivityManager.getInstance().removeActivity(this);
		//注销EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The screen leaves MyActivityManager as soon as finish is called, ahead of onDestroy,
		// which removes it again.
		MyActivityManager.getInstance().removeActivity(this);
		super.finish();
	}
}
