/*
 * Drives the order screens under Robolectric against an HTTP server holding fixed orders, with
 * every test signed in as the certified shop. Tests click a tab, wait for its list to fill over
 * HTTP and then read or click the rows laid out, following any started activity with next. post
 * and addOrder change server state directly, so the app's next request meets an order that changed
 * behind its back. serve and answering swap in a server of the test's own by changing where
 * AppConfig.URL points. Anything that needs the fixture server's data must therefore be fetched
 * before that switch, or after restoring the saved URL.
 */
package com.dalnoria.myorder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalnoria.AppTest;
import com.dalnoria.MainActivity;
import com.dalnoria.OrderActivity;
import com.dalnoria.R;
import com.dalnoria.config.AppConfig;
import com.dalnoria.purse.PurseActivity;
import com.dalnoria.utils.MySharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The order tabs, cancelling, editing, the two detail screens and confirming finished work. */
public class MyOrdersTest extends AppTest {

    /**
     * Order numbers of the fixture orders, one per tab in tab order: ORDER_NOS[i - 1] is the
     * single row tab i shows, so ORDER_NOS[0] is the tab-1 order that the cancel and edit tests
     * act on and ORDER_NOS[3] the finished work of tab 4.
     */
    private static final String[] ORDER_NOS = {"DN2026121500001", "DN2026121600002", "DN2026121000003",
            "DN2026050500004", "DN2026050100005"};
    /**
     * Added orders are booked on 02-01 of the year after the current one, so their date is in the
     * future whenever the tests run; the year test checks that a saved edit sends this year back
     * unchanged.
     */
    private static final int NEXT_YEAR = Year.now().getValue() + 1;

    /**
     * Every test starts as the certified account; tests that break the token call signIn again to
     * restore it.
     */
    @Before
    public void certified() {
        signIn("1");
    }

    /** Posts to the server as the certified shop, as another device would. */
    private String post(String path, String body) throws Exception {
        // post goes through AppConfig.URL, the base the app also uses, so after serve or answering
        // it reaches the test's own server; tests that need fixture data call it first.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.URL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", "token-certified");
        // Writing the body before reading is what HttpURLConnection needs here: with setDoOutput,
        // getOutputStream turns the request into a POST, so even an empty body makes every call a
        // POST.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // readAllBytes reads until the server closes the reply; a 4xx or 5xx status makes
            // getInputStream throw, which fails the test.
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** Adds an order of 强化复合地板 (25/平米) for 王五 on 02-01 09:00 next year, as another device would; returns its id. */
    private String addOrder(String num) throws Exception {
        // data.id of the reply is the new order's id, which edit and the detail posts take; num is
        // the area of goodId 11, so "12.5" at 25 per 平米 shows ￥312.5 in the form.
        return new JSONObject(post("order/addOrder.do", "{\"contacts\":\"王五\",\"contactsMobile\":\"13512345670\","
                + "\"address\":{\"address\":\"浙江省杭州市西湖区\",\"detail\":\"1号\"},\"orderDate\":\"" + NEXT_YEAR
                + "-02-01 09:00:00\",\"duration\":\"1\",\"goods\":[{\"goodId\":\"11\",\"num\":\"" + num + "\"}]}"))
                .getJSONObject("data").getString("id");
    }

    /** Points the app at a server of the test's own: the order detail is this data, any other reply an empty list. */
    private void serve(JSONObject detail) throws Exception {
        String data = detail.toString();
        // A CountDownLatch of zero is already open; every path without "detail" gets an empty data
        // array, so lists come back empty while the detail request reads the given object.
        answering(new CountDownLatch(0), 200, path -> "{\"msg\":\"success\",\"data\":" + (path.contains("detail") ? data : "[]") + "}");
    }

    /** Opens the edit screen of an order, once its form is filled. */
    private EditMyOrderActivity edit(String id) {
        EditMyOrderActivity edit = launch(EditMyOrderActivity.class,
                new Intent(app(), EditMyOrderActivity.class).putExtra("id", id));
        // Returns only once ll_item holds two rows, so callers pass orders whose form lays out
        // exactly two; the goods-free case launches the screen directly instead.
        waitFor(() -> ((LinearLayout) edit.findViewById(R.id.ll_item)).getChildCount() == 2);
        return edit;
    }

    /** The list of tab 1..5 of the order screen, after clicking the tab. */
    private ListView tab(OrderActivity a, int tab) {
        // Maps tab 1..5 to its view id by index tab - 1; a tab of 0 or 6 throws
        // ArrayIndexOutOfBoundsException.
        a.findViewById(new int[]{R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5}[tab - 1]).performClick();
        // Idling runs the tab switch the click posted, so the fragment and its view exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the fragment manager listing the tab fragments in tab order.
        return (ListView) a.getSupportFragmentManager().getFragments().get(tab - 1).getView().findViewById(R.id.listview);
    }

    /** The order numbers of the rows laid out in a list. */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Reads only rows laid out as children, not the adapter's full count, so callers first
        // scroll with setSelection to bring a later row into view.
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_orderno)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Dialog clickForDialog(View button) {
        // If the click opens no dialog, getLatestDialog returns an earlier one or null.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachTabListsTheServersOrdersOfItsStatus() {
        OrderActivity a = launch(OrderActivity.class);
        // Each tab holds exactly one fixture order, ORDER_NOS[i - 1], and its list must be visible
        // once chosen.
        for (int i = 1; i <= 5; i++) {
            ListView lv = tab(a, i);
            waitFor(() -> lv.getChildCount() == 1);
            assertTrue(lv.isShown());
            assertEquals(List.of("订单号：" + ORDER_NOS[i - 1]), rows(lv));
        }
        // Tab 4's row is finished work, with finish time, missing review, area, owner and the 确认完工
        // button; tab 2's row names the worker who accepted.
        List<String> finished = texts(tab(a, 4).getChildAt(0));
        assertTrue(finished.toString(), finished.containsAll(List.of("2026-05-12 17:30:00完成订单", "黄敏还未评价",
                "施工面积：25平米   业主：黄敏", "确认完工")));
        assertTrue(texts(tab(a, 2).getChildAt(0)).contains("师傅李强已接单 电话13900000011"));
    }

    /** Adds 11 orders, so that tab 1 holds two pages, and opens it scrolled to the end of page 1. */
    private MyOrder1Fragment twoPagesInTab1() throws Exception {
        // With the fixture's own tab-1 order, 11 more make 12: a full page of 10 plus a page 2 of
        // 2.
        for (int i = 0; i < 11; i++) {
            addOrder("10");
        }
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 1);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // Index 9 is the last row of page 1; scrolling to it sets up the pull-ups the callers
        // make.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment 0 is tab 1's, whose page field the tests read.
        return (MyOrder1Fragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void pullUpAppendsTheNextPageUntilTheLastAndPullDownStartsAgain() throws Exception {
        MyOrder1Fragment f = twoPagesInTab1();
        ListView lv = f.getView().findViewById(R.id.listview);
        View layout = (View) lv.getParent();
        // A negative distance pulls up and asks for page 2: 10 + 2 = 12 rows, with a toast that
        // the list is at its end.
        pull(layout, -300);
        waitFor(() -> lv.getAdapter().getCount() == 12);
        assertEquals("没有更多了", toast());
        lv.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        // ORDER_NOS[0] ends the list, after the 11 added orders.
        assertEquals("订单号：" + ORDER_NOS[0], rows(lv).get(lv.getChildCount() - 1));

        pull(layout, -300); // the last page turned pull-up off
        // page stays 2: no third page was asked for.
        assertEquals(2, f.page);

        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A positive distance at the top pulls down, which resets page to 1 and replaces the 12
        // rows with page 1's 10.
        pull(layout, 300);
        assertEquals(1, f.page);
        waitFor(() -> lv.getAdapter().getCount() == 10);
    }

    @Test
    public void aRebuiltListViewLoadsPage1Again() throws Exception {
        MyOrder1Fragment f = twoPagesInTab1();
        ListView lv = f.getView().findViewById(R.id.listview);
        pull((View) lv.getParent(), -300);
        waitFor(() -> lv.getAdapter().getCount() == 12);

        // Detaching and attaching destroys and recreates the fragment's view, giving a fresh
        // ListView; commitNow applies each step at once.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        ListView rebuilt = f.getView().findViewById(R.id.listview);
        waitFor(() -> rebuilt.getAdapter().getCount() > 0);
        // The rebuilt list holds page 1's 10 rows, not the 12 loaded before.
        assertEquals(10, rebuilt.getAdapter().getCount());
    }

    @Test
    public void aPullUpThatFailsOrIsRefusedAsksForTheSamePageAgain() throws Exception {
        MyOrder1Fragment f = twoPagesInTab1();
        ListView lv = f.getView().findViewById(R.id.listview);
        View layout = (View) lv.getParent();

        String url = AppConfig.URL;
        // Port 0 binds a free port, and closing it at the end of the block leaves no listener
        // there, so the pull-up's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
        pull(layout, -300);
        waitFor(() -> toast() != null);
        // A failed request leaves page at 1, so the next pull-up asks for page 2 again.
        assertEquals(1, f.page);

        AppConfig.URL = url;
        // An expired token gets the list refused; that too toasts 服务器繁忙 and keeps page at 1.
        MySharedPreference.save("token", "token-expired", app());
        pull(layout, -300);
        waitFor(() -> "服务器繁忙".equals(toast()));
        assertEquals(1, f.page);

        // Signing in again restores a valid token, and the same page 2 now arrives: 12 rows.
        signIn("1");
        pull(layout, -300);
        waitFor(() -> lv.getAdapter().getCount() == 12);
    }

    @Test
    public void aMalformedListReplyIsReportedAndPullDownWorksAgain() throws Exception {
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 1);
        View layout = (View) lv.getParent();
        waitFor(() -> lv.getChildCount() == 1);
        String url = AppConfig.URL;
        // The test's server answers every path with HTML, which is not JSON, so the pull-down's
        // reply cannot be parsed.
        answering(new CountDownLatch(0), 200, path -> "<html>busy</html>");
        pull(layout, 300);
        waitFor(() -> "服务器繁忙".equals(toast()));

        // answering moved AppConfig.URL; restoring the saved base lets the next pull-down reach
        // the fixture server and refill the single row, showing the failed refresh left pull-down
        // working.
        AppConfig.URL = url;
        pull(layout, 300);
        waitFor(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void listsThatFailAfterTheScreenClosedAreDropped() throws Exception {
        failAfterClosing(OrderActivity.class, 5);
    }

    @Test
    public void cancelAfterTheConfirmDialogMovesTheOrderToTab5() throws Exception {
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 1);
        waitFor(() -> lv.getChildCount() == 1);
        // bt_cancle only opens a confirm dialog; the cancel is sent on dialog_yes.
        Dialog d = clickForDialog(lv.getChildAt(0).findViewById(R.id.bt_cancle));
        assertEquals("您确定要取消该订单吗？", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.dialog_yes).performClick();
        waitFor(() -> "订单取消成功".equals(toast()));
        // The cancelled row leaves tab 1's adapter as soon as the toast shows.
        assertEquals(0, lv.getAdapter().getCount());

        ListView cancelled = tab(a, 5);
        // Pull-down asks tab 5 for its list again, which now holds the cancelled order after the
        // fixture's ORDER_NOS[4].
        pull((View) cancelled.getParent(), 300);
        waitFor(() -> cancelled.getChildCount() == 2);
        assertEquals(List.of("订单号：" + ORDER_NOS[4], "订单号：" + ORDER_NOS[0]), rows(cancelled));
        // A cancelled row opens the plain detail screen, whose status reads 订单已作废.
        cancelled.getChildAt(1).findViewById(R.id.ll_root).performClick();
        MyOrderDetailActivity detail = next(a, MyOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_orderno).contains(ORDER_NOS[0]));
        assertEquals("订单已作废", text(detail, R.id.tv_status));
    }

    @Test
    public void aDeclinedOrRefusedCancelKeepsTheOrder() throws Exception {
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 1);
        waitFor(() -> lv.getChildCount() == 1);
        View cancel = lv.getChildAt(0).findViewById(R.id.bt_cancle);
        // dialog_no dismisses without a cancel: the server's order 1 still has status 1.
        clickForDialog(cancel).findViewById(R.id.dialog_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(post("order/get/detail/1.do", "").contains("\"status\":\"1\""));

        post("order/cancel/1.do", ""); // cancelled meanwhile elsewhere
        // With the server's order already cancelled, confirming meets the server's refusal; the
        // toast shows it and the row stays.
        clickForDialog(cancel).findViewById(R.id.dialog_yes).performClick();
        waitFor(() -> "订单当前状态不能取消".equals(toast()));
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void anEditReachesTheServerTheListAndTheDetail() throws Exception {
        // Keeping the controller lets the test pause and resume the order screen as if the edit
        // screen covered and then uncovered it.
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).setup();
        OrderActivity a = c.get();
        ListView lv = tab(a, 1);
        waitFor(() -> lv.getChildCount() == 1);
        lv.getChildAt(0).findViewById(R.id.bt_edit).performClick();
        EditMyOrderActivity edit = next(a, EditMyOrderActivity.class);
        // The later resume plays the return from the edit screen.
        c.pause();
        LinearLayout items = edit.findViewById(R.id.ll_item);
        waitFor(() -> items.getChildCount() == 2);
        assertEquals("订单号：" + ORDER_NOS[0], text(edit, R.id.tv_orderno));
        assertEquals("张伟", text(edit, R.id.et_linkman));
        assertEquals("￥942.0", text(edit, R.id.tv_total));

        ((TextView) edit.findViewById(R.id.et_linkman)).setText("李雷");
        ((TextView) edit.findViewById(R.id.et_mainsize)).setText("40");
        // The total moves with every field: 942 is 750 of main area plus 192 for 踢脚线, and 10 more
        // 平米 at 25 add 250 (1192); choosing 无 for 踢脚线 then removes its 192 (1000).
        assertEquals("￥1192.0", text(edit, R.id.tv_total));
        Dialog select = clickForDialog(items.getChildAt(0).findViewById(R.id.ll_floor)); // 踢脚线: 有 → 无
        // Item 1 of the selection list is 无.
        shadowOf((ListView) select.findViewById(R.id.lv_select)).performItemClick(1);
        assertEquals("￥1000.0", text(edit, R.id.tv_total));
        edit.findViewById(R.id.bt_save).performClick();
        // A saved edit finishes the edit screen and toasts 订单修改成功.
        waitFor(edit::isFinishing);
        assertEquals("订单修改成功", toast());

        c.resume();
        // After resume the refresh flag reads "0" and the list shows the new area and owner from
        // the server.
        assertEquals("0", MySharedPreference.get("refresh", "", a));
        waitFor(() -> lv.getChildCount() == 1 && texts(lv.getChildAt(0)).contains("40平米   业主：李雷"));
        lv.getChildAt(0).findViewById(R.id.ll_root).performClick();
        MyOrderDetailActivity detail = next(a, MyOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_linkman).equals("李雷"));
        assertEquals("系统派单中", text(detail, R.id.tv_status));
        assertEquals("/40平米", text(detail, R.id.tv_nuit1));
        assertEquals("￥1000", text(detail, R.id.tv_total));
        // With 踢脚线 gone the detail lists no other goods, and its total is the main 1000.
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.ll_other)).getChildCount());
    }

    @Test
    public void anEditIsRefusedWithoutOwnerAndKeptOpenWhenTheServerRefusesIt() throws Exception {
        EditMyOrderActivity edit = launch(EditMyOrderActivity.class,
                new Intent(app(), EditMyOrderActivity.class).putExtra("id", "1"));
        waitFor(() -> text(edit, R.id.et_linkman).equals("张伟"));
        ((TextView) edit.findViewById(R.id.et_linkman)).setText("");
        edit.findViewById(R.id.bt_save).performClick();
        // An empty owner is refused on the spot, without waiting for any request.
        assertEquals("请填写业主", toast());

        ((TextView) edit.findViewById(R.id.et_linkman)).setText("李雷");
        // Cancelling on the server makes the next save meet a refusal: the screen stays open,
        // refresh is unset or "0", and the server keeps 张伟.
        post("order/cancel/1.do", "");
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(() -> toast().contains("订单当前状态不能修改"));
        assertFalse(edit.isFinishing());
        assertEquals("0", MySharedPreference.get("refresh", "0", edit));
        assertTrue(post("order/get/detail/1.do", "").contains("\"contacts\":\"张伟\""));
    }

    @Test
    public void anEditKeepsTheYearOfTheBookedDate() throws Exception {
        String id = addOrder("10");
        EditMyOrderActivity edit = edit(id);
        // The form shows only month, day and time, so the saved year must come from the booked
        // date, not from the current year.
        assertEquals("02月01日 09时00分", text(edit, R.id.et_worktime));
        ((TextView) edit.findViewById(R.id.et_linkman)).setText("李雷");
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(edit::isFinishing);
        assertTrue(post("order/get/detail/" + id + ".do", "").contains("\"orderDate\":\"" + NEXT_YEAR + "-02-01 09:00:00\""));
    }

    @Test
    public void aDecimalAreaIsKeptAndEdited() throws Exception {
        String id = addOrder("12.5");
        EditMyOrderActivity edit = edit(id);
        assertEquals("12.5", text(edit, R.id.et_mainsize));
        assertEquals("￥312.5", text(edit, R.id.tv_mainprice));
        ((TextView) edit.findViewById(R.id.et_mainsize)).setText("18.5");
        // 18.5 at 25 gives 462.5, which is the whole total since this order has no other goods.
        assertEquals("￥462.5", text(edit, R.id.tv_total));
        edit.findViewById(R.id.bt_save).performClick();
        waitFor(edit::isFinishing);
        assertTrue(post("order/get/detail/" + id + ".do", "").contains("\"area\":\"18.5平米\""));
    }

    @Test
    public void anEditFormFillsFromADetailWithoutMainPriceOrWithoutGoods() throws Exception {
        // The fixture detail of order 1 is fetched before serve moves AppConfig.URL.
        JSONObject detail = new JSONObject(post("order/get/detail/1.do", "")).getJSONObject("data");
        detail.getJSONArray("goods").getJSONObject(0).remove("price");
        serve(detail);
        EditMyOrderActivity edit = edit("1");
        // Without the main good's price the main charge is 0, and the total is the 192 of the
        // other good alone.
        assertEquals("￥0.0", text(edit, R.id.tv_mainprice));
        assertEquals("￥192.0", text(edit, R.id.tv_total));

        // With no goods the form lays out no rows, so edit(), which waits for two, would not
        // return; the screen is launched directly and awaited through its owner field.
        serve(detail.put("goods", new JSONArray()));
        EditMyOrderActivity none = launch(EditMyOrderActivity.class,
                new Intent(app(), EditMyOrderActivity.class).putExtra("id", "1"));
        waitFor(() -> text(none, R.id.et_linkman).equals("张伟"));
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.ll_item)).getChildCount());
    }

    @Test
    public void theDetailOfAListedOrderShowsItsGoods() throws Exception {
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 2);
        waitFor(() -> lv.getChildCount() == 1);
        lv.getChildAt(0).findViewById(R.id.ll_root).performClick();
        MyOrderDetailActivity d = next(a, MyOrderDetailActivity.class);
        waitFor(() -> text(d, R.id.tv_orderno).equals("订单号：" + ORDER_NOS[1]));
        assertEquals("师傅李强已接单 电话13900000011", text(d, R.id.tv_status));
        assertEquals("陈静", text(d, R.id.tv_linkman));
        assertEquals("500元", text(d, R.id.tv_money));
        assertEquals(List.of("实木地板", "含龙骨找平", "￥1600.0", "/40平米"), List.of(text(d, R.id.tv_work),
                text(d, R.id.tv_workdetail), text(d, R.id.tv_money1), text(d, R.id.tv_nuit1)));
        // 楼梯踏步 has no quantity and gets no row
        LinearLayout other = d.findViewById(R.id.ll_other);
        assertEquals(2, other.getChildCount());
        assertTrue(texts(other).containsAll(List.of("踢脚线", "￥288.0", "/36米", "旧地板拆除", "￥400.0", "/40平米")));
        // ￥2288 is 1600 + 288 + 400, shown without decimals unlike the rows.
        assertEquals("￥2288", text(d, R.id.tv_total));
    }

    @Test
    public void theDetailOfFinishedWorkShowsItsPhotosAndEnlargesOne() throws Exception {
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 4);
        waitFor(() -> lv.getChildCount() == 1);
        lv.getChildAt(0).findViewById(R.id.ll_root).performClick();
        // Finished work opens the second detail screen, not MyOrderDetailActivity.
        MyOrderDetail2Activity d = next(a, MyOrderDetail2Activity.class);
        waitFor(() -> text(d, R.id.tv_orderno).equals("订单号：" + ORDER_NOS[3]));
        assertEquals("已完工，待确认", text(d, R.id.tv_status));
        assertEquals("￥1904", text(d, R.id.tv_facttotal));
        assertEquals("业主还未评价", text(d, R.id.tv_assess));
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.ll_items)).getChildCount());
        assertTrue(texts(d.findViewById(R.id.ll_items)).containsAll(List.of("实际施工面积：26平米", "￥1040.0")));

        LinearLayout photos = d.findViewById(R.id.ll_image);
        // The photos sit in one row of three cells: two photos fill the first two, and the third
        // cell is INVISIBLE, which hides it but keeps its space.
        assertEquals(1, photos.getChildCount());
        ImageView[] cells = {photos.findViewById(R.id.iv_img1), photos.findViewById(R.id.iv_img2),
                photos.findViewById(R.id.iv_img3)};
        waitFor(() -> cells[0].getDrawable() instanceof BitmapDrawable && cells[1].getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, cells[2].getVisibility());

        // The second cell opens the popup on that photo, labelled as position over count, 2/2.
        cells[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.popw.isShowing());
        assertTrue(texts(d.popw.getContentView()).contains("2/2"));
    }

    @Test
    public void theDetailOfFinishedWorkShowsASinglePhotoAndAMissingMainPriceAsZero() throws Exception {
        JSONObject detail = new JSONObject(post("order/get/detail/4.do", "")).getJSONObject("data");
        // Keeping only the first comma-separated entry leaves a single photo; removing price
        // leaves the main good without one.
        detail.put("workPic", detail.getString("workPic").split(",")[0]);
        detail.getJSONArray("goods").getJSONObject(0).remove("price");
        serve(detail);
        MyOrderDetail2Activity d = launch(MyOrderDetail2Activity.class,
                new Intent(app(), MyOrderDetail2Activity.class).putExtra("id", "4").putExtra("status", "4"));
        waitFor(() -> text(d, R.id.tv_orderno).equals("订单号：" + ORDER_NOS[3]));
        // A missing price shows as 0.0 both for the main good and for the actual-area row.
        assertEquals(List.of("￥0.0", "/25平米"), List.of(text(d, R.id.tv_money1), text(d, R.id.tv_nuit1)));
        assertTrue(texts(d.findViewById(R.id.ll_items)).containsAll(List.of("实际施工面积：26平米", "￥0.0")));
        LinearLayout photos = d.findViewById(R.id.ll_image);
        assertTrue(photos.isShown());
        ImageView first = photos.findViewById(R.id.iv_img1);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void confirmingBeforeTheDetailHasLoadedDoesNothing() throws Exception {
        AppConfig.URL = "http://localhost:1/"; // the detail request fails
        MyOrderDetail2Activity d = launch(MyOrderDetail2Activity.class,
                new Intent(app(), MyOrderDetail2Activity.class).putExtra("id", "4").putExtra("status", "4"));
        waitFor(() -> "服务器繁忙".equals(toast()));
        d.findViewById(R.id.bt_confirm).performClick();
        // With no detail loaded, confirm returns without showing the loading dialog.
        assertFalse(d.loadingDialog.isShowing());
    }

    @Test
    public void confirmingFinishedWorkMovesItToThePurseAndSwitchesMainToThePurseTab() throws Exception {
        MainActivity main = launch(MainActivity.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Main opens on tab "1"; confirmed work switches it to "3", the purse.
        assertEquals("1", tabs.getCurrentTabTag());
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 4);
        waitFor(() -> lv.getChildCount() == 1);
        // bt_hotline is the row's confirm-finish button on tab 4.
        lv.getChildAt(0).findViewById(R.id.bt_hotline).performClick();
        // Waits for both the toast and tab 4's empty notice, since the only row leaves the list.
        waitFor(() -> "订单确认完工".equals(toast()) && a.getSupportFragmentManager().getFragments().get(3).getView()
                .findViewById(R.id.ll_notice).isShown());
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals("3", tabs.getCurrentTabTag());
        assertTrue(main.findViewById(R.id.layout_3).isSelected());
        assertFalse(main.findViewById(R.id.layout_1).isSelected());

        // The purse tab's content is an intent; launching it gives the screen that tab hosts.
        Intent purse = shadowOf(shadowOf(tabs).getSpecByTag("3")).getContentAsIntent();
        FragmentActivity p = launch(PurseActivity.class, purse);
        ListView awaiting = (ListView) p.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listview);
        // The confirmed work lands in the purse's first list of 3; selecting index 2 lays out the
        // last row before rows reads it.
        waitFor(() -> awaiting.getAdapter().getCount() == 3 && awaiting.getChildCount() > 0);
        awaiting.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(awaiting).contains("订单号：" + ORDER_NOS[3]));
    }

    @Test
    public void confirmingWorkNoLongerAwaitingShowsTheServersMsgAndKeepsTheRow() throws Exception {
        MainActivity main = launch(MainActivity.class);
        OrderActivity a = launch(OrderActivity.class);
        ListView lv = tab(a, 4);
        waitFor(() -> lv.getChildCount() == 1);
        // Confirming on the server first makes the app's confirm meet the server's 订单尚未完工 msg,
        // which the app shows while keeping the row and leaving main on tab 1.
        post("order/confirm/finish/4.do", "");
        lv.getChildAt(0).findViewById(R.id.bt_hotline).performClick();
        waitFor(() -> "订单尚未完工".equals(toast()));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
