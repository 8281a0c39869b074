/*
 * Lets the user change their password. initView gives each of the three fields a WatcherUtils
 * listener and hooks the confirm button to a chain of checks; only a form that passes all of them
 * reaches editPass. editPass posts the current and new password as JSON with the stored token,
 * then either shows the server's message or toasts and closes the screen.
 */
package com.dalnoria.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.dalnoria.utils.WatcherUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change form. The view with id et_phone holds the current password, not a phone number.
 */
public class EditPassActivity extends BaseActivity{

    EditText et_oldpass,et_newpass,et_newpass1;
    private HttpUtils httpUtils;
    /**
     * Fills the inherited R_layout and activity fields in the constructor, so they are set before
     * any lifecycle callback runs.
     */
    public EditPassActivity() {
        this.R_layout = R.layout.activity_edit_pass;
        activity = this;
    }

    @Override
    protected void initView() {
        et_oldpass = (EditText) findViewById(R.id.et_phone);
        et_oldpass.addTextChangedListener(new WatcherUtils(et_oldpass,"password"));

        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_newpass.addTextChangedListener(new WatcherUtils(et_newpass,"password"));

        et_newpass1= (EditText) findViewById(R.id.et_newpass1);
        et_newpass1.addTextChangedListener(new WatcherUtils(et_newpass1,"password"));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, and the first failing one shows its toast and stops:
                // current password empty, new password empty, new password under 6 characters,
                // confirmation different. For example, "abc12" typed twice fails on length.
                if (TextUtils.isEmpty(et_oldpass.getText().toString())){
                    showToast("请输入原始密码");
                }else  if (TextUtils.isEmpty(et_newpass.getText().toString())){
                    showToast("密码不能为空");
                }else  if (!TextUtils.isEmpty(et_newpass.getText().toString()) && et_newpass.getText().toString().length() < 6 ){
                    showToast("密码长度不能低于6位");
                }else  if (!et_newpass.getText().toString().equals(et_newpass1.getText().toString())){

                    showToast("确认新密码不正确");
                }else {
                    editPass();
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
    private void editPass (){
        String oldpass = et_oldpass.getText().toString();
        String pass = et_newpass.getText().toString();
        // Each submit builds a new HttpUtils with a 25-second timeout and a one-second cache
        // expiry.
        httpUtils = new HttpUtils();
        httpUtils.configTimeout(25000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        String token = MySharedPreference.get ("token","",getApplicationContext());
        params.addHeader("token",token);
        Map<String, String> map = new HashMap<String, String>();
        params.setContentType("application/json; charset=utf-8");
        // "password" carries the current password from et_oldpass, and "newPassword" carries the new
        // one.
        map.put("password",oldpass);
        map.put("newPassword",pass);

        try {
            // utf-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String Url = AppConfig.URL + "update/password.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only the literal text "false" counts as failure; "true" or any other value
                    // takes the success branch. A missing success key throws and lands in the
                    // catch.
                    if (jsonObject.getString("success").equals("false") )
                    {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                            showToast("密码修改成功");
                            // The screen closes only after a reply that takes the success branch.
                            finish();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the form stays open with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Prefixing with "" turns a null msg into the text "null" rather than passing null
                // to the toast.
                Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
