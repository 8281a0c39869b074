/*
 * Countdown that drives a send-code text view. Each tick disables the view and shows the remaining
 * whole seconds in grey; finishing re-enables it with its send label in green. With no view given,
 * both callbacks return at once and do nothing.
 */
package com.dalnoria.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimerCount extends CountDownTimer {
	private TextView fasongyanzhengma;
	public TimerCount(long millisInFuture, long countDownInterval,
			TextView fasongyanzhengma) {
		super(millisInFuture, countDownInterval);
		this.fasongyanzhengma=fasongyanzhengma;
	}
	public TimerCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	@Override
	public void onTick(long millisUntilFinished) {
		if (fasongyanzhengma == null) return;
		fasongyanzhengma
		.setClickable(false);// 设置不能点击
		// Integer division drops the fraction, so 59800 ms left shows as 59.
		fasongyanzhengma.setText(millisUntilFinished / 1000
				+ "重新发送");// 设置倒计时时间
		// 设置按钮为灰色，这时是不能点击的
		fasongyanzhengma.setTextColor(Color.parseColor("#cecece"));
		
	}
	@Override
	public void onFinish() {
		if (fasongyanzhengma == null) return;
		fasongyanzhengma.setClickable(true);
		fasongyanzhengma.setText("发送验证码");
		// 设置可点击
		fasongyanzhengma.setTextColor(Color
				.parseColor("#2ADDA6"));
	}
}
