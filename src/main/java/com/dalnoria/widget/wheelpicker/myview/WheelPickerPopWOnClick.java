/*
 * Callback that receives the confirmed item text and its index from the wheel popup.
 */
package com.dalnoria.widget.wheelpicker.myview;

// 确定后的回调
public interface WheelPickerPopWOnClick {
    void suerOnClick(String data, int index);
}
