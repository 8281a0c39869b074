/*
 * Shows one order's details fetched from the server, and lets the user edit the order, confirm it
 * as finished, call the hotline or view the work photos full screen. onResume clears the three
 * dynamic containers and calls initData, which POSTs for the detail with the saved token. On a
 * "success" msg, initData parses the data field into mMyOrderDetail and calls setData, which fills
 * the fixed views, appends goods rows and builds the photo grid. The confirm button, initPopw and
 * setData all read mMyOrderDetail, so they rely on a detail request having succeeded first. The
 * launching intent must carry "id" and "status" extras.
 */
package com.dalnoria.myorder;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allthelucky.common.view.ImageIndicatorView;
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
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.dialog.MyDialog;
import com.dalnoria.widget.dialog.MyDialogOnClick;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetail2Activity extends BaseActivity {
	TextView tv_orderno,tv_status,tv_worktime,tv_linkman,tv_phone,tv_address,tv_detail,tv_time,tv_money,tv_memo,tv_work,
	tv_workdetail,tv_money1,tv_nuit1,tv_work1,tv_workdetail2,tv_money2,tv_unit2,tv_total;
	LinearLayout ll_other,ll_items,ll_image;
	TextView tv_facttotal,tv_assess;
	TextView bt_confirm,bt_edit;
	MyOrderDetail mMyOrderDetail;
	HttpUtils httpUtils;
	/**
	 * Holds the "id" extra read by initData on each resume; the edit button forwards it to
	 * EditMyOrderActivity.
	 */
	String id = "";
	String status="";
	/**
	 * Replaced by a fresh popup on every photo tap, because initPopw builds a new one each time
	 * and the click handler shows it straight after.
	 */
	PopupWindow popw;
	/**
	 * Sets the inherited activity and R_layout fields before any lifecycle call, so the base class
	 * has this instance and its layout from the start.
	 */
	public MyOrderDetail2Activity() {
		activity = this;
		R_layout = R.layout.activity_my_order_detail2;
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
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
		bt_edit = (TextView) findViewById(R.id.bt_edit);
		tv_facttotal = (TextView) findViewById(R.id.tv_facttotal);
		tv_assess = (TextView) findViewById(R.id.tv_assess);
		ll_items = (LinearLayout) findViewById(R.id.ll_items);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		bt_confirm = (TextView) findViewById(R.id.bt_confirm);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the edit screen for this order; when the user comes back, onResume fetches the
		// detail again.
		findViewById(R.id.bt_edit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,EditMyOrderActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		findViewById(R.id.bt_confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mMyOrderDetail is only set once the detail request succeeds; until then a tap does
				// nothing.
				if (mMyOrderDetail != null) {
					confirmOrder(mMyOrderDetail.getId());
				}
			}
		});
	
		findViewById(R.id.bt_hotline).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog only dials the hotline on confirm; cancel just closes it.
				new MyDialog(activity, -1,"", "您确定要拨打服务热线"+AppConfig.HOTLINE, new MyDialogOnClick() {
					
					@Override
					public void sureOnClick(View v) {
						Tools.callPhone(activity, AppConfig.HOTLINE);
					}
					
					@Override
					public void cancleOnClick(View v) {
						
					}
				}).show();
			}
		});
	}
	
	/**
	 * Each successful load appends rows to these containers, so they are emptied first; without
	 * this, returning from the edit screen would show every goods row and photo row twice.
	 */
	@Override
	protected void onResume() {
		ll_other.removeAllViews();
		ll_items.removeAllViews();
		ll_image.removeAllViews();
		initData();
		super.onResume();
	}

	/**
	 * Expects mMyOrderDetail to be non-null, with an address and at least one good, because index
	 * 0 of the goods list is read without a check.
	 */
	private void setData() {
		tv_orderno.setText("订单号："+mMyOrderDetail.getOrderNo());
		// The label and buttons follow the "status" extra from the intent, not a field of the
		// fetched detail: "1" shows a fixed label, "2" the server's statusDetail, "-1" and "-2"
		// hide both buttons and fall back to a fixed label when statusDetail is empty, and any
		// other value hides only the edit button.
		if (getIntent().getExtras().getString("status").equals("1")) {
			tv_status.setText("系统派单中");
			bt_edit.setVisibility(View.VISIBLE);
		} else if (getIntent().getExtras().getString("status").equals("2")) {
			tv_status.setText(mMyOrderDetail.getStatusDetail());
			bt_edit.setVisibility(View.VISIBLE);
		}else if (getIntent().getExtras().getString("status").equals("-1")) {
			bt_confirm.setVisibility(View.GONE);
			bt_edit.setVisibility(View.GONE);
			if (mMyOrderDetail.getStatusDetail().equals("")) {
				tv_status.setText("订单待结算");	
			}else{
				tv_status.setText(mMyOrderDetail.getStatusDetail());
			}
			
		}else if (getIntent().getExtras().getString("status").equals("-2")) {
			bt_confirm.setVisibility(View.GONE);
			bt_edit.setVisibility(View.GONE);
			if (mMyOrderDetail.getStatusDetail().equals("")) {
				tv_status.setText("订单结算成功");	
			}else{
				tv_status.setText(mMyOrderDetail.getStatusDetail());
			}
			
		}else{
			tv_status.setText(mMyOrderDetail.getStatusDetail());
			bt_edit.setVisibility(View.GONE);
		}
		tv_worktime.setText(mMyOrderDetail.getStringDate());
		tv_linkman.setText(mMyOrderDetail.getContacts());
		tv_phone.setText(mMyOrderDetail.getContactsMobile());
		tv_address.setText(mMyOrderDetail.getAddress().getAddress());
		tv_detail.setText(mMyOrderDetail.getAddress().getDetail());
		tv_time.setText(mMyOrderDetail.getDuration()+"天");
		// The agency fund can arrive as the text "null"; both that and a Java null show the "none"
		// label instead of an amount.
		if (mMyOrderDetail.getAgencyFund()!=null&&!mMyOrderDetail.getAgencyFund().equals("null")) {
			tv_money.setText(mMyOrderDetail.getAgencyFund()+"元");
		}else{
			tv_money.setText("无");	
		}
		
		tv_memo.setText(mMyOrderDetail.getComment());
		// Goods whose isMater is "false" become extra rows in ll_other through addItems. addItems1
		// gets every good and decides on its own which ones to show.
		List<MyOrderDetailGoods> dataList = new ArrayList<MyOrderDetailGoods>();
		for (MyOrderDetailGoods a : mMyOrderDetail.getGoods()) {
			if (a.getIsMater().equals("false")) {
				dataList.add(a);
			}
		}
		addItems(dataList);
		addItems1(mMyOrderDetail.getGoods());
		// The first good always fills the fixed main work row, whatever its isMater value.
		tv_work.setText(mMyOrderDetail.getGoods().get(0).getTypeName());
		if (mMyOrderDetail.getGoods().get(0).getDetail()!=null&&!mMyOrderDetail.getGoods().get(0).getDetail().equals("")) {
			tv_workdetail.setText(mMyOrderDetail.getGoods().get(0).getDetail());
		}else{
			tv_workdetail.setText("");	
		}
		Float totalPrice = 0.0f;
		// Line total is num times price, for example 2.5 × 30 = 75, formatted by
		// Tools.getTowPoint. A missing num leaves the total at 0; a missing price counts as 0.
		if (mMyOrderDetail.getGoods().get(0).getNum()!=null&&!mMyOrderDetail.getGoods().get(0).getNum().equals("null")) {
			String mainPrice = mMyOrderDetail.getGoods().get(0).getPrice();
			Float price = mainPrice!=null&&!mainPrice.equals("") ? Float.valueOf(mainPrice) : 0f;
			 totalPrice = Float.valueOf(mMyOrderDetail.getGoods().get(0).getNum())*price;
			tv_nuit1.setText("/"+mMyOrderDetail.getGoods().get(0).getNum()+mMyOrderDetail.getGoods().get(0).getUnit());
		}else{
			tv_nuit1.setText("/0"+mMyOrderDetail.getGoods().get(0).getUnit());
		}
		
		tv_money1.setText("￥"+Tools.getTowPoint(totalPrice));
		tv_total.setText("￥"+mMyOrderDetail.getPrice());
		// workPic is a comma-separated list of image URLs, so "a.jpg,b.jpg" yields two pictures.
		String pic = mMyOrderDetail.getWorkPic();
		// The picture strip is built when the string holds at least one picture; an empty string hides
		// the strip.
		if (!pic.equals("")) {
			String[] url = pic.split(",");
			setImage(url);
		}else{
			ll_image.setVisibility(View.GONE);
		}
		
		
		tv_facttotal.setText("￥"+mMyOrderDetail.getRealPrice());
		// Levels "1", "2" and "3" map to three satisfaction labels. Any other level leaves
		// tv_assess with whatever text it already had.
		if (mMyOrderDetail.getIsEvaluated().equals("true")) {
			if (mMyOrderDetail.getEvaluatedLevel().equals("1")) {
				tv_assess.setText("非常满意");
			} else if(mMyOrderDetail.getEvaluatedLevel().equals("2")) {
				tv_assess.setText("满意");
			} else if(mMyOrderDetail.getEvaluatedLevel().equals("3")) {
				tv_assess.setText("不满意");
			}
			
			
		}else{
			tv_assess.setText("业主还未评价");
		}
		
	}
	// 每行显示三张图片
	public void  setImage(String url[]){
		System.out.println(">>>>>>>"+url.length);
			int k = url.length/3;
			for (int i = 0; i <= k; i++) {
				final int pos = i*3;
				 
				View view = LayoutInflater.from(activity).inflate(R.layout.item_image_list, null);
				final ImageView iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
				final ImageView iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
				final ImageView iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
				ViewGroup.LayoutParams lp = iv_img1.getLayoutParams();
				// Three square cells share the screen width minus 40dp. For example, on a 1080 px
				// screen where 40dp is 120 px, each side is (1080 − 120) / 3 = 320 px. The same
				// LayoutParams object is applied to all three images.
				int width = (Tools.getScreenWidth(getApplicationContext()) - Tools.dip2px(
						getApplicationContext(), 40)) / 3;
				lp.width = width;
				lp.height = width;
				iv_img1.setLayoutParams(lp);
				iv_img2.setLayoutParams(lp);
				iv_img3.setLayoutParams(lp);
				// pos is final, so each listener keeps its own row offset and opens the viewer at
				// that picture's index in workPic.
				if (pos<url.length) {
					Tools.imageLoaderShow(activity,url[pos], iv_img1);
					iv_img1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							initPopw(pos);
							popw.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				if (pos+1<url.length) {
					Tools.imageLoaderShow(activity,url[pos+1], iv_img2);
					iv_img2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							initPopw(pos+1);
							popw.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					});
				}else{
					
					// A missing second picture means the third is missing too. INVISIBLE keeps
					// their space, so the first picture keeps its size and position.
					iv_img2.setVisibility(View.INVISIBLE);
					iv_img3.setVisibility(View.INVISIBLE);
				}
				
				if (pos+2<url.length) {
					Tools.imageLoaderShow(activity,url[pos+2], iv_img3);
					iv_img3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							initPopw(pos+2);
							popw.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					});
				}else{
					iv_img3.setVisibility(View.INVISIBLE);
				}
				ll_image.addView(view);
			
				
			}
	}
	/**
	 * Adds a row only for goods with a non-null num. A num of the text "null" shows "/0" plus the
	 * unit and a total of 0. The total is printed unformatted, so price "30" and num "2.5" show
	 * "￥75.0". Here the price must parse as a float.
	 */
	private void addItems(List<MyOrderDetailGoods> dataList) {
		for (final MyOrderDetailGoods a : dataList) {
			if (a.getNum()!=null) {
				View view = LayoutInflater.from(activity).inflate(R.layout.item_order_detail, null);
				TextView tv_work1 = (TextView) view.findViewById(R.id.tv_work1);
				tv_work1.setText(a.getTypeName());
				TextView tv_money2 = (TextView) view.findViewById(R.id.tv_money2);
				TextView tv_unit2 = (TextView) view.findViewById(R.id.tv_unit2);
				Float totalPrice = 0.0f;
				if (a.getNum()!=null&&!a.getNum().equals("null")) {
					totalPrice = Float.valueOf(a.getPrice())*Float.valueOf(a.getNum());
					tv_unit2.setText("/"+a.getNum()+a.getUnit());
				}else{
					tv_unit2.setText("/0"+a.getUnit());
				}
				tv_money2.setText("￥"+totalPrice);
				TextView tv_workdetail2 = (TextView) view.findViewById(R.id.tv_workdetail2);
				if (a.getDetail()!=null&&!a.getDetail().equals("")) {
					tv_workdetail2.setText(a.getDetail());
				}else{
					tv_workdetail2.setText("");	
				}
				ll_other.addView(view);
				
			}
		}
	}
	/**
	 * Adds a row only for goods whose realNum is non-null. A blank or null price counts as 0. For
	 * example, realNum 12 at price 8.5 gives 102, which Tools.getTowPoint formats.
	 */
	private void addItems1(List<MyOrderDetailGoods> dataList) {
		for (MyOrderDetailGoods a : dataList) {
			if (a.getRealNum()!=null) {
				View view = LayoutInflater.from(activity).inflate(R.layout.item_order_detail2, null);
				TextView tv_factsize = (TextView) view.findViewById(R.id.tv_factsize);
				TextView tv_factsizeprice = (TextView) view.findViewById(R.id.tv_factsizeprice);
				if(a.getRealNum()!=null){
					tv_factsize.setText("实际施工面积："+a.getRealNum()+a.getUnit());
					Float price = a.getPrice()!=null&&!a.getPrice().equals("") ? Float.valueOf(a.getPrice()) : 0f;
					Float totalPrice = price*Float.valueOf(a.getRealNum());
					tv_factsizeprice.setText("￥"+Tools.getTowPoint(totalPrice));
				}else{
					tv_factsize.setText("实际施工面积："+"0"+a.getUnit());
					tv_factsizeprice.setText("￥0.0");
				}
				ll_items.addView(view);
				
			}
		}
	}
	/**
	 * Splits workPic again in the same way as setData, so the index from setImage points at the
	 * same picture in the full-screen viewer.
	 */
	private void initPopw(int index) {
		 View view = LayoutInflater.from(activity).inflate(R.layout.popw_check_photo, null);
		 popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		    // 使其聚集
		    popw.setFocusable(true);
		    // A non-null background is what lets a focusable PopupWindow close on an outside touch
		    // or the back key on older Android versions.
		    popw.setBackgroundDrawable(new BitmapDrawable());
		    ImageIndicatorView mImageIndicatorView = (ImageIndicatorView) view.findViewById(R.id.image);
		    List<String> resList = new ArrayList<String>();
		    String[] url = mMyOrderDetail.getWorkPic().split(",");
		    for (String a : url) {
		    	resList.add(a);
			}
		    
			// 设置内容
			mImageIndicatorView.setZoomBitmap(resList);
			// 设置当前位置
			mImageIndicatorView.setCurrentItem(index);
			// 显示
			mImageIndicatorView.show();
	}
	/**
	 * Sends a POST with only the token header and no body. The result is reported by toast, and
	 * the displayed detail is not reloaded, so the status label stays the same until the next
	 * resume.
	 */
	public void confirmOrder(String orderid) {
		showLoading();
		String url = AppConfig.URL + "order/confirm/finish/"+orderid+".do";
		httpUtils = new HttpUtils();
		// 25-second timeout, with cached responses for this client kept for only 1000 ms.
		httpUtils.configTimeout(25000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		params.addHeader("token", MySharedPreference.get("token", "", activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							Log.i("log", responseInfo.result);
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								// Success is judged by msg equal to "success", not by the HTTP
								// status alone. Any other msg is shown as received, and an
								// unparsable body gives a generic failure toast.
								if (mJsonObject.getString("msg").equals("success")) {
									Toast.makeText(activity,"订单确认完工",Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(activity,
											mJsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(activity,"请求失败",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(activity,"请求失败",
									Toast.LENGTH_SHORT).show();
						}
						// Runs after every onSuccess branch, so the loading indicator closes
						// whether the reply parsed or not.
						dismissLoading();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoading();
						Toast.makeText(activity, ""+msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Needs intent extras containing "id"; getExtras() is dereferenced directly. The id is read
	 * again on every resume.
	 */
	private void initData() {
		showLoading();
		Intent intent = getIntent();
		id = intent.getExtras().getString("id");
		status = intent.getExtras().getString("status");
		String url = AppConfig.URL + "order/get/detail/"+id+".do";
		httpUtils = new HttpUtils();
		httpUtils.configTimeout(25000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.setContentType("application/json; charset=utf-8");
		params.addHeader("token", MySharedPreference.get("token", "", activity));
		// The request body is just {"currentPage":"1"}; the order itself is chosen by the id in
		// the URL path.
		Map<String, String> map = new HashMap<>();
		map.put("currentPage", "1");
		try {
			params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								System.out.println(">>>>>>>>"+responseInfo.result);
								// Only a "success" msg replaces mMyOrderDetail and fills the
								// screen. Otherwise the server's msg is shown and the containers
								// cleared in onResume stay empty.
								if (mJsonObject.getString("msg").equals("success")) {
									String data = mJsonObject.getString("data");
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
								Toast.makeText(activity,"服务器繁忙",Toast.LENGTH_SHORT).show();
							}
						} else {
							// Any non-200 status is reported with the timeout message, whatever
							// the actual cause.
							Toast.makeText(activity,"请求超时",
									Toast.LENGTH_SHORT).show();
							dismissLoading();
							
						}
						dismissLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(activity, "服务器繁忙",
								Toast.LENGTH_SHORT).show();
						dismissLoading();
					}
				});
	}
}
