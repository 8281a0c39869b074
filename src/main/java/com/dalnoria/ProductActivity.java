/*
 * Shows a swipeable deck of product cards loaded from the server, plus a banner popup shown once
 * per launch. initView binds InnerAdapter to the shared dataList. When online, it starts getBanner
 * and initRequest together; when offline, it shows a retry panel whose button repeats both.
 * initRequest drops deleted products and fills dataList, which the fling listener shrinks from the
 * front as cards leave. The banner popup waits for both the banner response and window focus,
 * tracked by isGet and isShow, and appears only while the "start" preference is "1", which
 * StartActivity sets.
 */
package com.dalnoria;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalnoria.adapter.InnerAdapter;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.Banner;
import com.dalnoria.bean.product.ProductIndex;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.flingswipe.SwipeFlingAdapterView;
import com.dalnoria.widget.image.RoundAngleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity {

	/**
	 * The adapter reads the same dataList instance, so changes made through dataList or through
	 * adapter.remove are seen by both.
	 */
	InnerAdapter adapter;
	private SwipeFlingAdapterView swipeView;
	/**
	 * Source of the cards: repeated copies of the non-deleted products, with index 0 as the card
	 * on top.
	 */
	List<ProductIndex> dataList = new ArrayList<ProductIndex>();
	/**
	 * Last parsed server list, deleted items included; replaced on each successful product
	 * response.
	 */
	List<ProductIndex> tempList = null;

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	public ProductActivity() {
		activity = this;
		R_layout = R.layout.activity_product;
	}

	PopupWindow popw;
	/**
	 * Starts empty and is replaced by the list parsed in getBanner; only element 0 feeds the
	 * popup.
	 */
	List<Banner> bannerList = new ArrayList<Banner>();

	@Override
	protected void initView() {
		swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
		adapter = new InnerAdapter(activity, dataList);
		swipeView.setAdapter(adapter);
		// Without a network, both requests are skipped and the retry panel takes over.
		if (HY_isNetWork()) {
			getBanner();
			initRequest();
		} else {
			noNetWork();
		}

		swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

			@Override
			public void removeFirstObjectInAdapter() {
				// Called as the top card flies off; dropping index 0 keeps the adapter's first
				// item equal to the card now on top.
				adapter.remove(0);
			}

			@Override
			public void onLeftCardExit(Object dataObject) {

			}

			@Override
			public void onRightCardExit(Object dataObject) {

			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {

			}

			@Override
			public void onScroll(float progress, float scrollXProgress) {

			}
		});
		swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(MotionEvent event, View v, Object dataObject) {

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// isGet true means the banners arrived before focus, so the popup is built now;
			// otherwise isShow tells getBanner to build it when its response arrives.
			if (isGet) {
				if (bannerList.size() > 0) {
					initPopw(bannerList.get(0).getPic(), bannerList.get(0).getLink());
				}
				// Both flags are cleared so one banner load leads to at most one popup build.
				isShow = false;
				isGet = false;
			}else{
				isShow=true;
			}
		}
	}

	/**
	 * Set by getBanner when banners arrive before the window has focus.
	 */
	boolean isGet = false;
	/**
	 * Set when focus comes first, so getBanner builds the popup itself.
	 */
	boolean isShow = false;

	/**
	 * Builds a full-screen popup with the banner image from url; tapping the image opens
	 * BannerActivity with link as "url", and the close icon dismisses the popup.
	 */
	private void initPopw(String url, final String link) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popw_banner, null);
		popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popw.setAnimationStyle(R.style.myPopupWindow);
		// Focusable, so the popup takes input focus from the activity while shown.
		popw.setFocusable(true);
		// 取消按钮
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popw.isShowing()) {
					popw.dismiss();
				}
			}
		});
		RoundAngleImageView iv_logo = (RoundAngleImageView) view.findViewById(R.id.iv_logo);

		// The image is 80dp narrower than the screen and keeps a 5:7 ratio; for example, a width
		// of 700 px gives height (int)(700*7/5f) = 980 px.
		int width = Tools.getScreenWidth(activity) - Tools.dip2px(activity, 80);
		// 根据屏幕宽度等比例缩放图片
		int height = (int) (width * 7 / 5f);
		ViewGroup.LayoutParams lp = iv_logo.getLayoutParams();
		lp.height = height;
		lp.width = width;
		iv_logo.setLayoutParams(lp);
		Tools.imageLoaderShow(activity, url, iv_logo);
		// 图片的点击事件
		iv_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BannerActivity.class);
				intent.putExtra("url", link);
				activity.startActivity(intent);
			}
		});
		// "start" is "1" only after StartActivity has run and before a popup has been shown;
		// resetting it to "0" below stops later builds from showing again.
		String start = MySharedPreference.get("start", "0", activity);
		// 启动页
		if (popw != null && !popw.isShowing() && start.equals("1")) {
			popw.showAtLocation(swipeView, Gravity.CENTER, 0, 0);
			MySharedPreference.save("start", "0", activity);
		}
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * Reveals the offline panel and wires its refresh button; the panel is hidden again only when
	 * a retry finds a network.
	 */
	public void noNetWork() {
		final LinearLayout ll_nowork = (LinearLayout) findViewById(R.id.ll_nowork);
		ll_nowork.setVisibility(View.VISIBLE);
		ImageView bt_refresh = (ImageView) findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HY_isNetWork()) {
					getBanner();
					initRequest();
					ll_nowork.setVisibility(View.GONE);
				} else {
					showToast("网络未连接");
				}
			}
		});
	}

	public void getBanner() {
		RequestParams params = new RequestParams();
		// Banner list endpoint; a failed request is ignored, leaving bannerList unchanged and
		// showing no popup.
		String Url = AppConfig.URL_BASE + "user/activities/1/1.do";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] binaryData,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				JSONObject jsonObject;
				String result = new String(responseBody);
				try {
					jsonObject = new JSONObject(result);
					// Any msg other than "success" is shown to the user as a toast.
					if (jsonObject.getString("msg").equals("success")) {
						Type type = new TypeToken<List<Banner>>() {
						}.getType();
						Gson gson = new Gson();
						// A JSON null data leaves bannerList and both flags unchanged, so this
						// response shows no popup.
						if (jsonObject.get("data") != JSONObject.NULL) {
							bannerList = gson.fromJson(jsonObject.getString("data"), type);
							// The same handshake as onWindowFocusChanged, seen from the other
							// side: if focus already came, the popup is shown now; otherwise the
							// banners are marked as ready.
							if (isShow) {
								if (bannerList.size() > 0) {
									initPopw(bannerList.get(0).getPic(), bannerList.get(0).getLink());
								}
								isGet = false;
								isShow = false;
							}else{
								isGet=true;
							}
						}
					} else {
						showToast(jsonObject.get("msg") + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器繁忙");
				}
			}
		});
	}

	/**
	 * Loads the product list behind a loading indicator, keeps products not flagged deleted and
	 * appends them to dataList; on network failure it reopens the offline panel.
	 */
	public void initRequest() {
		showLoading();
		RequestParams params = new RequestParams();

		String Url = AppConfig.URL + "service.do";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] binaryData,
					Throwable error) {
				showToast("服务器繁忙");
				dismissLoading();
				// A network failure reopens the offline panel so the user can retry.
				noNetWork();
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				JSONObject jsonObject;
				String result = new String(responseBody);

				try {
					jsonObject = new JSONObject(result);

					if (jsonObject.getString("msg").equals("success")) {
						Type type = new TypeToken<List<ProductIndex>>() {
						}.getType();
						Gson gson = new Gson();

						tempList = gson.fromJson(jsonObject.getString("data"), type);
						if (tempList == null) tempList = new ArrayList<ProductIndex>(); // data null: no cards
						List<ProductIndex> undeletedList = new ArrayList<ProductIndex>();
						for(ProductIndex product:tempList){
							// Only items whose isDelete string is exactly "false" become cards.
							if(product.getIsDelete().equals("false")){
								undeletedList.add(product);
							}
						}
						// The filtered list is appended 5000 times so the deck rarely runs out;
						// for example, 3 products give 15000 cards, and each retry appends another
						// batch.
						for (int k = 5000; k > 0; k--) {
							dataList.addAll(undeletedList);
						}
						// Needed so the swipe view re-reads the shared list it was given.
						adapter.notifyDataSetChanged();
						dismissLoading();
					} else {
						
							showToast(jsonObject.get("msg") + "");
						
					}

					dismissLoading();
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器繁忙");
					dismissLoading();
				}

			}
		});
	}
}
