package com.dalnoria.widget.wheelpicker.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel pickers: holds the strings, the selected index and the scroll position, and
 * turns drags and flings into a selection. Subclasses only draw.
 * The scroll position is in pixels: item i sits at the centre when scrollPos == i * itemHeight.
 */
public abstract class AbstractWheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    // 只需覆写关心的方法
    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected float scrollPos;
    protected final float textSize;
    protected final int itemHeight;

    private OnWheelChangeListener listener;
    private int state = SCROLL_STATE_IDLE;
    private VelocityTracker tracker;
    private ValueAnimator animator;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private final int minFling;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and keeps the index when it is still in range (else the last item).
     * Nothing is reported.
     */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        setItemIndex(itemIndex);
        requestLayout();
    }

    /**
     * Shows the given item at the centre; no onWheelSelected is reported.
     */
    public void setItemIndex(int index) {
        if (animator != null) {
            stopAnimation();
            setState(SCROLL_STATE_IDLE);
        }
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        scrollPos = itemIndex * itemHeight;
        invalidate();
    }

    public int getItemIndex() {
        return itemIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    // 按住正在滚动的滚轮：停下，抬手时落在最近的一项
                    stopAnimation();
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - downY) > touchSlop) {
                    setState(SCROLL_STATE_DRAGGING);
                }
                // 超过 touchSlop 才开始拖动，拖动距离从按下处算起
                if (state == SCROLL_STATE_DRAGGING) {
                    scrollPos = clamp(scrollPos + lastY - event.getY());
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == SCROLL_STATE_DRAGGING) {
                    tracker.computeCurrentVelocity(1000);
                    float v = tracker.getYVelocity();
                    if (Math.abs(v) > minFling) {
                        // 惯性滚动：按速度估算滑行距离，停在最近的一项
                        animateTo(Math.round(clamp(scrollPos - v / 4) / itemHeight));
                    } else {
                        settle(Math.round(scrollPos / itemHeight));
                    }
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (state == SCROLL_STATE_DRAGGING) {
                    settle(Math.round(scrollPos / itemHeight));
                }
                recycleTracker();
                break;
        }
        return true;
    }

    private void animateTo(final int index) {
        setState(SCROLL_STATE_SCROLLING);
        float target = index * itemHeight;
        long duration = Math.min(800, 200 + (long) Math.abs(target - scrollPos));
        animator = ValueAnimator.ofFloat(scrollPos, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollPos = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                animator = null;
                // A new touch cancels the fling and leaves the state to that touch.
                if (!canceled) {
                    settle(index);
                }
            }
        });
        animator.start();
    }

    private void settle(int index) {
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        scrollPos = itemIndex * itemHeight;
        invalidate();
        setState(SCROLL_STATE_IDLE);
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }

    private float clamp(float pos) {
        return Math.max(0, Math.min(pos, (data.size() - 1) * itemHeight));
    }

    private void recycleTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }
}
