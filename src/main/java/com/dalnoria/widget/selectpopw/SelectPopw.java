package com.dalnoria.widget.selectpopw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnoria.R;

import java.util.List;

/**
 * A list of strings to choose from. Choosing one writes it into the target view, closes the list
 * and calls doSure(index); the cancel button or the back key closes it and calls doCancle().
 */
public class SelectPopw {

    private final Dialog dialog;

    public SelectPopw(Activity activity, final List<String> list, final TextView target, final SelectPopwCallBack callBack) {
        dialog = new Dialog(activity, R.style.myPopupWindow);
        dialog.setContentView(R.layout.popw_select_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView lv_select = (ListView) dialog.findViewById(R.id.lv_select);
        lv_select.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(0xFF333333);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.setText(list.get(position));
                dialog.dismiss();
                callBack.doSure(position);
            }
        });
        dialog.findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.doCancle();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callBack.doCancle();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
