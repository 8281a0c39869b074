/*
 * Shows RedList entries in item_red rows, each with a name, a usage threshold, a validity period
 * and a price, reusing row views through a HolderView tag.
 */
package com.dalnoria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.order.RedList;

import java.util.List;

public class RedAdapter extends BaseAdapter {

    Activity activity;
    List<RedList> dataList;


    public RedAdapter(Activity activity, List<RedList> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView view;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_red, null);
            view = new HolderView();
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
            view.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(view);
        } else {
            view = (HolderView) convertView.getTag();
        }

        // Each bind rewrites all four fields, so a recycled row shows no stale values.
        view.tv_name.setText(this.dataList.get(position).getName());


        // Only the exact string "0" counts as no threshold: "50" gives 满50元可用 and "0" gives 无门槛,
        // while "0.00" still takes the first branch and shows 满0.00元可用.
        if (!this.dataList.get(position).getMinPriceUse().equals("0")) {
            view.tv_option.setText("满" + this.dataList.get(position).getMinPriceUse() + "元可用");
        } else {

            view.tv_option.setText("无门槛");
        }

        // Start and end times are shown as returned, joined by 至 after the 有效期 label.
        view.tv_time.setText("有效期" + this.dataList.get(position).getStartTime() + "至" + this.dataList.get(position).getEndTime());
        view.tv_price.setText(this.dataList.get(position).getPrice());
        return convertView;
    }

    class HolderView {

        TextView tv_name;
        TextView tv_option;
        TextView tv_time;
        TextView tv_price;
    }
}
