// Stand-in for the outside ImageIndicatorView library view (com.allthelucky), not the real library.
package com.allthelucky.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows image URLs one at a time with a "2/5" indicator. A swipe, or a tap on the left or right
 * half, moves to the previous or next image. Images are fetched on a background thread.
 */
public class ImageIndicatorView extends FrameLayout {

	private final ImageView image;
	private final TextView indicator;
	private final int touchSlop;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private List<String> urls = new ArrayList<String>();
	private int current;
	private float downX;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new TextView(context);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(pad, pad, pad, pad);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setZoomBitmap(List<String> urls) {
		this.urls = new ArrayList<String>(urls);
	}

	public void setCurrentItem(int index) {
		current = index;
	}

	/** Shows the current image and its position. */
	public void show() {
		if (urls.isEmpty()) {
			indicator.setText("");
			image.setImageDrawable(null);
			return;
		}
		current = Math.max(0, Math.min(current, urls.size() - 1));
		indicator.setText((current + 1) + "/" + urls.size());
		String url = urls.get(current);
		image.setImageBitmap(cache.get(url));
		if (!cache.containsKey(url)) {
			load(url);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			boolean next = Math.abs(dx) > touchSlop ? dx < 0 : ev.getX() > getWidth() / 2f;
			int target = current + (next ? 1 : -1);
			if (target >= 0 && target < urls.size()) {
				current = target;
				show();
			}
		}
		return true;
	}

	private void load(final String url) {
		final int maxWidth = getResources().getDisplayMetrics().widthPixels;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, maxWidth);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							cache.put(url, bitmap);
							if (current < urls.size() && url.equals(urls.get(current))) {
								image.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}).start();
	}

	/** Fetches and decodes an image, halved until it is no more than twice maxWidth wide. */
	private static Bitmap download(String url, int maxWidth) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			while (opts.outWidth / opts.inSampleSize > 2 * maxWidth) {
				opts.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
