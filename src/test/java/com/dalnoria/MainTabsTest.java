/*
 * Drives MainActivity as a signed-in shop. Clicking the bar's four layouts switches tabs, while an
 * uncertified account is kept on the first tab. Two back presses within two seconds end the
 * process, and the orders tab's hotline button dials after confirmation. Robolectric records each
 * tab's screen without starting it, so tabIntent reads the intent and the tests start the screen
 * themselves. NoExit turns System.exit into an exception the test can catch.
 */
package com.dalnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;

import com.dalnoria.config.AppConfig;
import com.dalnoria.purse.PurseActivity;
import com.dalnoria.user.UserActivity;
import com.dalnoria.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** MainActivity's tab bar and back key; the hotline of the orders tab. */
public class MainTabsTest extends AppTest {

    /**
     * Views of the bar's tabs, indexed by tab number minus one in each array.
     */
    private static final int[] LAYOUTS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4};
    private static final int[] IMAGES = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
    private static final int[] TEXTS = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4};

    private static TabHost tabHost(MainActivity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    /** The screen of a tab: Robolectric's TabHost records it but does not start it. */
    private static Intent tabIntent(MainActivity main, String tag) {
        return shadowOf(shadowOf(tabHost(main)).getSpecByTag(tag)).getContentAsIntent();
    }

    /** The tab shown and the one tab of the bar drawn selected are both tab n (1..4). */
    private static void assertTab(MainActivity main, int n) {
        // Tab tags are the numbers "1" to "4".
        assertEquals(String.valueOf(n), tabHost(main).getCurrentTabTag());
        for (int i = 0; i < 4; i++) {
            for (int id : new int[] {LAYOUTS[i], IMAGES[i], TEXTS[i]}) {
                // Each of the three views of every tab is selected exactly when that tab is n.
                assertEquals("tab " + (i + 1), i + 1 == n, main.findViewById(id).isSelected());
            }
        }
    }

    @Test
    public void tabBarSwitchesTabs() {
        signIn("1");
        MainActivity main = launch(MainActivity.class);
        assertTab(main, 1);
        // Ends back on tab 1, so each tab is entered from another one.
        for (int n : new int[] {2, 3, 4, 1}) {
            main.findViewById(LAYOUTS[n - 1]).performClick();
            assertTab(main, n);
        }
        Class<?>[] screens = {ProductActivity.class, OrderActivity.class, PurseActivity.class, UserActivity.class};
        for (int n = 1; n <= 4; n++) {
            assertEquals(screens[n - 1].getName(), tabIntent(main, String.valueOf(n)).getComponent().getClassName());
        }
    }

    @Test
    public void ordersAndPurseAreRefusedForAnUncertifiedAccount() {
        // The stored state is stale; check/authen.do tells the account is not certified.
        MySharedPreference.save("token", "token-uncertified", app());
        MySharedPreference.save("isAuthen", "1", app());
        MainActivity main = launch(MainActivity.class);
        // The check's reply overwrites the stored "1"; waiting for it makes the clicks below meet
        // the server's answer.
        waitFor(() -> MySharedPreference.get("isAuthen", "", app()).equals("0"));
        for (int n : new int[] {2, 3}) {
            // Clears the last toast so that each click's own message is read.
            ShadowToast.reset();
            main.findViewById(LAYOUTS[n - 1]).performClick();
            assertEquals("您的账户未认证", toast());
            assertTab(main, 1);
        }
    }

    /** MainActivity ends the process with System.exit; this turns the call into an exception. */
    private static class NoExit extends SecurityManager {
        /**
         * Allows every other check, so the test runs on with this manager in place.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Carries the status so the test can tell which exit was asked for.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        signIn("1");
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Restored in finally, so later tests run with the manager they had.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // The first press is consumed and only warns.
            assertTrue(main.dispatchKeyEvent(back));
            assertEquals("再按一次退出程序", toast());
            // MainActivity reads the wall clock, which Robolectric does not shadow in app code.
            long pressed = System.currentTimeMillis();
            waitFor(() -> System.currentTimeMillis() - pressed > 2000);
            ShadowToast.reset();
            // Over two seconds later, this press counts as a first one again.
            main.dispatchKeyEvent(back);
            assertEquals("too late: asks again", "再按一次退出程序", toast());
            assertFalse(main.isFinishing());
            try {
                // Within two seconds of the previous press, this one calls System.exit(0).
                main.dispatchKeyEvent(back);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            System.setSecurityManager(old);
        }
        // The activity finished before it called exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void hotlineOfAnAcceptedOrderOpensTheDialler() throws Exception {
        signIn("1");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.layout_2).performClick();
        // Starts the orders screen from tab 2's intent, as the tab host would.
        OrderActivity orders = launch(OrderActivity.class, tabIntent(main, "2"));
        orders.findViewById(R.id.tv_tab2).performClick();
        ListView list = (ListView) orders.fragment2.getView().findViewById(R.id.listview);
        // Waits for the single accepted order of the sample data to be listed.
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.bt_hotline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.findViewById(R.id.tv_content)).contains("您确定要拨打服务热线" + AppConfig.HOTLINE));
        dialog.findViewById(R.id.dialog_no).performClick();
        // Declining starts nothing.
        assertNull(shadowOf(orders).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.bt_hotline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Confirming opens the dialler, not a call, with the hotline as a tel: URI.
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + AppConfig.HOTLINE, dial.getDataString());
    }
}
