/*
 * Displays an order that arrives as JSON for review and sends it to the server on confirm.
 * initView first parses minPrice, then decodes the order and the merged floor and stair catalogs.
 * It fills the address, schedule, contact and fund fields and asks addItem for one row per matched
 * good. addItem accumulates each row's price into priceTotal, and that sum then decides whether
 * the minimum-charge notice is visible. sendOrder serialises the same order object as a JSON PUT.
 * On an accepted reply it starts FloorOrderNoticeActivity with the "typeid", "status" and
 * "minprice" extras.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.order.FloorCategory;
import com.dalnoria.bean.order.PostGoods;
import com.dalnoria.bean.order.PostOrder;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Order preview and submit screen. Needs extras "data" (PostOrder JSON), "floor" and "stair"
 * (FloorCategory JSON lists) and "minprice" (float string). It forwards "typeid", "status" and
 * "minprice" to the notice screen after the order is accepted.
 */
public class PreviewOrderActivity extends BaseActivity {
    HttpUtils httpUtils;
    TextView tv_address;
    TextView tv_detail;
    TextView tv_time;
    TextView tv_long;
    TextView tv_linkman;
    TextView tv_phone;
    TextView tv_money;
    TextView tv_memo;
    TextView tv_total;
    TextView tv_notice;
    LinearLayout ll_item, ll_notice;
    String data = "";
    String floorData = "";
    String stairData = "";
    /**
     * Accumulator written only by addItem. It has no reset, so calling initView twice on one
     * instance would double the sum.
     */
    Float priceTotal = 0.f;
    /**
     * Parsed at the start of initView; the notice text, the notice visibility and the headline
     * total all compare against it.
     */
    Float minPrice = 0.f;

    public PreviewOrderActivity() {
        activity = this;
        R_layout = R.layout.activity_preview_order;
    }

    @Override
    protected void initView() {
        data = getIntent().getExtras().getString("data");
        floorData = getIntent().getExtras().getString("floor");
        stairData = getIntent().getExtras().getString("stair");
        // Parsed before any rows are built; a missing or non-numeric "minprice" makes
        // Float.valueOf throw and stops the screen from setting up.
        minPrice = Float.valueOf(getIntent().getExtras().getString("minprice"));
        Gson gson = new Gson();
        Type t = new TypeToken<PostOrder>() {
        }.getType();
        final PostOrder mPostOrder = gson.fromJson(data, t);
        Type t2 = new TypeToken<List<FloorCategory>>() {
        }.getType();
        List<FloorCategory> mFloorList = gson.fromJson(floorData, t2);
        List<FloorCategory> mStairList = gson.fromJson(stairData, t2);
        // The stair list is appended in place to the floor list, so the lookup loop below searches
        // both catalogs, with floor entries first.
        mFloorList.addAll(mStairList);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(mPostOrder.getAddress().getAddress());
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setText(mPostOrder.getAddress().getDetail());
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(mPostOrder.getOrderDate());
        tv_long = (TextView) findViewById(R.id.tv_long);
        // Duration is shown with the day suffix appended to the raw value from the order.
        tv_long.setText(mPostOrder.getDuration() + "天");
        tv_linkman = (TextView) findViewById(R.id.tv_linkman);
        tv_linkman.setText(mPostOrder.getContacts());
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(mPostOrder.getContactsMobile());
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(mPostOrder.getAgencyFund());
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_memo.setText(mPostOrder.getComment());
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        // Float's toString is used for both numbers, so a "minprice" of "50" reads as 50.0 twice
        // in this sentence.
        tv_notice.setText("订单金额低于" + minPrice + "元，统一按" + minPrice + "元收费");
        List<PostGoods> mList = mPostOrder.getGoods();
        // Nested search: each good takes the first category whose id equals its goodId. A good
        // with no match is silently left out of the rows and out of priceTotal.
        for (PostGoods postGoods : mList) {
            for (FloorCategory floorCategory : mFloorList) {
                if (postGoods.getGoodId().equals(floorCategory.getId())) {
                    addItem(floorCategory, postGoods.getNum());
                    break;
                }
            }
        }
        // The notice uses the row sum. With minPrice 100 and rows of 30 and 40, priceTotal is 70
        // and the notice shows; a sum of exactly 100 hides it.
        if (priceTotal < minPrice) {
            ll_notice.setVisibility(View.VISIBLE);
        } else {
            ll_notice.setVisibility(View.GONE);
        }
        // The headline total uses the order's own price rather than priceTotal. If price is 60 and
        // minPrice is 100, it shows "￥100.0"; if price is 150, it shows the original price string.
        Float price = Float.valueOf(mPostOrder.getPrice());
        if (price > minPrice) {
            tv_total.setText("￥" + mPostOrder.getPrice());
        } else {
            tv_total.setText("￥" + minPrice);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOrder(mPostOrder);
            }
        });
    }

    @Override
    protected void HY_activity_return(Map<String, String> params) {

    }

    @Override
    protected void HY_activity_refresh(Map<String, String> params) {

    }

    /**
     * Sends the decoded order as a JSON body. The loading dialog stays up until onSuccess or
     * onFailure dismisses it, and every path through them does.
     */
    private void sendOrder(PostOrder mPostOrder) {
        showLoading();//显示加载中的Dialog
        String Url = AppConfig.URL + "order/addOrder.do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);//设置连接超时
        httpUtils.configCurrentHttpCacheExpiry(1000);//设置请求缓存有效时间为请求过期
        RequestParams pa = new RequestParams();
        pa.setContentType("application/json; charset=utf-8");
        // The auth header comes from the stored "token" preference, defaulting to an empty string.
        pa.setHeader("token", MySharedPreference.get("token", "", activity));
        try {
            pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, Url, pa, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // Only a "msg" of exactly "success" opens the notice screen. This activity is
                    // left running beneath it, and any other message shows the raw reply as a
                    // toast.
                    if (jb.getString("msg").equals("success")) {
                        Intent intent = new Intent(activity, FloorOrderNoticeActivity.class);
                        intent.putExtra("typeid", getIntent().getExtras().getString("typeid"));
                        intent.putExtra("status", getIntent().getExtras().getString("status"));
                        intent.putExtra("minprice", getIntent().getExtras().getString("minprice"));
                        startActivity(intent);
                    } else {
                        showToast(responseInfo.result + "");
                    }
                    dismissLoading();//隐藏加载中的dialog

                } catch (Exception e) {
                    dismissLoading();//隐藏加载中的dialog
                    showToast(responseInfo.result + "");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoading();//隐藏加载中的dialog
                showToast(msg + "");

            }
        });
    }

    /**
     * Inflates one row for a category and quantity, shows its line total and unit, adds the total
     * to priceTotal and appends the row to ll_item, so rows keep the goods' order.
     */
    public void addItem(FloorCategory mFloorCategory, String num) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_look_order, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        Tools.imageLoaderShow(activity, mFloorCategory.getTypePic(), iv_photo);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(mFloorCategory.getTypeName());
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        tv_detail.setText(mFloorCategory.getDetail());
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        // Both strings must parse as floats. For example, price "20" and num "3.5" give 70.0,
        // shown as "￥70.0" with the unit label "/3.5" followed by the unit.
        Float total = Float.valueOf(mFloorCategory.getPrice()) * Float.valueOf(num);

        priceTotal += total;
        tv_price.setText("￥" + total);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_unit.setText("/" + num + mFloorCategory.getUnit());
        ll_item.addView(view);
    }

}
