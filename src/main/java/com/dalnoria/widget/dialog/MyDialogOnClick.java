/*
 * Callback for the pay dialogs: each method receives the button view that was clicked.
 */
package com.dalnoria.widget.dialog;

import android.view.View;

public interface MyDialogOnClick {
	void sureOnClick(View v);

	void cancleOnClick(View v);
}
