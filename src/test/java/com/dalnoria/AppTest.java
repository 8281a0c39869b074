package com.dalnoria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import server.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, started on a free port with the
 * sample data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    private final List<HttpServer> own = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, dataFile());
        AppConfig.URL = AppConfig.URL_BASE = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        own.forEach(s -> s.stop(0));
    }

    /**
     * Points the app at a server of the test's own, for replies the stand-in never gives: each
     * request waits until open is down, then gets status and the body that answer gives for its path.
     */
    protected void answering(CountDownLatch open, int status, Function<String, String> answer) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", ex -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] b = answer.apply(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        own.add(s);
        AppConfig.URL = AppConfig.URL_BASE = "http://localhost:" + s.getAddress().getPort() + "/";
    }

    protected String dataFile() {
        return "stubs/server/data.json";
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as the certified shop of the sample data ("1"), or the uncertified one ("0"). */
    protected void signIn(String isAuthen) {
        MySharedPreference.save("token", isAuthen.equals("1") ? "token-certified" : "token-uncertified", app());
        MySharedPreference.save("isAuthen", isAuthen, app());
    }

    /** Idles the main looper until the condition holds, while HTTP threads answer. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates and closes the screen while its first requests wait, then lets that many of them fail
     * with 500 and runs the main looper for a second, so that their callbacks reach the closed screen.
     */
    protected void failAfterClosing(Class<? extends Activity> type, int requests) throws Exception {
        CountDownLatch open = new CountDownLatch(1), answered = new CountDownLatch(requests);
        answering(open, 500, path -> {
            answered.countDown();
            return "";
        });
        Robolectric.buildActivity(type).setup().pause().stop().destroy();
        open.countDown();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Creates the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return launch(type, intent);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A vertical drag over a pull layout: negative dy pulls up, positive pulls down. */
    protected static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
