package com.dalnoria.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.dalnoria.R;

/**
 * 加载中的转圈对话框，show() 之后可用 setColor 改颜色
 */
public class CircularProgressDialog extends Dialog {

	public CircularProgressDialog(Context context) {
		super(context, R.style.myPopupWindow);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
	}

	public void setColor(String color) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		progress.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(color)));
	}
}
