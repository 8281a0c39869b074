/*
 * Builds the rows of a finished-order list backed by MyOrderList2 items. getView reuses row views
 * through a HolderView in the view's tag, shows the finish time and, for orders not yet evaluated,
 * a line saying so. Both the edit button and the whole row open MyOrderDetail2Activity with the
 * order id and status "4". The button cached as bt_hotline hands the position and order id to the
 * fragment's confirmOrder with no dialog in between.
 */
package com.dalnoria.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dalnoria.R;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.myorder.MyOrder4Fragment;
import com.dalnoria.myorder.MyOrderDetail2Activity;

import java.util.List;

public class MyOrder4FragmentAdapter extends BaseAdapter{
	/**
	 * The fragment supplies the Activity and receives the confirmOrder calls from the rows.
	 */
	MyOrder4Fragment	myOrder4Fragment;
	/**
	 * The caller's list object is stored, so getCount and getView read its current contents.
	 */
	List<MyOrderList2> dataList;

	public MyOrder4FragmentAdapter(MyOrder4Fragment myOrder4Fragment,List<MyOrderList2> dataList) {
		this.myOrder4Fragment=myOrder4Fragment;
		this.dataList=dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		// Only a new row is inflated and searched; recycled rows take the holder back from their
		// tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(myOrder4Fragment.getActivity()).inflate(
					R.layout.item_myorder4, null);

			holderView.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holderView.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			holderView.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);
			holderView.ll_root=(LinearLayout) convertView.findViewById(R.id.ll_root);
			holderView.bt_hotline=(TextView) convertView.findViewById(R.id.bt_hotline);
			holderView.bt_edit=(TextView) convertView.findViewById(R.id.bt_edit);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		// The finish time is followed directly by a fixed suffix; a null time would appear as the
		// text "null".
		holderView.tv_time.setText(dataList.get(position)
				.getEndFinishTime()+"完成订单");

		// isEvaluated is a string compared with the text "false", so only that exact value shows
		// the not-yet-evaluated line with the contact's name; any other value shows the status
		// detail.
		if (dataList.get(position).getIsEvaluated().equals("false")) {
			holderView.tv_address.setText(dataList.get(position).getContacts()+"还未评价");
		} else {
			holderView.tv_address.setText(dataList.get(position)
					.getStatusDetail());
		}

		// Unlike the row layouts that show a bare area, this row puts a fixed label before the
		// area and another before the contact name.
		holderView.tv_detail.setText("施工面积："
				 + dataList.get(position).getArea() + "   业主："
						+ dataList.get(position).getContacts());

		String full = dataList.get(position).getServiceName()
				+ dataList.get(position).getServiceDetail();

		// Spans split at the name's length: a name "AB" with a detail "xyz" gives textstyle1 over
		// 0 to 2 and textstyle2 over 2 to 5.
		SpannableString ss = new SpannableString(full);
		ss.setSpan(new TextAppearanceSpan(myOrder4Fragment.getActivity(),
				R.style.textstyle1), 0, dataList.get(position)
				.getServiceName().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(myOrder4Fragment.getActivity(),
				R.style.textstyle2), dataList.get(position).getServiceName()
				.length(), full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holderView.tv_name.setText(ss, BufferType.SPANNABLE);

		holderView.tv_orderno.setText("订单号："
				+ dataList.get(position).getOrderNo());
		
		// Opens the same screen with the same extras as a tap on the row.
		holderView.bt_edit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(myOrder4Fragment.getActivity(),MyOrderDetail2Activity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				mIntent.putExtra("status", "4");
				myOrder4Fragment.getActivity().startActivity(mIntent);
			}
			
		});
		
		// Despite its field name, this button triggers confirmOrder in this layout, and it does so
		// at once.
		holderView.bt_hotline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position captured at the last bind goes to the fragment together with that
				// entry's order id.
				myOrder4Fragment.confirmOrder(position,dataList.get(position).getId());
			}
		});
		holderView.ll_root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(myOrder4Fragment.getActivity(),MyOrderDetail2Activity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				mIntent.putExtra("status", "4");
				myOrder4Fragment.getActivity().startActivity(mIntent);
			}
		});
		return convertView;
	}
	/**
	 * Caches this row layout's child views, including the edit button.
	 */
	class HolderView {
		TextView tv_time;
		TextView tv_address;
		TextView tv_detail,bt_hotline,bt_edit;
		TextView tv_name;
		TextView tv_orderno;
		LinearLayout ll_root;
	}
}
