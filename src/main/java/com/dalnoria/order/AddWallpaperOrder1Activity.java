/*
 * Lets the user pick one wallpaper work category offered by a given worker and enter a quantity,
 * then hands the choice to the next order screen. On start it fetches the category list by GET
 * through Volley, parses it with Gson, and inflates one selectable row per category. Tapping a row
 * stores its index and unit price, adapts the quantity field's input type and label, and
 * recomputes the total. A text watcher tidies the quantity as it is typed and also recomputes the
 * total. The confirm button turns a PostOrder holding one PostGoods into JSON and forwards it with
 * the "id" and "minprice" extras.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.order.FloorCategory;
import com.dalnoria.bean.order.PostGoods;
import com.dalnoria.bean.order.PostOrder;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.AppUtils;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.textview.AutofitTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddWallpaperOrder1Activity extends BaseActivity {
    /**
     * Queue created in initData and kept here so onDestroy can stop it.
     */
    private RequestQueue mrequest;
    /**
     * Categories in server order; addItem gives each row its position in this list, so selectType1
     * indexes into it.
     */
    List<FloorCategory> floorList = new ArrayList<>();
    LinearLayout ll_items;// 施工项目种类item
    /**
     * Selection icons of every row, all reset together on a tap so only the tapped row shows as
     * selected.
     */
    List<ImageView> imageList = new ArrayList<>();
    EditText et_floornum;// 施工面积
    AutofitTextView tv_floorprice;
    TextView tv_all_unit;// 单位

    TextView tv_notice;// 批量/面积

    /**
     * Index of the chosen category in floorList; -1 means nothing is chosen yet, which the confirm
     * button rejects.
     */
    int selectType1 = -1;
    /**
     * Unit price of the chosen category, multiplied by the quantity in refreshFloorPrice; it stays
     * 0 until a row is tapped.
     */
    Float floorPrice = 0f;
    PostOrder mPostOrder = new PostOrder();

    public AddWallpaperOrder1Activity() {
        activity = this;
        R_layout = R.layout.activity_add_wallpaper_order1;
    }

    @Override
    protected void initView() {
        et_floornum = (EditText) findViewById(R.id.et_floornum);
        et_floornum.clearFocus();
        tv_floorprice = (AutofitTextView) findViewById(R.id.tv_floorprice);
        Tools.setTextSizeToPrice(tv_floorprice);
        tv_all_unit = (TextView) findViewById(R.id.tv_unit);
        ll_items = (LinearLayout) findViewById(R.id.ll_items);// 施工项目种类item
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        initData();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击下一步
                if (selectType1 == -1) {
                    showToast("请选择施工种类");
                } else if (et_floornum.getText().toString().equals("") || et_floornum.getText().toString().equals("0") || et_floornum.getText().toString().equals("0.0")) {
                    showToast("请填写数量");
                } else {
                    List<PostGoods> list = new ArrayList<>();
                    PostGoods mPostGoods = new PostGoods();
                    // selectType1 is not -1 here, so it is an index that addItem handed out.
                    mPostGoods.setGoodId(floorList.get(selectType1).getId());
                    mPostGoods.setNum(et_floornum.getText().toString());
                    list.add(mPostGoods);
                    mPostOrder.setGoods(list);
                    Intent intent = new Intent(activity, AddWallpaperOrder2Activity.class);
                    intent.putExtra("data", new Gson().toJson(mPostOrder));
                    // Both values are passed on unchanged from this screen's own starting intent.
                    intent.putExtra("id", getIntent().getExtras().getString("id"));// 师傅的ID
                    intent.putExtra("minprice", getIntent().getExtras().getString("minprice"));// 报价（匹配）的范围最低价格
                    startActivity(intent);
                }
            }
        });
        et_floornum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // nothing

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trace of the normalising: "0", "0." or "." are cleared outright, and "12.34"
                // becomes "12.3" because more than one digit follows the dot. Each setText fires
                // this watcher again with the new text, so the nested call also runs the checks
                // and refreshes the price.
                String temp = s.toString();
                if (temp.equals("0") || temp.equals("0.") || temp.equals(".")) {
                    et_floornum.setText("");
                } else {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);// 如果"."后面大于一位，就截取一位技术点
                            et_floornum.setText(s);
                            et_floornum.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {// 第一位输入"."，自动补零
                        s = "0" + s;// 在前面补0
                        et_floornum.setText(s);
                        et_floornum.setSelection(2);// "0.",所以隔两位
                    }
                    // Text that starts with "0" and whose second character is not "." is cut to
                    // "0", e.g. "07" becomes "0". That setText fires the watcher again, and its
                    // first branch clears the field. The price is refreshed only when this cut
                    // does not happen.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {// 以0开头且第二位不是"."，只保留0
                        et_floornum.setText(s.subSequence(0, 1));
                        et_floornum.setSelection(et_floornum.length());
                    } else {
                        refreshFloorPrice();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing

            }

        });
    }

    /**
     * Total is unit price times quantity, e.g. 25 and "3.5" give 87.5, formatted by
     * Tools.getTowPoint. An empty field shows "￥0.0".
     */
    private void refreshFloorPrice() {
        if (!et_floornum.getText().toString().equals("")) {
            Float price = floorPrice * Float.valueOf(et_floornum.getText().toString());
            tv_floorprice.setText("￥" + Tools.getTowPoint(price));
            Tools.setTextSizeToPrice(tv_floorprice);
        } else {
            tv_floorprice.setText("￥0.0");
            Tools.setTextSizeToPrice(tv_floorprice);
        }
    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so a pending category request is not handled
        // after the screen closes.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }

    private void initData() {
        showLoading();
        Intent intent = getIntent();
        String id = intent.getExtras().getString("id");// 师傅的ID
        // Endpoint is the configured base URL plus "service/master/", the worker id from the "id"
        // extra, and ".do".
        String url = AppConfig.URL + "service/master/" + id + ".do";
        mrequest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Type type = new TypeToken<List<FloorCategory>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Expects a JSON object whose "data" field holds the category array. Any parse
                    // failure lands in the catch and shows a busy-server toast.
                    List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
                    floorList.addAll(tempList);
                    addItem(floorList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器繁忙");
                    dismissLoading();
                }
                // Runs after the catch as well, so on a parse failure dismissLoading is called
                // twice.
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("服务器繁忙！");
                dismissLoading();
            }
        });
        mrequest.add(stringRequest);
    }

    /**
     * Builds one row per category and appends it to ll_items. The counter i is copied into the
     * final index so each click listener keeps its own row position.
     */
    private void addItem(List<FloorCategory> dataList) {
        int i = 0;
        for (final FloorCategory category : dataList) {
            final int index = i;
            View v = LayoutInflater.from(activity).inflate(R.layout.item_floor_order, null);
            final ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
            imageList.add(iv_select);
            ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            TextView tv_unit = (TextView) v.findViewById(R.id.tv_unit);
            LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
            View view_line = v.findViewById(R.id.view_line);
            // 赋值
            Tools.imageLoaderShow(activity, category.getTypePic(), iv_photo);// 施工图标
            tv_name.setText(category.getTypeName());// 施工名称接口
            tv_unit.setText("/" + category.getUnit());
            if (category.getDetail() != null&&!category.getDetail().equals("")){
                tv_detail.setText(category.getDetail());// 施工描述接口
            }else {
                tv_detail.setVisibility(View.GONE);
            }
            tv_price.setText("￥" + category.getPrice());// 施工价格和单位
            // The row whose position equals selectType1 gets the selected icon and all others the
            // unselected one.
            if (i == selectType1) {
                iv_select.setImageResource(R.mipmap.icon_03);
            } else {
                iv_select.setImageResource(R.mipmap.icon_02);
            }
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (ImageView imageView : imageList) {
                        imageView.setImageResource(R.mipmap.icon_02);
                    }
                    // Units that AppUtils.isPointUnit accepts allow decimal input. Other units get
                    // whole-number input, and any value already typed is cut down, e.g. "3.7"
                    // becomes "3".
                    if (AppUtils.isPointUnit(category.getUnit())) {
                        et_floornum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    } else {
                        et_floornum.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (!et_floornum.getText().toString().equals("")) {
                            float num = Float.valueOf(et_floornum.getText().toString());
                            et_floornum.setText("" + (int) num);
                        }
                    }
                    // Units containing "平米" get the area label; all others get the quantity label.
                    if (category.getUnit().contains("平米")) {
                        tv_notice.setText("施工面积：");
                    } else {
                        tv_notice.setText("数量：");
                    }
                    tv_all_unit.setText(category.getUnit());
                    iv_select.setImageResource(R.mipmap.icon_03);
                    // The price text is parsed into the unit price before the total is refreshed.
                    // The setText above fired the watcher while the old price was still set, so
                    // this refresh puts the correct total in place.
                    floorPrice = Float.valueOf(category.getPrice());
                    refreshFloorPrice();
                    selectType1 = index;
                }
            });
            // Only the last row hides its divider line.
            if (i == dataList.size() - 1) {
                view_line.setVisibility(View.GONE);
            }
            ll_items.addView(v);
            i++;
        }
    }

}
