/*
 * Builds the rows of an order list whose entries can be cancelled, edited, called about or opened.
 * getView reuses row views through a HolderView kept in each view's tag, fills the row from the
 * MyOrderList at that position, and sets every click listener again so it captures the current
 * position. A cancel tap asks for confirmation and then passes the position and order id to the
 * owning fragment's cancleOrder. Edit and row taps start activities that carry the order id.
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
import com.dalnoria.bean.myorder.MyOrderList;
import com.dalnoria.config.AppConfig;
import com.dalnoria.myorder.EditMyOrderActivity;
import com.dalnoria.myorder.MyOrder2Fragment;
import com.dalnoria.myorder.MyOrderDetailActivity;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.dialog.MyDialog;
import com.dalnoria.widget.dialog.MyDialogOnClick;

import java.util.List;

public class MyOrder2FragmentAdapter extends BaseAdapter{
	/**
	 * The owning fragment supplies the Activity used for inflating, styling, dialogs and starting
	 * activities, and it receives cancel requests.
	 */
	MyOrder2Fragment	myOrder2Fragment;
	/**
	 * The caller's list object is kept, not copied, so getCount and getView always read its
	 * current contents.
	 */
	List<MyOrderList> dataList;

	public MyOrder2FragmentAdapter(MyOrder2Fragment myOrder2Fragment,List<MyOrderList> dataList) {
		this.myOrder2Fragment=myOrder2Fragment;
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once; a recycled row reads the same holder back from its tag
		// instead.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(myOrder2Fragment.getActivity()).inflate(
					R.layout.item_myorder2, null);

			holderView.bt_cancle=(TextView) convertView.findViewById(R.id.bt_cancle);
			holderView.bt_edit=(TextView) convertView.findViewById(R.id.bt_edit);
			holderView.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holderView.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			holderView.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);
			holderView.ll_root=(LinearLayout) convertView.findViewById(R.id.ll_root);
			holderView.bt_hotline=(TextView) convertView.findViewById(R.id.bt_hotline);
			
			// The tag is what lets the else branch recover the holder; without it a recycled row
			// would have no cached views.
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}


		holderView.tv_time.setText(dataList.get(position).getStringDate());
		holderView.tv_address.setText(dataList.get(position).getStatusDetail());
		holderView.tv_detail.setText(dataList.get(position).getArea()+"   业主："+dataList.get(position).getContacts());
		// The name and the detail are joined with no separator, and the name's length marks where
		// the styling changes.
		String full = dataList.get(position).getServiceName()
				+ dataList.get(position).getServiceDetail();

		// Both spans split at the service name's length: for a name "AB" and a detail "xyz", full
		// is "ABxyz", textstyle1 covers 0 to 2 and textstyle2 covers 2 to 5.
		SpannableString ss = new SpannableString(full);
		ss.setSpan(
				new TextAppearanceSpan(myOrder2Fragment.getActivity(), R.style.textstyle1),
				0, dataList.get(position).getServiceName().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new TextAppearanceSpan(myOrder2Fragment.getActivity(), R.style.textstyle2),
				dataList.get(position).getServiceName().length(), full.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holderView.tv_name.setText(ss, BufferType.SPANNABLE);

		holderView.tv_orderno.setText("订单号：" + dataList.get(position).getOrderNo());

		// Listeners are set on every bind, not only at inflation, because a recycled row would
		// otherwise keep a listener tied to the position it showed before.
		holderView.bt_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(myOrder2Fragment.getActivity(), -1, "", "您确定要取消该订单吗？",new MyDialogOnClick() {

					@Override
					public void sureOnClick(View v) {
						// The position passed here is the one captured when this row was last
						// bound, together with that entry's order id.
						myOrder2Fragment.cancleOrder(position,dataList.get(position).getId());
					}
					
					// The negative choice does nothing in this adapter.
					@Override
					public void cancleOnClick(View v) {
						
					}
				});
				myDialog.show();
			}
		});
		holderView.bt_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(myOrder2Fragment.getActivity(),EditMyOrderActivity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				myOrder2Fragment.getActivity().startActivity(mIntent);
			}
		});
		holderView.bt_hotline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The prompt text ends with the hotline number, and the positive choice dials that
				// same AppConfig.HOTLINE value.
				MyDialog myDialog = new MyDialog(myOrder2Fragment.getActivity(), -1, "", "您确定要拨打服务热线"+AppConfig.HOTLINE, new MyDialogOnClick() {

					@Override
					public void sureOnClick(View v) {
						Tools.callPhone(myOrder2Fragment.getActivity(), AppConfig.HOTLINE);
					}
					
					@Override
					public void cancleOnClick(View v) {
						
					}
				});
				myDialog.show();
			}
		});
		holderView.ll_root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(myOrder2Fragment.getActivity(),MyOrderDetailActivity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				// The detail screen is told which tab it was opened from through the status extra,
				// here the string "2".
				mIntent.putExtra("status", "2");
				myOrder2Fragment.getActivity().startActivity(mIntent);
			}
		});
		return convertView;
	}
	/**
	 * Holds the row's child views so findViewById runs only once for each inflated row.
	 */
	class HolderView {
		TextView tv_time,bt_cancle;
		TextView tv_address,bt_edit;
		TextView tv_detail,bt_hotline;
		TextView tv_name;
		TextView tv_orderno;
		LinearLayout ll_root;
	}
}
