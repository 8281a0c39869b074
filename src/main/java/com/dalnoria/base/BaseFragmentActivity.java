/*
 * Same screen setup as the AppCompat-based base, built on FragmentActivity. onCreate requests
 * portrait and no title, registers with EventBus, inflates R_layout, creates the loading dialog
 * from the activity field, runs initView, starts the push SDK, checks the network and joins
 * MyActivityManager. postActivity and onEventMainThread exchange PostActivityMessage objects by
 * exact class. onDestroy releases the dialog, the manager entry and the bus registration. This
 * class makes no Umeng session calls.
 */
package com.dalnoria.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.utils.MyActivityManager;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.ypy.eventbus.EventBus;

import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {

	// 消息状态码
	public static final int ACTIVITY_REFRESH = -999;
	public static final int ACTIVITY_FINISH = -888;
	public static final int ACTIVITY_RETURN = -777;
	/**
	 * The subclass must assign both before super.onCreate, which uses them for setContentView, the
	 * dialog and message matching.
	 */
	public int R_layout;
	public Activity activity;

	public CircularProgressDialog loadingDialog;
	int totalDialog = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window requests come before super.onCreate and setContentView, because Android allows
		// feature requests only before content is set.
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

	public void showLoading() {
		totalDialog ++;
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#2ADDA6");
		}
	}

	public void dismissLoading() {
		// With nested calls the dialog stays up until the last one: going from a count of 2 to 1
		// keeps it, and going from 1 to 0 hides it.
		if (totalDialog <= 1) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		totalDialog --;
	}
	
	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 接收消息
	 * **/
	public void onEventMainThread(PostActivityMessage message) {
		for (int i = 0; i < message.getClassTypeArray().length; i++) {
			// Only the exact class of the activity field matches; after the first match the loop
			// stops, and unknown type codes do nothing.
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
	 * 消息通讯机制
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
		// The dialog field is nulled only if the dialog was showing; the bus unregisters so no
		// message arrives after destruction.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		MyActivityManager.getInstance().removeActivity(this);
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		MyActivityManager.getInstance().removeActivity(this);
		super.finish();
	}

}
