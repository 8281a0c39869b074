/*
 * Shows a read-only preview of an order received as JSON and submits it when the user confirms.
 * initView decodes the order and the floor and stair catalogs. It then calls addItem once per
 * matched good, and addItem sums the line prices into priceTotal. Next, initView compares that sum
 * with minPrice to decide whether the minimum-charge notice appears. sendOrder sends the same
 * decoded order object as a JSON PUT body. On a "success" reply it opens FloorOrderNoticeActivity
 * and forwards the extras.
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
 * Shows an order built by the previous screen and submits it on confirm. Needs extras "data"
 * (PostOrder JSON), "floor" and "stair" (FloorCategory JSON lists) and "minprice" (float string);
 * "typeid", "status" and "minprice" are passed on to the notice screen after a successful submit.
 */
public class PreviewOrder1Activity extends BaseActivity {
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
	LinearLayout ll_item,ll_notice;
	String data = "";
	String floorData = "";
	String stairData = ""; 
	/**
	 * Running sum of row totals, filled only by addItem; it starts at zero and is never reset, so
	 * it is correct only while initView runs once per instance.
	 */
	Float priceTotal = 0.f;
	/**
	 * Minimum charge parsed from the "minprice" extra; it stays 0 until initView parses it.
	 */
	Float minPrice = 0.f;
	public PreviewOrder1Activity() {
		activity = this;
		R_layout = R.layout.activity_preview_order;
	}

	@Override
	protected void initView() {
		data = getIntent().getExtras().getString("data");
		floorData = getIntent().getExtras().getString("floor");
		stairData = getIntent().getExtras().getString("stair");
		Gson gson= new Gson();
		Type t= new TypeToken<PostOrder>() {
		}.getType();
		final PostOrder mPostOrder = gson.fromJson(data, t);
		Type t2= new TypeToken<List<FloorCategory>>() {
		}.getType();
		List<FloorCategory> mFloorList = gson.fromJson(floorData, t2);
		List<FloorCategory> mStairList = gson.fromJson(stairData, t2);
		// Stair categories are appended to the floor list so the single search below can match a
		// good from either catalog.
		mFloorList.addAll(mStairList);
		ll_item = (LinearLayout)findViewById(R.id.ll_item);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_address.setText(mPostOrder.getAddress().getAddress());
		tv_detail = (TextView)findViewById(R.id.tv_detail);
		tv_detail.setText(mPostOrder.getAddress().getDetail());
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setText(mPostOrder.getOrderDate());
		tv_long = (TextView)findViewById(R.id.tv_long);
		tv_long.setText(mPostOrder.getDuration()+"天");
		tv_linkman = (TextView)findViewById(R.id.tv_linkman);
		tv_linkman.setText(mPostOrder.getContacts());
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_phone.setText(mPostOrder.getContactsMobile());
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_money.setText(mPostOrder.getAgencyFund());
		tv_memo = (TextView)findViewById(R.id.tv_memo);
		tv_memo.setText(mPostOrder.getComment());
		tv_total = (TextView)findViewById(R.id.tv_total);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		// getPrice must be a numeric string, or Float.valueOf throws NumberFormatException. The
		// headline total is the order price raised to the minimum: with price 80 and minPrice 100
		// it shows "￥100.0", and with 120 it shows the price string as sent.
		Float price = Float.valueOf(mPostOrder.getPrice());
		minPrice = Float.valueOf( getIntent().getExtras().getString("minprice"));
		if(price > minPrice){
			tv_total.setText("￥"+mPostOrder.getPrice());
		} else {
			tv_total.setText("￥"+minPrice);
		}
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		// minPrice is printed through Float's toString, so a "minprice" of "100" appears as 100.0
		// in the notice.
		tv_notice.setText("订单金额低于"+ minPrice +"元，统一按"+minPrice +"元收费");
		List<PostGoods> mList = mPostOrder.getGoods();
		// Each good gets a row for the first category with an equal id. A good with no matching id
		// gets no row and adds nothing to priceTotal, and rows follow the order of the goods list.
		for(PostGoods postGoods : mList){
			for (FloorCategory floorCategory : mFloorList){
				if(postGoods.getGoodId().equals(floorCategory.getId())){
					addItem(floorCategory,postGoods.getNum());
					break;
				}
			}
		}
		// The notice depends on the sum of row totals, not on getPrice, so the notice and the
		// headline total can differ when those two values differ.
		if(priceTotal < minPrice){
			ll_notice.setVisibility(View.VISIBLE);
		} else {
			ll_notice.setVisibility(View.GONE);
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
	 * Submits the whole order as JSON; the loading dialog shown here stays up until one of the
	 * callbacks dismisses it.
	 */
	private void sendOrder(PostOrder mPostOrder) {
		showLoading();//显示加载中的Dialog
		String Url = AppConfig.URL+"order/addOrder.do";
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);//设置连接超时
		httpUtils.configCurrentHttpCacheExpiry(1000);//设置请求缓存有效时间为请求过期
		RequestParams pa = new RequestParams();
		pa.setContentType("application/json; charset=utf-8");
		// Sends the saved "token" preference as a header, or an empty string when none is saved.
		pa.setHeader("token",MySharedPreference.get("token","",activity));
		try {
			pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.PUT,Url,pa, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					// A reply counts as accepted only when its "msg" is exactly "success". This
					// screen is not finished, so it stays below the notice screen.
					if(jb.getString("msg").equals("success")){
						Intent intent = new Intent(activity, FloorOrderNoticeActivity.class);
						intent.putExtra("typeid",getIntent().getExtras().getString("typeid"));
						intent.putExtra("status",getIntent().getExtras().getString("status"));
						intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
						startActivity(intent);
					} else {
						showToast(responseInfo.result + "");
					}
					dismissLoading();//隐藏加载中的dialog

				}catch (Exception e) {
					dismissLoading();//隐藏加载中的dialog
					showToast(responseInfo.result + "");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoading();//隐藏加载中的dialog
				showToast(msg+"");

			}
		});
	}
	/**
	 * Builds one preview row from a category and its quantity, adds the line total to priceTotal
	 * and appends the row to ll_item. Both the price and num must parse as floats. For example,
	 * price "12.5" with num "4" shows "￥50.0" and "/4" followed by the unit.
	 */
	public  void addItem(FloorCategory mFloorCategory,String num) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_look_order, null);
		ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		Tools.imageLoaderShow(activity,mFloorCategory.getTypePic() ,iv_photo);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(mFloorCategory.getTypeName());
		TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		tv_detail.setText(mFloorCategory.getDetail());
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		Float total = Float.valueOf(mFloorCategory.getPrice()) *Float.valueOf(num) ;
		priceTotal += total;
		tv_price.setText("￥"+ total);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		tv_unit.setText("/"+num+mFloorCategory.getUnit());
		ll_item.addView(view);
	}

}
