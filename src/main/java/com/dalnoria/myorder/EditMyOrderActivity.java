/*
 * Loads one order from the server by the id passed in the starting intent, fills an edit form with
 * its contact, schedule, address and goods, recomputes prices as the user edits, and posts the
 * edited order back. initView binds the views and wires the pickers, while initData's response
 * runs setData, which fills the form and builds one row per extra goods entry through addItems,
 * then initList loads the service's categories. Goods entry 0 is treated as the main material, and
 * the other entries whose isMater is "false" become rows whose views are kept in three
 * index-aligned lists. refreshFloorPrice and refreshPrice keep the main price and the total
 * current, and the save button runs getData to validate and fill mPostOrder before sendOrder posts
 * it.
 */
package com.dalnoria.myorder;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalnoria.bean.myorder.MyOrderDetail;
import com.dalnoria.bean.myorder.MyOrderDetailGoods;
import com.dalnoria.bean.myorder.PostMyOrder;
import com.dalnoria.bean.myorder.PostMyOrderGoods;
import com.dalnoria.bean.order.FloorCategory;
import com.dalnoria.bean.order.PostAddress;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.TimerOutRange;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.selectaddress.ChangeAddressDialog;
import com.dalnoria.widget.selectpopw.SelectPopw;
import com.dalnoria.widget.selectpopw.SelectPopwCallBack;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改订单
 */
public class EditMyOrderActivity extends BaseActivity {
    TextView tv_orderno;    //订单号
    TextView tv_orderstatus;    //订单状态

    TextView et_worktime; //施工时间
    EditText et_linkman;   //业主
    EditText et_phone; //联系电话
    TextView tv_address; //地址
    EditText tv_detail; //地址详细
    TextView et_time; //施工周期
    EditText et_money; //磨具资金
    EditText et_memo; //备注

    TextView tv_main; //主材
    TextView et_mainsize; //主材数量
    TextView tv_mainprice;//主材价格

    TextView tv_floor; //楼层
    EditText et_floorsize; //楼层面积
    TextView tv_floorprice; //楼层价格

    TextView tv_total; //总计

    TextView bt_cancle; //取消
    TextView bt_save; //保存

    TextView tv_unit1, tv_unit2;

    LinearLayout ll_item; //总item

    /**
     * Null until initData's response is parsed; setData and getData both read it, and getData also
     * relies on its goods list having an entry 0.
     */
    MyOrderDetail mMyOrderDetail;


    /**
     * Order id read from the intent extra "id"; initView and initData both assign it.
     */
    String id = "";
    /**
     * Volley queue made by initList and kept here so onDestroy can stop it.
     */
    private RequestQueue mrequest;//网络请求


    /**
     * Categories whose isMaster is "true" fill floorList, the choices of the main material picker,
     * so selectType1 indexes into it; all other categories go to stairList. Both lists are
     * appended to and never cleared.
     */
    List<FloorCategory> floorList = new ArrayList<>();
    List<FloorCategory> stairList = new ArrayList<>();

    /**
     * Unit price of the main material: taken from goods entry 0 in setData and replaced when a
     * category is picked.
     */
    Float floorPrice = 0.0f; //楼层主材当前选中价格
    Float stairPrice = 0.0f; //楼梯主材当前选中价格

    /**
     * One instance reused for every save; getData overwrites its fields each time validation
     * passes.
     */
    PostMyOrder mPostOrder = new PostMyOrder();

    /**
     * Only sets the activity reference and the layout resource; views are bound later in initView.
     */
    public EditMyOrderActivity() {
        this.activity = this;
        this.R_layout = R.layout.activity_edit_my_order;
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }

    @Override
    protected void onDestroy() {
        // The category request queue made by initList is stopped with the screen.
        if (mrequest != null) {
            mrequest.stop();
        }
        super.onDestroy();
    }

    /**
     * 校验数据并生成data
     */
    private boolean getData() {
        // The total text has its ￥ stripped and must be above zero, so "￥0.00" stops the save with
        // a toast. The checks run in order and stop at the first failing one; the empty checks
        // compare exact text, so a field holding only spaces passes.
        if (Float.valueOf(tv_total.getText().toString().replace("￥","")) <= 0) {
            showToast("请选择施工信息");
            return false;
        }
        if (tv_address.getText().toString().equals("")) {
            showToast("请选择施工地址");
            return false;
        }
        if (tv_detail.getText().toString().equals("")) {
            showToast("请填写详细施工地址");
            return false;
        }
        // et_time holds the chosen duration, such as "7天".
        if (et_time.getText().toString().equals("")) {
            showToast("请选择施工时间");
            return false;
        }
        if (et_linkman.getText().toString().equals("")) {
            showToast("请填写业主");
            return false;
        }
        if (et_phone.getText().toString().equals("")) {
            showToast("请填写联系电话");
            return false;
        }

        // Values are copied into mPostOrder only after every check has passed, so a failed check
        // leaves the previous save's values in place.
        PostAddress mPostAddress = new PostAddress();
        mPostAddress.setDetail(tv_detail.getText().toString());
        mPostAddress.setAddress(tv_address.getText().toString());
        mPostOrder.setAddress(mPostAddress);
        // An empty agency fund is sent as "0" rather than as an empty string.
        if (et_money.getText().toString().equals("")) {
            mPostOrder.setAgencyFund("0");
        } else {
            mPostOrder.setAgencyFund(et_money.getText().toString());
        }
        mPostOrder.setComment(et_memo.getText().toString());
        mPostOrder.setContacts(et_linkman.getText().toString());
        mPostOrder.setContactsMobile(et_phone.getText().toString());
        // The text is either what setData put there from getStringDate or what the picker wrote
        // through Tools.getTime; only text containing 月 is rebuilt into a full date, and anything
        // else is sent unchanged.
        if (et_worktime.getText().toString().contains("月")) {
            //选择器给出的时间没有年份，补上订单或所选日期的年份并转成接口的日期格式
            // The picker text has no year. Replacing the unit characters turns MM月dd日 HH时mm分 into
            // MM-dd HH:mm: with the shown date's year in front. The appended "00" then fills the
            // seconds, giving year-MM-dd HH:mm:00.
            String yearDate = year + "-" + et_worktime.getText().toString().replace("月", "-")
                    .replace("日", "").replace("时", ":").replace("分", ":");
            yearDate = yearDate + "00";
            mPostOrder.setOrderDate(yearDate);
        } else {
            mPostOrder.setOrderDate(et_worktime.getText().toString());
        }
        // Strips the day unit, so "7天" is sent as "7".
        mPostOrder.setDuration(et_time.getText().toString().replace("天", ""));
        // The id comes from the loaded detail, not from the intent's id field.
        mPostOrder.setId(mMyOrderDetail.getId());
        // Sends the shown total without its currency sign, for example "￥150.00" becomes "150.00".
        mPostOrder.setPrice(tv_total.getText().toString().replace("￥",""));

        List<PostMyOrderGoods> list = new ArrayList<>();
        // The main material entry always goes first. Its row id and isUser come from goods entry
        // 0; its good id stays the original one while selectType1 is -1 and becomes the picked
        // floorList category's id otherwise.
        PostMyOrderGoods mPostGoods = new PostMyOrderGoods();

        //添加主材
        if (selectType1 == -1) {
            mPostGoods.setGoodId(mMyOrderDetail.getGoods().get(0).getGoodId());
        } else {
            mPostGoods.setGoodId(floorList.get(selectType1).getId());
        }
        mPostGoods.setId(mMyOrderDetail.getGoods().get(0).getId());
        mPostGoods.setIsUser(mMyOrderDetail.getGoods().get(0).getIsUser());
        // The quantity is sent exactly as shown, including an empty string.
        mPostGoods.setNum(et_mainsize.getText().toString());
        list.add(mPostGoods);

        //添加其他
        List<MyOrderDetailGoods> mList = mMyOrderDetail.getGoods();
        List<MyOrderDetailGoods> dataList = new ArrayList<>();
        for (MyOrderDetailGoods a : mList) {
            if (a.getIsMater().equals("false")) {
                dataList.add(a);
            }
        }
        int index = 0;
        for (MyOrderDetailGoods a : dataList) {
            PostMyOrderGoods postGoods = new PostMyOrderGoods();
            postGoods.setGoodId(a.getGoodId());
            postGoods.setId(a.getId());
            // A row marked 有 sends its typed quantity, or "0" when empty, with isUser "true"; a
            // row marked 无 sends "0" and "false". For example 有 with "12.5" sends num "12.5".
            if (selectList.get(index).getText().toString().equals("有")) {
                if (inputList.get(index).getText().toString().equals("")) {
                    postGoods.setNum("0");
                } else {
                    postGoods.setNum(inputList.get(index).getText().toString());
                }
                postGoods.setIsUser("true");
            } else {
                postGoods.setNum("0");
                postGoods.setIsUser("false");
            }
            list.add(postGoods);
            index++;
        }
        // The goods list holds the main material first, then one entry per extra row, in row
        // order.
        mPostOrder.setGoods(list);
        return true;
    }

    /**
     * 发送订单
     */
    HttpUtils httpUtils;
    private void sendOrder(PostMyOrder mPostOrder) {
        showLoading();
        String url = AppConfig.URL + "order/update.do";
        httpUtils = new HttpUtils();
        // 25 second timeout and a 1000 ms cache expiry on this client.
        httpUtils.configTimeout(25 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);

        RequestParams pa = new RequestParams();
        pa.setContentType("application/json; charset=utf-8");
        // The login token is read from shared preferences, defaulting to an empty string, and sent
        // as the "token" header.
        pa.setHeader("token", MySharedPreference.get("token", "", activity));
        try {
            // The body is mPostOrder serialized to JSON and encoded as UTF-8.
            pa.setBodyEntity(new StringEntity(new Gson().toJson(mPostOrder), "UTF-8"));
            System.out.println(">>>>" + new Gson().toJson(mPostOrder));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A reply whose "msg" is "success" shows a toast, stores "refresh" = "1" in preferences
        // and closes the screen. Any other msg shows the raw reply text, and a reply that is not
        // parseable JSON shows the busy toast. The loading dialog is dismissed on every path.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, pa, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("msg").equals("success")) {
                        showToast("订单修改成功");
                        MySharedPreference.save("refresh", "1", activity);
                        finish();
                    } else {
                        showToast(responseInfo.result + "");
                    }
                    dismissLoading();
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                    showToast("服务器繁忙");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoading();
                showToast(msg + "");
            }
        });
    }


    TimePickerView pvTime;
    /** The year of the shown date, which its text lacks: the order's, or the picked day's. */
    String year;

    @Override
    protected void initView() {
        // The screen must be started with an extras bundle holding "id".
        id = getIntent().getExtras().getString("id");
        // The detail request starts before the views are looked up; setData, which uses them, runs
        // only from that request's response callback.
        initData();

        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        tv_orderstatus = (TextView) findViewById(R.id.tv_orderstatus);

        et_worktime = (TextView) findViewById(R.id.et_worktime);
        et_linkman = (EditText) findViewById(R.id.et_linkman);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_detail = (EditText) findViewById(R.id.tv_detail);
        et_time = (TextView) findViewById(R.id.et_time);
        et_money = (EditText) findViewById(R.id.et_money);
        et_memo = (EditText) findViewById(R.id.et_memo);

        tv_main = (TextView) findViewById(R.id.tv_main);
        et_mainsize = (TextView) findViewById(R.id.et_mainsize);
        tv_mainprice = (TextView) findViewById(R.id.tv_mainprice);

        tv_floor = (TextView) findViewById(R.id.tv_floor);
        et_floorsize = (EditText) findViewById(R.id.et_floorsize);
        tv_floorprice = (TextView) findViewById(R.id.tv_floorprice);

        tv_total = (TextView) findViewById(R.id.tv_total);

        bt_cancle = (TextView) findViewById(R.id.bt_cancle);
        bt_save = (TextView) findViewById(R.id.bt_save);

        tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
        tv_unit2 = (TextView) findViewById(R.id.tv_unit2);

        ll_item = (LinearLayout) findViewById(R.id.ll_item);

        Date date = TimerOutRange.getInstance().getRange();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);

        // The picker opens on the current time, not on the order's existing date.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Keeps the picked date's year, because the text from Tools.getTime is later
                // rebuilt by getData with this year in front.
                et_worktime.setText(Tools.getTime(date));
                year = new SimpleDateFormat("yyyy").format(date);
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getData()) {
                    sendOrder(mPostOrder);
                }
            }
        });

        findViewById(R.id.ll_worktime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens preset to a fixed default region, and the chosen parts are
                // joined as province + 省 + city + 市 + area.
                final ChangeAddressDialog changeAddressDialog = new ChangeAddressDialog(activity);
                changeAddressDialog.setAddress("浙江","杭州","西湖区");
                changeAddressDialog.show();
                changeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        tv_address.setText(province + "省" + city + "市" + area);
                    }
                });
            }
        });

        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names come from floorList, which stays empty until initList's response has
                // arrived.
                List<String> stringList = new ArrayList<>();
                for (FloorCategory bean : floorList) {
                    stringList.add(bean.getTypeName());
                }

                SelectPopw mSelectPopw = new SelectPopw(activity, stringList, tv_main, new SelectPopwCallBack() {
                    @Override
                    public void doSure(int index) {
                        // The chosen category's price string becomes the new unit price, and
                        // refreshFloorPrice applies it to the current quantity at once;
                        // selectType1 records the choice for getData.
                        floorPrice = Float.valueOf(floorList.get(index).getPrice());
                        refreshFloorPrice();
                        selectType1 = index;
                    }

                    @Override
                    public void doCancle() {

                    }
                });
                mSelectPopw.show();
            }
        });

        // Every change to the main quantity recomputes the main price and, through refreshPrice,
        // the total.
        et_mainsize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshFloorPrice();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        findViewById(R.id.ll_selecttime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> stringList = new ArrayList<>();
                // Offers durations from 1天 to 30天; doSure does nothing because et_time is handed
                // to the popup, and getData reads its text later.
                for (int i = 0; i < 30; i++) {
                    stringList.add((i+1) + "天");
                }
                SelectPopw mSelectPopw = new SelectPopw(activity, stringList, et_time, new SelectPopwCallBack() {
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
     * -1 means no category has been picked, so getData keeps the order's original main good id;
     * any other value is an index into floorList.
     */
    int selectType1 = -1;
    /**
     * An empty quantity shows "￥0.0"; either way refreshPrice runs afterwards so the total
     * follows.
     */
    private void refreshFloorPrice() {
        if (!et_mainsize.getText().toString().equals("")) {
            // The quantity may have a decimal. Unit price 12.5 and quantity 4 give 50, formatted by
            // Tools.getTowPoint.
            Float price = floorPrice * Float.valueOf(et_mainsize.getText().toString());
            tv_mainprice.setText("￥" + Tools.getTowPoint(price));
        } else {
            tv_mainprice.setText("￥" + "0.0");
        }
        refreshPrice();
    }



    /**
     * Adds the main price to every extra row's price, each parsed after removing ￥. For example
     * ￥50.00 plus rows of ￥30.00 and ￥0.0 give a total of 80 formatted by Tools.getTowPoint. Rows
     * marked 无 always show ￥0.0, so they add nothing.
     */
    private void refreshPrice() {
        Float price1 = Float.valueOf(tv_mainprice.getText().toString().replace("￥",""));
        Float price2 = 0f;
        for (TextView a : priceList) {
            price2 = price2 + Float.valueOf(a.getText().toString().replace("￥",""));
        }
        tv_total.setText("￥" + Tools.getTowPoint(price1 + price2));
    }



    /**
     * Fills the form from mMyOrderDetail, computes the main price from goods entry 0, builds the
     * extra rows and then the total.
     */
    private void setData() {
        //订单号
        tv_orderno.setText("订单号：" + mMyOrderDetail.getOrderNo());

        //订单状态
        if (mMyOrderDetail.getStatus().equals("1")) {
            tv_orderstatus.setText("系统派单中");
        }
        // This check replaces whatever the status code set above, so the label shows statusDetail
        // when it is non-empty and 系统派单中 otherwise.
        if (mMyOrderDetail.getStatusDetail() != null && !mMyOrderDetail.getStatusDetail().equals("")) {

            tv_orderstatus.setText(mMyOrderDetail.getStatusDetail());
        } else {
            tv_orderstatus.setText("系统派单中");
        }

        //施工时间
        et_worktime.setText(mMyOrderDetail.getStringDate());
        // Takes the first four characters of orderDate as the year, which assumes orderDate starts
        // with a four-digit year; getData needs it because the shown date text has no year.
        year = mMyOrderDetail.getOrderDate().substring(0, 4);

        //业主
        et_linkman.setText(mMyOrderDetail.getContacts());

        //联系电话
        et_phone.setText(mMyOrderDetail.getContactsMobile());

        //地址
        tv_address.setText(mMyOrderDetail.getAddress().getAddress());

        //详细地址
        tv_detail.setText(mMyOrderDetail.getAddress().getDetail());

        //工期
        et_time.setText(mMyOrderDetail.getDuration() + "天");

        //磨具资金
        et_money.setText(mMyOrderDetail.getAgencyFund());

        //备注
        et_memo.setText(mMyOrderDetail.getComment());


        //价格
        Float price1 = 0.0f;

        //主材
        if (mMyOrderDetail.getGoods().size() > 0) {
            // The main label is typeName with the detail text appended when detail is not null.
            if (mMyOrderDetail.getGoods().get(0).getDetail() != null) {
                tv_main.setText(mMyOrderDetail.getGoods().get(0).getTypeName() + mMyOrderDetail.getGoods().get(0).getDetail());
            } else {
                tv_main.setText(mMyOrderDetail.getGoods().get(0).getTypeName());
            }

            //数量
            et_mainsize.setText(mMyOrderDetail.getGoods().get(0).getNum());
            //金额
            String mainPrice = mMyOrderDetail.getGoods().get(0).getPrice();
            // A missing unit price counts as 0. Shown unformatted here, so unit price 12.5 and
            // quantity 4 show ￥50.0.
            float price = mainPrice != null && !mainPrice.equals("") ? Float.valueOf(mainPrice) : 0;
            // The quantity must parse as a number here, or Float.valueOf throws.
            price1 = (price * Float.valueOf(mMyOrderDetail.getGoods().get(0).getNum()));
            tv_unit1.setText(mMyOrderDetail.getGoods().get(0).getUnit());
            // Setting the quantity above runs the watcher from initView, which uses floorPrice
            // before it is updated below; this line replaces that result with the price from the
            // order's own unit price.
            tv_mainprice.setText("￥" + price1);

            if (mMyOrderDetail.getGoods().get(0).getPrice() != null && !mMyOrderDetail.getGoods().get(0).getPrice().equals("")) {
                // floorPrice changes only when the entry has a non-empty price, otherwise it keeps
                // its earlier value, which is 0 on the first load.
                floorPrice = Float.valueOf(mMyOrderDetail.getGoods().get(0).getPrice());
            }

        }






        //子item
        List<MyOrderDetailGoods> mList = mMyOrderDetail.getGoods();
        // Extra rows are the goods whose isMater is "false", kept in their original order.
        List<MyOrderDetailGoods> dataList = new ArrayList<>();
        for (MyOrderDetailGoods a : mList) {
            if (a.getIsMater().equals("false")) {
                dataList.add(a);
            }
        }

        addItems(dataList);


        // Runs after the rows are added so the total includes every row's price.
        refreshPrice();


    }



    /**
     * One price view per extra row, in row order; refreshPrice sums them.
     */
    List<TextView> priceList = new ArrayList<>();

    //添加items
    List<EditText> inputList = new ArrayList<>();
    /**
     * inputList and selectList hold each row's quantity field and 有/无 label, index-aligned with
     * priceList and with the filtered goods that getData rebuilds.
     */
    List<TextView> selectList = new ArrayList<>();
    /**
     * For each goods entry, inflates a row, registers its views in the three lists, sets its
     * initial state from isUser and appends it to ll_item; each call appends new rows without
     * clearing earlier ones.
     */
    private void addItems(final List<MyOrderDetailGoods> dataList) {
        System.out.println(">>>>" + dataList.size());
            for (final MyOrderDetailGoods a : dataList) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_edit_order, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(a.getTypeName());
                final TextView tv_floor = (TextView) view.findViewById(R.id.tv_floor);
                selectList.add(tv_floor);
                final TextView tv_floorsize = (TextView) view.findViewById(R.id.tv_floorsize);
                final EditText et_floorsize = (EditText) view.findViewById(R.id.et_floorsize);
                inputList.add(et_floorsize);
                TextView tv_unit2 = (TextView) view.findViewById(R.id.tv_unit2);
                final TextView tv_floorprice = (TextView) view.findViewById(R.id.tv_floorprice);
                priceList.add(tv_floorprice);

                tv_unit2.setText(a.getUnit());

                // isUser "true" shows the row as 有 with an editable quantity; anything else shows
                // it as 无 with the field disabled.
                if (a.getIsUser().equals("true")) {
                    tv_floor.setText("有");
                    tv_floorsize.setText("安装面积");
                    // A quantity that is the text "null" is shown as an empty field.
                    et_floorsize.setText("null".equals(a.getNum()) ? "" : a.getNum());
                    tv_unit2.setText(a.getUnit());
                    et_floorsize.setEnabled(true);


                    String num = "0";
                    // The quantity may be null or the text "null"; both count as 0, so the field
                    // above stays empty (getData sends "0") and the row price becomes 0.
                    if (a.getNum() != null && !a.getNum().equals("null")) {
                        num = a.getNum();
                    }

                    // Row price is unit price times quantity, for example 15 and 2 give 30,
                    // formatted by Tools.getTowPoint; the unit price must parse as a number.
                    Float price = Float.valueOf(a.getPrice()) * Float.valueOf(num);
                    tv_floorprice.setText("￥" + Tools.getTowPoint(price));
                } else {
                    tv_floor.setText("无");
                    tv_floorsize.setText("");
                    // The placeholder "— —" marks a disabled field; the watcher attached below
                    // counts it as 0. Because the watcher is attached only after this setup, these
                    // setText calls do not run it.
                    et_floorsize.setText("— —");
                    et_floorsize.setEnabled(false);
                    tv_unit2.setText(a.getUnit());
                    tv_floorprice.setText("￥" + "0.0");
                }


                // Lets the user switch a row between 有 and 无, recomputing its price and the total.
                view.findViewById(R.id.ll_floor).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> stringList = new ArrayList<>();
                        stringList.add("有");
                        stringList.add("无");

                        SelectPopw mSelectPopw = new SelectPopw(activity, stringList, tv_floor, new SelectPopwCallBack() {
                            @Override
                            public void doSure(int index) {
                                if (index == 0) {
                                    tv_floor.setText("有");
                                    tv_floorsize.setText("安装面积");
                                    // Restores the entry's getRealNum quantity; this setText
                                    // already runs the row's watcher, and the price is then
                                    // computed again here from the same text.
                                    et_floorsize.setText(a.getRealNum());
                                    et_floorsize.setEnabled(true);

                                    String num = "0";
                                    // An empty quantity counts as 0, so the row shows a zero
                                    // price.
                                    if (!et_floorsize.getText().toString().equals("")) {
                                        num = et_floorsize.getText().toString();
                                    }

                                    Float price = Float.valueOf(a.getPrice()) * Float.valueOf(num);
                                    tv_floorprice.setText("￥" + Tools.getTowPoint(price));
                                } else {
                                    tv_floor.setText("无");
                                    tv_floorsize.setText("");
                                    // Putting the placeholder back also runs the watcher, which
                                    // counts "— —" as 0.
                                    et_floorsize.setText("— —");
                                    et_floorsize.setEnabled(false);

                                    tv_floorprice.setText("￥" + "0.0");
                                }
                                refreshPrice();
                            }

                            @Override
                            public void doCancle() {

                            }
                        });
                        mSelectPopw.show();
                    }
                });


                // Keeps the quantity a plain decimal with at most one digit after the point,
                // updating the row price and total on each change. Each setText below runs this
                // watcher again with the rewritten text.
                et_floorsize.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if(s.toString().contains(".")){
                            // More than one digit after the point is cut to one: "1.25" has 2
                            // digits after the point at index 1, so it becomes the first three
                            // characters, "1.2".
                            if(s.length()-1-s.toString().indexOf(".")>1){
                                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                                et_floorsize.setText(s);
                                et_floorsize.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0." and the cursor moves after it.
                        if(s.toString().trim().equals(".")){
                            s = "0" + s;
                            et_floorsize.setText(s);
                            et_floorsize.setSelection(2);
                        }

                        // A leading zero followed by anything but a point is cut back to "0": "05"
                        // becomes "0". Only otherwise are the row price and total recomputed.
                        if(s.toString().startsWith("0")&&s.toString().trim().length()>1&&!s.toString().substring(1,2).equals(".")){
                            et_floorsize.setText(s.subSequence(0, 1));
                            et_floorsize.setSelection(1);
                        }else {
                            String num = "0";
                            // Reads the field rather than s, so it sees any rewrite made above;
                            // empty text and the placeholder both count as 0.
                            if (!et_floorsize.getText().toString().equals("") && !et_floorsize.getText().toString().equals("— —")) {
                                num = et_floorsize.getText().toString();
                            }
                            Float price = Float.valueOf(a.getPrice()) * Float.valueOf(num);
                            tv_floorprice.setText("￥" + Tools.getTowPoint(price));

                            refreshPrice();

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                ll_item.addView(view);
        }
    }


    /**
     * Loads the categories for one service with a GET to serviceType/{id}.do and splits its "data"
     * array into floorList and stairList by isMaster.
     */
    private void initList(String getid) {
        String url = AppConfig.URL + "serviceType/"+getid+".do";

        // A new queue is made per call and kept in mrequest so onDestroy can stop it.
        mrequest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Type type = new TypeToken<List<FloorCategory>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<FloorCategory> tempList = gson.fromJson(jsonObject.getString("data"), type);
                    for (FloorCategory a : tempList) {
                        if (a.getIsMaster().equals("true")) {
                            floorList.add(a);
                        } else {
                            stairList.add(a);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply shows the busy toast and dismisses the loading dialog,
                    // leaving both lists as they were.
                    e.printStackTrace();
                    showToast("服务器繁忙");
                    dismissLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast, so the main material picker keeps an empty
                // list.
                showToast("服务器繁忙！");
            }
        });
        mrequest.add(stringRequest);
    }


    /**
     * Loads the order detail with a POST to order/get/detail/{id}.do, carrying the token header
     * and a JSON body with currentPage "1".
     */
    private void initData() {
        Intent intent = getIntent();
        id = intent.getExtras().getString("id");
        Log.i("id", id);
        String url = AppConfig.URL + "order/get/detail/" + id + ".do";
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        params.addHeader("token", MySharedPreference.get("token", "", activity));
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "1");
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only status 200 is parsed; any other status shows the 请求超时 toast.
                if (responseInfo.statusCode == 200) {
                    Log.i("log", responseInfo.result);
                    try {
                        JSONObject mJsonObject = new JSONObject(responseInfo.result);
                        // On "success" the "data" object becomes mMyOrderDetail and fills the
                        // form; any other msg is shown as a toast and the form stays empty.
                        if (mJsonObject.getString("msg").equals("success")) {
                            String data = mJsonObject.getString("data");
                            Type type = new TypeToken<MyOrderDetail>() {
                            }.getType();
                            Gson gson = new Gson();
                            mMyOrderDetail = gson.fromJson(data, type);

                            setData();
                            // The category list is fetched for the service of goods entry 0, after
                            // the form is filled; an order without goods has none.
                            if (mMyOrderDetail.getGoods().size() > 0) {
                                initList(mMyOrderDetail.getGoods().get(0).getServiceId());
                            }

                        } else {
                            Toast.makeText(activity, mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "服务器繁忙", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "请求超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures show the library's message as a toast.
                Toast.makeText(activity, msg + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
