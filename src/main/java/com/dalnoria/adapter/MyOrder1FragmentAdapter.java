/*
 * Lists MyOrder1Fragment's orders, binding each MyOrderList to an item_myorder row. Each row shows
 * the date, address, area and contact, a two-style service title and the order number. Cancel asks
 * for confirmation and then calls the fragment's cancleOrder with the row position and order id.
 * Edit opens EditMyOrderActivity, and tapping the row opens MyOrderDetailActivity with status "1".
 * The list is the caller's instance and is read at both bind time and click time.
 */
package com.dalnoria.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.myorder.MyOrderList;
import com.dalnoria.myorder.EditMyOrderActivity;
import com.dalnoria.myorder.MyOrder1Fragment;
import com.dalnoria.myorder.MyOrderDetailActivity;
import com.dalnoria.widget.dialog.MyDialog;
import com.dalnoria.widget.dialog.MyDialogOnClick;

import java.util.List;

public class MyOrder1FragmentAdapter extends BaseAdapter {
	MyOrder1Fragment mFragment;
	List<MyOrderList> dataList;

	public MyOrder1FragmentAdapter(MyOrder1Fragment fragment, List<MyOrderList> dataList) {
		this.mFragment = fragment;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so order data is reached
		// through dataList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Views are looked up once per inflated row and cached in the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_myorder, null);
			holderView.bt_cancle = (TextView) convertView.findViewById(R.id.bt_cancle);
			holderView.bt_edit = (TextView) convertView.findViewById(R.id.bt_edit);
			holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holderView.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
			holderView.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_time.setText(dataList.get(position).getStringDate());
		// The address line is the base address directly followed by the detail, with no separator.
		holderView.tv_address
				.setText(dataList.get(position).getAddress().getAddress() + dataList.get(position).getAddress().getDetail());
		holderView.tv_detail.setText(dataList.get(position).getArea() + "   业主：" + dataList.get(position).getContacts());
		// The service name and detail are joined, then styled as two spans split at the name's
		// length; for example, a 4-character name and a 6-character detail give textstyle1 on 0–4
		// and textstyle2 on 4–10.
		String text = dataList.get(position).getServiceName() + dataList.get(position).getServiceDetail();
		// 创建一个 SpannableString对象
		SpannableString styledText = new SpannableString(text);
		// 设置字体样式
		styledText.setSpan(new TextAppearanceSpan(mFragment.getActivity(), R.style.textstyle1), 0,
				dataList.get(position).getServiceName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		styledText.setSpan(new TextAppearanceSpan(mFragment.getActivity(), R.style.textstyle2),
				dataList.get(position).getServiceName().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// BufferType.SPANNABLE keeps the style spans on the displayed text.
		holderView.tv_name.setText(styledText, TextView.BufferType.SPANNABLE);
		holderView.tv_orderno.setText("订单号：" + dataList.get(position).getOrderNo());

		// 取消订单
		holderView.bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order id is read from dataList only when the user confirms, using the
				// position captured at bind time.
				new MyDialog(mFragment.getActivity(), -1, "","您确定要取消该订单吗？",new MyDialogOnClick() {

					@Override
					public void sureOnClick(View v) {
						// The fragment performs the cancellation and is given both the row
						// position and the order id.
						mFragment.cancleOrder(position,dataList.get(position).getId());
					}

					@Override
					public void cancleOnClick(View v) {

					}
				}).show();
			}
		});

		// 编辑订单
		holderView.bt_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mFragment.getActivity(),EditMyOrderActivity.class);
				intent.putExtra("id", dataList.get(position).getId());
				mFragment.getActivity().startActivity(intent);
			}
		});

		//条目点击事件
		holderView.ll_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mFragment.getActivity(),MyOrderDetailActivity.class);
				intent.putExtra("id", dataList.get(position).getId());
				// Every row of this adapter passes the fixed status "1" to the detail screen.
				intent.putExtra("status", "1");
				mFragment.getActivity().startActivity(intent);
			}
		});
		
		return convertView;
	}

	class HolderView {
		TextView tv_time;
		TextView bt_cancle;
		TextView bt_edit;
		TextView tv_address;
		TextView tv_name;
		TextView tv_detail;
		TextView tv_orderno;
		LinearLayout ll_root;
	}

}
