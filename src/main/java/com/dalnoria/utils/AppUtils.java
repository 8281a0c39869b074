/*
 * Small shared helpers: formatting a date as minute-precision text, testing a unit string against
 * two area and length units, and hiding the soft keyboard for a view.
 */
package com.dalnoria.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * app公用工具类，暂时存放不知道放那一类的工具方法
 */
public class AppUtils {
	// 日期转字符串
	public static String getTime(Date date) {
		// 取时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}

	// 是否是平米或米单位
	public static boolean isPointUnit(String unit) {
		return unit.equals("平米") || unit.equals("米");
	}

	// 强制隐藏输入法键盘
	public static void hideInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
