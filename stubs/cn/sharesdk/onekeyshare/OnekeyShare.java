// Stand-in for ShareSDK's OnekeyShare, a sharing service that is not rebuilt here: it takes the
// share content and shares nothing out; show() says so.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

    private String title;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void show(Context context) {
        Toast.makeText(context, "分享未开通：" + title, Toast.LENGTH_SHORT).show();
    }
}
