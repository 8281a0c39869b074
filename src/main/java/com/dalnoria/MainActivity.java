/*
 * Hosts four tab pages, each a separate activity inside a TabHost, and switches between them
 * through four custom FrameLayout buttons instead of the TabHost's own indicators. On creation it
 * sends a POST request whose reply saves the account's authentication status in shared
 * preferences. Clicks on the second and third buttons read that saved value and show a toast
 * instead of switching when it is "0", "2" or "3". An EventBus message of type -777 that names
 * this class switches to the third tab. Pressing back twice within two seconds ends the process.
 */
package com.dalnoria;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.config.AppConfig;
import com.dalnoria.purse.PurseActivity;
import com.dalnoria.user.UserActivity;
import com.dalnoria.utils.MyActivityManager;
import com.dalnoria.utils.MySharedPreference;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主界面
 * 
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener{
	TabHost tabHost;
	/**
	 * The digit in each layout, image and text field name matches the tab tag with the same
	 * number; the three views form one button and are selected or cleared together.
	 */
	FrameLayout layout_1,layout_2,layout_3,layout_4;
	ImageView image_1,image_2,image_3,image_4;
	TextView text_1,text_2,text_3,text_4;
	/**
	 * Replaced with a new instance each time isAuthen runs.
	 */
	HttpUtils httpUtils;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always differ by more than 2000.
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置屏幕方向为竖屏
		super.onCreate(savedInstanceState);
		// Registration here is paired with the unregister call in onDestroy; onEventMainThread is
		// the subscriber method.
		EventBus.getDefault().register(this); // EventBus
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉TitleBar
		this.setContentView(R.layout.activity_main);
		
		initView();
		initAction();
		
	}
	
	private void initView(){
		// The request runs asynchronously, so the views below are set up before any reply arrives;
		// until then onClick reads the previously saved status, or "0" if none was saved.
		isAuthen();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		layout_1 = (FrameLayout) findViewById(R.id.layout_1);
		layout_2 =(FrameLayout) findViewById(R.id.layout_2);
		layout_3 = (FrameLayout) findViewById(R.id.layout_3);
		layout_4 = (FrameLayout) findViewById(R.id.layout_4);
		
		image_1 =(ImageView) findViewById(R.id.image_1);
		image_2 =(ImageView) findViewById(R.id.image_2);
		image_3 =(ImageView) findViewById(R.id.image_3);
		image_4 =(ImageView) findViewById(R.id.image_4);
		
		text_1 = (TextView) findViewById(R.id.text_1);
		text_2 = (TextView) findViewById(R.id.text_2);
		text_3 = (TextView) findViewById(R.id.text_3);
		text_4 = (TextView) findViewById(R.id.text_4);
		
		// These tags are the keys that setCurrentTabByTag uses; the indicator labels are not the
		// buttons the user sees.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, ProductActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, OrderActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, PurseActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(this, UserActivity.class)));

		// 设置默认选择
		setSelected(layout_1);
		// The first tab added is the one the TabHost shows first, so the first button is marked
		// selected and the other three are cleared to match.
		setSelected(image_1);
		setSelected(text_1);
		setNoSelected(layout_2);
		setNoSelected(image_2);
		setNoSelected(text_2);
		setNoSelected(layout_3);
		setNoSelected(image_3);
		setNoSelected(text_3);
		setNoSelected(layout_4);
		setNoSelected(image_4);
		setNoSelected(text_4);
	}
	private void initAction(){
		// onClick identifies the button by comparing the clicked view with these four references.
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
	}
	 
	/**
	 * Acts only when this activity's class appears in the message's class array. For example, with
	 * {OrderActivity.class, MainActivity.class}, the first entry is skipped and the second is
	 * handled.
	 */
	public void onEventMainThread(PostActivityMessage message) {
		for (int i = 0; i < message.getClassTypeArray().length; i++) {
			if(message.getClassTypeArray()[i] != getClass()){
				continue;
			}
			
			// Only type -777 does anything; any other type is ignored but still ends the loop.
			switch (message.getType()) {
			// 切换到第三个标签页
			case -777:
				setSelected(layout_3);
				setSelected(image_3);
				setSelected(text_3);
				setNoSelected(layout_1);
				setNoSelected(image_1);
				setNoSelected(text_1);
				setNoSelected(layout_2);
				setNoSelected(image_2);
				setNoSelected(text_2);
				setNoSelected(layout_4);
				setNoSelected(image_4);
				setNoSelected(text_4);
				// Unlike a click on the third button, this switch skips the authentication check.
				tabHost.setCurrentTabByTag("3");
				break;

			default:
				break;
			}
			// Stops after the first matching entry, so a class listed twice is handled only once.
			break;

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session follows this activity's visible time.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// EventBus
		EventBus.getDefault().unregister(this);
		// Unregistering stops the bus from delivering messages to a destroyed activity.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v==layout_1) {
			setSelected(layout_1);
			setSelected(image_1);
			setSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("1");
		} else if (v==layout_2) {
			// The saved status is read on every click, so a value saved after creation takes
			// effect. "0" is also the value when nothing has been saved, so only a status other
			// than "0", "2" or "3" lets the tab open.
			if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("0")) {
				Toast.makeText(getApplicationContext(), "您的账户未认证", Toast.LENGTH_SHORT).show();
			} else if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("2")) {
				Toast.makeText(getApplicationContext(), "您的账户认证中", Toast.LENGTH_SHORT).show();
			} else if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("3")) {
				Toast.makeText(getApplicationContext(), "您的账户认证失败", Toast.LENGTH_SHORT).show();
			} else {
				setSelected(layout_2);
				setSelected(image_2);
				setSelected(text_2);
				setNoSelected(layout_1);
				setNoSelected(image_1);
				setNoSelected(text_1);
				setNoSelected(layout_3);
				setNoSelected(image_3);
				setNoSelected(text_3);
				setNoSelected(layout_4);
				setNoSelected(image_4);
				setNoSelected(text_4);
				tabHost.setCurrentTabByTag("2");
			}
		} else if (v==layout_3) {
			if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("0")) {
				Toast.makeText(getApplicationContext(), "您的账户未认证", Toast.LENGTH_SHORT).show();
			} else if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("2")) {
				Toast.makeText(getApplicationContext(), "您的账户认证中", Toast.LENGTH_SHORT).show();
			} else if (MySharedPreference.get("isAuthen", "0", getApplicationContext()).equals("3")) {
				Toast.makeText(getApplicationContext(), "您的账户认证失败", Toast.LENGTH_SHORT).show();
			} else {
				setSelected(layout_3);
				setSelected(image_3);
				setSelected(text_3);
				setNoSelected(layout_1);
				setNoSelected(image_1);
				setNoSelected(text_1);
				setNoSelected(layout_2);
				setNoSelected(image_2);
				setNoSelected(text_2);
				setNoSelected(layout_4);
				setNoSelected(image_4);
				setNoSelected(text_4);
				tabHost.setCurrentTabByTag("3");
			}
		} else if (v==layout_4) {
			// Like the first button, the fourth one switches without any authentication check.
			setSelected(layout_4);
			setSelected(image_4);
			setSelected(text_4);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			tabHost.setCurrentTabByTag("4");
		}
	}
	public void setSelected(View v) {
		v.setSelected(true);
	}
	public void setNoSelected(View v) {
		v.setSelected(false);
	}
	
	/**
	 * The 25 s timeout covers the request, and a cache expiry of 1000 ms keeps a cached reply from
	 * being reused for long.
	 */
	private void isAuthen() {		
		httpUtils = new HttpUtils();
	    httpUtils.configTimeout(25000);
	    httpUtils.configCurrentHttpCacheExpiry(1000);
		final RequestParams params = new RequestParams();
		String token = MySharedPreference.get("token", "", getApplicationContext());
		params.addHeader("token",token);
		String Url = AppConfig.URL + "check/authen.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only the exact string "false" counts as failure; any other value
							// saves the "data" field as the status. If either key is missing,
							// getString throws, the exception is printed and nothing is saved.
							if (jsonObject.getString("success").equals("false")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								MySharedPreference.save("isAuthen", jsonObject.getString("data"), getApplicationContext());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						 // Concatenating with "" turns a null message into the text "null" rather
						 // than passing null to makeText.
						 Toast.makeText(getApplicationContext(), ""+msg, Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatched = true;
		
		// The back key is always consumed, and only its first down event (repeat count 0) is acted
		// on. Example: with exitTime 0, a press at 10000 ms gives a difference over 2000, so the
		// toast shows and exitTime becomes 10000; a press at 11500 gives 1500, so the app exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// 两秒内再按一次返回键则退出程序
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					this.finish();
					// After the tracked activities are cleared, System.exit ends the whole
					// process.
					MyActivityManager.getInstance().clearAllActivity();
					System.exit(0);
				}
			}
			return isDispatched;
		}
		
		
		// Every key other than back goes to the default dispatch.
		isDispatched = super.dispatchKeyEvent(event);
		
		return isDispatched;
		
	}
}
