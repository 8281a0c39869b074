/*
 * Lists coupon entries (RedList items) in a pull-to-refresh list, fed by an authenticated GET
 * whose parsed results are appended to dataList for RedAdapter to render. Every reload path (first
 * open, the reload button and pull-down) starts from an empty dataList, and the last two clear it
 * and notify the adapter before calling initData, so each response fills a fresh list. When the
 * result is empty, the ll_notice panel replaces the list. Pull-up is disabled, so onLoadMore does
 * nothing.
 */
package com.dalnoria.user;

import android.view.View;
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
import com.dalnoria.adapter.RedAdapter;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.order.RedList;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.widget.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener{
	
	LinearLayout ll_notice;
	ListView mListView;
	PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Passed to RedAdapter at construction and only ever changed in place (clear, addAll), never
	 * reassigned. That is why notifyDataSetChanged follows each change.
	 */
	List<RedList> dataList = new ArrayList<>();
	RedAdapter mRedAdapter = null;
	HttpUtils httpUtils;
	
	public RedActivity(){
		activity = this;
		R_layout = R.layout.activity_red;
	}
	
	@Override
	protected void initView() {
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreahview);
		mPullToRefreshLayout.setPullDownEnable(true);
		// Only pull-down is enabled, which is why onLoadMore can stay empty.
		mPullToRefreshLayout.setPullUpEnable(false);
		mPullToRefreshLayout.setOnPullListener(this);
		// The ListView is taken from the layout's pullable child rather than looked up by id.
		mListView = (ListView) mPullToRefreshLayout.getPullableView();
		mListView.setDividerHeight(0);
		mRedAdapter = new RedAdapter(activity, dataList);
		mListView.setAdapter(mRedAdapter);
		// The loading dialog is shown here and by the reload button, but not by onRefresh.
		showLoading();
		initData();
		
		findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				dataList.clear();
				mRedAdapter.notifyDataSetChanged();
				initData();
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}
	
	private void initData(){
		String url = AppConfig.URL+"get/coupons.do";
		httpUtils = new HttpUtils();
		// 25 s timeout. A cached GET response is kept for at most 1000 ms, so a refresh shortly
		// after a load goes back to the server.
		httpUtils.configTimeout(25*1000);// 链接超时时间
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		// The stored login token is sent as a header; an empty string is sent when none is saved.
		params.addHeader("token", MySharedPreference.get("token", "", activity));
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String  msg = jsonObject.getString("msg");
					if (msg.equals("success")) {
						Gson gson = new Gson();
						Type type=new TypeToken<List<RedList>>(){}.getType();
						List<RedList> tempList = gson.fromJson(jsonObject.getString("data"), type);
						// Gson can return null when data is JSON null, and the guard keeps addAll
						// from failing. Entries are appended, so the list must already be cleared
						// by the caller.
						if (tempList != null) dataList.addAll(tempList);
						// An empty result, such as data [], hides the list and shows ll_notice. A
						// non-success msg leaves both views as they were.
						if (dataList.size() > 0) {
							mRedAdapter.notifyDataSetChanged();
							ll_notice.setVisibility(View.GONE);
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
						} else {
							ll_notice.setVisibility(View.VISIBLE);
							mPullToRefreshLayout.setVisibility(View.GONE);
						}
					}else {
						showToast(""+jsonObject.get("msg"));
					}
					dismissLoading();
				}catch (JSONException e){
					e.printStackTrace();
					showToast("服务器繁忙");
					//隐藏刷新标识
					mPullToRefreshLayout.refreshFinish(0);
					mPullToRefreshLayout.loadmoreFinish(0);
					dismissLoading();
				}
				// Runs after the try block, so the refresh and load-more indicators are closed on
				// success as well. 0 is passed in every call in this file.
				dismissLoading();
				//隐藏刷新标识
				mPullToRefreshLayout.refreshFinish(0);
				mPullToRefreshLayout.loadmoreFinish(0);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the refresh indicator is closed here. The list keeps whatever dataList
				// holds, which is empty after a pull because onRefresh cleared it.
				Toast.makeText(activity,"服务器繁忙",Toast.LENGTH_SHORT).show();
				dismissLoading();
				//隐藏刷新标识
				mPullToRefreshLayout.refreshFinish(0);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		dataList.clear();
		mRedAdapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
}
