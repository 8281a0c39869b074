/*
 * Shows one server-chosen web page. When the screen opens, and on each refresh tap, getBanner
 * requests an activities list. If the first entry has a link, that link is loaded in an in-page
 * WebView; otherwise the WebView is hidden and the ll_nowork panel is shown. The response callback
 * reads mWebView and ll_nowork, so initView must assign them before a response can be handled.
 */
package com.dalnoria.user;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.Banner;
import com.dalnoria.config.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends BaseActivity{
	
	WebView mWebView;
	LinearLayout ll_nowork;
	
	public HotActivity(){
		activity = this;
		R_layout = R.layout.activity_hot;
	}
	
	@Override
	protected void initView() {
		// The request starts before mWebView and ll_nowork are looked up further down. This works
		// because the asynchronous callback is delivered only after initView has returned.
		getBanner();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//网页控件
		mWebView = (WebView) findViewById(R.id.wv_web);
		ll_nowork = (LinearLayout) findViewById(R.id.ll_nowork);
		WebSettings webSettings=mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Returning true after view.loadUrl keeps every link tapped inside the page in this same
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //修改成在webview中加载。
				view.loadUrl(url);
                return true;
            }
        });
		//点击重新加载，重新获取连接
		findViewById(R.id.bt_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBanner();
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}

	/**
	 * Replaced wholesale on each successful response, so only its first element is ever used.
	 */
	List<Banner> bannerList = new ArrayList<>();
	public void getBanner(){
		showLoading();
		RequestParams params = new RequestParams();
		String Url = AppConfig.URL_BASE+"user/activities/1/1.do";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[]headers, byte[] responseBody){
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String  msg = jsonObject.getString("msg");
					// Any msg other than "success" is shown as a toast, and both views keep their
					// current visibility.
					if (msg.equals("success")) {
						Type type=new TypeToken<List<Banner>>(){}.getType();
						Gson gson =new Gson();
						// The placeholder replaces the WebView in three cases: data is JSON null,
						// the list is empty (for example data []), or the first banner's link is
						// null.
						if (jsonObject.get("data")!= JSONObject.NULL) {
							bannerList = gson.fromJson(jsonObject.getString("data"), type);
							if (bannerList.size()>0) {
								if (bannerList.get(0).getLink()!=null) {
									mWebView.loadUrl(bannerList.get(0).getLink());
									mWebView.setVisibility(View.VISIBLE);
									ll_nowork.setVisibility(View.GONE);
								}else {
									ll_nowork.setVisibility(View.VISIBLE);
									mWebView.setVisibility(View.GONE);
								}
							}else {
								ll_nowork.setVisibility(View.VISIBLE);
								mWebView.setVisibility(View.GONE);
							}
						}else {
							ll_nowork.setVisibility(View.VISIBLE);
							mWebView.setVisibility(View.GONE);
						}
					}else {
						showToast(""+jsonObject.get("msg"));
					}
					// Loading is dismissed on both the normal path and the JSONException path, as
					// well as in onFailure.
					dismissLoading();
				} catch (JSONException e) {
					
					e.printStackTrace();
					showToast("服务器繁忙");
					dismissLoading();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[]headers, byte[] responseBody,
					Throwable error) {
				// A failed request leaves the views as they were, so a page loaded earlier stays
				// visible.
				showToast("服务器繁忙");
				dismissLoading();
			}
		});
		
	}
}
