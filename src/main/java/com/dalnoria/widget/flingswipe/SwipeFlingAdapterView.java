package com.dalnoria.widget.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A deck of cards: the adapter's first few items are stacked, adapter position 0 on top. The top
 * card follows a drag; released past a quarter of the width it flies off to that side, the exit
 * callback and removeFirstObjectInAdapter() run at once, and the deck is rebuilt when the adapter
 * reports the change. A tap on the top card (not taken by one of its children) is reported as an
 * item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/** Cards built at once. */
	private static final int MAX_VISIBLE = 4;
	/** onAdapterAboutToEmpty is called when a change leaves this many items or fewer. */
	private static final int ABOUT_TO_EMPTY = 3;
	private static final int ANIM_MS = 200;

	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		/**
		 * @param progress horizontal offset of the top card against the fling threshold, -1..1
		 * @param scrollXProgress horizontal offset against the view width, -1..1
		 */
		void onScroll(float progress, float scrollXProgress);
	}

	public interface OnItemClickListener {
		void onItemClicked(MotionEvent event, View v, Object dataObject);
	}

	private Adapter adapter;
	private onFlingListener flingListener;
	private OnItemClickListener itemClickListener;
	private final List<View> scrap = new ArrayList<View>();
	private boolean dirty = true;
	private View topCard;
	private final int touchSlop;
	private final int stackOffset;
	// drag state
	private boolean tracking, dragging;
	private float downX, downY;
	private final Rect hit = new Rect();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dirty = true;
			requestLayout();
			invalidate();
			if (flingListener != null && adapter.getCount() <= ABOUT_TO_EMPTY) {
				flingListener.onAdapterAboutToEmpty(adapter.getCount());
			}
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		stackOffset = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setFlingListener(onFlingListener listener) {
		flingListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrap.clear();
		dirty = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return topCard;
	}

	@Override
	public void setSelection(int position) {
		// The top card is always adapter position 0.
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			measureCard(getChildAt(i));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dirty) {
			fillCards();
		}
		// The top card is the last child; each card below it sits stackOffset lower.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View card = getChildAt(i);
			if (card.isLayoutRequested()) {
				measureCard(card);
			}
			int[] m = margins(card);
			int w = card.getMeasuredWidth();
			int x = getPaddingLeft() + m[0]
					+ (getWidth() - getPaddingLeft() - getPaddingRight() - m[0] - m[2] - w) / 2;
			int y = getPaddingTop() + m[1] + (count - 1 - i) * stackOffset;
			card.layout(x, y, x + w, y + card.getMeasuredHeight());
		}
	}

	/** Rebuilds the cards from the adapter, reusing the old card views. */
	private void fillCards() {
		dirty = false;
		tracking = dragging = false;
		for (int i = 0; i < getChildCount(); i++) {
			View card = getChildAt(i);
			resetCard(card);
			scrap.add(card);
		}
		removeAllViewsInLayout();
		int n = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_VISIBLE);
		for (int pos = n - 1; pos >= 0; pos--) {
			View card = adapter.getView(pos, scrap.isEmpty() ? null : scrap.remove(0), this);
			LayoutParams lp = card.getLayoutParams();
			// Any LayoutParams are kept as given (InnerAdapter sets LinearLayout ones).
			addViewInLayout(card, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			measureCard(card);
		}
		topCard = n > 0 ? getChildAt(n - 1) : null;
	}

	private void measureCard(View card) {
		LayoutParams lp = card.getLayoutParams();
		int[] m = margins(card);
		card.measure(
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
						getPaddingLeft() + getPaddingRight() + m[0] + m[2], lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
						getPaddingTop() + getPaddingBottom() + m[1] + m[3], lp.height));
	}

	private static int[] margins(View card) {
		if (card.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) card.getLayoutParams();
			return new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin };
		}
		return new int[4];
	}

	private static void resetCard(View card) {
		card.animate().cancel();
		card.setTranslationX(0);
		card.setTranslationY(0);
		card.setRotation(0);
	}

	private void snapBack() {
		topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIM_MS);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			// Take the gesture from the card's children once it becomes a drag.
			return tracking && beyondSlop(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && (dragging || beyondSlop(ev))) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				drag(ev.getX() - downX, ev.getY() - downY);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (!tracking) {
				return false;
			}
			tracking = false;
			float dx = ev.getX() - downX;
			if (dragging || beyondSlop(ev)) {
				dragging = false;
				drag(dx, ev.getY() - downY);
				if (Math.abs(dx) > flingThreshold()) {
					flingTop(dx < 0);
				} else {
					snapBack();
				}
			} else if (itemClickListener != null) {
				itemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				snapBack();
			}
			tracking = dragging = false;
			return true;
		default:
			return tracking;
		}
	}

	/** Tracks a gesture that starts on the top card, taking it over from a running snap-back. */
	private void startTracking(MotionEvent ev) {
		dragging = tracking = false;
		if (topCard != null && !dirty) {
			topCard.animate().cancel();
			topCard.getHitRect(hit);
			tracking = hit.contains((int) ev.getX(), (int) ev.getY());
			downX = ev.getX() - topCard.getTranslationX();
			downY = ev.getY() - topCard.getTranslationY();
		}
	}

	private boolean beyondSlop(MotionEvent ev) {
		return Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
	}

	private float flingThreshold() {
		return Math.max(getWidth() / 4f, touchSlop);
	}

	private void drag(float dx, float dy) {
		topCard.setTranslationX(dx);
		topCard.setTranslationY(dy);
		topCard.setRotation(15 * dx / Math.max(getWidth(), 1));
		if (flingListener != null) {
			flingListener.onScroll(clamp(dx / flingThreshold()), clamp(dx / Math.max(getWidth(), 1)));
		}
	}

	private static float clamp(float v) {
		return Math.max(-1f, Math.min(1f, v));
	}

	/**
	 * Moves the top card out of the deck into the overlay, lets it fly off to one side, and reports
	 * the exit at once; the card view is reused when its animation ends.
	 */
	private void flingTop(boolean left) {
		final View card = topCard;
		Object item = adapter.getItem(0);
		removeViewInLayout(card);
		topCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		getOverlay().add(card);
		float distance = getWidth() + card.getWidth();
		card.animate().translationX(left ? -distance : distance).setDuration(ANIM_MS)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						card.animate().setListener(null);
						getOverlay().remove(card);
						card.setTranslationX(0);
						card.setTranslationY(0);
						card.setRotation(0);
						scrap.add(card);
					}
				});
		if (flingListener != null) {
			if (left) {
				flingListener.onLeftCardExit(item);
			} else {
				flingListener.onRightCardExit(item);
			}
			flingListener.removeFirstObjectInAdapter();
		}
		dirty = true;
		requestLayout();
	}
}
