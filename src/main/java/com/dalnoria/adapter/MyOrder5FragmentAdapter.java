/*
 * Builds the rows of a cancelled-order list backed by MyOrderList2 items. getView reuses row views
 * through a HolderView stored in the view's tag, then shows when the order was cancelled, its
 * status name and its service text in two styles. When no finish time is present, a fixed label is
 * shown instead of the time. The only action is a row tap, which opens MyOrderDetailActivity with
 * the order id and status "5".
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
import com.dalnoria.myorder.MyOrder5Fragment;
import com.dalnoria.myorder.MyOrderDetailActivity;

import java.util.List;

public class MyOrder5FragmentAdapter extends BaseAdapter{
	/**
	 * The fragment is used only to obtain its Activity.
	 */
	MyOrder5Fragment	myOrder5Fragment;
	/**
	 * The caller's list object is stored, so rows reflect its current contents.
	 */
	List<MyOrderList2> dataList;

	public MyOrder5FragmentAdapter(MyOrder5Fragment myOrder5Fragment,List<MyOrderList2> dataList) {
		this.myOrder5Fragment=myOrder5Fragment;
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
		// A new row is inflated and its views are looked up once; a recycled row gets the cached
		// holder from its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(myOrder5Fragment.getActivity()).inflate(
					R.layout.item_myorder5, null);

			holderView.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holderView.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			holderView.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);
			holderView.ll_root=(LinearLayout) convertView.findViewById(R.id.ll_root);
			holderView.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		// A missing time and the literal text "null" are treated alike, so both show the fixed
		// label rather than a time followed by a suffix.
		if (dataList.get(position).getEndFinishTime() == null
				|| dataList.get(position).getEndFinishTime().equals("null")) {
			holderView.tv_time.setText("已取消订单");
		} else {
			holderView.tv_time.setText(dataList.get(position)
					.getEndFinishTime() + "取消订单");
		}

		holderView.tv_address.setText(dataList.get(position).getStatusDetail());
		

		holderView.tv_detail.setText("施工面积："
				 + dataList.get(position).getArea() + "   业主："
						+ dataList.get(position).getContacts());

		String full = dataList.get(position).getServiceName()
				+ dataList.get(position).getServiceDetail();

		// Spans split at the name's length: a name of 2 characters and a detail of 3 give
		// textstyle1 over 0 to 2 and textstyle2 over 2 to 5.
		SpannableString ss = new SpannableString(full);
		ss.setSpan(new TextAppearanceSpan(myOrder5Fragment.getActivity(),
				R.style.textstyle1), 0, dataList.get(position)
				.getServiceName().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(myOrder5Fragment.getActivity(),
				R.style.textstyle2), dataList.get(position).getServiceName()
				.length(), full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holderView.tv_name.setText(ss, BufferType.SPANNABLE);

		holderView.tv_orderno.setText("订单号："
				+ dataList.get(position).getOrderNo());
		
		// Only this adapter shows the item's status name, in its own tv_status view.
		holderView.tv_status.setText(dataList.get(position).getStatusName());

		// The listener is set on every bind so a recycled row opens the entry now at this
		// position.
		holderView.ll_root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(myOrder5Fragment.getActivity(),MyOrderDetailActivity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				mIntent.putExtra("status", "5");
				myOrder5Fragment.getActivity().startActivity(mIntent);
			}
		});
		return convertView;
	}
	/**
	 * Caches this row layout's child views, including the status view.
	 */
	class HolderView {
		TextView tv_time;
		TextView tv_address;
		TextView tv_detail,tv_status;
		TextView tv_name;
		TextView tv_orderno;
		LinearLayout ll_root;
	}
}
