/*
 * Callback for InputMyDialog: confirm passes the three entered strings, and cancel passes the
 * clicked button.
 */
package com.dalnoria.widget.dialog;

import android.view.View;

public interface InputMyDialogOnClick {
	void sureOnClick(String et_card, String et_man, String et_phone);

	void cancleOnClick(View v);
}
