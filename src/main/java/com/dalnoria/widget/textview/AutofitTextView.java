package com.dalnoria.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView whose text size shrinks, down to 8sp, until its text fits the width it is
 * given. The size set in XML or by setTextSize is the largest size used.
 */
public class AutofitTextView extends TextView {

	private float maxSize;
	private final float minSize;
	private final TextPaint fitPaint = new TextPaint();

	public AutofitTextView(Context context) {
		this(context, null);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		maxSize = getTextSize();
		minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
	}

	@Override
	public void setTextSize(int unit, float size) {
		maxSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		super.setTextSize(unit, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && maxSize > 0) {
			float width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			String text = getText().toString();
			float size = maxSize;
			fitPaint.set(getPaint());
			fitPaint.setTextSize(size);
			while (size > minSize && fitPaint.measureText(text) > width) {
				size = Math.max(minSize, size - 1);
				fitPaint.setTextSize(size);
			}
			if (size != getTextSize()) {
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
