/*
 * Runs a booking screen for a wallpaper construction order. The screen loads the service's goods
 * with a GET request, splits them into single-choice main items and multi-choice auxiliary items,
 * and builds one row per item. Row taps and quantity watchers keep each line price and a running
 * total up to date, with a floor of 200. Both buttons first run getData to check the form and fill
 * mPostOrder. The confirm button then PUTs the order as JSON, and the preview button passes it,
 * with both goods lists, to the preview screen as JSON extras.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.TimePickerView;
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
import com.dalnoria.bean.order.PostAddress;
import com.dalnoria.bean.order.PostGoods;
import com.dalnoria.bean.order.PostOrder;
import com.dalnoria.bean.order.SelectStairOp;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.TimerOutRange;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.selectaddress.ChangeAddressDialog;
import com.dalnoria.widget.selectpopw.SelectPopw;
import com.dalnoria.widget.selectpopw.SelectPopwCallBack;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 壁布预约施工
 * */
public class WallpaperOrderActivity extends BaseActivity {

    /**
     * This is the index into mainList of the chosen main item; -1 means none is chosen, and then
     * getData adds no main goods entry.
     */
    int selectType1 = -1;
    /**
     * ll_items holds the main item rows; ll_size is shown only while the chosen main item's unit
     * is "卷".
     */
    LinearLayout ll_items,ll_size;
    EditText et_floornum;
    /**
     * Its text is always "￥" followed by a number, because refreshPrice and getData strip the "￥"
     * and parse the rest as a Float.
     */
    TextView tv_floorprice;

    /**
     * et_total is written only by refreshPrice, as "￥" plus the total; getData strips the "￥" to
     * get the order price.
     */
    TextView et_total,tv_address,tv_time,et_time;
    EditText tv_linkman,et_address,et_phone,et_money;
    LinearLayout ll_notice;
    EditText et_memo;

    /**
     * Created in initData and stopped in onDestroy.
     */
    private RequestQueue mrequest;
    HttpUtils httpUtils;

    /**
     * Unit price of the chosen main item; it stays 0 until a main row is tapped, so the main line
     * price is ￥0.0 and getData refuses the form.
     */
    Float floorPrice  = 0.0f;
    /**
     * Copied from the launching intent's "id" extra and passed on as "typeid" to the preview and
     * notice screens.
     */
    String id = "";

    /**
     * mainList gets items whose isMaster is "true" and assistList gets all others, in server
     * order; both are filled once, by initData.
     */
    List<FloorCategory> mainList = new ArrayList<FloorCategory>();
    List<FloorCategory> assistList = new ArrayList<FloorCategory>();
    /**
     * Selection icons of the main rows, so a tap can reset every one before marking the tapped
     * row.
     */
    List<ImageView> imageList = new ArrayList<ImageView>();
    /**
     * Currently ticked auxiliary items; each entry's index points into inputList and textList.
     */
    List<SelectStairOp> selectList = new ArrayList<SelectStairOp>();
    /**
     * inputList and textList get one entry per auxiliary row, appended in assistList order, so
     * position i always belongs to row i.
     */
    List<EditText> inputList = new ArrayList<EditText>();
    List<TextView> textList = new ArrayList<TextView>();
    LinearLayout ll_items1;

    /**
     * One order object reused across taps; getData overwrites its fields and replaces its goods
     * list each time it succeeds.
     */
    PostOrder mPostOrder = new PostOrder();
    /**
     * Hands the activity and its layout to BaseActivity, which uses R_layout to build the screen.
     */
    public WallpaperOrderActivity() {
        activity = this;
        R_layout = R.layout.activity_wallpaper_order;
    }

    //返回
    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so no further requests are processed once the
        // screen is gone.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }
    @Override
    protected void HY_activity_refresh(Map<String, String> map) {

    }
    TimePickerView pvTime;
    @Override
    protected void initView() {
        // The launching intent must carry extras with an "id"; without extras, getExtras() returns
        // null and this line throws.
        id = getIntent().getExtras().getString("id");
        // The request only starts here. Volley delivers its response on the main thread, so it
        // runs after initView returns, when the containers below are already bound.
        initData();
        ll_items = (LinearLayout)findViewById(R.id.ll_items);
        ll_size = (LinearLayout)findViewById(R.id.ll_size);
        ll_items = (LinearLayout)findViewById(R.id.ll_items);
        et_floornum = (EditText)findViewById(R.id.et_floornum);
        tv_floorprice = (TextView)findViewById(R.id.tv_floorprice);
        et_total = (TextView)findViewById(R.id.et_total);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_linkman = (EditText) findViewById(R.id.tv_linkman);
        et_address = (EditText)findViewById(R.id.et_address);
        et_time = (TextView) findViewById(R.id.et_time);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_money = (EditText)findViewById(R.id.et_money);
        ll_notice = (LinearLayout)findViewById(R.id.ll_notice);
        et_memo = (EditText)findViewById(R.id.et_memo);

        ll_items1 = (LinearLayout)findViewById(R.id.ll_items1);
        Date da = TimerOutRange.getInstance().getRange();
        Calendar mCalendar=Calendar.getInstance ();
        mCalendar. setTime(da);
        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type. ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The formatted text is what getData sends as the order date; getData only checks
                // that it is not empty.
                tv_time.setText(Tools.getTime(date));
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_floornum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one decimal digit. For "2.35", the dot is at 1 and 4-1-1=2>1, so
                // the text is cut to "2.3". That setText runs this watcher again, and "2.3" then
                // passes because 3-1-1=1.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        et_floornum.setText(s);
                        et_floornum.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it, so the text always parses as a
                // Float.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_floornum.setText(s);
                    et_floornum.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is reset to "0" and does not
                // reprice, while "0.5" reprices. Any other text reprices.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_floornum.setText(s.subSequence(0, 1));
                        et_floornum.setSelection(1);
                    }
                    else {
                        refreshFloorPrice();
                    }
                }
                else {
                    refreshFloorPrice();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //选择地址
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the region picker preset to the given province, city and district.
                ChangeAddressDialog changeAddressDialog = new ChangeAddressDialog(activity);
                changeAddressDialog.setAddress("浙江", "杭州", "西湖区");
                changeAddressDialog.show();
                changeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String district) {
                        // The address is stored as province + "省" + city + "市" + district. getData
                        // only checks that it is not empty.
                        tv_address.setText(province+"省"+city+"市"+district);
                    }
                });
            }
        });
        findViewById(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData has already shown a toast for the first missing field, so an invalid
                // form just stops here.
                if(!getData()){
                    return;
                }
                sendOrder(mPostOrder);

            }
        });
        findViewById(R.id.bt_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!getData()){
                    return;
                }
                // The preview screen gets the same status "2" and minimum price extras that
                // sendOrder gives the notice screen after a successful order.
                Intent intent=new Intent(activity,PreviewOrderActivity.class);
                intent.putExtra("data",new Gson().toJson(mPostOrder));
                intent.putExtra("floor",new Gson().toJson(mainList));
                intent.putExtra("stair",new Gson().toJson(assistList));
                intent.putExtra("typeid",id);
                intent.putExtra("status","2");
                intent.putExtra("minprice","200");//本页最低收费200元，见refreshPrice
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_gettime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers durations of 1 to 30 days as "1天"…"30天"; getData strips "天" from et_time,
                // so "7天" is sent as duration "7".
                List<String> list = new ArrayList<String>();
                for(int i=0;i<30;i++){
                    list.add((i+1)+"天");
                }
                SelectPopw mSelectPopw = new SelectPopw(activity, list,et_time,new SelectPopwCallBack() {
                    @Override
                    public void doSure(int index) {

                    }
                    @Override
                    public void doCancle() {

                    }
                });
                mSelectPopw.show();

            }
        });
    }

    /**
     * Shows the loading indicator and PUTs the order as a UTF-8 JSON body, with a 25 s timeout and
     * a one-second HTTP cache expiry. Every branch below dismisses the indicator.
     */
    private void sendOrder(PostOrder mPostOrder) {
        showLoading();
        String Url= AppConfig.URL + "order/addOrder.do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1000*1);
        RequestParams pa = new RequestParams();
        pa.setContentType("application/json; charset=utf-8");
        // The token comes from shared preferences and is sent empty if none is stored.
        pa.setHeader("token", MySharedPreference.get("token", "", activity));
        try {
            pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            httpUtils.send(HttpRequest.HttpMethod.PUT, Url, pa, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object=new JSONObject(responseInfo.result);
                        // Only a "msg" of "success" opens the notice screen. Any other msg shows
                        // the raw body. A body that is not JSON or has no "msg" throws, and the
                        // catch shows the raw body too.
                        if(object.getString("msg").equals("success")){
                            Intent intent=new Intent(activity,FloorOrderNoticeActivity.class);
                            intent.putExtra("typeid",id);
                            intent.putExtra("status","2");
                            intent.putExtra("minprice","200");
                            startActivity(intent);
                        }
                        else{
                            showToast(""+responseInfo.result);
                        }
                        dismissLoading();
                    }
                    catch (Exception e){
                        dismissLoading();
                        showToast(""+responseInfo.result);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    dismissLoading();
                    // On a network or HTTP failure, the library's message is shown as a toast.
                    showToast(""+msg);
                }
            });
    }

    /**
     * This validates fields in a fixed order and shows a toast for the first one that fails.
     * mPostOrder is only filled, and true returned, when every check passes; otherwise it returns
     * false and mPostOrder keeps whatever it held before.
     */
    private boolean getData() {
        // The main line price must be above zero. With a unit price of 25 and a quantity of 4, the
        // text "￥100.0" gives 100 and passes; an empty quantity gives "￥0.0" and fails.
        Float price1 = Float.valueOf(tv_floorprice.getText().toString().replace("￥",""));
        if(price1<=0){
            showToast("请选择施工信息");
        }
        else{
            if(tv_address.getText().toString().equals("")){
                showToast("请选择施工地址");
            }
            else{
                if(et_address.getText().toString().equals("")){
                    showToast("请填写详细施工地址");
                }
                else{
                    if(tv_time.getText().toString().equals("")){
                        showToast("请选择预约时间");
                    }
                    else{
                        if(et_time.getText().toString().equals("")){
                            showToast("请填写预计工期");
                        }
                        else{
                            if(tv_linkman.getText().toString().equals("")){
                                showToast("请填写联系人");
                            }
                            else{
                                if(et_phone.getText().toString().equals("")){
                                    showToast("请填写联系电话");
                                }
                                else{
                                    PostAddress mPostAddress = new PostAddress();
                                    mPostAddress.setAddress(tv_address.getText().toString());
                                    mPostAddress.setDetail(et_address.getText().toString());
                                    mPostOrder.setAddress(mPostAddress);
                                    // An empty collection amount is sent as "0" rather than as an
                                    // empty string.
                                    if(et_money.getText().toString().equals("")){
                                        mPostOrder.setAgencyFund("0");
                                    }
                                    else{
                                        mPostOrder.setAgencyFund(et_money.getText().toString());
                                    }
                                    mPostOrder.setComment(et_memo.getText().toString());
                                    mPostOrder.setContacts(tv_linkman.getText().toString());
                                    mPostOrder.setContactsMobile(et_phone.getText().toString());
                                    mPostOrder.setOrderDate(tv_time.getText().toString());
                                    mPostOrder.setDuration(et_time.getText().toString().replace("天",""));
                                    // The sent price is the displayed total, so it already
                                    // includes the 200 minimum from refreshPrice.
                                    mPostOrder.setPrice(et_total.getText().toString().replace("￥",""));
                                    List<PostGoods> glist = new ArrayList<>();
                                    if(selectType1!=-1){
                                        PostGoods mPostGoods = new PostGoods();
                                        mPostGoods.setGoodId(mainList.get(selectType1).getId());
                                        mPostGoods.setNum(et_floornum.getText().toString());
                                        glist.add(mPostGoods);
                                    }
                                    // Each quantity is read from the row's input at this moment,
                                    // through the stored index, not from the snapshot taken when
                                    // the row was ticked; an empty input sends an empty num.
                                    for(SelectStairOp a:selectList){
                                        PostGoods mPostGoods = new PostGoods();
                                        mPostGoods.setGoodId(a.getGoodsid());
                                        mPostGoods.setNum(inputList.get(a.getIndex()).getText().toString());
                                        glist.add(mPostGoods);
                                    }
                                    mPostOrder.setGoods(glist);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Line price is floorPrice times the typed quantity: a unit price of 12.5 and a quantity of
     * "3" show "￥37.5". Unlike auxiliary lines, this value does not go through Tools.getTowPoint.
     * An empty quantity shows "￥0.0". The total is always recomputed afterwards.
     */
    private void refreshFloorPrice() {
        if(!et_floornum.getText().toString().equals("")){
            Float price = floorPrice*Float.valueOf(et_floornum.getText().toString());
            tv_floorprice.setText("￥"+price);
        }
        else{
            tv_floorprice.setText("￥0.0");
        }
        refreshPrice();
    }

    /**
     * Adds the main line price to the displayed price of each ticked auxiliary row. A sum under
     * 200 shows "￥200.0" and reveals the notice: for example, 150+30=180 shows ￥200.0, while
     * 150+60=210 shows ￥210.0 and hides the notice, which still keeps its space.
     */
    private void refreshPrice() {
        Float price1 = Float.valueOf(tv_floorprice.getText().toString().replace("￥",""));
        Float price2 = 0.0f;
        for(SelectStairOp a:selectList){
            // Unticked rows are ignored even if their quantity and price are filled in.
            String price = textList.get(a.getIndex()).getText().toString().replace("￥","");
            price2 = price2+Tools.getTowPoint(Float.valueOf(price));
        }
        if(price1+price2>=200){
            ll_notice.setVisibility(View.INVISIBLE);
            et_total.setText("￥"+Tools.getTowPoint((price1+price2)));
        }
        else{
            ll_notice.setVisibility(View.VISIBLE);
            et_total.setText("￥200.0");
        }
    }

    /**
     * GETs serviceType/{id}.do, using the "id" extra read again here, and parses the JSON "data"
     * field as a FloorCategory list. A parse error, or a null isMaster, lands in the catch and
     * shows a toast. A network error only shows a toast.
     */
    private void initData() {
        Intent intent = getIntent();
        String id = intent.getExtras().getString("id");
        String url = AppConfig.URL+"serviceType/"+id+".do";
        mrequest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Type listType = new TypeToken<List<FloorCategory>>(){}.getType();
                    Gson gson = new Gson();
                    List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), listType);
                    for(FloorCategory a:tempList){
                        if(a.getIsMaster().equals("true")){
                            mainList.add(a);
                        }
                        else{
                            assistList.add(a);
                        }
                    }
                    // Rows are built only after both lists are filled, and in list order, which is
                    // what lets selectType1 and the auxiliary indexes point into mainList,
                    // inputList and textList.
                    addItem(mainList);
                    addItem1(assistList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器繁忙");
                    dismissLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("服务器繁忙！");
            }
        });
        // 将请求加入队列中
        mrequest.add(stringRequest);
    }

    /**
     * Adds one row to ll_items per main item, numbered from 0 in list order. The number is
     * captured for the row's tap handler and stored in selectType1.
     */
    private void addItem(List<FloorCategory> dataList) {
        int i = 0;
        for(final FloorCategory a:dataList){
            final int index = i;
            View v = LayoutInflater.from(activity).inflate(R.layout.item_floor_order, null);
            final ImageView iv_select = (ImageView)v.findViewById(R.id.iv_select);
            imageList.add(iv_select);
            ImageView iv_photo = (ImageView)v.findViewById(R.id.iv_photo);
            TextView tv_name = (TextView)v.findViewById(R.id.tv_name);
            TextView tv_detail = (TextView)v.findViewById(R.id.tv_detail);
            TextView tv_price = (TextView)v.findViewById(R.id.tv_price);
            LinearLayout ll_root = (LinearLayout)v.findViewById(R.id.ll_root);
            TextView tv_unit = (TextView)v.findViewById(R.id.tv_unit);
            View view_line = v.findViewById(R.id.view_line);
            Tools.imageLoaderShow(activity,a.getTypePic(),iv_photo);
            tv_name.setText(a.getTypeName());

            if(a.getDetail()==null||a.getDetail().equals("")){
                tv_detail.setVisibility(View.GONE);
            }
            else{
                tv_detail.setText(a.getDetail());
            }
            tv_unit.setText("/"+a.getUnit());
            tv_price.setText("￥"+a.getPrice());
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts as a single choice: all main icons are reset to icon_02 before the
                    // tapped row is marked with icon_03.
                    for(ImageView view:imageList){
                        view.setImageResource(R.mipmap.icon_02);
                    }
                    iv_select.setImageResource(R.mipmap.icon_03);
                    //记录选择价格
                    floorPrice = Float.valueOf(a.getPrice());
                    refreshFloorPrice();
                    selectType1 = index;
                    // The size section is shown only for items whose unit is "卷"; any other unit
                    // hides it again.
                    if(a.getUnit().equals("卷")){
                        ll_size.setVisibility(View.VISIBLE);
                    }
                    else{
                        ll_size.setVisibility(View.GONE);
                    }
                }
            });
            // The last row gets no divider line.
            if(i == dataList.size()-1){
                view_line.setVisibility(View.GONE);
            }
            ll_items.addView(v);
            i++;
        }
    }

    /**
     * Adds one row per auxiliary item, each with a tick box, a quantity input and its own line
     * price. The row's position is captured as index so that selectList entries can find its input
     * and price views.
     */
    private void addItem1(List<FloorCategory> dataList) {
        int i = 0;
        for (final FloorCategory a : dataList) {
            final int index = i;
            View v = LayoutInflater.from(activity).inflate(R.layout.item_floor_order2, null);
            final ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
            ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
            TextView tv_notice = (TextView)v.findViewById(R.id.tv_notice);
            tv_notice.setText("辅材面积：");
            Tools.imageLoaderShow(activity, a.getTypePic(), iv_photo);
            tv_name.setText(a.getTypeName());

            if (a.getDetail() == null || a.getDetail().equals("")) {
                tv_detail.setVisibility(View.GONE);
            } else {
                tv_detail.setText(a.getDetail());
            }

            tv_price.setText("￥" + a.getPrice());
            final EditText et_stairnum = (EditText) v.findViewById(R.id.et_stairnum);
            final TextView tv_stairprice = (TextView)v.findViewById(R.id.tv_stairprice);

            textList.add(tv_stairprice);
            inputList.add(et_stairnum);
            et_stairnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Quantity input follows the same rules as the main item's watcher: one
                    // decimal digit at most, a lone "." becomes "0.", and a leading zero must be
                    // followed by a dot.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 2);
                            et_stairnum.setText(s);
                            et_stairnum.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_stairnum.setText(s);
                        et_stairnum.setSelection(2);
                    }
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_stairnum.setText(s.subSequence(0, 1));
                            et_stairnum.setSelection(1);
                        } else {
                            // Reads the view's current text rather than s, because a nested
                            // setText may already have changed it; the line price is unit price
                            // times quantity, passed through Tools.getTowPoint.
                            if (!et_stairnum.getText().toString().equals("")) {
                                Float price = Float.valueOf(a.getPrice())*Float.valueOf(et_stairnum.getText().toString());
                                tv_stairprice.setText("￥" + Tools.getTowPoint(price));
                            } else {
                                tv_stairprice.setText("￥0.0");
                            }
                            // The line price updates whether or not the row is ticked, but
                            // refreshPrice only counts ticked rows.
                            refreshPrice();
                        }
                    }
                    else {
                        if (!et_stairnum.getText().toString().equals("")) {
                            Float price = Float.valueOf(a.getPrice())*Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥" + Tools.getTowPoint(price));
                        } else {
                            tv_stairprice.setText("￥0.0");
                        }
                        refreshPrice();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row by goods id: a match in selectList is removed and unticked;
                    // otherwise a new entry is added and ticked.
                    boolean isSelect = false;
                    for (SelectStairOp b : selectList) {
                        if (b.getGoodsid().equals(a.getId())) {
                            isSelect = true;
                            selectList.remove(b);
                            // Leaving the for-each right after remove is what avoids a
                            // ConcurrentModificationException on the next iteration.
                            break;
                        }
                    }
                    if (isSelect) {
                        iv_select.setImageResource(R.mipmap.icon_checkbox_1);
                    } else {
                        iv_select.setImageResource(R.mipmap.icon_checkbox_2);
                        // The entry stores the goods id, the row index, the unit price, and the
                        // quantity and line total at tick time; an empty quantity stores 0 for
                        // both.
                        final SelectStairOp mSelectStairOp = new SelectStairOp();
                        mSelectStairOp.setGoodsid(a.getId());
                        mSelectStairOp.setPrice(Float.valueOf(a.getPrice()));
                        mSelectStairOp.setIndex(index);
                        if (!et_stairnum.getText().toString().equals("")) {
                            Float price = Float.valueOf(a.getPrice()) * Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥" + Tools.getTowPoint(price));
                            mSelectStairOp.setNum(Float.valueOf(et_stairnum.getText().toString()));
                            mSelectStairOp.setTotal(Tools.getTowPoint(price));
                        } else {
                            tv_stairprice.setText("￥0.0");
                            mSelectStairOp.setNum(0.0f);
                            mSelectStairOp.setTotal(0.0f);
                        }
                        selectList.add(mSelectStairOp);
                    }
                    // Recomputes the total after either toggle, so ticking or unticking a row with
                    // a line price changes et_total at once.
                    refreshPrice();
                }
            });
            ll_items1.addView(v);
            i++;
        }
    }

}
