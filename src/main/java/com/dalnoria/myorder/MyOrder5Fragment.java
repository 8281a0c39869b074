/*
 * Shows a paged, pull-to-refresh list of orders that it loads from the server's order/get/6.do
 * endpoint, with an empty-state panel and a no-network panel. onCreateView wires up the layout and
 * adapter and starts the first load. onRefresh, refresh and the reload button reset page to 1 and
 * clear dataList before calling initData, while onLoadMore increments page first. initData posts
 * the page number as JSON with the stored token. Its callback appends the parsed orders to the
 * shared dataList, ends both pull animations, turns pull-up on or off by comparing currentPage
 * with totalPage, and calls dismissLoading.
 */
package com.dalnoria.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dalnoria.adapter.MyOrder5FragmentAdapter;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.dalnoria.widget.pulltorefresh.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder5Fragment extends Fragment implements PullToRefreshLayout.OnPullListener {
    private ListView mListView;
    /**
     * The adapter holds this same list object, so it is cleared and filled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<MyOrderList2> dataList = new ArrayList<MyOrderList2>();
    private MyOrder5FragmentAdapter mMyOrder5FragmentAdapter;
    /**
     * One-based page number sent as currentPage; it is reset to 1 on every refresh path, raised by
     * onLoadMore, and lowered again after a failed load if it is above 1.
     */
    int page = 1;
    View view;
    LinearLayout ll_notice;
    PullToRefreshLayout mPullToRefreshLayout;
    private HttpUtils httpUtils;
    public CircularProgressDialog loadingDialog;
    /**
     * Counts showLoading calls that have not yet been matched by a dismissLoading call.
     */
    int totalDialog = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 引入已经定义好的布局
        view = inflater.inflate(R.layout.fragment_my_order5, container, false);
        ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);// 当服务器没有数据时就把他显示
        mPullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.refreahview);
        // Both pull directions start enabled; the load callback later turns pull-up off once the
        // last page has arrived.
        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);

        // The list is taken from the pull layout so that pull gestures act on it.
        mListView = (ListView) mPullToRefreshLayout.getPullableView();
        mListView.setDividerHeight(0);


        mMyOrder5FragmentAdapter = new MyOrder5FragmentAdapter(
                MyOrder5Fragment.this, dataList);
        mListView.setAdapter(mMyOrder5FragmentAdapter);
        // The dialog must exist before the first initData, because every completed callback calls
        // dismissLoading, which reads loadingDialog.
        loadingDialog = new CircularProgressDialog(getActivity());

        // Resets the paging state because the fragment instance, and with it dataList, can outlive
        // an earlier view.
        dataList.clear();
        page = 1;
        if (Tools.isNetworkAvailable(getActivity())) {
            initData();
        } else {
            noNetWork();
        }
        // Showing the dialog first raises the counter from 0 to 1, so the dismissLoading in the
        // callback closes it again; pull-up is re-enabled because an earlier last page may have
        // turned it off.
        view.findViewById(R.id.bt_reload).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        page = 1;
                        dataList.clear();
                        mMyOrder5FragmentAdapter.notifyDataSetChanged();
                        initData();
                        mPullToRefreshLayout.setPullUpEnable(true);
                    }
                });
        return view;
    }

    /**
     * Reveals the no-network panel and binds its button. The button retries initData with the
     * current page unchanged and hides the panel only if a network is available; otherwise it
     * shows a toast.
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

    /**
     * Same reset as onRefresh, but it checks the network first and falls back to the no-network
     * panel.
     */
    public void refresh() {
        page = 1;
        dataList.clear();
        mMyOrder5FragmentAdapter.notifyDataSetChanged();
        if (Tools.isNetworkAvailable(getActivity())) {
            initData();
        } else {
            noNetWork();
        }
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    private void initData() {
        String url = AppConfig.URL + "order/get/6.do";
        // A new HttpUtils is built for each request, with a 25-second timeout.
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        // The token header comes from shared preferences and defaults to an empty string when none
        // is stored.
        params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
        Map<String, String> map = new HashMap<String, String>();
        // The page is sent as a string; for example, page 3 produces the body {"currentPage":"3"}.
        map.put("currentPage", page + "");
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Once the fragment is detached there is no activity for toasts or views, so the
                // callback stops here.
                if (getActivity() == null) return;
                JSONObject mJsonObject = null;
                try {
                    mJsonObject = new JSONObject(responseInfo.result);
                    // The success flag is compared as text, so only a value whose string form is
                    // exactly "true" counts as success.
                    if (mJsonObject.getString("success").equals("true")) {
                        String listString = mJsonObject.getJSONObject("data")
                                .getString("list");

                        // A JSON null list is read as the text "null" and handled in the else
                        // branch as "no data".
                        if (!listString.equals("null")) {
                            Type type = new TypeToken<List<MyOrderList2>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<MyOrderList2> tempList = gson.fromJson(listString,
                                    type);
                            dataList.addAll(tempList);
                            mMyOrder5FragmentAdapter.notifyDataSetChanged();
                            // Both finish calls are made because the same callback serves both
                            // pull-down refresh and pull-up load-more.
                            mPullToRefreshLayout.refreshFinish(0);
                            mPullToRefreshLayout.loadmoreFinish(0);

                            int currentPage = mJsonObject.getJSONObject("data")
                                    .getJSONObject("pageInfo").getInt("currentPage");
                            int totalPage = mJsonObject.getJSONObject("data")
                                    .getJSONObject("pageInfo").getInt("totalPage");
                            // For example, currentPage 2 of totalPage 3 keeps pull-up on. At 3 of
                            // 3 it is turned off, and the "no more" toast appears only when page
                            // is not 1, so a single-page first load stays silent.
                            if (currentPage < totalPage) {
                                mPullToRefreshLayout.setPullUpEnable(true);
                            } else {
                                mPullToRefreshLayout.setPullUpEnable(false);
                                if (page != 1)
                                    Toast.makeText(getActivity(), "没有更多了",
                                            Toast.LENGTH_SHORT).show();
                            }
                            // A page can parse to an empty array, so emptiness is judged on the
                            // whole accumulated list, not on tempList.
                            if (dataList.size() > 0) {
                                ll_notice.setVisibility(View.GONE);
                                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                ll_notice.setVisibility(View.VISIBLE);
                                mPullToRefreshLayout.setVisibility(View.GONE);
                            }
                        } else {// 如果 请求 到底没有东西 那么久显示 没有任何信息
                            ll_notice.setVisibility(View.VISIBLE);
                            mPullToRefreshLayout.setVisibility(View.GONE);
                            // 请求结束
                            mPullToRefreshLayout
                                    .refreshFinish(0);
                            mPullToRefreshLayout
                                    .loadmoreFinish(0);
                        }
                    } else {
                        // 这是如果服务器返回的不是空数据而是 链接未成功
                        mPullToRefreshLayout.refreshFinish(0);
                        mPullToRefreshLayout
                                .loadmoreFinish(0);
                        // Stepping back lets the next pull-up ask for the same page again; page 1
                        // never drops below 1.
                        if (page > 1) page--;
                        Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unlike the other failure branches, a parse error leaves page as it is.
                    e.printStackTrace();
                    mPullToRefreshLayout.refreshFinish(0);
                    mPullToRefreshLayout.loadmoreFinish(0);
                    Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                }
                // Reached on every success path after the activity check, including after a parse
                // error.
                dismissLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) return;
                // Appending "" turns a null message into the text "null" instead of passing null
                // to the toast.
                Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
                if (page > 1) page--;
                dismissLoading();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Unlike refresh, this path does not check the network before it sends the request.
        page = 1;
        dataList.clear();
        mMyOrder5FragmentAdapter.notifyDataSetChanged();
        initData();
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page number is raised before the request, and each response is appended to dataList.
        // A failed load steps it back, so the next pull-up asks for the same page again.
        page++;
        initData();
    }

    public void showLoading() {
        // The counter rises on every call, even when the dialog is already up, so each call needs
        // its own dismissLoading.
        totalDialog++;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // The color is set only when the dialog actually opens.
            loadingDialog.setColor("#2ADDA6");
        }
    }

    public void dismissLoading() {
        // The dialog closes only when this is the last outstanding call. For example, two
        // showLoading calls set the counter to 2; the first dismiss leaves the dialog up and drops
        // the counter to 1, and the second dismiss closes it. The counter stays at 0 after loads
        // that showed no dialog.
        if (totalDialog <= 1) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
        if (totalDialog > 0) totalDialog--;

    }

}
