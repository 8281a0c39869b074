/*
 * Runs the second step of a wallpaper order: it shows the main item chosen earlier, lists extra
 * items that can be ticked, collects a quantity for each, and passes the extended order on. The
 * order arrives as JSON in the "data" extra. initView parses it and starts initData, whose
 * response calls initList, whose response runs setData, which fills the header and calls addItem
 * to build one row per extra item. Rows share state through the position-indexed lists inputList
 * and textList, while selectList records the ticked rows. The confirm button checks these lists,
 * appends one PostGoods per ticked row and opens AddWallpaperOrder3Activity.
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
import com.dalnoria.bean.order.SelectStairOp;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.AppUtils;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.textview.AutofitTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddWallpaperOrder2Activity extends BaseActivity {
	ImageView iv_photo;
	TextView tv_name;
	TextView tv_detail;
	TextView tv_price;
	TextView tv_unit;
	TextView tv_unit1;
	EditText et_stairnum;
	AutofitTextView tv_stairprice;
	LinearLayout ll_items;
	TextView tv_notice;
	private RequestQueue mrequest;
	/**
	 * Categories from the master request; setData looks here for the entry whose id equals the
	 * first goods id of the order.
	 */
	List<FloorCategory> floorList=new ArrayList<>();
	/**
	 * Extra items from the second request; addItem builds one row for each, in list order.
	 */
	List<FloorCategory> stairList=new ArrayList<>();
	PostOrder mPostOrder= new PostOrder();
	/**
	 * Unit price of the main item. It stays 0 until setData finds a match, so any total computed
	 * before then shows 0.
	 */
	Float floorPrice=0.0f;
	/**
	 * Parallel lists where position i holds row i's quantity field (and, in textList, its total
	 * view); SelectStairOp.index points into them.
	 */
	List<EditText> inputList = new ArrayList<>();
	List<TextView> textList = new ArrayList<>();
	/**
	 * One entry per ticked row, matched by goods id. Unticking removes it, so the same id never
	 * appears twice.
	 */
	List<SelectStairOp> selectList = new ArrayList<>();
	/**
	 * Sets the layout id and activity reference held in fields inherited from BaseActivity.
	 */
	public AddWallpaperOrder2Activity(){
		R_layout = R.layout.activity_add_wallpaper_order2;
		activity = this;
	}
	@Override
	protected void initView() {
		iv_photo=(ImageView)findViewById(R.id.iv_photo);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_detail=(TextView)findViewById(R.id.tv_detail);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_unit=(TextView)findViewById(R.id.tv_unit);
		tv_unit1=(TextView)findViewById(R.id.tv_unit1);
		et_stairnum=(EditText)findViewById(R.id.et_stairnum);
		tv_stairprice=(AutofitTextView) findViewById(R.id.tv_stairprice);
		ll_items=(LinearLayout)findViewById(R.id.ll_items);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		//回传数据
		Gson mGson = new Gson();
		Type type = new TypeToken<PostOrder>(){}.getType();
		mPostOrder = mGson.fromJson(getIntent().getExtras().getString("data"), type);
		// Must run after mPostOrder is parsed, because the request chain it starts reads the
		// order's first goods id.
		initData();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_stairnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Keeps at most one decimal digit, e.g. "3.45" becomes "3.4". setText fires this
				// watcher again with the shortened text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						et_stairnum.setText(s);
						et_stairnum.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_stairnum.setText(s);
					et_stairnum.setSelection(2);
				}

				// A leading zero may only be followed by ".", so "05" resets to "0". Only text
				// that passes these checks recalculates the total.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_stairnum.setText(s.subSequence(0, 1));
						et_stairnum.setSelection(1);
					} else {
						refreshFloorPrice();
					}
				} else {
					refreshFloorPrice();
				}

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main quantity is required, and every ticked row must have a quantity; the
				// first gap stops the submit with a toast.
				if(!et_stairnum.getText().toString().equals("")){
					for (SelectStairOp mSelectStairOp:selectList){
						if(!inputList.get(mSelectStairOp.getIndex()).getText().toString().equals("")){
						}else{
							showToast("请填写完整辅材面积");
							return;
						}
					}
				}else{
					showToast("请填写主材施工面积");
					return;
				}
				// Counts filled fields across all rows. Ticked rows are already known to be
				// filled, so a mismatch means some unticked row has a value.
				int i=0;
				for (EditText et:inputList){
					if(!et.getText().toString().equals("")){
						i+=1;
					}
				}
				if(i!=selectList.size()){
					showToast("您有未勾选的选项");
					return;
				}
				// This is the order's own list, so the additions below change mPostOrder directly.
				// The first goods entry is taken to be the main item.
				List<PostGoods> list = mPostOrder.getGoods();
				mPostOrder.getGoods().get(0).setNum(et_stairnum.getText().toString());
				for (SelectStairOp mSelectStairOp:selectList){
					PostGoods mPostGoods2 = new PostGoods();
					mPostGoods2.setGoodId(mSelectStairOp.getGoodsid());
					mPostGoods2.setNum(inputList.get(mSelectStairOp.getIndex()).getText().toString());
					list.add(mPostGoods2);
				}
				mPostOrder.setGoods(list);
				Intent intent=new Intent(activity,AddWallpaperOrder3Activity.class);
				// Passes the order on together with the id and minprice extras from the incoming
				// intent.
				intent.putExtra("data",new Gson().toJson(mPostOrder));
				intent.putExtra("id",getIntent().getExtras().getString("id"));
				intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
				startActivity(intent);
			}
		});

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so queued requests are not processed after the screen
		// closes.
		if (mrequest != null) {
			mrequest.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		Gson mGson = new Gson();
		Type type = new TypeToken<PostOrder>(){}.getType();
		// Reloads the order from the intent extras on every resume. Goods appended by a confirm
		// click before the next screen opened are therefore dropped when the user comes back here.
		mPostOrder = mGson.fromJson(getIntent().getExtras().getString("data"), type);
		super.onResume();
	}
	private void setData(){
		for(FloorCategory mFloorCategory:floorList){
			// Only the category whose id equals the order's first goods id fills the header. If
			// none match, the header stays empty and floorPrice stays 0.
			if(mFloorCategory.getId().equals(mPostOrder.getGoods().get(0).getGoodId())){
				Tools.imageLoaderShow(activity, mFloorCategory.getTypePic(), iv_photo);
				tv_name.setText(mFloorCategory.getTypeName());
				tv_detail.setText(mFloorCategory.getDetail());
				tv_price.setText("￥"+mFloorCategory.getPrice());
				tv_unit.setText("/"+mFloorCategory.getUnit());
				tv_unit1.setText(mFloorCategory.getUnit());
				if(mFloorCategory.getUnit().contains("平米")){
					tv_notice.setText("施工面积：");
				}else{
					tv_notice.setText("数量：");
				}
				// Units that AppUtils.isPointUnit rejects take whole numbers only; the field is
				// switched to integer input.
				if (!AppUtils.isPointUnit(mFloorCategory.getUnit())){
					et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER);
					if(!et_stairnum.getText().toString().equals("")){
						float f=Float.valueOf(et_stairnum.getText().toString());
						et_stairnum.setText(""+(int)f);
					}
				}else{
					et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				// Restores the quantity stored in the order. This fires the watcher, which may
				// reshape the text.
				et_stairnum.setText(mPostOrder.getGoods().get(0).getNum());
				floorPrice = Float.valueOf(mFloorCategory.getPrice());
				// Called again after floorPrice is set, because the watcher run caused by setText
				// above still used the previous price.
				refreshFloorPrice();
			}
		}
		// Rows are built even if no header match was found.
		addItem(stairList);
	}
	/**
	 * 刷新楼层计算
	 */
	private void refreshFloorPrice(){
		// The total is the unit price times the entered quantity, e.g. 25 × "3.5" gives 87.5,
		// formatted by Tools.getTowPoint. Empty input shows 0.0.
		if(!et_stairnum.getText().toString().equals("")){
			Float price = floorPrice * Float.valueOf(et_stairnum.getText().toString());
			tv_stairprice.setText("￥" + Tools.getTowPoint(price));
			Tools.setTextSizeToPrice(tv_stairprice);
		}else{
			tv_stairprice.setText("￥0.0");
			Tools.setTextSizeToPrice(tv_stairprice);
		}
	}
	//展示列表
	private void addItem(List<FloorCategory> list){
		int i=0;
		for(final FloorCategory obj:list){
			// The row position is captured here; it becomes SelectStairOp.index and matches this
			// row's slot in inputList.
			final int index = i;
			View v= LayoutInflater.from(activity).inflate(R.layout.item_floor_order2, null);
			final ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
			ImageView iv_photo=(ImageView)v.findViewById(R.id.iv_photo);
			TextView tv_name=(TextView)v.findViewById(R.id.tv_name);
			TextView tv_detail=(TextView)v.findViewById(R.id.tv_detail);
			TextView tv_price=(TextView)v.findViewById(R.id.tv_price);
			TextView tv_unit=(TextView)v.findViewById(R.id.tv_unit);
			TextView tv_unit1=(TextView)v.findViewById(R.id.tv_unit1);
			LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			TextView tv_notice = (TextView)v.findViewById(R.id.tv_notice);
			Tools.imageLoaderShow(activity, obj.getTypePic(), iv_photo);
			tv_name.setText(obj.getTypeName());
			tv_unit.setText("/"+obj.getUnit());
			tv_unit1.setText(obj.getUnit());
			if(obj.getUnit().contains("平米")){
				tv_notice.setText("施工面积：");
			}else{
				tv_notice.setText("数量：");
			}
			if(obj.getDetail()==null||obj.getDetail().equals("")){
				tv_detail.setVisibility(View.GONE);
			}else{
				tv_detail.setText(obj.getDetail());
			}
			tv_price.setText("￥" + obj.getPrice());
			// This local field shadows the activity's main quantity field inside the row's
			// listeners.
			final EditText et_stairnum=(EditText)v.findViewById(R.id.et_stairnum);
			if (!AppUtils.isPointUnit(obj.getUnit())){
				et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER);
				if(!et_stairnum.getText().toString().equals("")){
					float f=Float.valueOf(et_stairnum.getText().toString());
					et_stairnum.setText(""+(int)f);
				}
			}else{
				et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			final AutofitTextView tv_stairprice=(AutofitTextView)v.findViewById(R.id.tv_stairprice);
			Tools.setTextSizeToPrice(tv_stairprice);
			textList.add(tv_stairprice);
			inputList.add(et_stairnum);
			et_stairnum.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					// In a row, "0", "0." or "." clears the field, so an entered row quantity
					// cannot start with these values.
					if (s.toString().equals("0") || s.toString().equals("0.") || s.toString().equals(".")) {
						et_stairnum.setText("");
					} else {
						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 1) {
								s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
								et_stairnum.setText(s);
								et_stairnum.setSelection(s.length());
							}
						}
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0" + s;
							et_stairnum.setText(s);
							et_stairnum.setSelection(2);
						}

						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							// Same leading-zero rule as the main field. In every other case the
							// row total is recomputed from this item's own price.
							if (!s.toString().substring(1, 2).equals(".")) {
								et_stairnum.setText(s.subSequence(0, 1));
								et_stairnum.setSelection(et_stairnum.length());
							} else if (!et_stairnum.getText().toString().equals("")) {
								Float price = Float.valueOf(obj.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
								tv_stairprice.setText("￥" + Tools.getTowPoint(price));
								Tools.setTextSizeToPrice(tv_stairprice);
							} else {
								tv_stairprice.setText("￥0.0");
								Tools.setTextSizeToPrice(tv_stairprice);
							}
						} else if (!et_stairnum.getText().toString().equals("")) {
							Float price = Float.valueOf(obj.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
							tv_stairprice.setText("￥" + Tools.getTowPoint(price));
							Tools.setTextSizeToPrice(tv_stairprice);
						} else {
							tv_stairprice.setText("￥0.0");
							Tools.setTextSizeToPrice(tv_stairprice);
						}
					}
				}
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ll_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelect = false;
					// Removing during the loop is followed at once by break, so iteration does not
					// continue over the changed list.
					for(SelectStairOp mSelectStairOp:selectList){
						if (mSelectStairOp.getGoodsid().equals(obj.getId())){
							isSelect = true;
							selectList.remove(mSelectStairOp);
							break;
						}
					}
					if(isSelect){
						//取消勾选
						iv_select.setImageResource(R.mipmap.icon_checkbox_1);
					}else{
						//勾选
						iv_select.setImageResource(R.mipmap.icon_checkbox_2);
						SelectStairOp mSelectStairOp = new SelectStairOp();
						mSelectStairOp.setGoodsid(obj.getId());
						// Number and total are captured when the row is ticked. Later typing
						// updates the row display but not this entry; confirm reads the quantity
						// from inputList instead.
						mSelectStairOp.setPrice(Float.valueOf(obj.getPrice()));
						mSelectStairOp.setIndex(index);
						if (!et_stairnum.getText().toString().equals("")) {
							Float price = Float.valueOf(obj.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
							tv_stairprice.setText("￥" + Tools.getTowPoint(price));
							Tools.setTextSizeToPrice(tv_stairprice);
							mSelectStairOp.setNum(Float.valueOf(et_stairnum.getText().toString()));
							mSelectStairOp.setTotal(Tools.getTowPoint(price));
						} else {
							tv_stairprice.setText("￥0.0");
							Tools.setTextSizeToPrice(tv_stairprice);
							mSelectStairOp.setNum(0f);
							mSelectStairOp.setTotal(0f);
						}
						selectList.add(mSelectStairOp);
					}
				}
			});
			ll_items.addView(v);
			i+=1;
		}
	}
	private void initData(){
		showLoading();
		final Intent intent = getIntent();
		String id = intent.getExtras().getString("id");
		// Builds the master URL from the "id" extra. The queue is kept in mrequest so initList can
		// reuse it and onDestroy can stop it.
		String uri = AppConfig.URL + "service/master/"+id+".do";
		mrequest = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Type type = new TypeToken<List<FloorCategory>>(){}.getType();
					Gson gson = new Gson();
					List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
					// Any parse failure, including a missing "data" key, ends up in the catch
					// block and shows a toast instead of starting the second request.
					floorList.addAll(tempList);
					//刷新列表
					initList(mPostOrder.getGoods().get(0).getGoodId());
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器繁忙");
					dismissLoading();
				}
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
	private void initList(String goodid){
		showLoading();
		String uri = AppConfig.URL + "service/salver/"+goodid+".do";
		// Normally already created by initData; a new queue is created only if none exists.
		if (mrequest == null) {
			mrequest = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Type type = new TypeToken<List<FloorCategory>>(){}.getType();
					Gson gson = new Gson();
					List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
					stairList.addAll(tempList);
					// setData reads floorList, which was filled by the first response before this
					// request started.
					setData();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器繁忙");
					dismissLoading();
				}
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
}
