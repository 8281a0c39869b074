/*
 * Loads a second order list page by page from order/get/4.do into a pull-to-refresh ListView,
 * using the same page, reload and empty-notice flow as the order/get/3.do list. The first view
 * creation, the reload button, refresh and pull-down reset page to 1 and clear dataList. Pull-up
 * raises page. All call initData, whose callback appends rows and sets pull-up from pageInfo.
 * confirmOrder posts a finish request for one row. On success it drops that row, reloads from page
 * 1 through onRefresh, and posts an EventBus message to MainActivity through postActivity.
 * totalDialog counts showLoading calls so the shared dialog closes only after the last one.
 */
package com.dalnoria.myorder;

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
import com.dalnoria.MainActivity;
import com.dalnoria.R;
import com.dalnoria.adapter.MyOrder4FragmentAdapter;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.bean.myorder.MyOrderList2;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.loading.CircularProgressDialog;
import com.dalnoria.widget.pulltorefresh.PullToRefreshLayout;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder4Fragment extends Fragment implements
		PullToRefreshLayout.OnPullListener {

	/**
	 * Shared by reference with the adapter, so it is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<MyOrderList2> dataList = new ArrayList<MyOrderList2>();
	private HttpUtils httpUtils;
	View view;
	PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private MyOrder4FragmentAdapter mMyOrder4FragmentAdapter;
	/**
	 * One-based page sent as currentPage; onLoadMore raises it, full reloads reset it to 1, and
	 * failed later pages lower it again.
	 */
	int page = 1;
	LinearLayout ll_notice;// 无数据提示 消息
	public CircularProgressDialog loadingDialog;
	/**
	 * Outstanding showLoading calls; dismissLoading lowers it, but never below 0.
	 */
	int totalDialog = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_order4, container, false);
		ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refreahview);
		mPullToRefreshLayout.setPullDownEnable(true);
		mPullToRefreshLayout.setPullUpEnable(true);
		mPullToRefreshLayout.setOnPullListener(this);
		// The ListView comes from the pull layout because it is the view that layout scrolls.
		mListView = (ListView) mPullToRefreshLayout.getPullableView();
		mListView.setDividerHeight(0);
		mMyOrder4FragmentAdapter = new MyOrder4FragmentAdapter(this, dataList);
		mListView.setAdapter(mMyOrder4FragmentAdapter);
		loadingDialog = new CircularProgressDialog(getActivity());

		// Rows and page kept from an earlier view of this same fragment are dropped and set back
		// to 1 before page 1 is loaded.
		dataList.clear();
		page = 1;
		if (Tools.isNetworkAvailable(getActivity())) {
			initData();
		} else {
			noNetWork();
		}

		// Reload with the dialog shown and pull-up re-enabled, since reaching the last page
		// earlier may have turned it off.
		view.findViewById(R.id.bt_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoading();
						page = 1;
						dataList.clear();
						mMyOrder4FragmentAdapter.notifyDataSetChanged();
						initData();
						mPullToRefreshLayout.setPullUpEnable(true);
					}
				});

		return view;
	}

	/**
	 * Reveals the no-network panel; its retry image loads the current page and hides the panel
	 * only if the network is back, otherwise it toasts.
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
	 * Same reset as the reload button but without the dialog, and it falls back to the no-network
	 * panel when offline.
	 */
	public void refresh() {
		page = 1;
		dataList.clear();
		mMyOrder4FragmentAdapter.notifyDataSetChanged();
		if (Tools.isNetworkAvailable(getActivity())) {
			initData();
		} else {
			noNetWork();
		}
		mPullToRefreshLayout.setPullUpEnable(true);
	}

	/**
	 * Request body is {"currentPage":"N"} with N as text, e.g. {"currentPage":"3"} on the second
	 * pull-up, and the stored token is sent as a header.
	 */
	private void initData() {
		String url = AppConfig.URL + "order/get/4.do";
		// Fresh client per call, 25 second timeout and 1000 ms cache expiry.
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
						// A reply after the fragment is detached does nothing, dismissLoading
						// included.
						if (getActivity() == null) return;
						try {
							JSONObject mJsonObject = new JSONObject(
									responseInfo.result);
							// The flag passes whether sent as boolean true or as the text "true",
							// since getString converts it.
							if (mJsonObject.getString("success").equals("true")) {
								String listString = mJsonObject.getJSONObject(
										"data").getString("list");
								// A JSON null list arrives as the text "null" and only shows the
								// empty notice.
								if (!listString.equals("null")) {
									Type type = new TypeToken<List<MyOrderList2>>() {
									}.getType();
									Gson gson = new Gson();
									List<MyOrderList2> tempList = gson.fromJson(
											listString, type);
									dataList.addAll(tempList);
									mMyOrder4FragmentAdapter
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
									// currentPage below totalPage keeps pull-up on. At the last
									// page it is turned off, and a toast appears only when this
									// was not page 1.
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
									// Judged on all rows appended so far, not only this page.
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
								// Reverts the increment from onLoadMore so the failed page is
								// requested again; page 1 stays 1.
								if (page > 1) page--;
								Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing data, list or pageInfo ends here; page
							// is not stepped back on this path.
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
						// "" + msg makes a null message print as null.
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
		// Pull-down reload from page 1; unlike refresh it does not check the network.
		page = 1;
		dataList.clear();
		mMyOrder4FragmentAdapter.notifyDataSetChanged();
		initData();
		mPullToRefreshLayout.setPullUpEnable(true);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up requests the next page and appends its rows. A failed load steps page back, so
		// the next pull-up asks for the same page again.
		page++;
		initData();
	}

	/**
	 * A single dialog is shown at most once however many calls overlap; the colour is set after
	 * show.
	 */
	public void showLoading() {
		totalDialog++;
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#2ADDA6");
		}
	}

	public void dismissLoading() {

		// The dialog closes only for the last outstanding call: with the count at 2, the first
		// dismiss just lowers it to 1. The count stays at 0 after loads that showed no dialog.
		if (totalDialog <= 1) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (totalDialog > 0) totalDialog--;

	}

	/**
	 * 完成定单
	 */
	public void confirmOrder(final int index, String orderid) {
		// index is the row's position in dataList at the time of confirming. orderid goes into the
		// path, e.g. orderid 42 posts to order/confirm/finish/42.do with no body. This showLoading
		// is matched by a dismissLoading in each callback. That row is removed on success even if
		// the list was reloaded meanwhile.
		final MyOrderList2 row = dataList.get(index);
		showLoading();
		String url = AppConfig.URL + "order/confirm/finish/" + orderid + ".do";
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		params.addHeader("token",
				MySharedPreference.get("token", "", getActivity()));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) return;
						// Only status 200 is parsed; any other status just toasts before the
						// dialog is dismissed.
						if (responseInfo.statusCode == 200) {
							Log.i("log", responseInfo.result);
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								// Success here is read from the msg field as the text success, not
								// from a success flag as in initData.
								if (mJsonObject.getString("msg").equals(
										"success")) {
									// Removed by object, not by index, so the row is dropped
									// wherever it now sits. If it is no longer in the list,
									// nothing is removed.
									dataList.remove(row);
									mMyOrder4FragmentAdapter
											.notifyDataSetChanged();
									Toast.makeText(getActivity(), "订单确认完工",
											Toast.LENGTH_SHORT).show();
									// 点击确认完工后,当前页面应该自动刷新
									onRefresh(mPullToRefreshLayout);
									// 向 MainActivity 发送消息
									postActivity(
											new Class<?>[] { MainActivity.class },
											-777, null);
								} else {
									// Any other msg is shown to the user as the server sent it.
									Toast.makeText(getActivity(),
											mJsonObject.getString("msg"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
							}

						} else {
							// A non-200 reply still reaches dismissLoading below, keeping the
							// dialog count paired.
							Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
						}
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) return;
						// Dismissed before the toast; a detached fragment skips this and leaves
						// the count raised.
						dismissLoading();
						Toast.makeText(getActivity(), "服务器繁忙！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Wraps the target classes, the type code and the optional value map into one
	 * PostActivityMessage. It posts that on the default EventBus, which hands it to subscribers
	 * registered for that message type.
	 */
	public void postActivity(Class<?>[] classTypeArray, int type,
			Map<String, String> value) {
		EventBus event = EventBus.getDefault();
		PostActivityMessage message = new PostActivityMessage(classTypeArray,
				type, value);
		event.post(message);
	}
}
