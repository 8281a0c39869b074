/*
 * Loads one order list page by page from the order/get/3.do endpoint and shows it in a
 * pull-to-refresh ListView through an adapter that shares dataList. The first view creation, the
 * reload button, refresh and pull-down each reset page to 1 and clear the list. Pull-up raises
 * page instead. All of them then call initData, whose asynchronous callback appends rows, ends the
 * refresh and load-more spinners, and turns pull-up on or off from the server's pageInfo. It also
 * switches between the list and the empty notice. totalDialog pairs showLoading with
 * dismissLoading so overlapping loads share one progress dialog.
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
import com.dalnoria.adapter.MyOrder3FragmentAdapter;
import com.dalnoria.bean.myorder.MyOrderList;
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

public class MyOrder3Fragment extends Fragment implements
		PullToRefreshLayout.OnPullListener {

	/**
	 * The adapter holds this same list object, so it is only cleared and appended in place, each
	 * time followed by notifyDataSetChanged, and never reassigned.
	 */
	private List<MyOrderList> dataList = new ArrayList<MyOrderList>();
	private HttpUtils httpUtils;
	View view;
	PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private MyOrder3FragmentAdapter mMyOrder3FragmentAdapter;
	/**
	 * One-based page sent as currentPage: raised by onLoadMore, reset to 1 by every full reload,
	 * and lowered again when a later page fails to load.
	 */
	int page = 1;
	LinearLayout ll_notice;// 无数据提示 消息
	public CircularProgressDialog loadingDialog;
	/**
	 * Number of showLoading calls not yet matched by dismissLoading; it never drops below 0.
	 */
	int totalDialog = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_order3, container, false);
		ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refreahview);
		mPullToRefreshLayout.setPullDownEnable(true);
		mPullToRefreshLayout.setPullUpEnable(true);
		mPullToRefreshLayout.setOnPullListener(this);
		// The ListView is the child the pull layout scrolls, so it is taken from the layout rather
		// than found by id.
		mListView = (ListView) mPullToRefreshLayout.getPullableView();
		mListView.setDividerHeight(0);
		mMyOrder3FragmentAdapter = new MyOrder3FragmentAdapter(this, dataList);
		mListView.setAdapter(mMyOrder3FragmentAdapter);
		loadingDialog = new CircularProgressDialog(getActivity());

		// The fragment instance, its list and page can outlive an earlier view, so old rows are
		// dropped and page set back to 1 before page 1 is loaded again.
		dataList.clear();
		page = 1;
		if (Tools.isNetworkAvailable(getActivity())) {
			initData();
		} else {
			noNetWork();
		}

		// Full reload with the dialog shown; either initData callback dismisses it. Pull-up is
		// switched back on because the last page may have turned it off.
		view.findViewById(R.id.bt_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoading();
						page = 1;
						dataList.clear();
						mMyOrder3FragmentAdapter.notifyDataSetChanged();
						initData();
						mPullToRefreshLayout.setPullUpEnable(true);

					}
				});

		return view;
	}

	/**
	 * Shows the no-network panel and arms its retry image. Retry checks the network again and only
	 * then loads the current page and hides the panel; otherwise it just toasts.
	 */
	public void noNetWork() {

		final LinearLayout ll_nowork = (LinearLayout) view
				.findViewById(R.id.ll_nowork);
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
	 * Public full reload: unlike the reload button it shows no dialog and checks the network
	 * first.
	 */
	public void refresh() {
		System.out.println(">>>>>>>刷新界面3");
		page = 1;
		dataList.clear();
		mMyOrder3FragmentAdapter.notifyDataSetChanged();
		if (Tools.isNetworkAvailable(getActivity())) {
			initData();
		} else {
			noNetWork();
		}
		mPullToRefreshLayout.setPullUpEnable(true);
	}

	/**
	 * Posts a JSON body such as {"currentPage":"2"}, with page as a string, and the stored token
	 * as a header. The callback runs later and reads page as it is then.
	 */
	private void initData() {
		String url = AppConfig.URL + "order/get/3.do";
		// A new client is made per request: 25 second timeout, 1000 ms cache expiry.
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		params.addHeader("token",
				MySharedPreference.get("token", "", getActivity()));
		Map<String, String> map = new HashMap<String, String>();
		map.put("currentPage", page + "");
		try {
			params.setBodyEntity(new StringEntity(
					new Gson().toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply after the fragment is detached is dropped, skipping every view
						// update, dismissLoading included.
						if (getActivity() == null) return;
						try {
							JSONObject mJsonObject = new JSONObject(
									responseInfo.result);
							// getString turns a boolean true into "true", so the flag may arrive
							// as a boolean or as text.
							if (mJsonObject.getString("success").equals("true")) {
								String listString = mJsonObject.getJSONObject(
										"data").getString("list");
								// A JSON null list reads as the text "null"; that branch shows the
								// empty notice and leaves dataList as it was.
								if (!listString.equals("null")) {
									Type type = new TypeToken<List<MyOrderList>>() {
									}.getType();
									Gson gson = new Gson();
									List<MyOrderList> tempList = gson.fromJson(
											listString, type);
									dataList.addAll(tempList);
									mMyOrder3FragmentAdapter
											.notifyDataSetChanged();
									mPullToRefreshLayout.refreshFinish(0);
									mPullToRefreshLayout.loadmoreFinish(0);
									// 是否可以继续加载更多监听
									int currentPage = mJsonObject.getJSONObject(
											"data").getJSONObject("pageInfo")
											.getInt("currentPage");
									int totalPage = mJsonObject.getJSONObject(
											"data").getJSONObject("pageInfo")
											.getInt("totalPage");
									// With pageInfo currentPage 2 of totalPage 2, pull-up is
									// switched off and, as page is 2, the no-more toast shows; a
									// single page result skips the toast.
									if (currentPage < totalPage) {
										mPullToRefreshLayout
												.setPullUpEnable(true);
									} else {
										mPullToRefreshLayout
												.setPullUpEnable(false);
										if (page != 1) {
											Toast.makeText(getActivity(),
													"没有更多了", Toast.LENGTH_SHORT).show();
										}
									}
									// The check uses every accumulated row, not only this page's.
									if (dataList.size() > 0) {

										ll_notice.setVisibility(View.GONE);
										mPullToRefreshLayout
												.setVisibility(View.VISIBLE);
									} else {
										ll_notice.setVisibility(View.VISIBLE);
										mPullToRefreshLayout
												.setVisibility(View.GONE);

									}

								} else {
									ll_notice.setVisibility(View.VISIBLE);
									mPullToRefreshLayout
											.setVisibility(View.GONE);
									mPullToRefreshLayout.refreshFinish(0);
									mPullToRefreshLayout.loadmoreFinish(0);

								}
							} else {
								mPullToRefreshLayout.refreshFinish(0);
								mPullToRefreshLayout.loadmoreFinish(0);
								// Takes back the page++ from onLoadMore so the next pull-up asks
								// for the same page; page 1 is never lowered.
								if (page > 1) page--;
								Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached on malformed JSON or when data, list or pageInfo is missing;
							// page is left unchanged in this branch.
							e.printStackTrace();
							mPullToRefreshLayout.refreshFinish(0);
							mPullToRefreshLayout.loadmoreFinish(0);
							Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
						}
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) return;
						// Concatenating with "" turns a null message into the text null.
						Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
						mPullToRefreshLayout.refreshFinish(0);
						mPullToRefreshLayout.loadmoreFinish(0);
						if (page > 1) page--;
						dismissLoading();
					}
				});

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down restart at page 1; no network check is made here, unlike refresh.
		page = 1;
		dataList.clear();
		mMyOrder3FragmentAdapter.notifyDataSetChanged();
		initData();
		mPullToRefreshLayout.setPullUpEnable(true);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up asks for the next page, and its rows are appended after the current ones. A failed
		// load steps page back, so the next pull-up asks for the same page again.
		page++;
		initData();
	}

	public void showLoading() {
		totalDialog++;
		// One dialog serves any number of overlapping calls; its colour is set after it is shown.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#2ADDA6");
		}
	}

	public void dismissLoading() {

		// The dialog closes only for the last outstanding call: after two showLoading calls the
		// first dismiss lowers the count to 1 and the second closes it. The count stays at 0 after
		// loads that showed no dialog.
		if (totalDialog <= 1) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (totalDialog > 0) totalDialog--;

	}

}
