/*
 * Full-screen dialog that collects three text fields and reports them to a callback. onCreate sets
 * the layout and size, then looks up the two buttons before attaching their listeners, and the
 * listeners rely on that order. Either button dismisses the dialog before calling the callback.
 */
package com.dalnoria.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalnoria.R;

public class InputMyDialog extends Dialog {

	private Button yes;
	private Button no;
	InputMyDialogOnClick onclick;
	InputMyDialog dialog;

	public InputMyDialog(Context context) {
		super(context);
	}

	public InputMyDialog(Context context, int theme) {
		super(context, R.style.myPopupWindow);
	}

	/**
	 * This constructor sets the callback and the self reference that both click handlers use.
	 */
	public InputMyDialog(Activity activity,
			InputMyDialogOnClick onclick) {
		super(activity, R.style.myPopupWindow);
		this.onclick = onclick;
		dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popupwindow_sure_dialog_input);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
		initAction();
	}

	private void initView() {

		yes = (Button) findViewById(R.id.dialog_yes);
		no = (Button) findViewById(R.id.dialog_no);
	}

	private void initAction() {
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onclick.cancleOnClick(v);
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at click time, so the callback receives whatever text is
				// present then, empty strings included.
				EditText et_card = (EditText)findViewById(R.id.et_card);
				EditText et_man = (EditText)findViewById(R.id.et_man);
				EditText et_phone = (EditText)findViewById(R.id.et_phone);
				dialog.dismiss();
				onclick.sureOnClick(et_card.getText().toString(),et_man.getText().toString(),et_phone.getText().toString());
			}
		});
	}

}
