/*
 * Full-screen styled dialog whose texts and buttons are fixed at construction and applied when the
 * dialog first builds its views in onCreate. The layout supplies a title, a content text and two
 * buttons, and the type decides whether the cancel button stays.
 */
package com.dalnoria.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnoria.R;

/**
 * 确认对话框。type 为 1 时只有确定按钮，其他类型有确定和取消。按钮先关闭对话框，再回调
 */
public class MyDialog extends Dialog {

	private int type;
	private String title;
	private String content;
	private String sureText;
	MyDialogOnClick onclick;

	public MyDialog(Activity activity, int type, String title, String content,
			MyDialogOnClick onclick) {
		// The two constructors order their parameters differently: here title comes before
		// content, while the six-argument form takes content first. This call swaps them back so
		// each value lands in its own field, and sureText is passed as null.
		this(activity, type, content, title, null, onclick);
	}

	/**
	 * sureText 为确定按钮的文字，null 时为“确定”
	 */
	public MyDialog(Activity activity, int type, String content, String title, String sureText,
			MyDialogOnClick onclick) {
		super(activity, R.style.myPopupWindow);
		this.type = type;
		this.title = title;
		this.content = content;
		this.sureText = sureText;
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_sure_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		// A null or empty title hides the title view, leaving the content alone.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.tv_content)).setText(content);
		Button dialog_yes = (Button) findViewById(R.id.dialog_yes);
		Button dialog_no = (Button) findViewById(R.id.dialog_no);
		if (sureText != null) {
			dialog_yes.setText(sureText);
		}
		// Only type 1 hides the cancel button; every other value keeps both buttons.
		if (type == 1) {
			dialog_no.setVisibility(View.GONE);
		}
		dialog_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// onclick is called without a null check, so a non-null listener is required even
				// for one-button dialogs.
				onclick.sureOnClick(v);
			}
		});
		dialog_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onclick.cancleOnClick(v);
			}
		});
	}
}
