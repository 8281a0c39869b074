/*
 * Shows the detail of one order and, on every resume, reloads it from the server. onResume clears
 * the extra goods rows and calls initData. initData reads the "id" and "status" extras and posts a
 * token-authenticated request. On a "success" reply it parses the data into mMyOrderDetail, which
 * setData then writes into the views, with addItems adding one row per extra service goods. The
 * edit button starts EditMyOrderActivity with the same id.
 */
package com.dalnoria.myorder;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.myorder.MyOrderDetail;
import com.dalnoria.bean.myorder.MyOrderDetailGoods;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单 订单详情页面
 * 
 */
public class MyOrderDetailActivity extends BaseActivity {

	/**
	 * bt_edit is looked up as a TextView even though it acts as the edit button.
	 */
	TextView tv_orderno, tv_status, tv_worktime, tv_linkman, tv_phone,
			tv_address, tv_detail, tv_time, tv_money, tv_memo, tv_work,
			tv_workdetail, tv_money1, tv_nuit1, tv_work1, tv_workdetail2,
			tv_money2, tv_unit2, tv_total,bt_edit;
	/**
	 * Holds the goods rows that addItems inflates; emptied before each reload so rows are not
	 * added twice.
	 */
	LinearLayout ll_other;
	/**
	 * Null until the first successful reply; setData reads it, so it must only run after parsing.
	 */
	MyOrderDetail mMyOrderDetail;
	/**
	 * Filled from the launching intent's extras by initData; id is also what the edit screen
	 * receives.
	 */
	String id = "", status = "";
	HttpUtils httpUtils;

	/**
	 * Assigns the inherited activity and R_layout fields, giving the base class this instance and
	 * the layout to use.
	 */
	public MyOrderDetailActivity() {
		activity = this;
		R_layout = R.layout.activity_my_order_detail;
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@Override
	protected void initView() {
		tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);
		tv_linkman = (TextView) findViewById(R.id.tv_linkman);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv_work = (TextView) findViewById(R.id.tv_work);
		tv_workdetail = (TextView) findViewById(R.id.tv_workdetail);
		tv_money1 = (TextView) findViewById(R.id.tv_money1);
		tv_nuit1 = (TextView) findViewById(R.id.tv_nuit1);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		tv_work1 = (TextView) findViewById(R.id.tv_work1);
		tv_workdetail2 = (TextView) findViewById(R.id.tv_workdetail2);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
		tv_total = (TextView) findViewById(R.id.tv_total);
		bt_edit=(TextView) findViewById(R.id.bt_edit);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.bt_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, EditMyOrderActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Clearing first matters because initData runs on every resume, such as after returning
		// from the edit screen, and addItems only appends.
		ll_other.removeAllViews();
		initData();
		super.onResume();
	}

	private void setData() {
		tv_orderno.setText("订单号：" + mMyOrderDetail.getOrderNo());
		// The status shown comes from the intent extra, not the loaded order: "1" and "5" show
		// fixed texts, while "2" and any other value show the server's status detail. Every branch
		// hides the edit button.
		if (getIntent().getExtras().getString("status").equals("1")) {
			tv_status.setText("系统派单中");
			bt_edit.setVisibility(View.GONE);
		}else if (getIntent().getExtras().getString("status").equals("2")) {
			tv_status.setText(mMyOrderDetail.getStatusDetail());
			bt_edit.setVisibility(View.GONE);
		}else if(getIntent().getExtras().getString("status").equals("5")){
			tv_status.setText("订单已作废");
			bt_edit.setVisibility(View.GONE);
		}else{
			tv_status.setText(mMyOrderDetail.getStatusDetail());
			bt_edit.setVisibility(View.GONE);
		}
		tv_worktime.setText(mMyOrderDetail.getStringDate());
		tv_linkman.setText(mMyOrderDetail.getContacts());
		tv_phone.setText(mMyOrderDetail.getContactsMobile());
		tv_address.setText(mMyOrderDetail.getAddress().getAddress());
		tv_detail.setText(mMyOrderDetail.getAddress().getDetail());
		tv_time.setText(mMyOrderDetail.getDuration() + "天");
		// Both a real null and the literal text "null" show "无".
		if (mMyOrderDetail.getAgencyFund() != null
				&& !mMyOrderDetail.getAgencyFund().equals("null")) {
			tv_money.setText(mMyOrderDetail.getAgencyFund() + "元");
		} else {
			tv_money.setText("无");
		}
		tv_memo.setText(mMyOrderDetail.getComment());
		// Only goods whose isMater text is exactly "false" become extra rows.
		List<MyOrderDetailGoods> dataList = new ArrayList<MyOrderDetailGoods>();
		for (MyOrderDetailGoods goods : mMyOrderDetail.getGoods()) {
			if (goods.getIsMater().equals("false")) {
				dataList.add(goods);
			}
		}
		addItems(dataList);

		// The first goods entry fills the fixed row whatever its flag is, so it can also appear
		// among the rows added above. At least one goods entry is required.
		tv_work.setText(mMyOrderDetail.getGoods().get(0).getTypeName());
		if (mMyOrderDetail.getGoods().get(0).getDetail() != null
				&& !mMyOrderDetail.getGoods().get(0).getDetail().equals("")) {
			tv_workdetail.setText(mMyOrderDetail.getGoods().get(0).getDetail());
		} else {
			tv_workdetail.setText("");
		}

		// Example: price "120" and num "3" give 360.0, shown as "￥360.0" and "/3" plus the unit. A
		// null or "null" num leaves "￥0.0" and "/0" plus the unit.
		Float totalPrice = 0.0f;
		if (mMyOrderDetail.getGoods().get(0).getNum() != null
				&& !mMyOrderDetail.getGoods().get(0).getNum().equals("null")) {
			float price = Float.valueOf(mMyOrderDetail.getGoods().get(0)
					.getPrice());
			totalPrice = price
					* Float.valueOf(mMyOrderDetail.getGoods().get(0).getNum());
			tv_nuit1.setText("/"
					+ mMyOrderDetail.getGoods().get(0).getNum()
					+ mMyOrderDetail.getGoods().get(0).getUnit());
		} else {
			tv_nuit1.setText("/0" + mMyOrderDetail.getGoods().get(0).getUnit());
		}
		tv_money1.setText("￥" + totalPrice);
		// The total is the order's own price, not a sum of the row amounts.
		tv_total.setText("￥" + mMyOrderDetail.getPrice());
	}

	/**
	 * Goods with a null num get no row at all. A num of the literal "null" still gets a row,
	 * priced at zero.
	 */
	private void addItems(List<MyOrderDetailGoods> dataList) {
		for (MyOrderDetailGoods goods : dataList) {
			if (goods.getNum() != null) {
				View v = LayoutInflater.from(activity).inflate(
						R.layout.item_order_detail, null);
				TextView tv_work1 = (TextView) v.findViewById(R.id.tv_work1);
				tv_work1.setText(goods.getTypeName());
				TextView tv_money2 = (TextView) v.findViewById(R.id.tv_money2);
				TextView tv_unit2 = (TextView) v.findViewById(R.id.tv_unit2);

				Float totalPrice = 0.0f;
				if (goods.getNum() != null && !goods.getNum().equals("null")) {
					float price = Float.valueOf(goods.getPrice());
					// Same computation as the fixed row: unit price times quantity, both parsed
					// from strings.
					totalPrice = price * Float.valueOf(goods.getNum());
					tv_unit2.setText("/" + goods.getNum() + goods.getUnit());
				} else {
					tv_unit2.setText("/0" + goods.getUnit());
				}
				tv_money2.setText("￥" + totalPrice);
				TextView tv_workdetail2 = (TextView) v
						.findViewById(R.id.tv_workdetail2);
				if (goods.getDetail() != null && !goods.getDetail().equals("")) {
					tv_workdetail2.setText(goods.getDetail());
				} else {
					tv_workdetail2.setText("");
				}
				ll_other.addView(v);
			}
		}
	}

	/**
	 * 网络请求
	 */
	private void initData() {
		// Every callback path below dismisses this loading indicator.
		showLoading();
		Intent intent = getIntent();
		id = intent.getExtras().getString("id");
		status = intent.getExtras().getString("status");
		Log.i("id", id);

		String url = AppConfig.URL + "order/get/detail/" + id + ".do";

		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		// The token saved in shared preferences goes in a header; it is empty if none was stored.
		params.addHeader("token",
				MySharedPreference.get("token", "", activity));

		Map<String, String> map = new HashMap<String, String>();
		// The body sent is the JSON {"currentPage":"1"}.
		map.put("currentPage", "1");

		try {
			params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only HTTP 200 is parsed. Any other code is reported as a timeout.
						if (responseInfo.statusCode == 200) {
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								// The reply must carry msg "success". Otherwise the server's msg
								// text is shown as a toast and nothing is filled.
								if (mJsonObject.getString("msg")
										.equals("success")) {
									String data = mJsonObject
											.getString("data");
									Type type = new TypeToken<MyOrderDetail>() {
									}.getType();
									Gson gson = new Gson();
									mMyOrderDetail = gson.fromJson(data, type);
									setData();
								} else {
									Toast.makeText(activity,
											mJsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissLoading();
							}
						} else {
							Toast.makeText(activity, "请求超时",
									Toast.LENGTH_SHORT).show();
							dismissLoading();
						}
						// Runs on every path through onSuccess, so the earlier dismiss calls are
						// repeats.
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(activity, "服务器繁忙", Toast.LENGTH_SHORT)
								.show();
						dismissLoading();
					}
				});
	}

}
