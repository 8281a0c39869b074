/*
 * Stateless static helpers used across screens. The only coordination is in imageLoaderShow, which
 * stores the requested address in the view's tag so that a late download can be matched to the
 * view's current address.
 */
package com.dalnoria.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公用工具方法
 */
public class Tools {

    // 是否有网络
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline; connected means the
        // active network reports a connection, not that a server can be reached.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 在后台线程下载图片，再在主线程显示；view 已换成别的地址时不再显示
    public static void imageLoaderShow(Context context, final String url, final ImageView view) {
        // The tag is set before the empty check, so an empty address still makes any earlier
        // pending download for this view be ignored.
        view.setTag(url);
        if (url == null || url.equals("")) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call opens a new thread with no cache; any failure is only logged and
                // leaves the image as it was.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag check drops a result if the view, such as a reused list row,
                            // was given another address in the meantime; a stream that failed to
                            // decode gives a null bitmap, which is skipped.
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 打开拨号界面
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The new-task flag lets a context that is not an activity start the dial screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 保留两位小数（四舍五入）
    public static float getTowPoint(float value) {
        // Going through Float.toString avoids binary float noise: 2.345f becomes "2.345", which
        // rounds half up to 2.35 and is then converted back to the nearest float.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    // 价格较长时缩小字号
    public static void setTextSizeToPrice(TextView textView) {
        int length = textView.getText().length();
        // The thresholds are more than 9 characters for 14sp, 8 or 9 characters for 16sp, and
        // otherwise 18sp; for example, "¥12345.67" has 9 characters and gets 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, length > 9 ? 14 : length > 7 ? 16 : 18);
    }

    // 日期转字符串，如 05月02日 09时30分（EditMyOrderActivity 按此格式补上年份）
    public static String getTime(Date date) {
        // The pattern has no year; a new formatter is built on each call, using the default locale
        // and time zone.
        return new SimpleDateFormat("MM月dd日 HH时mm分").format(date);
    }
}
