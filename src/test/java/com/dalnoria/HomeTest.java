/*
 * Checks the home screen against its own sample data served by the stub server. The service list
 * becomes an endless card deck, and a long enough drag takes a card off. The banner popup appears
 * once both the banner reply and the window focus have come. Null data in the replies leaves no
 * cards and no popup. drag feeds touch events to the deck, and topCard reads the top card's label.
 */
package com.dalnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import com.dalnoria.bean.product.ProductIndex;
import com.dalnoria.first.FirstActivity;
import com.dalnoria.widget.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home screen's service cards and its banner popup. */
public class HomeTest extends AppTest {

    @Override
    protected String dataFile() {
        // The home tests read their own data file, holding the services and the one banner these
        // tests expect.
        return "src/test/resources/home-data.json";
    }

    private static String topCard(SwipeFlingAdapterView deck) {
        return ((TextView) deck.getSelectedView().findViewById(R.id.bt_confirm)).getText().toString();
    }

    /** Drags the top card from its middle by dx and lets go. */
    private void drag(SwipeFlingAdapterView deck, float dx) {
        View card = deck.getSelectedView();
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at quarter steps of dx, 10 ms apart, then the lift at the full dx, so the
            // deck sees one steady drag.
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs the work the release posted, so the card is back or gone before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servicesBecomeCardsAndAFlingTakesTheTopOneOff() {
        ProductActivity home = launch(ProductActivity.class);
        SwipeFlingAdapterView deck = (SwipeFlingAdapterView) home.findViewById(R.id.swipe_view);
        Adapter cards = deck.getAdapter();
        // The services reply arrives on an HTTP thread; the adapter fills only when its callback
        // runs on the main looper.
        waitFor(() -> cards.getCount() > 0);
        // The deleted service is dropped; the two others repeat to make an endless deck.
        assertEquals(10000, cards.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 2 == 0 ? "地板安装" : "壁纸安装", ((ProductIndex) cards.getItem(i)).getServiceName());
        }
        assertEquals("地板安装", topCard(deck));

        // An eighth of the width is too short to take the card off; half of it, below, is long
        // enough.
        drag(deck, deck.getWidth() / 8f);
        assertEquals("a short drag puts the card back", 10000, cards.getCount());
        drag(deck, deck.getWidth() / 2f);
        // One fewer: the top service is gone and the second one's card is on top.
        assertEquals(9999, cards.getCount());
        assertEquals("壁纸安装", topCard(deck));
    }

    @Test
    public void bannerPopupShowsOncePerStartAndOpensTheLink() throws Exception {
        // Goes through the start screen to the first-run screen first, as a real start does.
        next(launch(StartActivity.class), FirstActivity.class);
        // The banner answers before the window has the focus: the popup waits for it.
        ActivityController<ProductActivity> shown = Robolectric.buildActivity(ProductActivity.class).setup();
        ProductActivity home = shown.get();
        waitFor(() -> home.bannerList.size() == 1);
        assertNull(home.popw);
        // Focus after the banner shows the popup that was waiting.
        shown.windowFocusChanged(true);
        assertTrue(home.popw.isShowing());
        home.popw.getContentView().findViewById(R.id.iv_logo).performClick();
        BannerActivity banner = next(home, BannerActivity.class);
        // The sample banner's link, resolved against the stub server's address.
        String link = "http://localhost:" + server.getPort() + "/static/activity.html";
        assertEquals(link, banner.getIntent().getStringExtra("url"));
        assertEquals(link, shadowOf((WebView) banner.findViewById(R.id.wv)).getLastLoadedUrl());

        // Focus first, banner later: the popup is made when the banner comes, but not shown again.
        ProductActivity again = Robolectric.buildActivity(ProductActivity.class).setup().windowFocusChanged(true).get();
        waitFor(() -> again.popw != null);
        assertFalse(again.popw.isShowing());
    }

    @Test
    public void repliesWithNullDataShowNoCardsAndNoPopup() throws Exception {
        CountDownLatch answered = new CountDownLatch(2);
        // Open latch: every request is answered at once with data null.
        answering(new CountDownLatch(0), 200, path -> {
            answered.countDown();
            return "{\"msg\":\"success\",\"data\":null}";
        });
        // Whichever comes last, the banner reply or the focus, no null banner list is read.
        ProductActivity home = Robolectric.buildActivity(ProductActivity.class).setup().windowFocusChanged(true).get();
        // Both requests have been answered; a further second of idling lets their callbacks reach
        // the screen.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(home.popw);
        assertEquals(0, ((SwipeFlingAdapterView) home.findViewById(R.id.swipe_view)).getAdapter().getCount());
    }
}
