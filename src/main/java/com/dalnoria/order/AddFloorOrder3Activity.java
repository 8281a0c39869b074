/*
 * Shows the final confirmation step for a flooring service order and either submits it or opens a
 * preview. It rebuilds the order from the "data" extra as a PostOrder and fetches the service
 * categories for the "id" extra. For each ordered goods entry it adds one editable row whose
 * quantity drives that row's price and the running total. The total is never shown below the
 * "minprice" extra. inputList and textList are filled in row order and read by index, and getData
 * must return true before the order is sent with a PUT or handed to PreviewOrderActivity.
 */
package com.dalnoria.order;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.AppUtils;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.TimerOutRange;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.selectaddress.ChangeAddressDialog;
import com.dalnoria.widget.textview.AutofitTextView;
import com.dalnoria.widget.wheelpicker.myview.WheelPickerPopW;
import com.dalnoria.widget.wheelpicker.myview.WheelPickerPopWOnClick;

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
 * 确认订单
 */
public class AddFloorOrder3Activity extends BaseActivity {
    /**
     * Created anew on every sendOrder call rather than once per activity.
     */
    HttpUtils    httpUtils;
    /**
     * Volley queue created in initData for the category request and stopped in onDestroy.
     */
    private RequestQueue mrequest;
    /**
     * Categories parsed from the serviceType reply; filled once, after which addItem builds rows
     * from it.
     */
    List<FloorCategory>  dataList=new ArrayList<>();
    /**
     * Quantity inputs, one per built row, in the order addItem added them; entry k here and entry
     * k of textList belong to the same row.
     */
    List<EditText> inputList=new ArrayList<>();
    /**
     * Row price views whose text has the form "￥" plus a number; refreshPrice and getData parse
     * these back into numbers.
     */
    List<TextView> textList=new ArrayList<>();
    LinearLayout ll_items,ll_notice;
    TextView et_total,et_time,tv_time,tv_address;
    EditText et_address,tv_linkman,et_phone,et_money,et_memo;
    TextView   tv_notice;
    PostOrder  mPostOrder;
    TimePickerView pvTime;
    /**
     * Minimum charge parsed from the "minprice" extra; any total below it is displayed and
     * submitted as this value.
     */
    Float minPrice=0F;
    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
    @Override
    protected void onDestroy() {
        // The queue only exists once initData has run, hence the null check before stopping it.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }
    public AddFloorOrder3Activity()
    {
        // Fills the activity and layout fields inherited from BaseActivity before any lifecycle
        // method runs.
        activity = this;
        R_layout = R.layout.activity_add_floor_order3;
    }
    // 订单类型，传给预览和下单成功界面："1" 地板，"2" 墙纸（AddWallpaperOrder3Activity）
    protected String getStatus() {
        return "1";
    }
    @Override
    protected void initView() {
        ll_items= (LinearLayout) findViewById(R.id.ll_items);
        et_total= (TextView) findViewById(R.id.et_total);
        ll_notice= (LinearLayout) findViewById(R.id.ll_notice);


        et_time= (TextView) findViewById(R.id.et_time);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_address= (TextView) findViewById(R.id.tv_address);
        et_address= (EditText) findViewById(R.id.et_address);
        tv_linkman= (EditText) findViewById(R.id.tv_linkman);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_money= (EditText) findViewById(R.id.et_money);
        et_memo= (EditText) findViewById(R.id.et_memo);
        tv_notice= (TextView) findViewById(R.id.tv_notice);

        Gson gson=new Gson();
        Type type = new TypeToken<PostOrder>(){}.getType();
        // getExtras() and the "data" string must both be present, otherwise this line throws and
        // the screen cannot be built.
        mPostOrder=gson.fromJson(getIntent().getExtras().getString("data"),type);

        // "minprice" must be a parsable number; a missing or non-numeric value makes Float.valueOf
        // throw here.
        minPrice=Float.valueOf(getIntent().getExtras().getString("minprice"));
        tv_notice.setText("订单金额低于"+minPrice+"元，统一按"+minPrice+"元收费");
        initData();    //先请求服务类型信息，取得名称价格等必须数据
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //时间选择器
        Date date= TimerOutRange.getInstance().getRange();
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        selectedDate.setTime(date);
        // Picker shows both date and time and starts at the current moment.
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A picked moment is shown only when TimerOutRange accepts it; rejected picks
                // leave the previous text, or an empty field, in place.
                boolean isEnable = TimerOutRange.getInstance().isOut(activity, date);
                if (isEnable) {
                    // getData later appends ":00" to this text to form the order date, so the
                    // shown text ends at the minutes.
                    tv_time.setText(AppUtils.getTime(date));
                }
            }
        });
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeAddressDialog dialog = new ChangeAddressDialog(activity);
                dialog.setAddress("浙江", "杭州", "西湖区");//设置默认地址选项
                dialog.show();
                dialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                       // The pieces are joined with the province and city suffixes, e.g. 浙江, 杭州,
                       // 西湖区 becomes 浙江省杭州市西湖区.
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
        //选择工期
        findViewById(R.id.ll_gettime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers durations from "1天" to "15天"; getData strips "天", so picking "3天" stores
                // a duration of "3".
                List<String >   strArray=new ArrayList<String>();
                for (int a=0;a<15;a++)
                {
                    strArray.add((a+1)+"天");
                }
                WheelPickerPopW   mWheelPickerPopW=new WheelPickerPopW();
                mWheelPickerPopW.getInstance().show(activity, v, strArray, new WheelPickerPopWOnClick() {
                    @Override
                    public void suerOnClick(String data,int index) {
                      et_time.setText(data);
                    }
                });
            }
        });
        // getData both checks the form and writes its values into mPostOrder, so the order is sent
        // only after it returns true.
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getData())
                {
                    sendOrder(mPostOrder);
                }
            }
        });
        findViewById(R.id.bt_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getData())
                {
                    // Splits all fetched categories, not just the ordered ones, by whether
                    // getIsMaster() is the string "true"; a null value would throw here.
                    List<FloorCategory> floorList=new ArrayList<>();
                    List<FloorCategory> stairList=new ArrayList<>();
                    for (FloorCategory a:dataList) {
                        if (a.getIsMaster().equals("true")){
                            floorList.add(a);
                        }else {
                            stairList.add(a);
                        }
                    }
                    Intent intent=new Intent(activity,PreviewOrderActivity.class);
                    // Passes the same typeid, status and minprice extras that the success screen
                    // receives in sendOrder.
                    intent.putExtra("data",new Gson().toJson(mPostOrder));
                    intent.putExtra("floor",new Gson().toJson(floorList));
                    intent.putExtra("stair",new Gson().toJson(stairList));
                    intent.putExtra("typeid",getIntent().getExtras().getString("id"));
                    intent.putExtra("status",getStatus());
                    intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
                    startActivity(intent);
                }
            }
        });
        // Keeps the detailed address to at most 20 characters: when a change pushes it past 20,
        // the character just before the cursor is removed and the text is set back, which runs
        // this watcher again on the shortened text.
        et_address.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_address.getSelectionStart();
                selectionEnd = et_address.getSelectionEnd();
                // temp is set by onTextChanged, which always runs before afterTextChanged for the
                // same edit.
                if (temp.length() > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_address.setText(s);
                    et_address.setSelection(tempSelection);
                    showToast("字数不能超过20个");
                }
            }
        });
        // Caps the contact name at 20 characters in the same way as the address watcher.
        tv_linkman.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;

            }
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = tv_linkman.getSelectionStart();
                selectionEnd = tv_linkman.getSelectionEnd();
                if (temp.length() > 20) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    tv_linkman.setText(s);
                    tv_linkman.setSelection(tempSelection);
                    showToast("字数不能超过20个");
                }
            }
        });
        // Caps the memo at 50 characters in the same way as the address watcher.
        et_memo.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;

            }
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_memo.getSelectionStart();
                selectionEnd = et_memo.getSelectionEnd();
                if (temp.length() > 50) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_memo.setText(s);
                    et_memo.setSelection(tempSelection);
                    showToast("字数不能超过50个");
                }
            }
        });
    }
    /**
     * Sends the completed order as a JSON body in a PUT with the stored token header, a 25 second
     * timeout and a one second cache expiry. A reply whose "msg" is "success" opens
     * FloorOrderNoticeActivity; any other reply, or a transport failure, shows its raw text in a
     * toast. This screen is not finished after success, so it stays on the back stack.
     */
    private   void sendOrder(PostOrder  mPostOrder)
        {   showLoading();
            String  Url= AppConfig.URL+"order/addOrder.do";
            httpUtils = new HttpUtils();
            httpUtils.configTimeout(25 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            RequestParams pa = new RequestParams();
            pa.setContentType("application/json; charset=utf-8");
            pa.setHeader("token", MySharedPreference.get("token", "", activity));
            try {
                // UTF-8 is always supported by the Java platform, so the catch is not expected to
                // run.
                pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.PUT,Url, pa,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try{
                        // A non-JSON reply or one without a "msg" field throws here and ends in
                        // the catch below, which also shows the raw body.
                        JSONObject object =new JSONObject(responseInfo.result);
                        String code=object.getString("msg");
                        if(code.equals("success")){
                            Intent intent=new Intent(activity,FloorOrderNoticeActivity.class);
                            intent.putExtra("typeid",getIntent().getExtras().getString("id"));
                            intent.putExtra("status",getStatus());
                            intent.putExtra("minprice",getIntent().getExtras().getString("minprice"));
                            startActivity(intent);
                        }else {
                            showToast("" + responseInfo.result);
                        }
                        // Runs on both the success and the rejected branch so the loading view is
                        // always closed.
                        dismissLoading();
                    }catch (Exception e) {
                        dismissLoading();
                        showToast("" + responseInfo.result);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    dismissLoading();
                    showToast("" + msg);
                }
            });
    }
    /**
     * Checks the form fields in a fixed order and stops at the first failure with a toast. Only
     * when all of them pass does it copy address, agency fund, comment, contacts, date, duration
     * and quantities into mPostOrder and compute the price. The main-material check comes after
     * that copying, so a false return from it still leaves mPostOrder updated.
     */
    private boolean  getData()
    {
        if (tv_address.getText().toString().equals("")) {
            showToast("请选择施工地址");
            return  false;
        }else if (et_address.getText().toString().equals("")) {
            showToast("请填写详细施工地址");
            return  false;
        }else if (et_address.getText().toString().length()>20){
            showToast("详细施工地址字数小于20个字");
            return  false;
        } else if(tv_time.getText().toString().equals("")){
            showToast("请选择预约时间");
            return  false;
        }else if(et_time.getText().toString().equals("")){
            showToast("请填写预计工期");
            return  false;
        }else if(tv_linkman.getText().toString().equals("")) {
            showToast("请填写联系人");
            return  false;
        }else if(tv_linkman.getText().toString().length()>20) {
            showToast("联系人字数小于20个字");
            return  false;
        }else if(et_phone.getText().toString().equals("")) {
            showToast("请填写联系电话");
            return  false;
        }else if(!isMobileNO(et_phone.getText().toString())) {
            showToast("电话号码格式不正确");
            return  false;
        }else if(et_memo.getText().toString().length()>50) {
            showToast("备注字数小于50个字");
            return  false;
        }else {
            PostAddress  address=new PostAddress();
            address.setAddress(tv_address.getText().toString());
            address.setDetail(et_address.getText().toString());
            mPostOrder.setAddress(address);
            // An empty agency fund field is sent as "0" rather than an empty string.
            if (et_money.getText().toString().equals("")){
                mPostOrder.setAgencyFund("0");
            }else{
                mPostOrder.setAgencyFund(et_money.getText().toString());
            }
            mPostOrder.setComment(et_memo.getText().toString());
            mPostOrder.setContacts(tv_linkman.getText().toString());
            mPostOrder.setContactsMobile(et_phone.getText().toString());
            // The picker text has no seconds, so ":00" is appended, turning a time ending in 14:30
            // into one ending in 14:30:00.
            mPostOrder.setOrderDate(tv_time.getText().toString()+":00");
            mPostOrder.setDuration(et_time.getText().toString().replace("天",""));
            int  index=0;
            Float price=0f;
            // The k-th input is written to the k-th goods entry, which relies on every goods entry
            // having produced a row in addItem and in the same order.
            for (EditText a:inputList){
                mPostOrder.getGoods().get(index).setNum(a.getText().toString());
                index++;
            }
            // Sums the row prices from their displayed text: "￥87.5" loses the currency sign,
            // parses to 87.5 and is passed through Tools.getTowPoint before adding. Text that
            // cannot be parsed makes Float.valueOf throw.
            for (TextView a:textList)
            {
                String  text=a.getText().toString();
                if (text.contains("费用：")){
                    text=text.replace("费用：","");
                }
                if (text.contains("￥")){
                    text=text.replace("￥","");
                }
                price=price+ Tools.getTowPoint(Float.valueOf(text));
            }
            // The first row is taken as the main material, and its quantity must be above zero.
            // Empty text counts as zero.
            String  numText=inputList.get(0).getText().toString();
            // With a quantity of "0.5" this gives 0.5 and passes; "" gives 0 and fails.
            Float  num=numText.equals("")?0f:Float.valueOf(numText);
            if(num<=0){
                showToast("施工主材不能为0");
                return false;
            }else{
                // The minimum is applied here as well as on screen: with minPrice 100 and a sum of
                // 80 the order price is "100.0", while a sum of 120.5 is sent as "120.5".
                if (price<minPrice){
                    mPostOrder.setPrice(""+minPrice);
                }else {
                    mPostOrder.setPrice(""+price);
                }

                return  true;
            }
        }
    }
    /**
     * Runs once the categories have arrived, and only builds rows from them.
     */
    private   void   setData()
    {
        addItem(dataList);
    }
    /**
     * Recomputes the total from every row's price text the same way getData does. With minPrice
     * 100 and rows ￥30 and ￥50 the sum is 80, so the notice is shown and the total reads ￥100.0;
     * at 100 or more the notice is hidden and the rounded sum is shown.
     */
    private  void   refreshPrice(){
        Float price=0f;
        for (TextView a:textList)
        {
            String  text=a.getText().toString();
            if (text.contains("费用：")){
                text=text.replace("费用：","");
            }
            if (text.contains("￥")){
                text=text.replace("￥","");
            }
            price=price+Tools.getTowPoint(Float.valueOf(text));
        }
        if(price>=minPrice){
            ll_notice.setVisibility(View.INVISIBLE);
            et_total.setText("￥"+Tools.getTowPoint(price));
        }else{
            ll_notice.setVisibility(View.VISIBLE);
            et_total.setText("￥"+minPrice);
        }
    }
    /**
     * For each ordered goods entry finds the first category whose id equals its goodId, inflates a
     * row from it, registers the row's quantity input and price view in inputList and textList,
     * and shows the initial line price. Goods with no matching category get no row.
     */
    private   void   addItem(List<FloorCategory> dataList)
    {
        for (PostGoods mPostGoods:mPostOrder.getGoods())
        {
            loop:for (FloorCategory  a:dataList){
                if(mPostGoods.getGoodId().equals(a.getId())){
                   View v=LayoutInflater.from(activity).inflate(R.layout.item_floor_order3,null);
                   ImageView  iv_photo= (ImageView) v.findViewById(R.id.iv_photo);
                   TextView  tv_name= (TextView) v.findViewById(R.id.tv_name);
                   TextView  tv_detail= (TextView) v.findViewById(R.id.tv_detail);
                   TextView  tv_price= (TextView) v.findViewById(R.id.tv_price);
                   TextView  tv_unit= (TextView) v.findViewById(R.id.tv_unit);
                   TextView  tv_notice= (TextView) v.findViewById(R.id.tv_notice);
                   TextView  tv_unit1= (TextView) v.findViewById(R.id.tv_unit1);
                   EditText  et_stairnum= (EditText) v.findViewById(R.id.et_stairnum);
                   AutofitTextView  tv_stairprice= (AutofitTextView) v.findViewById(R.id.tv_stairprice);
                   Tools.imageLoaderShow(activity, a.getTypePic(),iv_photo);
                   tv_name.setText(a.getTypeName());
                   tv_unit.setText("/"+a.getUnit());
                   tv_unit1.setText(a.getUnit());
                   // Units that AppUtils.isPointUnit accepts allow decimal quantities; the others
                   // allow whole numbers only.
                   if (AppUtils.isPointUnit(a.getUnit())){
                       et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                   }else {
                       et_stairnum.setInputType(InputType.TYPE_CLASS_NUMBER);
                   }

                   // Units containing 平米 are labelled as construction area, the rest as a plain
                   // quantity.
                   if(a.getUnit().contains("平米"))
                   {
                    tv_notice.setText("施工面积：");
                   }else {
                    tv_notice.setText("数量：");
                   }
                   if (a.getDetail()==null||a.getDetail().equals("")){
                       tv_detail.setVisibility(View.GONE);
                   }else{
                       tv_detail.setText(a.getDetail());
                   }
                   tv_price.setText("￥"+a.getPrice());
                   et_stairnum.setText(mPostGoods.getNum());
                   textList.add(tv_stairprice);
                   inputList.add(et_stairnum);
                    // The initial price is unit price times the ordered quantity, e.g. 35 times
                    // "2.5" gives 87.5. Both values must parse; if they don't, the exception
                    // reaches the catch in initData's response handler.
                    Float  price=Float.valueOf(a.getPrice())* Float.valueOf(et_stairnum.getText().toString());
                    tv_stairprice.setText("￥"+Tools.getTowPoint(price));
                    Tools.setTextSizeToPrice(tv_stairprice);
                    // Called after each row is added, so the total always covers the rows built so
                    // far.
                    refreshPrice();
                   // Normalises the typed quantity and keeps the row price and total current. "0",
                   // "0." and "." are cleared; more than one decimal digit is cut to one; a
                   // leading zero followed by a digit is reset. Every setText call here runs this
                   // watcher again on the new text before the outer call continues.
                   et_stairnum.addTextChangedListener(new TextWatcher() {
                       @Override
                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                       }

                       @Override
                       public void onTextChanged(CharSequence s ,int start, int before, int count) {
                           if (!s.toString().equals("0")&&!s.toString().equals("0.")&&!s.toString().equals(".")){
                               if (s.toString().contains(".")) {
                                   // Cuts extra decimals, e.g. "1.25" becomes "1.2".
                                   if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                                       s = s.toString().subSequence(0,     s.toString().indexOf(".") + 2);
                                       et_stairnum.setText(s);
                                       et_stairnum.setSelection(s.length());
                                   }
                               }
                               if (s.toString().trim().substring(0).equals(".")) {
                                   s= "0" + s;
                                   et_stairnum.setText(s);
                                   et_stairnum.setSelection(2);
                               }
                               // A leading zero not followed by a dot, such as "05", is reset to
                               // "0", which the nested call then clears to an empty field. A text
                               // like "0.5" is priced here and the method returns early.
                               if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                                   if (!s.toString().substring(1, 2).equals(".")) {
                                       et_stairnum.setText(s.subSequence(0, 1));
                                       et_stairnum.setSelection(et_stairnum.length());
                                   }else {
                                       if(!et_stairnum.getText().toString().equals("")) {
                                           Float  price=Float.valueOf(a.getPrice())*Float.valueOf(et_stairnum.getText().toString());
                                           tv_stairprice.setText("￥"+Tools.getTowPoint(price));
                                           Tools.setTextSizeToPrice(tv_stairprice);
                                       }else {
                                           tv_stairprice.setText("￥0.0");
                                           Tools.setTextSizeToPrice(tv_stairprice);
                                       }
                                           refreshPrice();
                                   }
                                   return;
                               }
                               // Reads the field rather than s, so the price follows any text
                               // already replaced by a nested call; an empty field prices the row
                               // at ￥0.0.
                               if(!et_stairnum.getText().toString().equals("")) {
                                   Float  price=Float.valueOf(a.getPrice())* Float.valueOf(et_stairnum.getText().toString());
                                   tv_stairprice.setText("￥"+Tools.getTowPoint(price));
                                   Tools.setTextSizeToPrice(tv_stairprice);
                               }else {
                                   tv_stairprice.setText("￥0.0");
                                   Tools.setTextSizeToPrice(tv_stairprice);
                               }
                               refreshPrice();
                           }else{
                              // Setting the empty text runs this watcher once more, and that call
                              // prices the row at ￥0.0 and refreshes the total.
                              et_stairnum.setText("");
                           }
                       }

                       @Override
                       public void afterTextChanged(Editable s) {
                       }
                   });
                   ll_items.addView(v);
                    // Leaves the category search after the first match, so each goods entry adds
                    // at most one row even if category ids repeat.
                    break loop;
              }
            }
        }
    }
    /**
     * Loads the service categories with a GET to serviceType/{id}.do, where id comes from the
     * intent extras. On a good reply the categories are stored and the rows built. Any parse
     * failure or network error shows a busy message, and the loading view is dismissed on every
     * path.
     */
    private   void  initData()
    {
        showLoading();
        Intent  intent=getIntent();
        String  id=intent.getExtras().getString("id");
        String url= AppConfig.URL+"serviceType/"+id+".do";
        mrequest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                     JSONObject jsonObject =new JSONObject(response);
                     Type type = new TypeToken<List<FloorCategory>>(){}.getType();
                     Gson gson=new Gson();
                     // The "data" field must hold a JSON array of categories. A reply that is not
                     // JSON, or whose "data" field is missing, null or not such an array, shows the
                     // busy message and builds no rows.
                     List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
                     // Rows are built only after the categories are stored, because addItem looks
                     // each goods entry up in dataList.
                     dataList.addAll(tempList);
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
    /**
     * Accepts an 11 digit string whose first digit is 1 and whose second is 3 to 9. matches()
     * needs the whole string to fit, so "13900000000" passes, while "12900000000" or a string with
     * spaces fails.
     */
    public  static boolean isMobileNO(String mobileNums) {
        String telRegex ="[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // TextUtils.isEmpty treats both null and "" as empty, so either returns false without
        // reaching the regex.
        if(TextUtils.isEmpty(mobileNums)) {
            return false;
        } else {
            return mobileNums.matches(telRegex);
        }
    }
}
