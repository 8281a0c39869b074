/*
 * Static get and save of string values in one private preferences file; save uses commit, which
 * writes the value before returning.
 */
package com.dalnoria.utils;

import android.content.Context;

/**
 * 本地保存的字符串配置
 */
public class MySharedPreference {

    private static final String NAME = "dalnoria";

    public static String get(String key, String defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void save(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
