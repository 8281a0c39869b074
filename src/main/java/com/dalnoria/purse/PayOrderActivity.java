/*
 * Lets the user pick a payment way, posts the order to the server, then starts Alipay, LianLian or
 * WeChat payment depending on which of the response's data fields is not the text "null".
 * selecttype, id and totalSettlePrice feed the request body, and the field map must be filled from
 * the response before the LianLian order is built. Each payment way reports its result
 * differently: Alipay through a callback, LianLian through a message to mHandler, and WeChat
 * through the "WXPay" preference read in onResume. On success, "payorder" is saved as "1" and the
 * screen finishes.
 */
package com.dalnoria.purse;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.R;
import com.dalnoria.alipay.hyalipayutil.HYAlipayUtil;
import com.dalnoria.alipay.hyalipayutil.HYAlipayUtilCallBack;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.bean.pay.WXOrder;
import com.dalnoria.config.AppConfig;
import com.dalnoria.lianlianpay.pay.utils.BaseHelper;
import com.dalnoria.lianlianpay.pay.utils.MobileSecurePayer;
import com.dalnoria.lianlianpay.pay.utils.PayOrder;
import com.dalnoria.utils.Json_lianlian;
import com.dalnoria.utils.MySharedPreference;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity {
    /**
     * Rows parsed from the pay response by Json_lianlian. Only row 0 is read, and it stays null
     * until a LianLian response arrives, so the construct methods below must only run after that
     * assignment.
     */
    List<Map<String, String>> map;
    /**
     * Stays -1 until a row is tapped, then 1 for Alipay, 2 for WeChat or 3 for UnionPay. It is
     * sent as payWay text, so tapping ll_yl sends "3".
     */
    int selecttype = -1;
    ImageView iv_select1, iv_select2, iv_select3;
    /**
     * Both values come from the launching intent's extras in initView and go into the request body
     * unchanged.
     */
    String id = "";
    String totalSettlePrice = "";
    private ProgressDialog mLoadingDialog = null;

    public PayOrderActivity() {
        // Sets the inherited activity and R_layout fields. activity is the context passed to
        // preferences, toasts and the payment SDKs throughout.
        activity = this;
        R_layout = R.layout.activity_pay_order;
    }

    @Override
    protected void initView() {
        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        iv_select3 = (ImageView) findViewById(R.id.iv_select3);

        // The intent must carry extras; getExtras() gives null when there are none, and this line
        // would then throw.
        id = getIntent().getExtras().getString("id");
        totalSettlePrice = getIntent().getExtras().getString("totalSettlePrice");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 支付宝
        findViewById(R.id.ll_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen row gets icon_08 and the other two get icon_07, so exactly one icon
                // shows as chosen.
                selecttype = 1;
                iv_select1.setImageResource(R.mipmap.icon_08);
                iv_select2.setImageResource(R.mipmap.icon_07);
                iv_select3.setImageResource(R.mipmap.icon_07);
            }
        });
        // 微信
        findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecttype = 2;
                iv_select1.setImageResource(R.mipmap.icon_07);
                iv_select2.setImageResource(R.mipmap.icon_08);
                iv_select3.setImageResource(R.mipmap.icon_07);
            }
        });
        // 银联
        findViewById(R.id.ll_yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecttype = 3;
                iv_select1.setImageResource(R.mipmap.icon_07);
                iv_select2.setImageResource(R.mipmap.icon_07);
                iv_select3.setImageResource(R.mipmap.icon_08);
            }
        });

        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payOrder sends selecttype as it is, so -1 must be stopped here.
                if (selecttype == -1) {
                    showToast("请选择支付方式");
                } else {
                    payOrder();
                }
            }
        });
    }

    /**
     * Left empty; this screen does nothing on these hooks.
     */
    @Override
    protected void HY_activity_refresh(Map<String, String> value) {
    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {
    }


    private HttpUtils httpUtils;

    @Override
    protected void onResume() {
        // The WeChat branch only sends the request, so its outcome is read here when the activity
        // comes back: "1" means success, "-1" failure, and "0" nothing pending. Resetting to "0"
        // makes each toast show once.
        String wxPay = MySharedPreference.get("WXPay", "0", activity);
        if (wxPay.equals("1")) {
            showToast("支付成功");
            MySharedPreference.save("WXPay", "0", activity);
            // "payorder" = "1" is saved on each success path in this class.
            MySharedPreference.save("payorder", "1", activity);
            finish();
        }
        if (wxPay.equals("-1")) {
            showToast("支付失败");
            MySharedPreference.save("WXPay", "0", activity);
        }
        // Runs even after finish(), since finish() only schedules closing.
        super.onResume();
    }


    private void payOrder() {
        showLoading();
        String url = AppConfig.URL + "order/pay.do";
        httpUtils = new HttpUtils();
        // 25000 ms timeout, and cached responses expire after 1000 ms.
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        // The token is read from preferences and is an empty string when none is saved.
        params.addHeader("token", MySharedPreference.get("token", "", activity));

        try {
            Map<String, String> map = new HashMap<>();
            map.put("payWay", selecttype + "");
            map.put("totalSettlePrice", totalSettlePrice);
            map.put("id", id);
            JSONObject jsonObject = new JSONObject(map);
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject mJsonObject = new JSONObject(responseInfo.result);
                    // Any msg other than "success" is shown as a toast. A missing key throws
                    // JSONException, which is caught below, and loading is still dismissed.
                    if (mJsonObject.getString("msg").equals("success")) {
                        // Tried in order alipay, lianpay, wxpay, and the first one not equal to
                        // "null" wins. A JSON null reads back as the text "null". Each key checked
                        // must exist or getString throws. If all three are "null", nothing starts.
                        if (!mJsonObject.getJSONObject("data").getString("alipay").equals("null")) {
                            HYAlipayUtil mHyAlipayUtil = new HYAlipayUtil(activity);
                            // Success finishes the screen; failure only shows a toast, so the user
                            // can pick again.
                            mHyAlipayUtil.hYAlipay(mJsonObject.getJSONObject("data").getString("alipay"), new HYAlipayUtilCallBack() {

                                @Override
                                public void paySuccess() {
                                    showToast("支付成功");
                                    MySharedPreference.save("payorder", "1", activity);
                                    finish();
                                }

                                @Override
                                public void payFailure() {
                                    showToast("支付失败");
                                }
                            });

                        } else if (!mJsonObject.getJSONObject("data").getString("lianpay").equals("null")) {
                            // Reparses the whole response into the field map that
                            // constructPreCardPayOrder and constructRiskItem read.
                            map = Json_lianlian.jsonutils(responseInfo.result);
                            PayOrder order = constructPreCardPayOrder();
                            String contentPreCard = BaseHelper.toJSONString(order);
                            MobileSecurePayer msp = new MobileSecurePayer();
                            // The 1 here is the msg.what that mHandler's case 1 handles; the
                            // result text arrives as msg.obj.
                            msp.pay(contentPreCard, mHandler, 1, PayOrderActivity.this, false);
                        } else if (!mJsonObject.getJSONObject("data").getString("wxpay").equals("null")) {
                            // 微信支付
                            WXOrder mWxOrder = new WXOrder();
                            // The server's package value is stored, but the PayReq below uses the
                            // fixed "Sign=WXPay" instead.
                            mWxOrder.setSign(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("sign"));
                            mWxOrder.setAppid(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("appid"));
                            mWxOrder.setNoncestr(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("noncestr"));
                            mWxOrder.setPackages(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("package"));
                            mWxOrder.setPartnerid(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("partnerid"));
                            mWxOrder.setPrepayid(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("prepayid"));
                            mWxOrder.setTimestamp(mJsonObject.getJSONObject("data").getJSONObject("wxpay").getString("timestamp"));
                            final IWXAPI msgApi = WXAPIFactory.createWXAPI(PayOrderActivity.this.activity, null);
                            // The app id comes from the server and is registered before sendReq.
                            msgApi.registerApp(mWxOrder.getAppid());
                            PayReq request = new PayReq();
                            request.appId = mWxOrder.getAppid();
                            request.partnerId = mWxOrder.getPartnerid();
                            request.prepayId = mWxOrder.getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = mWxOrder.getNoncestr();
                            request.timeStamp = mWxOrder.getTimestamp();
                            request.sign = mWxOrder.getSign();
                            // sendReq returns before payment ends, so the outcome is picked up in
                            // onResume.
                            msgApi.sendReq(request);
                        }
                    } else {
                        Toast.makeText(PayOrderActivity.this.activity, mJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so loading also closes when the JSON is malformed.
                dismissLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoading();
                Toast.makeText(PayOrderActivity.this.activity, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built while the activity is constructed, so the Handler binds to that thread's Looper, which
     * is the main thread for activities.
     */
    private Handler mHandler = createHandler();

    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // The LianLian result is expected as a JSON string in msg.obj.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        // optString gives "" for a missing key instead of throwing.
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        // "0000" is success: payorder is saved at once, and the screen only
                        // finishes when the dialog is dismissed.
                        if ("0000".equals(retCode)) {
                            // 支付成功，显示支付结果，关闭后返回
                            BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付成功", android.R.drawable.ic_dialog_alert)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            MySharedPreference.save("payorder", "1", activity);
                        } else if ("2008".equals(retCode)) {
                            // For "2008", a dialog appears only when result_pay is PROCESSING
                            // (ignoring case); any other result_pay shows nothing.
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                if (retCode.equals("1006")) {
                                    BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败",
                                            android.R.drawable.ic_dialog_alert);
                                } else {
                                    // Shows the server's own ret_msg text.
                                    BaseHelper.showDialog(PayOrderActivity.this, "提示", objContent
                                            .optString("ret_msg"), android.R.drawable.ic_dialog_alert);
                                }
                            }
                        } else {
                            // 失败
                            BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败",
                                    android.R.drawable.ic_dialog_alert);
                        }

                    }
                    break;
                    default:
                        break;
                }
                // Any code other than "0000" or "2008" falls to the generic failure dialog above.
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Copies row 0 of the parsed response into a LianLian order. sign_type is fixed to "RSA", and
     * sign is taken from the server as is, not computed here. map must be non-null and non-empty,
     * or get(0) throws.
     */
    private PayOrder constructPreCardPayOrder() {

        PayOrder order = new PayOrder();
        order.setOid_partner(map.get(0).get("oid_partner"));
        order.setBusi_partner(map.get(0).get("busi_partner"));
        order.setSign_type("RSA");

        order.setDt_order(map.get(0).get("dt_order"));
        order.setNo_order(map.get(0).get("no_order"));
        order.setMoney_order(map.get(0).get("money_order"));
        order.setNotify_url(map.get(0).get("notify_url"));


        order.setUser_id(map.get(0).get("user_id"));
        order.setName_goods(map.get(0).get("name_goods"));

        order.setRisk_item(constructRiskItem());
        order.setSign(map.get(0).get("sign"));
        return order;
    }

    private String constructRiskItem() {
        // Builds the risk JSON by hand. For values "u1", "r" and "c" it yields
        // {"user_info_mercht_userno":"u1","user_info_dt_register":"r","frms_ware_category":"c"},
        // and a missing key is inserted as the text null.
        String risk_item =
                "{\"user_info_mercht_userno\":\"" + map.get(0).get("user_info_mercht_userno") +
                        "\",\"user_info_dt_register\":\"" + map.get(0).get("user_info_dt_register") +
                        "\",\"frms_ware_category\":\"" + map.get(0).get("frms_ware_category") + "\"}";
        return risk_item;
    }


}
