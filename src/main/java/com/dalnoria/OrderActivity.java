/*
 * Hosts five order-list fragments in one container and switches between them with five tab labels.
 * All five are added in one transaction with only the current one visible. A tab click hides the
 * current fragment, shows the chosen one and moves the highlight color. On each resume, a
 * "refresh" flag of "1" in shared preferences makes every fragment reload, and the flag is then
 * reset to "0".
 */
package com.dalnoria;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalnoria.base.BaseFragmentActivity;
import com.dalnoria.myorder.MyOrder1Fragment;
import com.dalnoria.myorder.MyOrder2Fragment;
import com.dalnoria.myorder.MyOrder3Fragment;
import com.dalnoria.myorder.MyOrder4Fragment;
import com.dalnoria.myorder.MyOrder5Fragment;
import com.dalnoria.utils.MySharedPreference;

import java.util.Map;

/**
 * 我的订单（主界面第二个标签页）：派单中、已接单、施工中、待确认、已取消五个列表
 */
public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener {

	MyOrder1Fragment fragment1 = new MyOrder1Fragment();
	MyOrder2Fragment fragment2 = new MyOrder2Fragment();
	MyOrder3Fragment fragment3 = new MyOrder3Fragment();
	MyOrder4Fragment fragment4 = new MyOrder4Fragment();
	MyOrder5Fragment fragment5 = new MyOrder5Fragment();
	/**
	 * Index order links the two arrays: tabs[i] switches to fragments[i].
	 */
	Fragment[] fragments = {fragment1, fragment2, fragment3, fragment4, fragment5};
	TextView[] tabs;
	int current = 0;

	public OrderActivity() {
		activity = this;
		R_layout = R.layout.activity_order;
	}

	@Override
	protected void initView() {
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2),
				(TextView) findViewById(R.id.tv_tab3), (TextView) findViewById(R.id.tv_tab4), (TextView) findViewById(R.id.tv_tab5)};
		// 五个页面一次加入，之后只切换显示，refresh() 调用时页面都已创建
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The loop indexes both arrays, so tabs must have as many entries as fragments.
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.fl_content, fragments[i]);
			if (i != current) {
				ft.hide(fragments[i]);
			}
			tabs[i].setOnClickListener(this);
		}
		ft.commit();
		tabs[current].setTextColor(Color.parseColor("#2ADDA6"));
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already current matches no branch and changes nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i] && i != current) {
				getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[i]).commit();
				tabs[current].setTextColor(Color.parseColor("#333333"));
				tabs[i].setTextColor(Color.parseColor("#2ADDA6"));
				current = i;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 订单修改后（EditMyOrderActivity 保存 "refresh"="1"）刷新所有列表
		if (MySharedPreference.get("refresh", "0", activity).equals("1")) {
			fragment1.refresh();
			fragment2.refresh();
			fragment3.refresh();
			fragment4.refresh();
			fragment5.refresh();
			// Resetting the flag after the reload keeps later resumes from reloading again until
			// the flag is set to "1" once more.
			MySharedPreference.save("refresh", "0", activity);
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
