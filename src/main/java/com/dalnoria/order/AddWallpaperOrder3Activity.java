/*
 * Reuses the floor order third step unchanged and overrides only the order type, keeping the same
 * layout.
 */
package com.dalnoria.order;

import com.dalnoria.R;

/**
 * 墙纸下单第三步：与地板相同，只是订单类型 status 为 "2"
 */
public class AddWallpaperOrder3Activity extends AddFloorOrder3Activity {

	public AddWallpaperOrder3Activity() {
		activity = this;
		R_layout = R.layout.activity_add_floor_order3;
	}

	@Override
	protected String getStatus() {
		return "2";
	}
}
