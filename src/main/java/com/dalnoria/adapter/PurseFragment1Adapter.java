/*
 * Binds MyOrderList2 orders to item_purse_list rows for PurseFragment1, showing order number,
 * styled service name and detail, area and contact, address, price and date. Rows are recycled
 * through a HolderView kept as the row tag, so every field and listener is reset on each bind.
 * Selection lives in selectList, a list of row positions shared with the fragment: getView draws
 * each checkbox from it, and a checkbox tap adds or removes the position and then calls
 * refreshPrice. Tapping elsewhere on the row opens MyOrderDetail2Activity with the order id and
 * status "-1".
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.R;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.myorder.MyOrderDetail2Activity;
import com.dalnoria.purse.PurseFragment1;

import java.util.List;

public class PurseFragment1Adapter extends BaseAdapter {

    /**
     * Backing orders, indexed by row position.
     */
    List<MyOrderList2> dataList;
    PurseFragment1 mPurseFragment1;
    /**
     * Checked row positions, held by reference, so every add or remove here changes the caller's
     * list; the entries stay meaningful only while dataList keeps its order.
     */
    List<Integer> selectList;

    public PurseFragment1Adapter(PurseFragment1 mPurseFragment1, List<MyOrderList2> dataList, List<Integer> selectList) {
        this.dataList = dataList;
        this.mPurseFragment1 = mPurseFragment1;
        this.selectList = selectList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HolderView view;
        if (convertView == null) {
            view = new HolderView();
            convertView = LayoutInflater.from(this.mPurseFragment1.getActivity()).inflate(R.layout.item_purse_list, null);
            view.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            view.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            view.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            view.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            view.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            view.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(view);
        } else {
            view = (HolderView) convertView.getTag();
        }

        view.tv_orderno.setText("订单号：" + this.dataList.get(position).getOrderNo());
        view.tv_name.setText(this.dataList.get(position).getServiceName());
        view.tv_detail.setText(this.dataList.get(position).getArea() + "   业主：" + this.dataList.get(position).getContacts());
        view.tv_address.setText(this.dataList.get(position).getAddress().getAddress() + this.dataList.get(position).getAddress().getDetail());

        // Name and detail are joined so one string can carry two text appearances: a 4-character
        // name with a 6-character detail gives textstyle1 over 0-4 and textstyle2 over 4-10.
        String text = dataList.get(position).getServiceName() + dataList.get(position).getServiceDetail();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(this.mPurseFragment1.getActivity(), R.style.textstyle1), 0, dataList.get(position).getServiceName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this.mPurseFragment1.getActivity(), R.style.textstyle2), dataList.get(position).getServiceName().length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.tv_name.setText(ss, TextView.BufferType.SPANNABLE);

        view.tv_price.setText("￥" + this.dataList.get(position).getRealPrice());
        view.tv_time.setText(this.dataList.get(position).getStringDate());
        // Reassigned on every bind because a recycled row's old listener captured another
        // position.
        view.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurseFragment1Adapter.this.mPurseFragment1.getActivity(), MyOrderDetail2Activity.class);
                intent.putExtra("id", PurseFragment1Adapter.this.dataList.get(position).getId());
                intent.putExtra("status", "-1");
                PurseFragment1Adapter.this.mPurseFragment1.getActivity().startActivity(intent);
            }
        });

        // A linear scan of selectList; each Integer is unboxed to compare with position.
        boolean flag = false;
        for (Integer i : this.selectList) {
            if (i == position) {
                flag = true;
                break;
            }
        }

        if (flag) {
            view.iv_checkbox.setImageResource(R.mipmap.icon_checkbox_2);
            // The state is also stored on the image under key -999, 1 for checked and 0 for
            // unchecked, so the tap handler can toggle without scanning; it is rewritten here
            // because a recycled image keeps the previous row's value.
            view.iv_checkbox.setTag(-999, 1);
        } else {
            view.iv_checkbox.setImageResource(R.mipmap.icon_checkbox_1);
            view.iv_checkbox.setTag(-999, 0);
        }

        view.iv_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int check = (int) view.iv_checkbox.getTag(-999);
                if (check != 0) {
                    view.iv_checkbox.setImageResource(R.mipmap.icon_checkbox_1);
                    view.iv_checkbox.setTag(-999, 0);

                    // k ends as the index of position in selectList, and remove(int) drops the
                    // entry at that index, not a matching value.
                    int k = 0;
                    for (Integer i : PurseFragment1Adapter.this.selectList) {
                        if (i == position) {
                            break;
                        }
                        k++;
                    }
                    PurseFragment1Adapter.this.selectList.remove(k);

                } else {
                    view.iv_checkbox.setImageResource(R.mipmap.icon_checkbox_2);
                    view.iv_checkbox.setTag(-999, 1);
                    PurseFragment1Adapter.this.selectList.add(position);
                }
                // Called after each toggle so the fragment sees the new selection.
                PurseFragment1Adapter.this.mPurseFragment1.refreshPrice();
            }


        });

        return convertView;
    }

    class HolderView {
        TextView tv_price, tv_time, tv_name, tv_orderno, tv_detail, tv_address;
        ImageView iv_checkbox;
        LinearLayout ll_root;

    }

}
