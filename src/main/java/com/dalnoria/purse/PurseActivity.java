/*
 * Two-tab screen that keeps both settlement fragments in one container and only toggles their
 * visibility. The tab at index current carries the highlight color, and its fragment is the one
 * shown.
 */
package com.dalnoria.purse;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.base.BaseFragmentActivity;

import java.util.Map;

/**
 * 结算（主界面第三个标签页）：待结算、已结算两个列表
 */
public class PurseActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Both fragments are created together with the activity, so the same instances last for the
	 * screen's lifetime.
	 */
	Fragment[] fragments = {new PurseFragment1(), new PurseFragment2()};
	TextView[] tabs;
	int current = 0;

	public PurseActivity() {
		activity = this;
		R_layout = R.layout.activity_purse;
	}

	@Override
	protected void initView() {
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2)};
		// 两个页面一次加入，之后只切换显示
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[0])
				.add(R.id.fl_content, fragments[1]).hide(fragments[1]).commit();
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		tabs[current].setTextColor(Color.parseColor("#2ADDA6"));
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first tab maps to index 1; only the two tabs have this listener,
		// so index 1 means the second tab.
		int i = v == tabs[0] ? 0 : 1;
		// Clicking the current tab leaves everything unchanged.
		if (i != current) {
			getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[i]).commit();
			tabs[current].setTextColor(Color.parseColor("#333333"));
			tabs[i].setTextColor(Color.parseColor("#2ADDA6"));
			current = i;
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
