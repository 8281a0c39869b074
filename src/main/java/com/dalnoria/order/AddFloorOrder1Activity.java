/*
 * First step of placing a floor order. The user picks one construction category and enters a
 * quantity. initData fetches the categories for the service id from the intent, and addItem
 * inflates one selectable row for each. A tap selects a row, stores its unit price and switches
 * the quantity input to integer or decimal by unit. A text watcher limits the quantity to one
 * decimal place and refreshes the estimated price. Confirm checks both inputs, then passes a
 * PostOrder JSON with one goods entry, plus the id and minprice extras, to AddFloorOrder2Activity.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.order.FloorCategory;
import com.dalnoria.bean.order.PostGoods;
import com.dalnoria.bean.order.PostOrder;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.AppUtils;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.textview.AutofitTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第一步 选择施工种类
 */
public class AddFloorOrder1Activity extends BaseActivity {

	EditText et_floornum;
	AutofitTextView tv_floorprice;
	LinearLayout ll_items;
	/**
	 * Filled from the server reply; selectType1 indexes into it.
	 */
	List<FloorCategory> floorList = new ArrayList<FloorCategory>();
	/**
	 * One selection icon per row, in the same order as floorList, so a tap can reset all of them.
	 */
	List<ImageView> imageList = new ArrayList<ImageView>();
	/**
	 * -1 means no category has been chosen yet.
	 */
	int selectType1 = -1;
	/**
	 * Unit price of the chosen category; it stays 0 until a row is tapped.
	 */
	Float floorPrice = 0.0f;
	PostOrder mPostOrder = new PostOrder();
	private RequestQueue mrequest;

	public AddFloorOrder1Activity() {
		activity = this;
		R_layout = R.layout.activity_add_floor_order1;
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@Override
	protected void onDestroy() {
		if (mrequest != null) {
			// Stopping the queue on destroy keeps pending requests from calling back into a
			// finished screen.
			mrequest.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		et_floornum = (EditText) findViewById(R.id.et_floornum);
		et_floornum.clearFocus();
		tv_floorprice = (AutofitTextView) findViewById(R.id.tv_floorprice);
		Tools.setTextSizeToPrice(tv_floorprice);
		ll_items = (LinearLayout) findViewById(R.id.ll_items);
		// The categories are requested once, while the view is being set up.
		initData();

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectType1 == -1) {
					showToast("请选择施工种类");
				} else if (et_floornum.getText().toString().equals("")
						|| et_floornum.getText().toString().equals("0")|| et_floornum.getText().toString().equals("0.0")) {
					showToast("请填写数量");
				} else {
					List<PostGoods> list=new ArrayList<PostGoods>();
					PostGoods mPostGoods=new PostGoods();
					mPostGoods.setGoodId(floorList.get(selectType1).getId());
					mPostGoods.setNum(et_floornum.getText().toString());
					list.add(mPostGoods);
					mPostOrder.setGoods(list);
					
					Intent intent = new Intent(activity,
							AddFloorOrder2Activity.class);
					intent.putExtra("data", new Gson().toJson(mPostOrder));
					intent.putExtra("id", getIntent().getExtras().getString("id"));
					//方便吧minPrice传递下去
					intent.putExtra("minprice", getIntent().getExtras().getString("minprice"));
					
					startActivity(intent);
				}
			}
		});
		et_floornum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A lone "0", "0." or "." is wiped, so the field can never start with a zero or a
				// dot.
				if (s.toString().equals("0") || s.toString().equals("0.")
						|| s.toString().equals(".")) {
					et_floornum.setText("");
				} else {
					if (s.toString().contains(".")) {
						// Example: "2.35" has its dot at index 1 and two digits after it, so it is
						// cut to "2.3". The setText call fires this watcher again with the shorter
						// text.
						if (s.length() - 1 - s.toString().indexOf(".") > 1) {
							s = s.toString()
									.subSequence(
											0,
											s.toString().indexOf(".") + 2);
							et_floornum.setText(s);
							et_floornum.setSelection(s.length());
						}
					}
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_floornum.setText(s);
						et_floornum.setSelection(2);
					}

					// A leading zero followed by a digit is cut back to "0". Example: "05" becomes
					// "0", and the re-triggered watcher then clears it.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1
							&& !s.toString().substring(1, 2).equals(".")) {
						et_floornum.setText(s.subSequence(0, 1));
						et_floornum.setSelection(et_floornum.length());
					}else{
						refreshFloorPrice();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	
	/**
	 * Example: a unit price of 45 with quantity "2.5" gives 112.5, which is formatted by
	 * Tools.getTowPoint. An empty field shows "￥0.0".
	 */
	private void refreshFloorPrice() {
		if (!et_floornum.getText().toString().equals("")) {
			Float price = floorPrice
					* Float.valueOf(et_floornum.getText().toString());
			tv_floorprice.setText("￥" + Tools.getTowPoint(price));
			Tools.setTextSizeToPrice(tv_floorprice);
		}else{
			tv_floorprice.setText("￥0.0");
			Tools.setTextSizeToPrice(tv_floorprice);
		}
	}

	private void initData() {
		showLoading();
		Intent intent=getIntent();
		String id = intent.getExtras().getString("id");
		String url = AppConfig.URL + "service/master/"+id+".do";
		mrequest = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A reply that is not JSON or whose data is not a list of categories shows the busy
						// message.
						try {
							JSONObject jsonObject = new JSONObject(response);
							Type type = new TypeToken<List<FloorCategory>>() {
							}.getType();
							Gson gson = new Gson();
							List<FloorCategory> tempList = gson
									.fromJson(jsonObject.getString("data"),
											type);
							// New categories are appended and the whole list is passed on, which
							// matches row positions only while the list started empty.
							floorList.addAll(tempList);
							addItem(floorList);
						} catch (Exception e) {
							e.printStackTrace();
							showToast("服务器繁忙");
							dismissLoading();
						}
						// Runs after both the success path and the catch, so the catch's own
						// dismiss is repeated.
						dismissLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("服务器繁忙！");
						dismissLoading();
					}
				});
		mrequest.add(stringRequest);
	}

	private void addItem(List<FloorCategory> dataList) {
		int i = 0;
		for (final FloorCategory category : dataList) {
			// The listener captures a copy of the position, because i keeps changing as the loop
			// goes on.
			final int index=i;
			View v = LayoutInflater.from(activity).inflate(
					R.layout.item_floor_order, null);
			final ImageView iv_select = (ImageView) v
					.findViewById(R.id.iv_select);
			imageList.add(iv_select);
			ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
			TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
			TextView tv_unit = (TextView) v.findViewById(R.id.tv_unit);
			LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			View view_line = v.findViewById(R.id.view_line);

			Tools.imageLoaderShow(activity, category.getTypePic(), iv_photo);

			tv_name.setText(category.getTypeName());
			tv_unit.setText("/" + category.getUnit());
			if (category.getDetail() == null || category.getDetail().equals("")) {
				tv_detail.setVisibility(View.GONE);
			} else {
				tv_detail.setText(category.getDetail());
			}
			tv_price.setText("￥" + category.getPrice());
			// While loading, selectType1 is still -1, so every row starts unselected.
			if(i==selectType1){
				iv_select.setImageResource(R.mipmap.icon_03);
			}else{
				iv_select.setImageResource(R.mipmap.icon_02);
			}
			ll_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (ImageView iv : imageList) {
						iv.setImageResource(R.mipmap.icon_02);
					}
					
					//填写的单位不为点单位，则输入框切换为输入整数值
					if(!AppUtils.isPointUnit(category.getUnit())){
						et_floornum.setInputType(InputType.TYPE_CLASS_NUMBER);
						if(!et_floornum.getText().toString().equals("")){
							// Switching to an integer unit truncates the quantity already entered,
							// for example "2.5" becomes "2".
							float num=Float.valueOf(et_floornum.getText().toString());
							et_floornum.setText(""+(int)num);
						}
					}else{
						et_floornum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					
					
					iv_select.setImageResource(R.mipmap.icon_03);
					// The category price is parsed from its text. The price is refreshed before
					// the index is stored, and both happen on every tap.
					floorPrice = Float.valueOf(category.getPrice());
					refreshFloorPrice();
					selectType1 = index;
				}
			});
			// The last row hides its divider line.
			if (i == dataList.size() - 1) {
				view_line.setVisibility(View.GONE);
			}
			ll_items.addView(v);
			i++;
		}
	}
}
