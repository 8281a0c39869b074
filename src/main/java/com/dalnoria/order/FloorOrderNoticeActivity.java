/*
 * Post-submit landing screen: its back and register buttons restart MainActivity in a fresh task,
 * and its login button opens a new order form chosen by the "status" extra. Every extra it reads
 * ("status", "typeid", "minprice") must be present, because each is read from getExtras() with no
 * null check.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.view.View;

import com.dalnoria.MainActivity;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;

import java.util.Map;

public class FloorOrderNoticeActivity extends BaseActivity {
	/**
	 * Stores this instance and the layout resource in the inherited fields activity and R_layout.
	 */
	public FloorOrderNoticeActivity ()
	{
		activity = this;
		R_layout = R.layout.activity_floor_order_notice;
	}
	@Override
	protected void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches start MainActivity with NEW_TASK plus CLEAR_TASK, which empties
				// the back stack, so pressing back afterwards cannot return to the order screens.
				if(getIntent().getExtras().getString("status").equals("1")){
					Intent intent = new Intent(activity , MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(activity , MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			}
		});
		findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity , MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" opens the floor order form and any other value opens the wallpaper form;
				// "typeid" is forwarded under the key "id".
				if(getIntent().getExtras().getString("status").equals("1")){
					Intent intent = new Intent(activity , AddFloorOrder1Activity.class);
					// With CLEAR_TOP, if the form is already in the task, the screens above it are
					// closed rather than a second copy being stacked on them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("id",getIntent().getExtras().getString("typeid"));
					intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
					startActivity(intent);				
					finish();
				} else {					
					Intent intent = new Intent(activity , AddWallpaperOrder1Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("id",getIntent().getExtras().getString("typeid"));
					intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
					startActivity(intent);			
					finish();
				}
				
			}
		});
	}
	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}
	
}
