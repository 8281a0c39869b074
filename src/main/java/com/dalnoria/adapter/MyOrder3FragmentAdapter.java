/*
 * Builds the rows of an order list whose entries can only be opened or used to call the hotline.
 * getView reuses row views through a HolderView stored in the view's tag, then fills the row from
 * the MyOrderList at that position. The time line always shows the same fixed label, and the
 * service text is styled in two parts. Tapping the hotline button shows a confirmation dialog
 * before dialing, and tapping the row opens the detail screen with status "3".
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
import com.dalnoria.myorder.MyOrder3Fragment;
import com.dalnoria.myorder.MyOrderDetailActivity;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.dialog.MyDialog;
import com.dalnoria.widget.dialog.MyDialogOnClick;

import java.util.List;

public class MyOrder3FragmentAdapter extends BaseAdapter{
	/**
	 * The fragment is used only as the source of its Activity, for inflating, styling, dialogs and
	 * starting activities.
	 */
	MyOrder3Fragment	myOrder3Fragment;
	/**
	 * The caller's list object is stored, so rows always show its current contents.
	 */
	List<MyOrderList> dataList;

	public MyOrder3FragmentAdapter(MyOrder3Fragment myOrder3Fragment,List<MyOrderList> dataList) {
		this.myOrder3Fragment=myOrder3Fragment;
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
		// Only a fresh row is inflated and searched for its views; a recycled row gets the cached
		// holder back from its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(myOrder3Fragment.getActivity()).inflate(
					R.layout.item_myorder3, null);
			
			holderView.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holderView.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holderView.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			holderView.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);
			holderView.ll_root=(LinearLayout) convertView.findViewById(R.id.ll_root);
			// This layout has no cancel or edit button, so the holder caches only the hotline
			// button and the text views.
			holderView.bt_hotline=(TextView) convertView.findViewById(R.id.bt_hotline);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}


		// The time line shows a fixed label for every entry and ignores any date on the item.
		holderView.tv_time.setText("正在施工");
		holderView.tv_address.setText(dataList.get(position).getStatusDetail());
		holderView.tv_detail.setText(dataList.get(position).getArea()+"   业主："+dataList.get(position).getContacts());
		String full = dataList.get(position).getServiceName()
				+ dataList.get(position).getServiceDetail();

		// Spans split at the name's length: a name of 3 characters and a detail of 4 give
		// textstyle1 over 0 to 3 and textstyle2 over 3 to 7.
		SpannableString ss = new SpannableString(full);
		ss.setSpan(
				new TextAppearanceSpan(myOrder3Fragment.getActivity(), R.style.textstyle1),
				0, dataList.get(position).getServiceName().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new TextAppearanceSpan(myOrder3Fragment.getActivity(), R.style.textstyle2),
				dataList.get(position).getServiceName().length(), full.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holderView.tv_name.setText(ss, BufferType.SPANNABLE);

		holderView.tv_orderno.setText("订单号：" + dataList.get(position).getOrderNo());

		// Both listeners are replaced on each bind so a recycled row acts on its current position.
		holderView.bt_hotline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(myOrder3Fragment.getActivity(), -1, "", "您确定要拨打服务热线"+AppConfig.HOTLINE, new MyDialogOnClick() {

					@Override
					public void sureOnClick(View v) {
						// The call goes out only from the dialog's positive choice; the negative
						// one does nothing.
						Tools.callPhone(myOrder3Fragment.getActivity(), AppConfig.HOTLINE);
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
				Intent mIntent=new Intent(myOrder3Fragment.getActivity(),MyOrderDetailActivity.class);
				mIntent.putExtra("id", dataList.get(position).getId());
				// The status extra "3" tells the shared detail screen which tab the order came
				// from.
				mIntent.putExtra("status", "3");
				myOrder3Fragment.getActivity().startActivity(mIntent);
			}
		});
		return convertView;
	}
	/**
	 * Caches this row layout's child views for reuse across binds.
	 */
	class HolderView {
		TextView tv_time;
		TextView tv_address;
		TextView tv_detail,bt_hotline;
		TextView tv_name;
		TextView tv_orderno;
		LinearLayout ll_root;
	}
}
