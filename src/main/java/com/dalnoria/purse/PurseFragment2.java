/*
 * Shows a paged list of order records fetched from the server, with pull-down refresh and pull-up
 * paging over one shared dataList that the adapter displays. onCreateView wires the pull layout,
 * list and adapter, then either loads page 1 or shows the no-network panel. The reload button,
 * pull-down and refresh() each reset page to 1, clear dataList and call initData, while pull-up
 * raises page first. initData posts the page number and its callback does four things: it appends
 * the parsed rows, ends both pull gestures, turns pull-up on or off from the server's page info,
 * and switches between the list and the notice panel.
 */
package com.dalnoria.purse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.dalnoria.adapter.PurseFragment2Adapter;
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

public class PurseFragment2 extends Fragment  implements PullToRefreshLayout.OnPullListener{

    public CircularProgressDialog loadingDialog;
    private  HttpUtils httpUtils;
    private ListView mListView;
    View view;
    /**
     * Counts showLoading calls not yet matched by dismissLoading; the dialog closes only when the
     * last one is matched.
     */
    int totalDialog = 0;
    LinearLayout ll_notice;
    /**
     * One-based page that initData requests; onLoadMore raises it before the request and a failed
     * request lowers it again.
     */
    int page = 1;
    PullToRefreshLayout  mPullToRefreshLayout;
    private PurseFragment2Adapter mPurseFragment2Adapter;
    /**
     * The single list the adapter reads; loads append to it and resets clear it in place, so the
     * adapter keeps the same reference throughout.
     */
    private List <MyOrderList2> dataList = new ArrayList<MyOrderList2>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_purse_fragment2, container, false);
        ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
        mPullToRefreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.refreahview));
        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);
        // The list is the pullable child of the refresh layout, so the layout drives its pull-down
        // and pull-up gestures.
        mListView= (ListView) mPullToRefreshLayout.getPullableView();
        mListView.setDividerHeight(0);
        mPurseFragment2Adapter=new PurseFragment2Adapter(this,dataList);
        mListView.setAdapter(mPurseFragment2Adapter);
        loadingDialog = new CircularProgressDialog(getActivity());
        // Without a network the first load is skipped, and the no-network panel offers its own
        // retry.
        if (Tools.isNetworkAvailable(getActivity()))
        {
            initData();
        }
        else
        {
            noNetWork();
        }


        view.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path raises the loading counter; the dismissLoading in the initData
                // callback brings it back down.
                showLoading();
                page = 1;

                // Clearing before initData matters because the callback appends rather than
                // replaces; without it, page 1 would be added after the old rows.
                dataList.clear();
                mPurseFragment2Adapter.notifyDataSetChanged();
                initData();

                // Pull-up may have been turned off when an earlier load reached the last page, so
                // each reset turns it back on.
                mPullToRefreshLayout.setPullUpEnable(true);
            }
        });
        return view;
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        dataList.clear();
        mPurseFragment2Adapter.notifyDataSetChanged();
        initData();
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raised before the request so initData sends the next page: page 2 becomes currentPage 3,
        // and a failure steps it back to 2.
        page = page + 1;
        initData();
    }
    public void noNetWork()
    {
        final  LinearLayout ll_nowork = (LinearLayout) view.findViewById(R.id.ll_nowork);
        ll_nowork.setVisibility(View.VISIBLE);
        ImageView bt_refresh = (ImageView) view.findViewById(R.id.bt_refresh);
        bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry loads without resetting page, so it asks for the current page, which
                // is 1 when the first load was skipped.
                if (Tools.isNetworkAvailable(getActivity()))
                {
                    initData();
                    ll_nowork.setVisibility(View.GONE);
                }
                else {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public void onResume() {
        // A stored "refresh2" value of "1" triggers one full reload on resume; writing "0" back
        // stops later resumes from reloading again.
        if (MySharedPreference.get("refresh2","0",getActivity()).equals("1"))
        {
            refresh();
            MySharedPreference.save("refresh2","0",getActivity());
        }
        super.onResume();
    }

    public void refresh() {
        page = 1;
        dataList.clear();
        mPurseFragment2Adapter.notifyDataSetChanged();
        initData();

        mPullToRefreshLayout.setPullUpEnable(true);
    }
    private void initData()
    {
        String Url = AppConfig.URL + "order/get/8.do";
        // Each call builds a fresh HttpUtils with a 25-second timeout and a one-second cache
        // expiry.
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        // The token header is read from MySharedPreference on every request.
        params.addHeader("token",MySharedPreference.get ("token","",getActivity()));
        Map<String, String> map = new HashMap<String, String>();
        // The page goes as a string inside a JSON body, so page 2 becomes {"currentPage":"2"}.
        map.put("currentPage",""+page);
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, Url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Returns early once the fragment is no longer attached, since the toasts
                        // below need an activity context.
                        if (getActivity() == null) return;
                        if (responseInfo.statusCode == 200) {
                            Log.i("log",responseInfo.result);
                            try {
                                JSONObject mJsonObject = new JSONObject(responseInfo.result);
                                // 将json里的data转化为对应的列表
                                String listString = mJsonObject.getJSONObject("data").getString("list");
                                // org.json's getString turns a JSON null into the text "null", so
                                // this test catches a null list before Gson parses it.
                                if (!listString.equals("null")) {
                                    Type type = new TypeToken<List<MyOrderList2>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    List<MyOrderList2> tempList = gson.fromJson(listString, type);
                                    dataList.addAll(tempList);
                                    mPurseFragment2Adapter.notifyDataSetChanged();

                                    // Both finish calls run on every outcome, because the callback
                                    // does not know whether pull-down or pull-up started the
                                    // request.
                                    mPullToRefreshLayout.refreshFinish(0);
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                    int index = mJsonObject.getJSONObject("data").getJSONObject("pageInfo").getInt("currentPage");
                                    int totalPage = mJsonObject.getJSONObject("data").getJSONObject("pageInfo").getInt("totalPage");
                                    // The server's own currentPage decides paging. With totalPage
                                    // 3, currentPage 2 keeps pull-up on. With currentPage 3,
                                    // pull-up turns off and, because page is 3 rather than 1, the
                                    // no-more toast appears.
                                    if (index < totalPage) {

                                        mPullToRefreshLayout.setPullUpEnable(true);
                                    } else {
                                        mPullToRefreshLayout.setPullUpEnable(false);
                                        if (page != 1)
                                        {
                                            Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    // An empty array still reaches here, so a first page with no
                                    // rows shows the notice panel instead of an empty list.
                                    if (dataList.size()>0)
                                    {
                                        ll_notice.setVisibility(View.GONE);
                                        mPullToRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        ll_notice.setVisibility(View.VISIBLE);
                                        mPullToRefreshLayout.setVisibility(View.GONE);
                                    }
                                } else {

                                    // A null list is treated as no data: paging stops and the
                                    // notice panel replaces the list.
                                    mPullToRefreshLayout.setPullUpEnable(false);
                                    mPullToRefreshLayout.refreshFinish(0);
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                    ll_notice.setVisibility(View.VISIBLE);
                                    mPullToRefreshLayout.setVisibility(View.GONE);

                                }
                            } catch (JSONException e) {
                                // A parse failure ends the gestures but leaves page and dataList
                                // as they were.
                                e.printStackTrace();
                                mPullToRefreshLayout.refreshFinish(0);
                                mPullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                            mPullToRefreshLayout.refreshFinish(0);
                            mPullToRefreshLayout.loadmoreFinish(0);
                            // Stepping page back lets the next pull-up ask for the same page
                            // again; the guard keeps page at 1 or more.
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
                        // Same rollback as a non-200 reply, so a failed load-more is retried
                        // rather than skipped.
                        if (page > 1) page--;
                        dismissLoading();
                    }
                });
    }
    /**
     * Every showLoading needs a matching dismissLoading. The dialog is shown only for the first of
     * overlapping calls, so its color is set once per showing.
     */
    public void showLoading() {
        totalDialog++;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setColor("#2ADDA6");
        }
    }

    /**
     * The counter falls while above zero, even when the dialog stays open for other pending calls.
     */
    public void dismissLoading() {

        // Closes only for the last pending call: two showLoading calls give a count of 2, the
        // first dismiss leaves the dialog open and the second closes it. loadingDialog is created
        // in onCreateView, so this must not run before that.
        if (totalDialog <=1 && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (totalDialog > 0) totalDialog--;
    }
}
