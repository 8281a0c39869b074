/*
 * Drives the purse screen through Robolectric against test data chosen per test. It reaches the
 * screen through MainActivity's third tab, ticks rows of the 待结算 list, settles them and follows
 * the dialog that opens either to the pay screen or to the settled list. openPurse must run first
 * in each test, since it fills the purse controller that tab, rows, tick, settle and confirmToPay
 * all read. Failing requests are made by pointing AppConfig.URL at localhost port 1 and putting
 * the saved value back before the next request. rows waits for layout, so it reports only the rows
 * the list has laid out as children.
 */
package com.dalnoria.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalnoria.AppTest;
import com.dalnoria.MainActivity;
import com.dalnoria.R;
import com.dalnoria.config.AppConfig;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.widget.dialog.PayFailedDialog;
import com.dalnoria.widget.dialog.PaySuccessDialog;
import com.dalnoria.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settling awaiting orders in the purse tab and paying the settlement. */
public class PurseTest extends AppTest {

    /**
     * JUnit fills this with the running test's name before each test, and dataFile reads it to
     * pick the data set.
     */
    @Rule
    public TestName test = new TestName();

    /**
     * Set by openPurse; every helper below calls purse.get(), so using one before openPurse throws
     * a NullPointerException.
     */
    private ActivityController<PurseActivity> purse;

    /**
     * Tests named "own…": orders 1 (300) and 2 (200) to settle, one coupon of 300 from 300 up.
     * Tests named "paged…": one order to settle and 11 settled, two pages of 已结算.
     */
    @Override
    protected String dataFile() {
        // The prefix of the test name selects the data, e.g.
        // ownSettlingWithoutACouponAsksToPayTheWholeAmount reads purse/data.json; any other name
        // falls back to the parent's file.
        String name = test.getMethodName();
        return name.startsWith("own") ? "src/test/resources/purse/data.json"
                : name.startsWith("paged") ? "src/test/resources/purse/paged.json" : super.dataFile();
    }

    /** Opens the purse tab of MainActivity (its tab's intent) once 待结算 has loaded. */
    private void openPurse() {
        signIn("1");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.layout_3).performClick();
        TabHost host = main.findViewById(android.R.id.tabhost);
        assertEquals("3", host.getCurrentTabTag());
        // The tab holds its content as an intent, and the purse screen is built from that same
        // intent with setup(), which takes it through create, start and resume.
        Intent intent = shadowOf(shadowOf(host).getSpecByTag("3")).getContentAsIntent();
        purse = Robolectric.buildActivity(PurseActivity.class, intent).setup();
        // Tests start only once the first tab shows at least one row.
        waitFor(() -> rows(0).size() > 0);
    }

    private View tab(int tab) {
        // Index 0 is the 待结算 fragment, and index 1 is the settled one that tv_tab2 brings up.
        return purse.get().fragments[tab].getView();
    }

    /** The texts of each row of a tab's list, once laid out. */
    private List<List<String>> rows(int tab) {
        ListView lv = tab(tab).findViewById(R.id.listview);
        // Idling the main looper for 50 ms lets posted layout work run, so the list has children
        // to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<List<String>> out = new ArrayList<>();
        // getChildCount counts only laid-out rows, not the adapter's items, which is why the paged
        // test reads the adapter count instead.
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(texts(lv.getChildAt(i)));
        }
        return out;
    }

    /**
     * The row is picked by its position among the laid-out rows of the first tab.
     */
    private void tick(int row) {
        ((ListView) tab(0).findViewById(R.id.listview)).getChildAt(row).findViewById(R.id.iv_checkbox).performClick();
    }

    /** Presses 结算 and returns the dialog the settlement answer opens. */
    private Dialog settle() {
        tab(0).findViewById(R.id.tv_confirm).performClick();
        // Either dialog type ends the wait; the tests below expect PaySuccessDialog when coupons
        // were deducted and PayFailedDialog when none was.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog
                || ShadowDialog.getLatestDialog() instanceof PayFailedDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the dialog and creates the pay screen it starts. */
    private ActivityController<PayOrderActivity> confirmToPay(Dialog dialog, String amount) {
        dialog.findViewById(R.id.dialog_yes).performClick();
        // getNextStartedActivity also takes the intent off the queue, so a later check sees only
        // newer starts.
        Intent intent = shadowOf(purse.get()).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The amount travels as a string extra with no decimals, e.g. "2070".
        assertEquals(amount, intent.getStringExtra("totalSettlePrice"));
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup();
    }

    @Test
    public void settlingWithCouponsShowsTheSavingAndTheSettledListItsOrders() {
        openPurse();
        // Column 6 of a row holds the order's amount.
        assertEquals("￥600", rows(0).get(0).get(6));
        assertEquals("￥1540", rows(0).get(1).get(6));
        tab(0).findViewById(R.id.iv_checkall).performClick();
        // Check all selects both rows, so the total is 600 + 1540 = 2140.0.
        assertEquals("合计：￥2140.0", ((TextView) tab(0).findViewById(R.id.tv_total)).getText().toString());

        Dialog dialog = settle();
        assertTrue(dialog instanceof PaySuccessDialog);
        // The two coupons take 20 and 50, 70 in all, so 2140 − 70 leaves the 2070 that is asked
        // for.
        assertEquals(Arrays.asList("确认结算", "应付金额：￥", "2070", "订单总额", "￥2140", "红包抵扣", "-￥", "70",
                "您已经享受满0减20红包", "-￥20", "您已经享受满1000减50红包", "-￥50", "取消", "确定"),
                texts(dialog.getWindow().getDecorView()));
        confirmToPay(dialog, "2070");

        // After paying is started, the settled tab lists the one order that moved there.
        purse.get().findViewById(R.id.tv_tab2).performClick();
        waitFor(() -> rows(1).size() == 1);
        assertEquals("订单号：DN2026030500008", rows(1).get(0).get(0));
    }

    @Test
    public void payingNeedsAMethodAndEachGatewayAnswersUnpaid() {
        openPurse();
        // Row 1 alone is 1540, and the expected 1490 is that amount less 50.
        tick(1);
        ActivityController<PayOrderActivity> controller = confirmToPay(settle(), "1490");
        PayOrderActivity pay = controller.get();

        pay.findViewById(R.id.bt_pay).performClick();
        // With no method chosen, pressing pay answers with a toast.
        assertEquals("请选择支付方式", toast());

        // Clearing toasts makes the following wait match the new gateway's toast rather than the
        // earlier one.
        ShadowToast.reset();
        pay.findViewById(R.id.ll_zfb).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> "支付失败".equals(toast()));

        pay.findViewById(R.id.ll_yl).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        // This gateway reports the failure in an alert dialog rather than a toast.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付失败", shadowOf(alert).getMessage().toString());

        // Resetting again makes the last check read the toast shown on resume, not the one from
        // the earlier gateway.
        ShadowToast.reset();
        pay.findViewById(R.id.ll_wx).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent wx = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The pay screen is paused while the entry screen runs and resumed after that screen
        // finishes, and the resume is when the failure toast shows.
        controller.pause();
        assertTrue(launch(WXPayEntryActivity.class, wx).isFinishing());
        controller.resume();
        assertEquals("支付失败", toast());
        // Both stored flags end as "0" once the payment has failed.
        assertEquals("0", MySharedPreference.get("WXPay", "", app()));
        assertEquals("0", MySharedPreference.get("payorder", "0", app()));
    }

    @Test
    public void aPullDownReloadClearsTheSelection() {
        openPurse();
        tick(1);
        // A 300 px downward drag on the list's parent triggers the reload.
        pull((View) tab(0).findViewById(R.id.listview).getParent(), 300);
        waitFor(() -> rows(0).size() == 2);
        // After the reload the tick is gone: the total is back to 0.0, and confirm asks for a
        // selection.
        assertEquals("合计：￥0.0", ((TextView) tab(0).findViewById(R.id.tv_total)).getText().toString());
        tab(0).findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择商品！", toast());
    }

    @Test
    public void aFailedPullDownLetsTheNextPullReload() {
        openPurse();
        String url = AppConfig.URL;
        // Port 1 on localhost gives the refresh a failing request; the URL is put back only after
        // the busy toast shows.
        AppConfig.URL = "http://localhost:1/";
        View layout = (View) tab(0).findViewById(R.id.listview).getParent();
        pull(layout, 300);
        waitFor(() -> "服务器繁忙".equals(toast()));
        AppConfig.URL = url;
        // This second pull has to reload, which holds only if the failed pull ended its refresh.
        pull(layout, 300);
        waitFor(() -> rows(0).size() == 2);
    }

    @Test
    public void pagedSettledListLoadsTheFailedPageOnTheNextPullUp() {
        openPurse();
        purse.get().findViewById(R.id.tv_tab2).performClick();
        ListView lv = tab(1).findViewById(R.id.listview);
        // The adapter count is used rather than laid-out children, since ten rows need not all fit
        // on screen.
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // Selecting row 9 and laying out scrolls to the end, so the upward drag of −300 asks for
        // the next page.
        lv.setSelection(9);
        rows(1);
        String url = AppConfig.URL;
        AppConfig.URL = "http://localhost:1/";
        pull((View) lv.getParent(), -300);
        waitFor(() -> "服务器繁忙".equals(toast()));
        AppConfig.URL = url;
        pull((View) lv.getParent(), -300);
        // The failed page is requested again, taking the 10 items to 11, the last of the 11
        // settled orders.
        waitFor(() -> lv.getAdapter().getCount() == 11);
    }

    @Test
    public void listsThatFailAfterTheScreenClosedAreDropped() throws Exception {
        signIn("1");
        // Signing in first gives the purse screen a user before the shared check runs.
        failAfterClosing(PurseActivity.class, 2);
    }

    @Test
    public void ownZeroAmountSettlesWithoutAGatewayAndTheOrderMovesToSettled() {
        openPurse();
        // Confirm with nothing ticked only shows a toast.
        tab(0).findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择商品！", toast());
        // Row 1 is the 300 order, and the 300 coupon from 300 up covers all of it, so the dialog
        // asks for 0.
        assertTrue(rows(0).get(1).contains("12平米   业主：吴芳"));
        tick(1);

        Dialog dialog = settle();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.dialog_yes).performClick();
        waitFor(() -> "结算成功".equals(toast()) && rows(0).size() == 1);
        // A zero amount settles straight away, and no pay screen is started.
        assertNull(shadowOf(purse.get()).getNextStartedActivity());

        // The settled list is read only after the screen has gone through pause and resume.
        purse.pause().resume();
        purse.get().findViewById(R.id.tv_tab2).performClick();
        waitFor(() -> rows(1).size() == 1);
        assertTrue(rows(1).get(0).contains("12平米   业主：吴芳"));
    }

    @Test
    public void ownSettlingWithoutACouponAsksToPayTheWholeAmount() {
        openPurse();
        // Row 0 is the 200 order, below the coupon's 300 threshold, so the whole 200 is due and
        // the other dialog type opens.
        tick(0);
        Dialog dialog = settle();
        assertTrue(dialog instanceof PayFailedDialog);
        assertEquals("200", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        confirmToPay(dialog, "200");
    }
}
