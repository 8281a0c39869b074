/*
 * Shows a paged list of orders fetched from order/get/7.do, lets the user tick rows and totals
 * their prices, and settles the ticked rows through order/add/settle.do. Rows live in dataList,
 * and ticks live in selectList as positions into it; the adapter holds both lists, so every reload
 * clears the two together before fetching page 1 again. Pull-down, the reload button, onResume
 * with the payorder flag, refresh() and a successful zero-price payment all reset and call
 * initData, while pull-up increments page and appends. Settlement shows a dialog based on the
 * server's reply and then either opens PayOrderActivity or pays directly through order/pay.do. A
 * counter keeps a single loading dialog visible while requests overlap.
 */
package com.dalnoria.purse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.R;
import com.dalnoria.adapter.PurseFragment1Adapter;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.bean.pay.PayInform;
import com.dalnoria.bean.pay.PayOrder;
import com.dalnoria.bean.pay.PayOrders;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.dialog.MyDialogOnClick;
import com.dalnoria.widget.dialog.PayFailedDialog;
import com.dalnoria.widget.dialog.PaySuccessDialog;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.dalnoria.widget.pulltorefresh.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PurseFragment1 extends Fragment implements PullToRefreshLayout.OnPullListener {
    View view;
    /**
     * Page number sent as currentPage. It is reset to 1 on each reload, incremented by pull-up,
     * and stepped back when a later page's request fails.
     */
    int page = 1;
    PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private PurseFragment1Adapter mPurseFragment1Adapter;
    private HttpUtils httpUtils;
    /**
     * Rows of every page loaded so far, in page order. The same instance is handed to the adapter,
     * so it is cleared and refilled rather than replaced.
     */
    private List<MyOrderList2> dataList = new ArrayList<>();
    ImageView iv_checkall;
    TextView tv_total;
    TextView tv_realprice;
    TextView tv_confirm;
    /**
     * Last settlement reply. The dialog callbacks read it when clicked, which is after onSuccess
     * has returned.
     */
    PayInform mPayInform;
    /**
     * Positions of ticked rows in dataList, not ids, so it must be emptied whenever dataList is
     * cleared. A stale position would make refreshPrice or the confirm handler read the wrong row
     * or go past the end of the list.
     */
    List<Integer> selectList = new ArrayList<>();
    LinearLayout ll_notice;
    LinearLayout ll_content;
    public CircularProgressDialog loadingDialog;
    /**
     * Number of showLoading calls not yet matched by dismissLoading. The dialog closes only as the
     * last of them finishes.
     */
    int totalDialog = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purse_fragment1, container, false);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
        iv_checkall = (ImageView) view.findViewById(R.id.iv_checkall);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_realprice = (TextView) view.findViewById(R.id.tv_realprice);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);
        mListView = (ListView) mPullToRefreshLayout.getPullableView();
        mListView.setDividerHeight(0);
        // The adapter receives this fragment and both list instances, so changes made here show up
        // once notifyDataSetChanged is called.
        mPurseFragment1Adapter = new PurseFragment1Adapter(this, dataList, selectList);
        mListView.setAdapter(mPurseFragment1Adapter);
        loadingDialog = new CircularProgressDialog(getActivity());
        // Without a network the first page is not requested, and noNetWork shows a retry panel
        // instead.
        if (Tools.isNetworkAvailable(getActivity())) {
            initData();
        } else {
            noNetWork();
        }

        iv_checkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal sizes mean every row is ticked, so the click unticks all of them. With an
                // empty list, 0 equals 0 and the click just clears. Otherwise the selection is
                // rebuilt from scratch as positions 0 to size minus 1.
                if (selectList.size() == dataList.size()) {
                    clearSelection();
                    mPurseFragment1Adapter.notifyDataSetChanged();
                } else {
                    selectList.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        selectList.add(i);
                    }
                    iv_checkall.setImageResource(R.mipmap.icon_checkbox_2);
                    mPurseFragment1Adapter.notifyDataSetChanged();
                    refreshPrice();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList.size() == 0) {
                    Toast.makeText(getActivity(), "请选择商品！", Toast.LENGTH_SHORT).show();
                } else {
                    // Each ticked row becomes one PayOrders holding its id and its raw price
                    // string, null included. Only prices that are neither null nor the text "null"
                    // count toward the total, the same rule refreshPrice uses. For ticked prices
                    // "10.5", null and "4", the list holds three entries and the total is 14.5
                    // before formatting.
                    List<PayOrders> list = new ArrayList<>();
                    Float totalprice = 0f;
                    for (Integer a : selectList) {
                        PayOrders mPayOrders = new PayOrders();
                        mPayOrders.setOrderId(dataList.get(a).getId());
                        mPayOrders.setPrice(dataList.get(a).getRealPrice());
                        if (dataList.get(a).getRealPrice() == null || dataList.get(a).getRealPrice().equals("null")) {

                        } else {
                            totalprice = totalprice + Float.valueOf(dataList.get(a).getRealPrice());
                        }
                        list.add(mPayOrders);
                    }
                    PayOrder mPayOrder = new PayOrder();
                    // The total is formatted by Tools.getTowPoint and sent as a string, next to
                    // the per-order entries.
                    mPayOrder.setTotalPrice("" + Tools.getTowPoint(totalprice));
                    mPayOrder.setOrders(list);

                    payOrder(mPayOrder);


                }
            }
        });
        view.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first load in onCreateView, this path raises the loading counter, so
                // the dialog stays up until the reply arrives.
                showLoading();
                page = 1;
                dataList.clear();
                clearSelection();
                mPurseFragment1Adapter.notifyDataSetChanged();
                initData();
                mPullToRefreshLayout.setPullUpEnable(true);
            }
        });

        return view;
    }


    /**
     * Minimum gap, in milliseconds, between two accepted confirm clicks in the coupon dialog.
     * lastClickTime holds the time of the last accepted click.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * 重载
     */
    @Override
    public void onResume() {
        // The stored payorder flag defaults to "0". A value of "1" triggers a full reload and is
        // written back as "0", so the next resume does not reload again.
        String payorder = MySharedPreference.get("payorder", "0", getActivity());
        if (payorder.equals("1")) {
            page = 1;
            dataList.clear();
            clearSelection();
            mPurseFragment1Adapter.notifyDataSetChanged();
            initData();
            mPullToRefreshLayout.setPullUpEnable(true);
            MySharedPreference.save("payorder", "0", getActivity());
        }

        super.onResume();
    }

    /**
     * Public entry for a full reload: back to page 1 with no rows and no ticks, then pull-up is
     * re-enabled because the previous last page may have turned it off.
     */
    public void refresh() {
        page = 1;
        dataList.clear();
        clearSelection();
        mPurseFragment1Adapter.notifyDataSetChanged();
        initData();
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    /**
     * Sums the prices of ticked rows, skipping null and the literal text "null", and writes the
     * same sum to both the total and the real-price labels. With ticks at positions 0 and 2 priced
     * "8" and "1.5", both labels show the formatted value of 9.5.
     */
    public void refreshPrice() {
        Float price = 0f;
        for (Integer a : selectList) {
            String indexPrice = dataList.get(a).getRealPrice();
            if (indexPrice == null || indexPrice.equals("null")) {

            } else {
                price = price + Float.valueOf(indexPrice);
            }
        }
        tv_total.setText("合计：￥" + Tools.getTowPoint(price));
        tv_realprice.setText("￥" + Tools.getTowPoint(price));
    }

    /** Clears the selection with the list it indexes, and shows 全选 and the footer unselected. */
    private void clearSelection() {
        selectList.clear();
        iv_checkall.setImageResource(R.mipmap.icon_checkbox_1);
        // Recomputing after the clear leaves both labels at a formatted zero. selectList is
        // already empty here, so no stale position is read.
        refreshPrice();
    }

    /**
     * Shows the no-network panel and wires its button to retry the first request. The panel is
     * hidden only once a network is found; otherwise a toast appears and the panel stays.
     */
    public void noNetWork() {
        final LinearLayout ll_nowork = (LinearLayout) view.findViewById(R.id.ll_nowork);
        ll_nowork.setVisibility(View.VISIBLE);
        ImageView bt_refresh = (ImageView) view.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isNetworkAvailable(getActivity())) {
                    initData();
                    ll_nowork.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down uses the same reset as refresh(), so old rows and ticks never mix with the new
        // page 1.
        page = 1;
        dataList.clear();
        clearSelection();
        mPurseFragment1Adapter.notifyDataSetChanged();
        initData();
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the next page and appends it. If that request fails, initData steps page back,
        // so the next pull-up retries the same page.
        page++;
        initData();
    }

    /**
     * Posts the selected orders as JSON to the settle endpoint with the stored token header. On
     * "success" it reads data as a PayInform and chooses a dialog by totalCouponPrice:
     * PaySuccessDialog when it is above zero, PayFailedDialog otherwise, whose confirm always
     * opens PayOrderActivity. Any other msg is shown as a toast.
     */
    public void payOrder(PayOrder mPayOrder) {
        showLoading();
        String url = AppConfig.URL + "order/add/settle.do";
        httpUtils = new HttpUtils();
        // Timeout of 25000 ms and a one-second cache expiry. Each request builds its own HttpUtils
        // and stores it in the shared field.
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        // Token header read from preferences; it is an empty string when none is stored.
        params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(mPayOrder), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A reply can arrive after the fragment has left its activity. Returning
                        // here also skips dismissLoading, so the counter is not lowered for this
                        // request.
                        if (getActivity() == null) return;
                        try {
                            JSONObject mJsonObject = new JSONObject(responseInfo.result);
                            if (mJsonObject.getString("msg").equals("success")) {
                                Type type = new TypeToken<PayInform>() {
                                }.getType();
                                Gson gson = new Gson();
                                mPayInform = gson.fromJson(mJsonObject.getString("data"), type);
                                // The choice of dialog depends only on whether the parsed coupon
                                // total is above zero.
                                Float price = Float.valueOf(mPayInform.getTotalCouponPrice());
                                if (price > 0) {
                                    new PaySuccessDialog(getActivity(), mPayInform, new MyDialogOnClick() {
                                        @Override
                                        public void sureOnClick(View v) {
                                            Float mPrice = Float.valueOf(mPayInform.getTotalSettlePrice());
                                            long currentTime = Calendar.getInstance().getTimeInMillis();
                                            // Clicks within MIN_CLICK_DELAY_TIME of the previous
                                            // accepted click are ignored, so a double tap cannot
                                            // start two activities or two payments. With clicks
                                            // 600 ms and then 1200 ms after an accepted one, the
                                            // first is ignored and the second acts.
                                            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                                lastClickTime = currentTime;
                                                // A positive settle price needs the payment screen.
                                                // Zero or less is settled at once by pay, which
                                                // sends a price of "0".
                                                if (mPrice > 0) {
                                                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                                                    intent.putExtra("totalSettlePrice", mPayInform.getTotalSettlePrice());
                                                    intent.putExtra("id", mPayInform.getId());
                                                    startActivity(intent);
                                                } else {
                                                    pay(mPayInform.getId());
                                                }
                                            }

                                        }

                                        @Override
                                        public void cancleOnClick(View v) {

                                        }
                                    }).show();
                                } else {
                                    // The confirm button opens the payment screen with the settle
                                    // price and the order id; cancel does nothing.
                                    new PayFailedDialog(getActivity(), mPayInform.getTotalSettlePrice(), new MyDialogOnClick() {
                                        @Override
                                        public void sureOnClick(View v) {
                                            Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                                            intent.putExtra("totalSettlePrice", mPayInform.getTotalSettlePrice());
                                            intent.putExtra("id", mPayInform.getId());
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void cancleOnClick(View v) {

                                        }
                                    }).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, after a server error message and after a
                        // JSONException, balancing the showLoading at the start.
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        dismissLoading();
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Settles an order that owes nothing by posting its id with totalSettlePrice "0". On success
     * it reloads from page 1; a reply that cannot be parsed is reported as a busy server.
     */
    private void pay(String id) {
        showLoading();
        String url = AppConfig.URL + "order/pay.do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
        Map<String, String> map = new HashMap<>();
        map.put("totalSettlePrice", "0");
        map.put("id", id);
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.getString("msg").equals("success")) {
                                Toast.makeText(getActivity(), "结算成功", Toast.LENGTH_SHORT).show();
                                page = 1;
                                dataList.clear();
                                clearSelection();
                                mPurseFragment1Adapter.notifyDataSetChanged();
                                initData();
                                // Flag left in preferences for other screens; nothing in this
                                // class reads it.
                                MySharedPreference.save("refresh2", "1", getActivity());
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                });
    }

    /**
     * Fetches the current page by posting currentPage in the body. A JSON null list comes back
     * from getString as the text "null" and is treated as no data: pull-up is disabled and the
     * empty notice replaces the list. Otherwise the rows are appended, both pull states are
     * finished, and pull-up stays on only while currentPage is below totalPage.
     */
    private void initData() {
        String url = AppConfig.URL + "order/get/7.do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + page);
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        // Any status other than 200 is handled as a failed page.
                        if (responseInfo.statusCode == 200) {
                            try {
                                JSONObject mJsonObject = new JSONObject(responseInfo.result);
                                System.out.println(">>>>>>>>>" + responseInfo.result);
                                String listString = mJsonObject.getJSONObject("data").getString("list");
                                if (listString.equals("null")) {
                                    mPullToRefreshLayout.setPullUpEnable(false);
                                    mPullToRefreshLayout.refreshFinish(0);
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                    ll_notice.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);

                                } else {
                                    Type type = new TypeToken<List<MyOrderList2>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    List<MyOrderList2> tempList = gson.fromJson(listString, type);
                                    dataList.addAll(tempList);
                                    mPurseFragment1Adapter.notifyDataSetChanged();
                                    mPullToRefreshLayout.refreshFinish(0);
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                    int index = mJsonObject.getJSONObject("data").getJSONObject("pageInfo").getInt("currentPage");
                                    int totalPage = mJsonObject.getJSONObject("data").getJSONObject("pageInfo").getInt("totalPage");
                                    // Example: page 2 of 3 keeps pull-up on. At page 3 of 3 it
                                    // turns off and, because page is not 1, a toast says there is
                                    // no more.
                                    if (index < totalPage) {
                                        mPullToRefreshLayout.setPullUpEnable(true);
                                    } else {
                                        mPullToRefreshLayout.setPullUpEnable(false);
                                        if (page != 1) {
                                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // Visibility follows all rows accumulated so far, so an empty
                                    // first page shows the notice while a short later page keeps
                                    // the list.
                                    if (dataList.size() > 0) {
                                        ll_notice.setVisibility(View.GONE);
                                        ll_content.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_notice.setVisibility(View.VISIBLE);
                                        ll_content.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mPullToRefreshLayout.refreshFinish(0);
                                mPullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                            mPullToRefreshLayout.refreshFinish(0);
                            mPullToRefreshLayout.loadmoreFinish(0);
                            // Undoes the increment from onLoadMore so the failed page is requested
                            // again; page 1 is never lowered.
                            if (page > 1) page--;
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                        mPullToRefreshLayout.refreshFinish(0);
                        mPullToRefreshLayout.loadmoreFinish(0);
                        if (page > 1) page--;
                        dismissLoading();
                    }
                });
    }

    /**
     * Every call raises the counter, but the dialog is shown and coloured only when it is not
     * already visible, so overlapping requests share one dialog.
     */
    public void showLoading() {
        totalDialog++;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setColor("#2ADDA6");
        }
    }

    public void dismissLoading() {
        // Closes the dialog only when at most one request is still counted, then lowers the
        // counter without going below zero. With two requests open, the count goes from 2 to 1
        // with the dialog kept, then from 1 to 0 with it closed.
        if (totalDialog <= 1) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (totalDialog > 0) totalDialog--;
    }
}
