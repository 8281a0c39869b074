/*
 * Full-screen receipt dialog built from a payment summary. It shows the settled price, the
 * original total struck through, the total discount, and one row for each order that used a
 * coupon. initView fills these views and then attaches the button handlers, each of which
 * dismisses the dialog before calling back.
 */
package com.dalnoria.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.pay.OrderInform;
import com.dalnoria.bean.pay.PayInform;

public class PaySuccessDialog extends Dialog {

	private Button dialog_yes;
	private Button dialog_no;
	MyDialogOnClick onclick;
	PaySuccessDialog dialog;
	PayInform mPayInform;
	Activity activity;

	public PaySuccessDialog(Context context) {
		super(context);
	}

	public PaySuccessDialog(Context context, int theme) {
		super(context, R.style.myPopupWindow);
	}

	/**
	 * The activity is kept for inflating order rows; this constructor sets the data and the
	 * callback that initView and the handlers need.
	 */
	public PaySuccessDialog(Activity activity,PayInform mPayInform,
			MyDialogOnClick onclick) {
		super(activity, R.style.myPopupWindow);
		this.onclick = onclick;
		this.mPayInform = mPayInform;
		this.activity = activity;
		dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popupwindow_pay_success);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		dialog_no = (Button) findViewById(R.id.dialog_no);
		dialog_yes = (Button) findViewById(R.id.dialog_yes);
		
		TextView tv_price = (TextView)findViewById(R.id.tv_price);
		tv_price.setText(mPayInform.getTotalSettlePrice());
		
		TextView tv_allprice = (TextView)findViewById(R.id.tv_allprice);
		tv_allprice.setText("￥"+mPayInform.getTotalPrice());
		tv_allprice.getPaint().setAntiAlias(true);
		// OR-ing keeps the paint's existing flags and adds strike-through.
		tv_allprice.getPaint().setFlags(tv_allprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		TextView tv_cutprice = (TextView)findViewById(R.id.tv_cutprice);
		tv_cutprice.setText(mPayInform.getTotalCouponPrice());
		
		LinearLayout ll_items = (LinearLayout)findViewById(R.id.ll_items);
		
		for(int i=0;i<mPayInform.getOrders().size();i++){
			OrderInform mOrderInform = mPayInform.getOrders().get(i);
			// This is an exact text comparison: an order whose coupon is "0" is skipped, but a
			// value written as "0.00" would still get a row.
			if(mOrderInform.getCouponPrice().equals("0"))continue;
			// Inflated without a parent, the row's root layout parameters from XML are not
			// applied; the row is then appended to ll_items in order.
			View view = LayoutInflater.from(activity).inflate(R.layout.item_dialog_success,null);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
			// With a minimum of 100 and a coupon of 10, the row reads 满100减10红包 and -￥10.
			tv_name.setText("您已经享受满"+mOrderInform.getMinPriceUse()+"减"+mOrderInform.getCouponPrice()+"红包");
			TextView tv_money = (TextView)view.findViewById(R.id.tv_money);
			tv_money.setText("-￥"+mOrderInform.getCouponPrice());
			ll_items.addView(view);
		}
		
		initAction();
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
