/*
 * Runs the second step of a floor order. It takes the order passed in as JSON, loads the main
 * material categories for the given id, then loads the auxiliary items that belong to the order's
 * first good, and lets the user enter an area or quantity for each. Loading is chained: the master
 * request's success triggers the auxiliary request, and that request's success fills the header
 * and builds one row per auxiliary item. On confirm, the main area and the ticked rows are written
 * into the order's goods list. The order is then handed, with the incoming id and minprice, to
 * AddFloorOrder3Activity.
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
import com.dalnoria.bean.order.SelectStairOp;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.AppUtils;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.textview.AutofitTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFloorOrder2Activity extends BaseActivity {
    ImageView iv_photo;
    TextView tv_name;
    TextView tv_detail;
    TextView tv_price;
    TextView tv_unit;
    TextView tv_unit1;
    EditText et_stairnum;
    AutofitTextView tv_stairprice;

    LinearLayout ll_items;
    /**
     * Main material categories from the master request; setData looks up the order's first good
     * among them.
     */
    List<FloorCategory> floorList = new ArrayList<>();
    /**
     * Auxiliary items from the second request, each inflated into one row by addItem.
     */
    List<FloorCategory> stairList = new ArrayList<>();
    PostOrder mPostOrder = new PostOrder();
    /**
     * Unit price of the matched main material; it stays 0 until setData finds a match, so the main
     * total reads zero before then.
     */
    Float floorPrice = 0f;
    /**
     * inputList and textList hold each row's input and total view in row order, each growing by
     * one per row, so a row's index from addItem reads back its own input.
     */
    List<EditText> inputList = new ArrayList<>();
    List<TextView> textList = new ArrayList<>();
    /**
     * Currently ticked auxiliary rows in the order they were ticked; confirm appends goods in this
     * same order.
     */
    List<SelectStairOp> selectList = new ArrayList<>();
    /**
     * One Volley queue shared by both requests, stopped in onDestroy.
     */
    private RequestQueue mrequest;

    public AddFloorOrder2Activity() {
        activity = this;
        R_layout = R.layout.activity_add_floor_order2;
    }

    @Override
    protected void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
        et_stairnum = (EditText) findViewById(R.id.et_stairnum);
        tv_stairprice = (AutofitTextView) findViewById(R.id.tv_stairprice);
        Tools.setTextSizeToPrice(tv_stairprice);
        ll_items = (LinearLayout) findViewById(R.id.ll_items);

        Gson gson = new Gson();
        Type type = new TypeToken<PostOrder>() {
        }.getType();
        // The incoming order must carry at least one good: goods[0] is treated as the main
        // material throughout, its id driving the auxiliary lookup and its num filling the main
        // area field.
        mPostOrder = gson.fromJson(getIntent().getExtras().getString("data"), type);

        // Starts the chained network load; the header and rows appear only after both responses
        // parse successfully.
        initData();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_stairnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone zero or a bare dot is cleared at once; every setText inside this method
                // re-enters the watcher with the new text before continuing.
                if (s.toString().equals("0") || s.toString().equals("0.") || s.toString().equals(".")) {
                    et_stairnum.setText("");
                } else {
                    // keep at most one decimal place
                    if (s.toString().contains(".")) {
                        // Digits after the dot equal length − 1 − dot index; for example "12.34"
                        // gives 5 − 1 − 2 = 2, which is above 1, so it is cut to "12.3", keeping
                        // one decimal.
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            et_stairnum.setText(s);
                            et_stairnum.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_stairnum.setText(s);
                        et_stairnum.setSelection(2);
                    }

                    // A leading zero followed by another digit, such as "05", is reset to "0",
                    // which the re-entered watcher then clears to empty; only when no reset
                    // happens does the main total refresh here.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        et_stairnum.setText(s.subSequence(0, 1));
                        et_stairnum.setSelection(et_stairnum.length());
                    } else {
                        refreshFloorPrice();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm proceeds only with a main area entered; every ticked row must also have
                // a value, and no unticked row may have one.
                if (!et_stairnum.getText().toString().equals("")) {

                    for (SelectStairOp a : selectList) {
                        if (inputList.get(a.getIndex()).getText().toString().equals("")) {
                            showToast("请填写完整辅材面积");
                            return;
                        }
                    }

                    // list is the order's own goods list, so the additions below go straight into
                    // mPostOrder, and goods[0] receives the main area.
                    List<PostGoods> list = mPostOrder.getGoods();

                    mPostOrder.getGoods().get(0).setNum(et_stairnum.getText().toString());

                    // Counts filled rows across all rows, ticked or not; since every ticked row
                    // was just checked to be filled, a mismatch means an unticked row has a value,
                    // e.g. two ticked and three filled gives 2 ≠ 3 and stops here.
                    int tempcount = 0;
                    for (EditText a : inputList) {
                        if (!a.getText().toString().equals("")) {
                            tempcount += 1;
                        }
                    }
                    if (tempcount != selectList.size()) {
                        showToast("您有未勾选的选项");
                        return;
                    }


                    // Each ticked row becomes a good whose num is the row's current input text,
                    // read through its saved index rather than the snapshot kept in SelectStairOp.
                    for (SelectStairOp a : selectList) {
                        PostGoods mPostGoods2 = new PostGoods();
                        mPostGoods2.setGoodId(a.getGoodsid());
                        mPostGoods2.setNum(inputList.get(a.getIndex()).getText().toString());
                        list.add(mPostGoods2);
                    }

                    mPostOrder.setGoods(list);

                    // The order is serialized again for the next step, while id and minprice pass
                    // through unchanged from this screen's extras.
                    Intent intent = new Intent(activity, AddFloorOrder3Activity.class);
                    intent.putExtra("data", new Gson().toJson(mPostOrder));
                    intent.putExtra("id", getIntent().getExtras().getString("id"));
                    intent.putExtra("minprice", getIntent().getExtras().getString("minprice"));
                    startActivity(intent);
                } else {
                    showToast("请填写主材施工面积");
                }
            }
        });
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue stops its dispatchers, so requests still waiting are no longer
        // handled after the screen is destroyed.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Rebuilding the order from the intent on every resume drops goods appended by an earlier
        // confirm, so returning from the next step and confirming again does not add the auxiliary
        // goods twice.
        Gson gson = new Gson();
        Type type = new TypeToken<PostOrder>() {
        }.getType();
        mPostOrder = gson.fromJson(getIntent().getExtras().getString("data"), type);


        super.onResume();
    }

    private void setData() {
        // Every category whose id equals goods[0]'s id fills the header; if none matches, the
        // header stays empty and floorPrice stays 0.
        for (FloorCategory a : floorList) {
            if (a.getId().equals(mPostOrder.getGoods().get(0).getGoodId())) {
                Tools.imageLoaderShow(activity, a.getTypePic(), iv_photo);
                tv_name.setText(a.getTypeName());
                if (a.getDetail() != null && !a.getDetail().equals("")) {
                    tv_detail.setText(a.getDetail());
                } else {
                    tv_detail.setVisibility(View.GONE);
                }
                tv_price.setText("￥" + a.getPrice());
                tv_unit.setText("/" + a.getUnit());
                tv_unit1.setText(a.getUnit());

                // Setting this text fires the main watcher, whose refresh still uses the previous
                // floorPrice; the explicit refresh after floorPrice is assigned computes the
                // correct total.
                et_stairnum.setText(mPostOrder.getGoods().get(0).getNum());


                floorPrice = Float.valueOf(a.getPrice());

                refreshFloorPrice();

            }
        }


        // Rows are built once both lists are loaded, whether or not a main category matched.
        addItem(stairList);
    }

    private void refreshFloorPrice() {
        if (!et_stairnum.getText().toString().equals("")) {
            // Total is unit price times entered area, for example 50 × 12.5 = 625, formatted by
            // Tools.getTowPoint; an empty field shows ￥0.0 instead.
            Float price = floorPrice * Float.valueOf(et_stairnum.getText().toString());
            tv_stairprice.setText("￥" + Tools.getTowPoint(price));
            Tools.setTextSizeToPrice(tv_stairprice);
        } else {
            tv_stairprice.setText("￥0.0");
            Tools.setTextSizeToPrice(tv_stairprice);
        }
    }

    private void addItem(List<FloorCategory> dataList) {
        int i = 0;
        for (FloorCategory a : dataList) {
            // Final copy of the row position for the click handler; it equals this row's position
            // in inputList and textList provided those lists were empty when addItem started.
            final int index = i;
            View v = LayoutInflater.from(activity).inflate(R.layout.item_floor_order2, null);

            final ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
            final ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            final TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
            final TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            final TextView tv_unit = (TextView) v.findViewById(R.id.tv_unit);
            final TextView tv_unit1 = (TextView) v.findViewById(R.id.tv_unit1);
            final LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
            final EditText et_stairnum = (EditText) v.findViewById(R.id.et_stairnum);
            final AutofitTextView tv_stairprice = (AutofitTextView) v.findViewById(R.id.tv_stairprice);

            Tools.imageLoaderShow(activity, a.getTypePic(), iv_photo);
            tv_name.setText(a.getTypeName());
            tv_unit.setText("/" + a.getUnit());
            tv_unit1.setText(a.getUnit());

            TextView tv_notice = (TextView) v.findViewById(R.id.tv_notice);

            // Units accepted by AppUtils.isPointUnit allow decimals and others allow whole numbers
            // only; units containing 平米 (square metres) label the field as construction area,
            // otherwise as quantity.
            if (AppUtils.isPointUnit(a.getUnit())) {
                et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (a.getUnit().contains("平米")) {
                tv_notice.setText("施工面积：");
            } else {
                tv_notice.setText("数量：");
            }

            if (a.getDetail() != null && !a.getDetail().equals("")) {
                tv_detail.setText(a.getDetail());
            } else {
                tv_detail.setVisibility(View.GONE);
            }
            tv_price.setText("￥" + a.getPrice());

            Tools.setTextSizeToPrice(tv_stairprice);

            textList.add(tv_stairprice);
            inputList.add(et_stairnum);

            // Applies the same input rules as the main field, but after resetting a leading zero
            // it returns early, leaving the total to the re-entered call, and the row total uses
            // this item's own price.
            et_stairnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("0") || s.toString().equals("0.") || s.toString().equals(".")) {
                        et_stairnum.setText("");
                    } else {
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                                et_stairnum.setText(s);
                                et_stairnum.setSelection(s.length());
                            }
                        }
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            et_stairnum.setText(s);
                            et_stairnum.setSelection(2);
                        }

                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                et_stairnum.setText(s.subSequence(0, 1));
                                et_stairnum.setSelection(et_stairnum.length());
                                return;
                            }
                        }

                        if (!et_stairnum.getText().toString().equals("")) {
                            Float price = Float.valueOf(a.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥" + Tools.getTowPoint(price));
                            Tools.setTextSizeToPrice(tv_stairprice);
                        } else {
                            tv_stairprice.setText("￥0.0");
                            Tools.setTextSizeToPrice(tv_stairprice);
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // toggle selection of this auxiliary item
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds this item in selectList by goods id; breaking right after remove stops
                    // iterating a list changed under the loop, which would otherwise throw
                    // ConcurrentModificationException. Found means it was ticked, so this click
                    // unticks it.
                    boolean isSelect = false;
                    for (SelectStairOp b : selectList) {
                        if (b.getGoodsid().equals(a.getId())) {
                            isSelect = true;
                            selectList.remove(b);
                            break;
                        }
                    }
                    if (isSelect) {
                        iv_select.setImageResource(R.mipmap.icon_checkbox_1);
                    } else {
                        iv_select.setImageResource(R.mipmap.icon_checkbox_2);

                        // Num and total are a snapshot taken at tick time and are not updated by
                        // later typing; confirm reads the live input instead.
                        SelectStairOp mSelectStairOp = new SelectStairOp();
                        mSelectStairOp.setGoodsid(a.getId());
                        mSelectStairOp.setPrice(Float.valueOf(a.getPrice()));
                        mSelectStairOp.setIndex(index);
                        if (!et_stairnum.getText().toString().equals("")) {
                            Float price = Float.valueOf(a.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥" + Tools.getTowPoint(price));
                            Tools.setTextSizeToPrice(tv_stairprice);
                            mSelectStairOp.setNum(Float.valueOf(et_stairnum.getText().toString()));
                            mSelectStairOp.setTotal(Tools.getTowPoint(price));
                        } else {
                            tv_stairprice.setText("￥0.0");
                            Tools.setTextSizeToPrice(tv_stairprice);
                            mSelectStairOp.setNum(0.0f);
                            mSelectStairOp.setTotal(0.0f);
                        }
                        selectList.add(mSelectStairOp);
                    }
                }
            });

            // Rows are inflated without a parent and appended in list order, matching the order in
            // which indexes were assigned.
            ll_items.addView(v);
            i++;
        }
    }

    private void initData() {
        showLoading();
        Intent intent = getIntent();
        String id = intent.getExtras().getString("id");
        // Master request, a GET keyed by the id extra; the JSON's data field holds the main
        // categories.
        String url = AppConfig.URL + "service/master/" + id + ".do";
        mrequest = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Type type = new TypeToken<List<FloorCategory>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
                            floorList.addAll(tempList);
                            // Chains the auxiliary request keyed by the order's first good; it
                            // only queues, so the dismissLoading below runs before that second
                            // response arrives.
                            initList(mPostOrder.getGoods().get(0).getGoodId());
                        } catch (Exception e) {
                            // Any parse failure, including a missing data field, shows the
                            // server-busy toast and ends the chain without building the screen.
                            e.printStackTrace();
                            showToast("服务器繁忙");

                            dismissLoading();
                        }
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

    private void initList(String goodId) {
        showLoading();

        // Auxiliary request for the main good's id; the queue is created here only if initData has
        // not already made one.
        String url = AppConfig.URL + "service/salver/" + goodId + ".do";

        if (mrequest == null) {
            mrequest = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Type type = new TypeToken<List<FloorCategory>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);


                            stairList.addAll(tempList);
                            // Only a successful parse reaches setData, so a failure here leaves
                            // the header and rows unbuilt.
                            setData();

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("服务器繁忙");

                            dismissLoading();
                        }
                        dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only show a toast and hide loading; nothing is retried.
                showToast("服务器繁忙！");
                dismissLoading();
            }
        });

        mrequest.add(stringRequest);
    }
}
