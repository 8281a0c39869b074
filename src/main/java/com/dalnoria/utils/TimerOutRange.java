/*
 * Works out the earliest day an order may be placed for: before noon that is tomorrow, and from
 * noon on it is the day after tomorrow. getRange returns that day's midnight, and isOut checks a
 * chosen date against the same limit, showing a toast when the date is too early.
 */
package com.dalnoria.utils;

import android.app.Activity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间判断类，判断是否超出范围
 */
public class TimerOutRange {

	public static TimerOutRange getInstance() {
		return new TimerOutRange();
	}

	/**
	 * 取明天中午12点之前 才可以发布订单
	 * 
	 * @return
	 */
	public Date getRange() {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int t = cal.get(Calendar.HOUR_OF_DAY);
		// Before 12:00 the limit is tomorrow's midnight; HOUR is set within the current AM half of
		// the day, which here gives 00:00.
		if (t < 12) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
			date = cal.getTime();
		} else {
			cal.add(Calendar.DAY_OF_MONTH, 2);
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
		}
		date = cal.getTime();
		return date;
	}

	/**
	 * 12点之后 可以预订后天 12点之前 可以预订明天
	 * 
	 * @param activity
	 * @param selectdate
	 * @return
	 */
	public boolean isOut(Activity activity, Date selectdate) {
		// Returns true when the chosen date is accepted, and false after showing the toast.
		boolean isOut = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date now_date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now_date);
		int t = cal.get(Calendar.HOUR_OF_DAY);
		if (t < 12) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(selectdate);
			nowCal.set(Calendar.HOUR_OF_DAY, 0);
			nowCal.set(Calendar.MINUTE, 0);
			nowCal.set(Calendar.SECOND, 0);
			// Milliseconds are never cleared, so two times on the same day can differ by under a
			// second; the added 1000 ms lets an equal day pass. For example, at 10:30 the limit is
			// tomorrow, so choosing today fails and any time tomorrow passes.
			if (nowCal.getTime().getTime() + 1000 < cal.getTime().getTime()) {
				Toast.makeText(activity, "只能发布明天的订单",
						Toast.LENGTH_SHORT).show();
			} else {
				isOut = true;
			}

		} else {
			cal.add(Calendar.DAY_OF_MONTH, 2);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(selectdate);
			nowCal.set(Calendar.HOUR_OF_DAY, 0);
			nowCal.set(Calendar.MINUTE, 0);
			nowCal.set(Calendar.SECOND, 0);
			System.out.println(">>>>>>" + df.format(cal.getTime()) + "|||"
					+ df.format(nowCal.getTime()));

			if (nowCal.getTime().getTime() + 1000 < cal.getTime().getTime()) {
				Toast.makeText(activity, "只能发布明天以后的订单",
						Toast.LENGTH_SHORT).show();
			} else {
				isOut = true;
			}
		}
		return isOut;
	}
}
