/*
 * Full-screen dialog showing a payment amount with confirm and cancel buttons. The price text
 * given to the constructor is written into the layout during onCreate. Each button dismisses the
 * dialog before handing its view to the callback.
 */
package com.dalnoria.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnoria.R;

public class PayFailedDialog extends Dialog {

	private Button dialog_yes;
	private Button dialog_no;
	MyDialogOnClick onclick;
	PayFailedDialog dialog;
	private String price;

	public PayFailedDialog(Context context) {
		super(context);
	}

	public PayFailedDialog(Context context, int theme) {
		super(context, R.style.myPopupWindow);
	}

	/**
	 * This is the constructor that stores the price, the callback and the self reference that
	 * initView and the click handlers read.
	 */
	public PayFailedDialog(Activity activity,String price,
			MyDialogOnClick onclick) {
		super(activity, R.style.myPopupWindow);
		this.onclick = onclick;
		this.price = price;
		dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popupwindow_pay_failed);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
		initAction();
	}

	private void initView() {
		
		TextView tv_price = (TextView)findViewById(R.id.tv_price);
		// The string is shown as given, with no formatting or currency sign added.
		tv_price.setText(price);
		
		dialog_no = (Button) findViewById(R.id.dialog_no);
		dialog_yes = (Button) findViewById(R.id.dialog_yes);
	}

	private void initAction() {
		dialog_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onclick.cancleOnClick(v);
			}
		});
		dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onclick.sureOnClick(v);
			}
		});
	}

}
