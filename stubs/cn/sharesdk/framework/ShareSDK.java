// Stand-in for ShareSDK, a sharing service that is not rebuilt here: it shares nothing out.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
