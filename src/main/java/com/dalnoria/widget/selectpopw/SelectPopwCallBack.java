package com.dalnoria.widget.selectpopw;

// SelectPopw 的回调
public interface SelectPopwCallBack {
    /**
     * Called after the chosen string has been written into the target view.
     */
    void doSure(int index);

    void doCancle();
}
