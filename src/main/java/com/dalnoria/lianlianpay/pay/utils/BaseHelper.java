/*
 * Static helpers for the payment flow: Gson serialization to text, tolerant parsing of text into
 * JSON, and a one-button alert.
 */
package com.dalnoria.lianlianpay.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连连支付的辅助方法
 */
public class BaseHelper {

    public static String toJSONString(Object object) {
        return new Gson().toJson(object);
    }

    // 解析失败时返回空对象，调用方可直接 optString
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static AlertDialog showDialog(Activity context, String title, String msg, int icon) {
        // The positive button has no listener, so pressing it only closes the dialog; the dialog
        // is already showing when it is returned.
        return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }
}
