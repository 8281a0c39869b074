/*
 * The user's profile hub. It fills the name line, phone and avatar from a POST to my.do, caches
 * those fields in shared preferences, and sends each menu row to its own screen. initRequest runs
 * from initView, and again from onResume whenever the stored isAuthen is "0" or "2", so those
 * accounts are re-queried each time the screen returns. onResume also consumes a "header" flag:
 * when it equals "1", the cached avatar and mobile are redrawn and the flag is set back to "0".
 * Each response writes isAuthen back, which decides whether the next resume queries again.
 */
package com.dalnoria.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.utils.Tools;
import com.dalnoria.widget.image.RoundImageView;

import java.util.Map;

import org.json.JSONObject;

public class UserActivity extends BaseActivity{

    RoundImageView iv_header;
    TextView tv_name;
    TextView tv_phone;
    /**
     * A new HttpUtils replaces this on every initRequest call.
     */
    private HttpUtils httpUtils;
    private RequestQueue mquest;

    public UserActivity() {
        activity = this;
        R_layout = R.layout.activity_user;
    }

    @Override
    protected void initView() {
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        initRequest();

        // Each menu row only starts another activity, without extras and without waiting for a
        // result.
        findViewById(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserinfoActivity.class);
                startActivity(intent);
            }
        });
        //设置界面
        findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        //帮助信息界面
        findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HelpActivity.class);
                startActivity(intent);
            }
        });
        //优惠券
        findViewById(R.id.ll_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RedActivity.class);
                startActivity(intent);
            }
        });
        //推荐好友界面
        findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FriendActivity.class);
                startActivity(intent);
            }
        });
        //最新活动
        findViewById(R.id.ll_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HotActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // A value of "1" triggers one redraw from cached values. Writing "0" back makes later
        // resumes skip it until the flag is set to "1" again.
        if (MySharedPreference.get("header", "0", activity).equals("1")) {
            String url = MySharedPreference.get("avatarPic", "null", activity);
            // The literal string "null" is both the default and what gets saved when the server's
            // avatarPic is JSON null, so it means no picture.
            if (!url.equals("null")) {
                Tools.imageLoaderShow(activity, url, iv_header);
            }
            MySharedPreference.save("header", "0", activity);
            String mobile = MySharedPreference.get("mobile", "null", activity);
            if (!mobile.equals("null")) {
                tv_phone.setText("" + mobile);
            }
        }
        // Only "0" and "2" start a fresh request. For "1" and "3" (per the status legend below)
        // the text already shown is kept.
        String isAuthen = MySharedPreference.get("isAuthen", "0", activity);
        if (isAuthen.equals("0")) {
            initRequest();
        } else if (isAuthen.equals("2")) {
            initRequest();
        }
        // Called last, after the preference checks may already have started a request.
        super.onResume();
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {
    }
    private void initRequest() {
        String Url = AppConfig.URL + "my.do";
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        params.setHeader("token", MySharedPreference.get("token", "", activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response string is parsed again for each read below, although jObject
                    // already holds the same data object.
                    if (new JSONObject(responseInfo.result).getString("msg").equals("success")) {
                        JSONObject jObject = new JSONObject(responseInfo.result).getJSONObject("data");
                        //认证 0-未认证 1-已认证2-正在认证3-认证失败
                        if (jObject.getString("isAuthen").equals("1")) {
                            tv_name.setText(new JSONObject(responseInfo.result).getJSONObject("data").getString("companyName"));
                        }else if (jObject.getString("isAuthen").equals("0")) {
                            tv_name.setText("您尚未认证");
                        }else if (jObject.getString("isAuthen").equals("2")) {
                            tv_name.setText("正在认证");
                        }else if (jObject.getString("isAuthen").equals("3")) {
                            tv_name.setText("认证失败");
                        }
                        tv_phone.setText(new JSONObject(responseInfo.result).getJSONObject("data").getString("mobile"));
                        // getString turns a JSON null avatarPic into the string "null", so this
                        // check skips loading an image in that case.
                        if (!(new JSONObject(responseInfo.result).getJSONObject("data").getString("avatarPic").equals("null"))) {
                            String url = new JSONObject(responseInfo.result).getJSONObject("data").getString("avatarPic");
                            Tools.imageLoaderShow(activity, url, iv_header);
                        }
                        //保存用户信息
                        MySharedPreference.save("isAuthen", jObject.getString("isAuthen"), activity);
                        MySharedPreference.save("principal", jObject.getString("principal"), activity);
                        MySharedPreference.save("avatarPic", jObject.getString("avatarPic"), activity);
                        MySharedPreference.save("companyName", jObject.getString("companyName"), activity);
                        MySharedPreference.save("mobile", jObject.getString("mobile"), activity);
                    } else {

                        // On a non-success msg, the whole raw response body is shown as a toast.
                        showToast(""+responseInfo.result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; views and cached preferences are left
                // untouched.
                showToast("服务器繁忙");
            }

        });
    }
}
