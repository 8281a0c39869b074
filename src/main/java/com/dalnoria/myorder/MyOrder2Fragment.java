/*
 * Shows one paged list of orders from the server's order/get/2.do endpoint, with pull-down to
 * reload from page 1 and pull-up to fetch the next page. The page counter and dataList, the list
 * the adapter reads, are the state that the load paths change: reset paths clear the list and set
 * page to 1 before initData, load-more raises page first, and the response callback appends rows
 * and disables pull-up once currentPage reaches totalPage. A registration on the default EventBus,
 * made in onCreate and removed in onDestroy, lets a PostActivityMessage aimed at this class
 * trigger the same reset. totalDialog pairs showLoading with dismissLoading, and cancleOrder posts
 * a cancel and drops the row on success.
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
import com.dalnoria.R;
import com.dalnoria.adapter.MyOrder2FragmentAdapter;
import com.dalnoria.bean.base.PostActivityMessage;
import com.dalnoria.bean.myorder.MyOrderList;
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

public class MyOrder2Fragment extends Fragment implements PullToRefreshLayout.OnPullListener {
	/**
	 * Message type codes. The event handler below acts only on ACTIVITY_REFRESH.
	 */
	public static final int ACTIVITY_REFRESH=-999;
	public static final int ACTIVITY_FINISH=-888;
	public static final int ACTIVITY_RETURN=-777;
	View view;
	private ListView mListView;
	PullToRefreshLayout mPullToRefreshLayout;
	LinearLayout ll_notice;
	private MyOrder2FragmentAdapter mMyOrder2FragmentAdapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<MyOrderList> dataList = new ArrayList<MyOrderList>();
	private HttpUtils httpUtils;
	/**
	 * 1-based page the next initData asks for, sent in the body as a string.
	 */
	int page = 1;
	public CircularProgressDialog loadingDialog;
	/**
	 * Number of showLoading calls not yet matched by dismissLoading; it never goes below zero.
	 */
	int totalDialog = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration happens in onCreate, not onCreateView, so messages can arrive while no view
		// exists.
		super.onCreate(savedInstanceState);
		// 注册EventBus，onDestroy 时注销
		EventBus.getDefault().register(this);
	}

    @Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_my_order2, container,
				false);//关联fragment_my_order2布局文件
		ll_notice=(LinearLayout)view.findViewById(R.id.ll_notice);
		// 下拉加载初始化
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
		mPullToRefreshLayout.setPullDownEnable(true);
		mPullToRefreshLayout.setPullUpEnable(true);
		mPullToRefreshLayout.setOnPullListener(this);

		//获得listview
		mListView = ((ListView) mPullToRefreshLayout.getPullableView());
		mListView.setDividerHeight(0);
		mMyOrder2FragmentAdapter = new MyOrder2FragmentAdapter(MyOrder2Fragment.this,dataList);
		mListView.setAdapter(mMyOrder2FragmentAdapter);
		////初始化loading
		loadingDialog = new CircularProgressDialog(getActivity());
		// dataList and page are fields and outlive the view, so the list is emptied and page set
		// back to 1 before the first load fills the new adapter.
		dataList.clear();
		page = 1;
		// Without a network no request is sent; the no-network panel appears and its retry button
		// starts the load later.
		if(Tools.isNetworkAvailable(getActivity())){
			initData();
		}else{
			noNetWork();
		}
		view.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this reload path raises the dialog counter; the load callback lowers it
				// again.
				showLoading();
				page = 1;
				dataList.clear();
				mMyOrder2FragmentAdapter.notifyDataSetChanged();
				initData();
				mPullToRefreshLayout.setPullUpEnable(true);
			}
		});
		return view;
	}
	public void noNetWork(){
		// The retry button calls initData with page and dataList as they stand, without resetting
		// them.
		final LinearLayout ll_nowork=(LinearLayout)view.findViewById(R.id.ll_nowork);
		ll_nowork.setVisibility(View.VISIBLE);
		ImageView bt_refresh=(ImageView)view.findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tools.isNetworkAvailable(getActivity())){
					initData();
					// The panel hides once the network check passes, before the request has
					// answered.
					ll_nowork.setVisibility(View.GONE);
				}else{

					Toast.makeText(getActivity(), "网络未连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	////网络请求，获取订单数据
	private void initData(){
		// Same request shape as the other order list, differing only in the "2" segment of the
		// endpoint.
		String url = AppConfig.URL+"order/get/2.do";
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);//设置超时时间
		httpUtils.configCurrentHttpCacheExpiry(1000 );
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		// The stored token, or an empty string when none is saved, goes in a request header.
		params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
		Map<String,String> map=new HashMap<String, String>();
		map.put("currentPage", page+"");
		try {
			// UTF-8 is always supported by the Java platform, so the catch branch is not reached
			// in practice.
			params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Returns at once when the fragment has left its activity, touching no
						// views and not calling dismissLoading.
						if (getActivity() == null) return;
						try {
							JSONObject mJsonObject = new JSONObject(
									responseInfo.result);
							String success = mJsonObject.getString("success");
							//解析
							if (success.equals("true")) {
								String listString = mJsonObject
										.getJSONObject("data").getString(
												"list");
								// getString yields the text "null" for a JSON null list; that case
								// shows the empty-list notice.
								if (!listString.equals("null")) {
									Type type = new TypeToken<List<MyOrderList>>() {
									}.getType();
									Gson mGson = new Gson();
									List<MyOrderList> mTempList = mGson
											.fromJson(listString, type);
									// Appended, not replaced; reset paths clear the list first, so
									// page 1 replaces and later pages extend.
									dataList.addAll(mTempList);
									mMyOrder2FragmentAdapter.notifyDataSetChanged();
									mPullToRefreshLayout.refreshFinish(0);
									mPullToRefreshLayout.loadmoreFinish(0);
									// The last-page test uses the server's pageInfo: currentPage 2
									// of totalPage 2 disables pull-up and, with page 2, shows the
									// toast.
									int mCurrentPage = mJsonObject.getJSONObject(
											"data").getJSONObject("pageInfo")
											.getInt("currentPage");
									int mTotalPage = mJsonObject.getJSONObject(
											"data").getJSONObject("pageInfo")
											.getInt("totalPage");
									if (mCurrentPage < mTotalPage) {
										mPullToRefreshLayout.setPullUpEnable(true);
									} else {
										mPullToRefreshLayout.setPullUpEnable(false);
										if (page!=1) {
											Toast.makeText(getActivity(), "没有更多了",
													Toast.LENGTH_SHORT).show();
										}
									}
									// An empty first page leaves dataList at size 0 and shows the
									// notice in place of the list.
									if (dataList.size()>0) {
										ll_notice.setVisibility(View.GONE);
										mPullToRefreshLayout.setVisibility(View.VISIBLE);
									}else{
										ll_notice.setVisibility(View.VISIBLE);
										mPullToRefreshLayout.setVisibility(View.GONE);
									}
								} else {
									ll_notice.setVisibility(View.VISIBLE);
									mPullToRefreshLayout.setVisibility(View.GONE);
									mPullToRefreshLayout.refreshFinish(0);
									mPullToRefreshLayout.loadmoreFinish(0);
								}
							} else {
								mPullToRefreshLayout.refreshFinish(0);
								mPullToRefreshLayout.loadmoreFinish(0);
								// Server reported failure: page steps back unless it is 1, so the
								// next pull-up retries the same page.
								if (page > 1) page--;
								Toast.makeText(getActivity(), "服务器繁忙",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On malformed JSON page is left as it was and the list keeps its
							// rows.
							e.printStackTrace();
							mPullToRefreshLayout.refreshFinish(0);
							mPullToRefreshLayout.loadmoreFinish(0);
							Toast.makeText(getActivity(), "服务器繁忙",
									Toast.LENGTH_SHORT).show();
						}
						// Runs after every handled branch above, including a JSON error.
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "" + msg,
								Toast.LENGTH_SHORT).show();
						mPullToRefreshLayout.refreshFinish(0);
						mPullToRefreshLayout.loadmoreFinish(0);
						if (page > 1) page--;
						dismissLoading();
					}
				});
	}
	///刷新列表
	public void refresh(){
		// Same reset as a pull-down, but it checks the network first and shows the no-network
		// panel when offline.
		page = 1;
		dataList.clear();
		mMyOrder2FragmentAdapter.notifyDataSetChanged();
		if(Tools.isNetworkAvailable(getActivity())){
			initData();
		}else{
			noNetWork();
		}
		mPullToRefreshLayout.setPullUpEnable(true);

	}
	///下拉刷新
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down drops all rows and reloads from page 1.
		page = 1;
		dataList.clear();
		mMyOrder2FragmentAdapter.notifyDataSetChanged();
		initData();
		mPullToRefreshLayout.setPullUpEnable(true);
	}

	///上拉加载
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before initData because initData reads page when building the body. A failed
		// load steps it back, so the next pull-up asks for the same page again.
		page++;
		initData();
	}

	/**
	 * 取消订单post
	 * @param index
	 * @param orderid
     */
	public void cancleOrder(final int index,String orderid) {
		// index is the row's position in dataList when cancelling. That row is removed only when the
		// server answers msg "success", even if the list was reloaded meanwhile. orderid becomes
		// part of the URL path.
		final MyOrderList row = dataList.get(index);
		// Raises the dialog counter; both callbacks lower it again unless they return early.
		showLoading();
		String url = AppConfig.URL+"order/cancel/"+orderid+".do";
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);//设置超时时间
		httpUtils.configCurrentHttpCacheExpiry(1000 );
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		// No body is sent; only the order id in the path and the token header identify the
		// request.
		params.addHeader("token", MySharedPreference.get("token", "", getActivity()));
		httpUtils.send(HttpRequest.HttpMethod.POST,url,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) return;
						// Any status other than 200 shows a generic failure toast without reading
						// the body.
						if (responseInfo.statusCode==200) {
							Log.i("log",responseInfo.result);
							try {
								JSONObject mJsonObject=new JSONObject(responseInfo.result);
								String mMsg=mJsonObject.getString("msg");
								if (mMsg.equals("success")) {
									// List.remove(Object) matches by equals; when no element
									// matches, the list is left unchanged.
									dataList.remove(row);
									mMyOrder2FragmentAdapter.notifyDataSetChanged();
									Toast.makeText(getActivity(), "订单取消成功",
											Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(getActivity(), mJsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getActivity(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) return;
						// The dialog is released before the failure message is shown.
						dismissLoading();
						Toast.makeText(getActivity(), ""+msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * The default EventBus delivers PostActivityMessage to this method on the main thread, so it
	 * may touch views directly.
	 */
	public void onEventMainThread(PostActivityMessage mPostActivityMessage) {
		for(int i=0;i<mPostActivityMessage.getClassTypeArray().length;i++){
			// The test is identity on Class, so only this exact class matches; the break after the
			// switch stops the loop, so a class listed twice still reloads only once.
			if(mPostActivityMessage.getClassTypeArray()[i] == getClass()){
				switch (mPostActivityMessage.getType()) {
				// ACTIVITY_REFRESH reloads from page 1 the same way pull-down does.
				// Other types are ignored.
				case ACTIVITY_REFRESH:

					page = 1;
					dataList.clear();
					mMyOrder2FragmentAdapter.notifyDataSetChanged();
					initData();
					mPullToRefreshLayout.setPullUpEnable(true);

					break;
				}
				break;
			}
		}
	}

	public void showLoading(){
		totalDialog +=1;
		// Only the first waiting caller opens the dialog; later callers only raise the count.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setColor("#2ADDA6");
		}
	}
	/**
	 * Hides the dialog only when this is the last waiting caller, then lowers the count, never
	 * below zero.
	 */
	public void  dismissLoading(){
		// With two requests waiting the count is 2: the first call leaves the dialog up and lowers
		// the count to 1, and the second hides it and lowers it to 0.
		if(totalDialog>1){
		}else{
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (totalDialog > 0) totalDialog -= 1;
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, so no message reaches the handler once the fragment
		// is being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
