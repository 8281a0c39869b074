/*
 * Sends a feedback message. The send button rejects blank text, then posts the trimmed text as
 * JSON with the stored token in a header. A 200 reply whose success is "true" shows a toast and
 * closes the screen three seconds later. Other replies change nothing on screen, and a transport
 * failure shows the library's message.
 */
package com.dalnoria.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity{
    // 发表按钮
    TextView tv_send;
    // 编辑框
    EditText edit_send;
    private  HttpUtils httpUtils;
    /**
     * Sets the inherited activity and R_layout fields; activity is later passed to
     * MySharedPreference to read the token.
     */
    public HelpActivity() {
        this.activity = this;
        this.R_layout = R.layout.activity_help;
    }
    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_send = (TextView) findViewById(R.id.tv_send);
        edit_send = (EditText) findViewById(R.id.edit_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness test and the body sent both use the trimmed text.
                if (edit_send.getText().toString().trim().equals("") || TextUtils.isEmpty(edit_send.getText().toString())){
                    Toast.makeText(getApplicationContext(),"输入的内容为空，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    String Url = AppConfig.URL + "add/suggestion.do";
                    // No timeout or cache expiry is configured here, so the library's defaults
                    // apply.
                    httpUtils = new HttpUtils();
                    String suggestion = edit_send.getText().toString().trim();
                    RequestParams params = new RequestParams();
                    params.setContentType("application/json; charset=utf-8");
                    // setHeader puts a single token header on this request.
                    params.setHeader("token",MySharedPreference.get("token","",HelpActivity.this.activity));
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Gson turns the map into a body such as {"suggestion":"text"}.
                    map.put("suggestion", suggestion);
                    try {
                        params.setBodyEntity(new StringEntity(new Gson().toJson(map), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Non-200 replies, and a success value other than "true", leave the
                            // form as it is with no message.
                            if (responseInfo.statusCode == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    if (jsonObject.getString("success").equals("true") )
                                    {
                                        Toast.makeText(getApplicationContext(),"提交建议成功，3秒后跳回...",Toast.LENGTH_SHORT).show();
                                        // The TimerTask runs on the Timer's own thread, so finish
                                        // is called off the UI thread three seconds after the
                                        // toast. Nothing disables tv_send meanwhile, so each
                                        // further tap sends another suggestion.
                                        new Timer().schedule(new TimerTask() {
                                            public void run() {
                                                finish();
                                            }
                                        }, 3000);
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing the reply or scheduling the
                                    // close is only logged.
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Shows the library's failure message; "" + msg shows the text "null"
                            // when msg is null.
                            Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }
}
