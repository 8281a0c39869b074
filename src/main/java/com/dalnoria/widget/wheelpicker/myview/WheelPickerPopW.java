/*
 * Shows a full-screen popup holding a curved wheel of strings, with cancel and confirm buttons.
 * show inflates the layout, fills the wheel, records the starting index and item, then keeps them
 * current through the wheel's change listener. Confirm passes the stored item and index to the
 * caller's callback and closes the popup, while cancel only closes it. Each show call overwrites
 * the shared fields, so one instance tracks only its latest popup.
 */
package com.dalnoria.widget.wheelpicker.myview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalnoria.R;
import com.dalnoria.widget.wheelpicker.core.AbstractWheelPicker;
import com.dalnoria.widget.wheelpicker.view.WheelCurvedPicker;

import java.util.List;

public class WheelPickerPopW {
    WheelCurvedPicker mWheelCurvedPicker = null;

    PopupWindow popw = null;

    Activity activity;

    WheelPickerPopWOnClick mWheelPickerPopWOnClick;

    /**
     * Index and text of the current choice, set at show time and on each wheel selection, and read
     * by the confirm button.
     */
    int selectIndex = 0;

    String selectData;

    // 新建实例
    public WheelPickerPopW getInstance() {
        // Returns a fresh object on each call, not a shared one.
        return new WheelPickerPopW();
    }

    public void show(Activity activity, View vParent, List<String> dataList, WheelPickerPopWOnClick wheelPickerPopWOnClick) {
        this.activity = activity;
        mWheelPickerPopWOnClick = wheelPickerPopWOnClick;
        View v = LayoutInflater.from(activity).inflate(R.layout.popw_select1, null);
        popw = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWheelCurvedPicker = v.findViewById(R.id.main_wheel_curved);
        popw.setFocusable(true);
        popw.setBackgroundDrawable(new BitmapDrawable());
        mWheelCurvedPicker.setData(dataList);
        mWheelCurvedPicker.setItemIndex(1);
        //初始化默认值
        if (dataList != null && dataList.size() > 0) {
            // Reads the index back from the wheel instead of reusing the value just set, so the
            // stored start matches what the wheel reports.
            selectIndex = mWheelCurvedPicker.getItemIndex();
            selectData = dataList.get(selectIndex);
        }

        mWheelCurvedPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                // Only scrolling updates these, so confirming without scrolling returns the item
                // shown at the start, or null data when the list is null or empty.
                selectIndex = index;
                selectData = data;
            }

            public void onWheelScrollStateChanged(int state) {
            }
        });
        //取消按钮
        Button no = v.findViewById(R.id.no);
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popw.isShowing()) {
                    popw.dismiss();
                }
            }
        });
        //确认按钮
        Button yes = v.findViewById(R.id.yes);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, with whatever the last scroll or the
                // initial read stored.
                mWheelPickerPopWOnClick.suerOnClick(selectData, selectIndex);
                if (popw.isShowing()) {
                    popw.dismiss();
                }
            }
        });
        // Centers the full-screen popup over the window that holds vParent.
        popw.showAtLocation(vParent, Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
