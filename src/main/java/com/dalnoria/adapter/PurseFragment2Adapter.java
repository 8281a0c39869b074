/*
 * Binds MyOrderList2 orders to item_purse_list2 rows for PurseFragment2, filling the order number,
 * styled service name and detail, area and contact, address, price and date. It follows the same
 * recycled-row pattern as PurseFragment1Adapter but has no checkbox or selection state. Tapping a
 * row opens MyOrderDetail2Activity with the order id and status "-2".
 */
package com.dalnoria.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.myorder.MyOrderDetail2Activity;
import com.dalnoria.purse.PurseFragment2;

import java.util.List;

public class PurseFragment2Adapter extends BaseAdapter {

    /**
     * Backing orders, indexed by row position and read on every bind.
     */
    List<MyOrderList2> dataList;
    PurseFragment2 mPurseFragment2;

    public PurseFragment2Adapter(PurseFragment2 mPurseFragment2, List<MyOrderList2> dataList) {
        this.dataList = dataList;
        this.mPurseFragment2 = mPurseFragment2;
    }



    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getItemId just returns the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HolderView view;
        if (convertView == null) {
            view = new HolderView();
            convertView = LayoutInflater.from(this.mPurseFragment2.getActivity()).inflate(R.layout.item_purse_list2, null);
            view.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            view.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            view.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            view.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            view.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            // Keeping the holder as the tag lets recycled rows reuse their view lookups instead of
            // calling findViewById again.
            convertView.setTag(view);
        } else {
            view = (HolderView) convertView.getTag();
        }

        view.tv_orderno.setText("订单号：" + this.dataList.get(position).getOrderNo());

        // The first getServiceName().length() characters get textstyle1 and the rest get
        // textstyle2; for a 3-character name and a 5-character detail the spans are 0-3 and 3-8. A
        // null detail is appended as the text "null" by string concatenation.
        String text = dataList.get(position).getServiceName() + dataList.get(position).getServiceDetail();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(this.mPurseFragment2.getActivity(), R.style.textstyle1), 0, dataList.get(position).getServiceName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this.mPurseFragment2.getActivity(), R.style.textstyle2), dataList.get(position).getServiceName().length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.tv_name.setText(ss, TextView.BufferType.SPANNABLE);

        view.tv_detail.setText(this.dataList.get(position).getArea() + "   业主：" + this.dataList.get(position).getContacts());
        // The address line is the two parts of getAddress() joined with no separator.
        view.tv_address.setText(this.dataList.get(position).getAddress().getAddress() + this.dataList.get(position).getAddress().getDetail());
        view.tv_time.setText(this.dataList.get(position).getStringDate());
        view.tv_price.setText("￥" + this.dataList.get(position).getRealPrice());
        view.tv_time.setText(this.dataList.get(position).getStringDate());

        // Set on every bind so a recycled row opens the order at its current position, not the one
        // it showed before.
        view.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurseFragment2Adapter.this.mPurseFragment2.getActivity(), MyOrderDetail2Activity.class);
                intent.putExtra("id", PurseFragment2Adapter.this.dataList.get(position).getId());
                intent.putExtra("status", "-2");
                PurseFragment2Adapter.this.mPurseFragment2.getActivity().startActivity(intent);
            }
        });


        return convertView;
    }

    class HolderView {
        TextView tv_price, tv_time, tv_name, tv_orderno, tv_detail, tv_address;
        LinearLayout ll_root;

    }

}
