package com.dalnoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: StartActivity created as the launcher creates
 * it, then each screen the app starts, until none is started; no user steps. Each screen's class
 * and visible texts are printed and its picture written to target/app-start/. Run alone with
 * {@code mvn -B test -Dtest=AppStart}; the normal test run leaves it out (pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTest {

    /** How long a screen may take to start the next one (StartActivity's timer waits 1.5 s). */
    private static final long QUIET_MS = 4000;

    private final File dir = new File("target/app-start");
    private int count;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), StartActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ActivityController<? extends Activity>> shown = new ArrayList<>();
        while (intent != null) {
            for (ActivityController<? extends Activity> c : shown) {
                c.pause();
            }
            List<ActivityController<? extends Activity>> next = new ArrayList<>();
            next.add(open(intent));
            if (next.get(0).get() instanceof TabActivity) {
                // Robolectric's TabHost records the tabs only: start the current tab's screen as
                // Android's TabHost would (its first tab unless one is chosen).
                TabHost tabs = next.get(0).get().findViewById(android.R.id.tabhost);
                if (tabs.getCurrentTab() < 0) {
                    tabs.setCurrentTab(0);
                }
                next.add(open(shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent()));
            }
            for (ActivityController<? extends Activity> c : shown) {
                c.stop();
                if (c.get().isFinishing()) {
                    c.destroy();
                }
            }
            shown = next;
            intent = nextStarted();
        }
    }

    /** Creates the screen of the intent as Android would, then prints and pictures it. */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", ++count, type.getSimpleName()));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder block = new StringBuilder("== " + type.getName() + "\n");
        for (String text : texts(root)) {
            block.append(text).append('\n');
        }
        System.out.print(block.append(png.getPath()).append("\n\n"));
        return controller;
    }

    /** The next screen the app starts (on the main thread or a timer's), or null if none comes. */
    private Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + QUIET_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
