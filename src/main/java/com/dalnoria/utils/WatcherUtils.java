/*
 * TextWatcher that acts only in afterTextChanged and only for the "password" type; any other type
 * leaves the text untouched.
 */
package com.dalnoria.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入监听。"password" 模式只保留字母、数字和英文符号，去掉空格和中文等
 */
public class WatcherUtils implements TextWatcher {

    private final EditText editText;
    private final String type;

    public WatcherUtils(EditText editText, String type) {
        this.editText = editText;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if ("password".equals(type)) {
            String text = s.toString();
            // Keeps only printable ASCII from 0x21 to 0x7E, so "ab c中1" becomes "abc1".
            String clean = text.replaceAll("[^\\x21-\\x7E]", "");
            // Rewriting only when a character was removed stops an endless loop, since setText
            // fires this watcher again and the second pass finds nothing to remove; the cursor is
            // moved to the end.
            if (!clean.equals(text)) {
                editText.setText(clean);
                editText.setSelection(clean.length());
            }
        }
    }
}
