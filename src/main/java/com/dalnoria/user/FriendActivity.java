/*
 * Presents an invite screen. initView shows a bundled QR image and calls getShare, whose reply
 * fills the name, body, link and pic fields. showShare, run from the confirm button, builds a
 * share panel from those fields. For any field that is null or empty it falls back to built-in
 * title, text and link, or to a bundled image saved to external storage. A tap before the reply
 * arrives therefore shares the defaults.
 */
package com.dalnoria.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalnoria.R;
import com.dalnoria.base.BaseActivity;
import com.dalnoria.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity  extends  BaseActivity {

    ImageView iv_photo;
    /**
     * These stay null until getShare's reply fills them; showShare treats null and empty alike.
     */
    String  name ,body,pic,link;
    public FriendActivity(){
        activity = this;
        this.R_layout = R.layout.activity_friend;
    }
    @Override
    protected void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        iv_photo.setImageResource(R.drawable.downloadqr);
        getShare();
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }

    /**
     * 执行分享
     */
    private void showShare() {
        // The share library is initialized on every tap, before the share panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        if (name != null && !name.equals("")){
            oks.setTitle(name);
        }else{
            oks.setTitle("民匠红包已就位，抢先完成3单就给你 ！");
        }


        if (body != null && !body.equals("")){
            oks.setText(body);
        }else{
            oks.setText("人生没有白走的路，每一步都算数，这一步，就等你加入！");
        }

        if (pic != null && !pic.equals("")){
            oks.setImageUrl(pic);
        }else{
            // With no picture URL, the bundled image is written to a file and shared by its path.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharelogo);
            String path = saveBitmap(bitmap);
            oks.setImagePath(path);
        }


        if (link != null && !link.equals("")){
            oks.setUrl(link);
        }else{
            oks.setUrl("http://share.example/s/invite");
        }
        oks.show(this);
    }
    public String saveBitmap(Bitmap bm) {

        // The file sits under the external storage directory plus AppConfig.IMAGEPATH; any earlier
        // share.jpg is deleted so the new bitmap replaces it.
        File f = new File(Environment.getExternalStorageDirectory() + AppConfig.IMAGEPATH, "share.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // Writes PNG data despite the .jpg name, and Android ignores the quality value for
            // PNG. The path is returned whether or not the write succeeded.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  f.getPath();
    }
    /**
     * 获取分享的标题、内容、链接和图片
     */
    public void getShare() {
        showLoading();
        RequestParams params = new RequestParams();
        // A GET with no parameters, sent to AppConfig.URL_BASE rather than AppConfig.URL.
        String Url = AppConfig.URL_BASE + "user/activities/1/2.do";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                showToast("服务器繁忙");
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform's default charset.
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("msg").equals("success")) {
                        // Fields are read from the first element of data in order, so a missing
                        // key stops partway. Without link, for example, name and body are set
                        // while link and pic stay null and fall back to the defaults.
                        name = jsonObject.getJSONArray("data").getJSONObject(0).getString("name");
                        body = jsonObject.getJSONArray("data").getJSONObject(0).getString("body");
                        link = jsonObject.getJSONArray("data").getJSONObject(0).getString("link");
                        pic = jsonObject.getJSONArray("data").getJSONObject(0).getString("pic");

                    } else {
                        // Any msg other than "success" is shown as is, and the fields keep their
                        // earlier values.
                        showToast("" + jsonObject.get("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error shows the busy toast; any fields already read before the error
                    // are kept.
                    e.printStackTrace();
                    showToast("服务器繁忙");
                    dismissLoading();
                }
                dismissLoading();
            }
        });
    }
}
