/*
 * Lays a list of strings on a drum seen from the side: item i sits STEP·(i − centre) round from
 * the middle, at height radius·sin of that angle, and shrinks and fades with its cosine. The
 * constructor fixes the text paint and radius from the superclass's textSize and itemHeight.
 * onMeasure fits the widest string and the drum's diameter. onDraw turns scrollPos into the centre
 * index, draws the items, then draws the two frame lines.
 */
package com.dalnoria.widget.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalnoria.widget.wheelpicker.core.AbstractWheelPicker;

/**
 * A vertical wheel drawn as a turning drum: the centre item is upright and highlighted between
 * two lines; the items above and below shrink and fade towards the drum's edges.
 */
public class WheelCurvedPicker extends AbstractWheelPicker {

    // 中间一项上下各显示的项数
    private static final int HALF_VISIBLE = 3;
    /**
     * With HALF_VISIBLE 3 this is π/8: items 1, 2 and 3 away sit at π/8, π/4 and 3π/8, and a
     * fourth would reach π/2, where cos is 0.
     */
    private static final double STEP = Math.PI / 2 / (HALF_VISIBLE + 1);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public WheelCurvedPicker(Context context) {
        this(context, null);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Makes radius·sin(STEP) equal itemHeight, so the next item's centre is one item height
        // from the middle; itemHeight 40 gives radius ≈ 104.5.
        radius = (float) (itemHeight / Math.sin(STEP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String s : data) {
            textWidth = Math.max(textWidth, paint.measureText(s));
        }
        int w = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        // Baseline offset that centres the glyphs on the item's y; ascent is negative, so ascent
        // −30 and descent 8 give 11.
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        float centre = scrollPos / itemHeight;
        int first = Math.max(0, (int) Math.floor(centre) - HALF_VISIBLE);
        int last = Math.min(data.size() - 1, (int) Math.ceil(centre) + HALF_VISIBLE);
        for (int i = first; i <= last; i++) {
            double angle = (i - centre) * STEP;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            float cos = (float) Math.cos(angle);
            boolean selected = Math.abs(i - centre) < 0.5f;
            // Items other than the selected one fade with cos²: at π/4 the alpha is about 127.
            paint.setColor(selected ? 0xFF333333 : Color.argb((int) (255 * cos * cos), 0x99, 0x99, 0x99));
            canvas.save();
            canvas.translate(cx, cy + radius * (float) Math.sin(angle));
            canvas.scale(0.8f + 0.2f * cos, cos);
            canvas.drawText(data.get(i), 0, textOffset, paint);
            canvas.restore();
        }
        paint.setColor(0xFF2ADDA6);
        float half = itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), cy - half, getWidth() - getPaddingRight(), cy - half, paint);
        canvas.drawLine(getPaddingLeft(), cy + half, getWidth() - getPaddingRight(), cy + half, paint);
    }
}
