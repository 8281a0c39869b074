/*
 * Adapter behind ProductActivity's swipe deck. It keeps the caller's list reference, so the
 * activity and this adapter share one ProductIndex list. getView sizes each card to nearly the
 * full screen, shows the product image and name, and makes the name button the entry point for
 * ordering. That button is gated by the "isAuthen" preference: "1" opens the floor or wallpaper
 * order screen chosen by service name, while "0", "2" and "3" each show a dialog refusing the
 * order.
 */
package com.dalnoria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.product.ProductIndex;
import com.dalnoria.order.AddFloorOrder1Activity;
import com.dalnoria.order.AddWallpaperOrder1Activity;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.dialog.MyDialog;
import com.dalnoria.widget.dialog.MyDialogOnClick;
import com.dalnoria.widget.image.RoundAngleImageView;

import java.util.Collection;
import java.util.List;

public class InnerAdapter extends BaseAdapter {
	Activity activity;
	List<ProductIndex> dataList;

	public InnerAdapter(Activity activity, List<ProductIndex> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	/**
	 * Out-of-range indexes, including any call on an empty list, are ignored without notifying the
	 * view.
	 */
	public void remove(int index) {
		if (index > -1 && index < dataList.size()) {
			dataList.remove(index);
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<ProductIndex> collection) {
		// Either way the view is told of the added items.
		if (isEmpty()) {
			dataList.addAll(collection);
			notifyDataSetChanged();
		} else {
			dataList.addAll(collection);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of throwing; a position past the end of a
		// non-empty list still throws.
		return dataList == null || dataList.size() == 0 ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A new row inflates item_product and caches its views in a HolderView tag; a recycled row
		// reuses that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_product, null);
			holderView = new HolderView();
			holderView.iv_photo = (RoundAngleImageView) convertView.findViewById(R.id.iv_photo);
			holderView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holderView.bt_confirm = (TextView) convertView.findViewById(R.id.bt_confirm);
			holderView.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holderView.ll_root.getLayoutParams();
		// Each card fills the screen width and the screen height less 160dp, set again on every
		// bind.
		lp.width = Tools.getScreenWidth(activity);
		lp.height = Tools.getScreenHeight(activity) - Tools.dip2px(activity, 160);
		convertView.setLayoutParams(lp);
		Tools.imageLoaderShow(activity, dataList.get(position).getServicePic(), holderView.iv_photo);
		holderView.bt_confirm.setText(dataList.get(position).getServiceName());
		// The listener is attached again on each bind so it reads the product at this row's
		// current position.
		holderView.bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转下单界面1
				if (MySharedPreference.get("isAuthen", "0", activity).equals("1")) {
					// Only these two service names lead to an order screen; a verified user
					// tapping any other product gets no response.
					if (dataList.get(position).getServiceName().equals("地板安装")) {
						Intent intent = new Intent(activity, AddFloorOrder1Activity.class);
						intent.putExtra("id", dataList.get(position).getId());
						intent.putExtra("minprice", dataList.get(position).getMinPrice());
						activity.startActivity(intent);
					} else if (dataList.get(position).getServiceName().equals("壁纸安装")) {
						Intent intent = new Intent(activity, AddWallpaperOrder1Activity.class);
						intent.putExtra("id", dataList.get(position).getId());
						intent.putExtra("minprice", dataList.get(position).getMinPrice());
						activity.startActivity(intent);
					}
				} else if (MySharedPreference.get("isAuthen", "0", activity).equals("0")) {
					// Each refusal dialog only informs the user; both of its buttons do nothing.
					new MyDialog(activity, 1, "您还未完成认证，不能发布订单", "", null, new MyDialogOnClick() {

						@Override
						public void sureOnClick(View v) {
						}

						@Override
						public void cancleOnClick(View v) {

						}
					}).show();
				} else if (MySharedPreference.get("isAuthen", "0", activity).equals("2")) {
					new MyDialog(activity, 1, "您的账户认证中，不能发布订单", "", null, new MyDialogOnClick() {

						@Override
						public void sureOnClick(View v) {
						}

						@Override
						public void cancleOnClick(View v) {

						}
					}).show();
				} else if (MySharedPreference.get("isAuthen", "0", activity).equals("3")) {
					new MyDialog(activity, 1, "您的账户认证失败，不能发布订单", "", null, new MyDialogOnClick() {

						@Override
						public void sureOnClick(View v) {
						}

						@Override
						public void cancleOnClick(View v) {

						}
					}).show();
				}

			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only once per inflated row.
	 */
	class HolderView {
		RoundAngleImageView iv_photo;
		TextView tv_num;
		TextView bt_confirm;
		LinearLayout ll_root;
	}
}
