/*
 * Builds an order form for one service type: it loads that type's categories from the server,
 * shows master categories as single-choice rows and the other categories as multi-choice rows with
 * a quantity box, and keeps a running price. Quantity watchers and row clicks write row subtotals
 * into TextViews, and refreshPrice reads those TextViews back to compute the total with a floor of
 * 200. getData validates the form and copies it into the shared mPostOrder. The preview button
 * passes that order on as JSON, and the confirm button sends it to the server with a PUT request.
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

import com.android.volley.Request;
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
 * The row lists in this class are filled once, when the category response arrives, and are then
 * addressed by row position, so their order must match floorList and stairList.
 */
public class FloorOrderActivity extends BaseActivity {
    LinearLayout ll_items,ll_items1,ll_notice;
    HttpUtils httpUtils;
    String id;
    TextView  et_time;
    EditText tv_linkman,et_address,et_phone,et_money,et_memo,et_floornum;
    private RequestQueue mrequest;

    /**
     * Position in floorList of the chosen master category, or -1 before any master row is tapped;
     * getData adds a goods line for it only when it is not -1.
     */
    int selectType1=-1;

    List<SelectStairOp> selectList=new ArrayList<>();               //选中的楼梯
    /**
     * Quantity boxes of the non-master rows, in stairList order; SelectStairOp.getIndex() points
     * into this list.
     */
    List<EditText> inputList=new ArrayList<>();
    /**
     * Subtotal TextViews of the non-master rows, in the same order as inputList; refreshPrice
     * reads the selected rows' subtotals from here.
     */
    List<TextView> textList=new ArrayList<>();
    /**
     * Categories whose isMaster string equals "true"; they are shown as single-choice rows in
     * ll_items.
     */
    List<FloorCategory> floorList=new ArrayList<>();
    /**
     * All other categories, shown as multi-choice rows with their own quantity boxes in ll_items1.
     */
    List<FloorCategory> stairList=new ArrayList<>();
    /**
     * Selector icons of the master rows, kept so a tap can reset all of them before marking the
     * tapped one.
     */
    List<ImageView> imageList=new ArrayList<>();

    /**
     * Unit price of the chosen master category, multiplied by the et_floornum quantity in
     * refreshFloorPrice; it stays 0 until a master row is tapped.
     */
    Float floorPrice=0.0f;

    TextView tv_floorprice,et_total,tv_address,tv_time;

    TimePickerView pvTime;

    /**
     * One order object is reused for every preview and submit; getData overwrites each field it
     * sets, including the goods list.
     */
    PostOrder mPostOrder=new PostOrder();

    public FloorOrderActivity() {
        // Fills the activity and R_layout fields inherited from BaseActivity at construction time,
        // before any lifecycle call.
        activity=this;
        R_layout=R.layout.activity_floor_order;
    }

    @Override
    protected void initView() {
        // The "id" extra selects the service type; a missing extras bundle would throw here.
        id=getIntent().getExtras().getString("id");
        // Starts the category request before the views are bound. Volley delivers its response
        // through the main thread, so addItem and addItem1 run only after initView has returned
        // and ll_items and ll_items1 are set.
        initData();
        ll_items= (LinearLayout) findViewById(R.id.ll_items);
        ll_items1= (LinearLayout) findViewById(R.id.ll_items1);
        tv_floorprice= (TextView) findViewById(R.id.tv_floorprice);
        et_total= (TextView) findViewById(R.id.et_total);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_linkman= (EditText) findViewById(R.id.tv_linkman);
        et_address= (EditText) findViewById(R.id.et_address);
        et_time= (TextView) findViewById(R.id.et_time);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_money= (EditText) findViewById(R.id.et_money);
        ll_notice= (LinearLayout) findViewById(R.id.ll_notice);
        et_memo= (EditText) findViewById(R.id.et_memo);
        et_floornum= (EditText) findViewById(R.id.et_floornum);
        et_floornum.clearFocus();

        Date date= TimerOutRange.getInstance().getRange();        //最小选择时间
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        // The time picker opens on the current time. A chosen date reaches tv_time only when
        // TimerOutRange.isOut(activity, date) returns true; otherwise tv_time keeps its old text.
        pvTime = new TimePickerView(activity, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if(TimerOutRange.getInstance().isOut(activity,date)){
                    tv_time.setText(Tools.getTime(date));
                }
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

            // Limits the master quantity to one decimal digit, puts 0 before a lone dot, and drops
            // leading zeros. Each setText here fires this watcher again with the corrected text,
            // and that pass refreshes the price.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "1.25": length 4 minus 1 minus dot
                    // index 1 gives 2, which is more than 1, so the text is cut to the first 3
                    // characters, "1.2".
                    if (s.length()-1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        et_floornum.setText(s);
                        et_floornum.setSelection(s.length());
                    }
                }
                // A text of only "." becomes "0.", and the caret moves to the end, position 2.
                if(s.toString().trim().substring(0).equals(".")){
                    s="0"+s;
                    et_floornum.setText(s);
                    et_floornum.setSelection(2);
                }
                // A leading 0 followed by a digit is cut back to "0", so "05" becomes "0". This
                // pass returns without a price refresh; the refresh comes from the pass started by
                // setText. Texts such as "0." or "0.5" pass through.
                if (s.toString().startsWith("0")&&s.toString().trim().length()>1
                        &&!s.toString().substring(1, 2).equals(".")) {
                    et_floornum.setText(s.subSequence(0, 1));
                    et_floornum.setSelection(1);
                    return;
                }else {
                    refreshFloorPrice();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeAddressDialog changeAddressDialog=new ChangeAddressDialog(activity);
                // The dialog opens on a fixed default province, city and district. The chosen
                // values are joined with the province and city suffixes and checked only for being
                // non-empty in getData.
                changeAddressDialog.setAddress("浙江", "杭州", "西湖区");
                changeAddressDialog.show();
                changeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        tv_address.setText(province+"省"+city+"市"+area);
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
            public void onClick(View view) {
                // getData shows its own toast for the first empty field and returns false, so this
                // generic toast appears after it.
                if(getData()){
                    sendOrder(mPostOrder);
                }else{
                    showToast("信息填写不完整");
                }
            }
        });

        findViewById(R.id.bt_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getData()){
                    // The preview gets the order and both category lists as Gson JSON, plus the
                    // same typeid, status and minprice extras that sendOrder passes on success.
                    Intent intent=new Intent(activity,PreviewOrderActivity.class);
                    intent.putExtra("data",new Gson().toJson(mPostOrder));
                    intent.putExtra("floor",new Gson().toJson(floorList));
                    intent.putExtra("stair",new Gson().toJson(stairList));
                    intent.putExtra("typeid",id);
                    intent.putExtra("status","1");
                    intent.putExtra("minprice","200");//本页最低收费200元，见refreshPrice
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.ll_gettime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers durations of 1天 through 30天 for et_time. getData later strips the 天
                // suffix to get the number of days, so a pick of "12天" is sent as "12".
                List<String> stringList=new ArrayList<String>();
                for(int i=0;i<30;i++){
                    stringList.add((i+1)+"天");
                }
                SelectPopw mSelectPopw=new SelectPopw(activity, stringList, et_time, new SelectPopwCallBack() {
                    @Override
                    public void doSure(int value) {

                    }

                    @Override
                    public void doCancle() {

                    }
                });
                mSelectPopw.show();
            }
        });

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
    @Override
    protected void onDestroy() {
        // Stops the Volley queue made in initData so no queued category request is delivered to
        // this finished activity.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with its own toast. The
     * first check needs a master subtotal above zero, so an order with only non-master rows, or a
     * master row with an empty or zero quantity, is refused. On success it fills mPostOrder and
     * returns true.
     */
    private boolean getData(){
        boolean flag=false;
        // Parses the subtotal text without its ￥ sign; refreshFloorPrice always writes a number
        // here, even "￥0.0" when the box is empty.
        Float floorp= Float.valueOf(tv_floorprice.getText().toString().replace("￥",""));
        if(floorp<=0){
            showToast("请选择施工信息");
        }else if(tv_address.getText().toString().equals("")){
            showToast("请选择施工地址");
        }else if(et_address.getText().toString().equals("")){
            showToast("请填写详细施工地址");
        }else if(tv_time.getText().toString().equals("")){
            showToast("请选择预约时间");
        }else if(et_time.getText().toString().equals("")){
            showToast("请填写预计工期");
        }else if(tv_linkman.getText().toString().equals("")){
            showToast("请填写联系人");
        }else if(et_phone.getText().toString().equals("")){
            showToast("请填写联系电话");
        }else{
            PostAddress address=new PostAddress();
            address.setAddress(tv_address.getText().toString());
            address.setDetail(et_address.getText().toString());
            mPostOrder.setAddress(address);

            // An empty agency fund field is sent as "0" instead of an empty string.
            if(et_money.getText().toString().equals("")){
                mPostOrder.setAgencyFund("0");
            }else{
                mPostOrder.setAgencyFund(et_money.getText().toString());
            }
            mPostOrder.setComment(et_memo.getText().toString());
            mPostOrder.setContacts(tv_linkman.getText().toString());
            mPostOrder.setContactsMobile(et_phone.getText().toString());
            mPostOrder.setOrderDate(tv_time.getText().toString());
            mPostOrder.setDuration(et_time.getText().toString().replace("天",""));
            // The price sent is the displayed total, which refreshPrice never lets go below 200.
            mPostOrder.setPrice(et_total.getText().toString().replace("￥",""));

            List<PostGoods> list=new ArrayList<PostGoods>();
            // The master goods line uses the current et_floornum text, which the check above has
            // already required to give a subtotal above zero.
            if(selectType1!=-1){
                PostGoods mPostGoods=new PostGoods();
                mPostGoods.setGoodId(floorList.get(selectType1).getId());
                mPostGoods.setNum(et_floornum.getText().toString());
                list.add(mPostGoods);
            }
            // Each selected non-master row adds a goods line with the current text of its quantity
            // box. That text is read fresh here, not from the SelectStairOp, so it can be empty if
            // the box was cleared after selection.
            for(SelectStairOp selectStairOp:selectList){
                PostGoods mPostGoods=new PostGoods();
                mPostGoods.setGoodId(selectStairOp.getGoodsid());
                mPostGoods.setNum(inputList.get(selectStairOp.getIndex()).getText().toString());
                list.add(mPostGoods);
            }
            mPostOrder.setGoods(list);
            flag=true;
        }
        return flag;
    }

    /**
     * Sends the order as a UTF-8 JSON body in a PUT request, with the saved token in a "token"
     * header and a 25 second timeout. The loading indicator shown at the start is dismissed on
     * every path below.
     */
    private void sendOrder(PostOrder mPostOrder){
        showLoading();
        String Url = AppConfig.URL + "order/addOrder.do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams pa = new RequestParams();
        pa.setContentType("application/json; charset=utf-8");
        pa.setHeader("token", MySharedPreference.get("token", "",activity));
        try {
            // If the encoding were unsupported, the body would stay unset and the request would
            // still be sent.
            pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, Url, pa, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    // A reply counts as success only when its "msg" field equals "success". A
                    // reply that is not JSON, or has no msg field, lands in the catch block and
                    // its raw text is shown.
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if(jsonObject.getString("msg").equals("success")){
                        // On success it opens the notice screen with the same typeid, status and
                        // minprice extras as the preview.
                        Intent intent=new Intent(activity,FloorOrderNoticeActivity.class);
                        intent.putExtra("typeid",id);
                        intent.putExtra("status","1");
                        intent.putExtra("minprice","200");
                        startActivity(intent);
                    }else{
                        showToast(""+responseInfo.result);
                    }
                    dismissLoading();
                }catch (Exception e){
                    dismissLoading();
                    showToast(""+responseInfo.result);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoading();
                showToast(""+msg);
            }
        });
    }

    /**
     * Fetches the categories of this service type with a GET request and splits them into
     * floorList and stairList before building both sets of rows.
     */
    private void initData(){
        Intent intent=getIntent();
        String id=intent.getExtras().getString("id");
        String url= AppConfig.URL+"serviceType/"+id+".do";
        mrequest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //如果请求成功
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Type listType = new TypeToken<List<FloorCategory>>() {}.getType();
                            Gson gson = new Gson();
                            // The "data" field must hold a JSON array of categories. Any parse
                            // error, or a null isMaster, falls into the catch block and shows the
                            // busy message.
                            List<FloorCategory> tempList=gson.fromJson(jsonObject.getString("data"), listType);
                            for(FloorCategory category:tempList){
                                // isMaster is compared as the string "true", not as a boolean.
                                if(category.getIsMaster().equals("true")){
                                    floorList.add(category);
                                }else{
                                    stairList.add(category);
                                }
                            }
                            // The rows are built after the whole response is split, so row
                            // positions match list positions.
                            addItem(floorList);
                            addItem1(stairList);
                        }catch (Exception e){
                            e.printStackTrace();
                            showToast("服务器繁忙");
                            dismissLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求失败
                showToast("服务器繁忙！");
            }
        });
        mrequest.add(stringRequest);
    }

    /**
     * Recomputes the master subtotal as unit price times quantity, then the total. For example, a
     * unit price of 12.5 and a quantity of "4" give a subtotal of 50 as formatted by
     * Tools.getTowPoint. Before any master row is tapped, floorPrice is 0, so the subtotal is 0.
     */
    private void refreshFloorPrice(){
        if(!et_floornum.getText().toString().equals("")){
            Float price=floorPrice*Float.valueOf(et_floornum.getText().toString());
            tv_floorprice.setText("￥"+Tools.getTowPoint(price));
        }else{
            tv_floorprice.setText("￥0.0");
        }
        refreshPrice();
    }

    /**
     * Adds the master subtotal to the displayed subtotals of the selected non-master rows. A row
     * that is not selected adds nothing, even when its quantity box is filled.
     */
    private void refreshPrice(){
        Float prices1= Float.valueOf( tv_floorprice.getText().toString().replace("￥",""));
        Float prices2=0.0f;
        for(SelectStairOp selectStairOp:selectList){
            String price=textList.get(selectStairOp.getIndex()).getText().toString().replace("￥","");
            prices2+=Tools.getTowPoint(Float.valueOf(price));
        }

        // Applies a 200 minimum. A sum of 150 plus 30 gives 180, which shows the notice and a
        // total of "￥200.0"; a sum of 250 hides the notice and shows 250.
        if((prices1+prices2)>=200){
            ll_notice.setVisibility(View.INVISIBLE);
            et_total.setText("￥"+Tools.getTowPoint(prices1+prices2));
        }else{
            ll_notice.setVisibility(View.VISIBLE);
            et_total.setText("￥200.0");
        }
    }

    /**
     * Inflates one single-choice row per master category into ll_items. A tap marks that row,
     * stores its unit price and index, and recomputes the price.
     */
    private void addItem(List<FloorCategory> dataList){
        int i=0;
        for(final FloorCategory category:dataList){
            final int index=i;
            View v= LayoutInflater.from(activity).inflate(R.layout.item_floor_order,null);
           final ImageView iv_select= (ImageView) v.findViewById(R.id.iv_select);
            imageList.add(iv_select);
            ImageView iv_photo= (ImageView) v.findViewById(R.id.iv_photo);
            TextView tv_name= (TextView) v.findViewById(R.id.tv_name);
            TextView tv_detail= (TextView) v.findViewById(R.id.tv_detail);
            TextView tv_price= (TextView) v.findViewById(R.id.tv_price);
           LinearLayout ll_root= (LinearLayout) v.findViewById(R.id.ll_root);
            View view_line=v.findViewById(R.id.view_line);

           Tools.imageLoaderShow(activity,category.getTypePic(),iv_photo);
            tv_name.setText(category.getTypeName());
            if(category.getDetail()==null||category.getDetail().equals("")){
                tv_detail.setVisibility(View.GONE);
            }else{
                tv_detail.setText(category.getDetail());
            }

            tv_price.setText("￥"+category.getPrice());

            // selectType1 is -1 when the rows are first built, so every row starts with the
            // unselected icon.
            if(i==selectType1){
                iv_select.setImageResource(R.mipmap.icon_03);
            }else{
                iv_select.setImageResource(R.mipmap.icon_02);
            }

            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every master icon first, so exactly one master row looks selected
                    // after a tap.
                    for(ImageView view:imageList){
                        view.setImageResource(R.mipmap.icon_02);
                    }
                    iv_select.setImageResource(R.mipmap.icon_03);
                    // Category prices are strings; a price that cannot be parsed as a float would
                    // throw here.
                    floorPrice= Float.valueOf(category.getPrice());
                    refreshFloorPrice();
                    // The index is stored after the price refresh; refreshFloorPrice does not read
                    // selectType1, so this order is harmless.
                    selectType1=index;
                }
            });

            // The last row hides its divider line.
            if(i==dataList.size()-1){
                view_line.setVisibility(View.GONE);
            }

            ll_items.addView(v);
            i++;
        }

    }

    /**
     * Inflates one multi-choice row per non-master category into ll_items1. Each row registers its
     * quantity box and subtotal view in inputList and textList at the row's position, and that
     * position is stored in SelectStairOp when the row is selected.
     */
    private void addItem1(List<FloorCategory> dataList){
        int i=0;
        for(final FloorCategory category:dataList){
            final int index=i;
            View v= LayoutInflater.from(activity).inflate(R.layout.item_floor_order2,null);
            final ImageView iv_select= (ImageView) v.findViewById(R.id.iv_select);
            ImageView iv_photo= (ImageView) v.findViewById(R.id.iv_photo);
            TextView tv_name= (TextView) v.findViewById(R.id.tv_name);
            TextView tv_detail= (TextView) v.findViewById(R.id.tv_detail);
            TextView tv_price= (TextView) v.findViewById(R.id.tv_price);
            LinearLayout ll_root= (LinearLayout) v.findViewById(R.id.ll_root);

            Tools.imageLoaderShow(activity,category.getTypePic(),iv_photo);
            tv_name.setText(category.getTypeName());
            if(category.getDetail()==null||category.getDetail().equals("")){
                tv_detail.setVisibility(View.GONE);
            }else{
                tv_detail.setText(category.getDetail());
            }

            tv_price.setText("￥"+category.getPrice());

            final EditText et_stairnum= (EditText) v.findViewById(R.id.et_stairnum);
            final TextView tv_stairprice= (TextView) v.findViewById(R.id.tv_stairprice);
            textList.add(tv_stairprice);
            inputList.add(et_stairnum);
            et_stairnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().contains(".")) {
                        if (s.length()-1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            et_stairnum.setText(s);
                            et_stairnum.setSelection(s.length());
                        }
                    }
                    if(s.toString().trim().substring(0).equals(".")){
                        s="0"+s;
                        et_stairnum.setText(s);
                        et_stairnum.setSelection(2);
                    }
                    if (s.toString().startsWith("0")&&s.toString().trim().length()>1
                            &&!s.toString().substring(1, 2).equals(".")) {
                        et_stairnum.setText(s.subSequence(0, 1));
                        et_stairnum.setSelection(1);
                        return;
                    }else {
                        if(!et_stairnum.getText().toString().equals("")){
                            Float price= Float.valueOf(category.getPrice())*Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥"+Tools.getTowPoint(price));
                        }else{
                            tv_stairprice.setText("￥0.0");
                        }
                        refreshPrice();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Toggles the row. If a SelectStairOp with this category id is already in selectList,
            // it is removed; otherwise a new one is added. Either way the total is then
            // recomputed.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  boolean isSelect=false;
                    // Removing inside the for-each loop is safe only because the loop breaks right
                    // after the removal.
                    for(SelectStairOp selected:selectList){
                        if(selected.getGoodsid().equals(category.getId())){
                            isSelect=true;
                            selectList.remove(selected);
                            break;
                        }
                    }
                    // On deselect only the icon changes; the subtotal text stays, but refreshPrice
                    // no longer counts it.
                    if(isSelect){   //已选中，取消选中
                        iv_select.setImageResource(R.mipmap.icon_checkbox_1);
                    }else{  //未选中，加入选中
                        iv_select.setImageResource(R.mipmap.icon_checkbox_2);
                        SelectStairOp mSelectStairOp=new SelectStairOp();
                        mSelectStairOp.setGoodsid(category.getId());
                        // The SelectStairOp also records the unit price, quantity and subtotal at
                        // the moment of selection. getData and refreshPrice instead read the live
                        // views through the stored index.
                        mSelectStairOp.setPrice(Float.valueOf(category.getPrice()));
                        mSelectStairOp.setIndex(index);
                        // An empty quantity at selection time records a quantity and subtotal of 0
                        // and shows "￥0.0".
                        if(!et_stairnum.getText().toString().equals("")){
                            Float price=Float.valueOf(category.getPrice())* Float.valueOf(et_stairnum.getText().toString());
                            tv_stairprice.setText("￥"+Tools.getTowPoint(price));
                            mSelectStairOp.setNum(Float.valueOf(et_stairnum.getText().toString()));
                            mSelectStairOp.setTotal(Tools.getTowPoint(price));
                        }else{
                            tv_stairprice.setText("￥0.0");
                            mSelectStairOp.setNum(0.0f);
                            mSelectStairOp.setTotal(0.0f);
                        }
                        selectList.add(mSelectStairOp);
                    }
                    refreshPrice();
                }
            });

            ll_items1.addView(v);
            i++;
        }

    }

}
