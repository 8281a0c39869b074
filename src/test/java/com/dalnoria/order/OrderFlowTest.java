/*
 * Walks the floor and wallpaper order forms under Robolectric, from the home screen's card deck
 * through three steps, the preview screens and the notice screen, checking prices, input rules and
 * refusals. Each step starts the next with an intent; tests follow that chain with next and
 * started, or launch a step directly with the extras steps builds. Forms load their goods over
 * HTTP, so rows waits for the expected row count before anything is clicked. fill and pickTime
 * operate the address dialog, the date and time dialog and the duration wheel as a user would. The
 * booking day comes from TimerOutRange, so it matches whatever day the form offers.
 */
package com.dalnoria.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnoria.AppTest;
import com.dalnoria.OrderActivity;
import com.dalnoria.ProductActivity;
import com.dalnoria.R;
import com.dalnoria.utils.TimerOutRange;
import com.dalnoria.widget.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The floor and wallpaper orders from the home card to the notice screen. */
public class OrderFlowTest extends AppTest {

    @Test
    public void uncertifiedAccountsCardShowsTheDialog() {
        // An account signed in with "0" is uncertified: the card's button shows a dialog and
        // starts nothing.
        signIn("0");
        ProductActivity home = launch(ProductActivity.class);
        topCard(home).findViewById(R.id.bt_confirm).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未完成认证，不能发布订单", text(dialog.findViewById(R.id.tv_content)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void floorOrderRunsFromTheHomeCardToOrdersTab1() throws Exception {
        signIn("1");
        ProductActivity home = launch(ProductActivity.class);
        View card = topCard(home);
        assertEquals("地板安装", text(card.findViewById(R.id.bt_confirm)));
        card.findViewById(R.id.bt_confirm).performClick();

        AddFloorOrder1Activity step1 = next(home, AddFloorOrder1Activity.class);
        // 12.5 平米 of 实木地板 at 40 costs 500.
        rows(step1, 2).getChildAt(1).findViewById(R.id.ll_root).performClick(); // 实木地板 40/平米
        type(step1.findViewById(R.id.et_floornum), "12.5");
        assertEquals("￥500.0", text(step1.findViewById(R.id.tv_floorprice)));
        step1.findViewById(R.id.bt_confirm).performClick();

        AddFloorOrder2Activity step2 = next(step1, AddFloorOrder2Activity.class);
        ViewGroup aux = rows(step2, 3); // 踢脚线 8/米, 旧地板拆除 10/平米, 楼梯踏步 60/级
        assertEquals("实木地板", text(step2.findViewById(R.id.tv_name)));
        // Step 2 carries the main amount from step 1.
        assertEquals("12.5", text(step2.findViewById(R.id.et_stairnum)));
        // 楼梯踏步, 4 级 at 60, is 240 and 踢脚线, 10.5 米 at 8, is 84.
        tick(aux.getChildAt(2), "4");
        tick(aux.getChildAt(0), "10.5");
        step2.findViewById(R.id.bt_confirm).performClick();

        AddFloorOrder3Activity step3 = next(step2, AddFloorOrder3Activity.class);
        ViewGroup goods = rows(step3, 3);
        assertEquals("楼梯踏步", text(goods.getChildAt(1).findViewById(R.id.tv_name)));
        assertEquals("￥824.0", text(step3.findViewById(R.id.et_total))); // 500 + 240 + 84
        fill(step3, "13812345678");
        assertEquals("3天", text(step3.findViewById(R.id.et_time)));
        assertEquals(bookingDay() + " 09:30", text(step3.findViewById(R.id.tv_time)));
        step3.findViewById(R.id.bt_confirm).performClick();

        // Submitting goes over HTTP, so started waits for the notice to be started; status "1"
        // marks a floor order.
        FloorOrderNoticeActivity notice = started(step3, FloorOrderNoticeActivity.class);
        assertEquals("1", notice.getIntent().getStringExtra("status"));

        OrderActivity orders = launch(OrderActivity.class);
        View screen = orders.getWindow().getDecorView();
        // The new order then shows in the order screen with its address, goods and owner.
        waitFor(() -> texts(screen).contains("浙江省杭州市西湖区文三路1号"));
        assertTrue(texts(screen).contains("地板安装（实木地板 12.5平米）"));
        assertTrue(texts(screen).stream().anyMatch(t -> t.endsWith("业主：林女士")));
    }

    @Test
    public void previewPathSubmitsAndContinueReturnsToStep1WithTheMinimum() throws Exception {
        signIn("1");
        AddFloorOrder3Activity step3 = smallStep3();
        fill(step3, "13812345678");
        step3.findViewById(R.id.bt_look).performClick();

        PreviewOrderActivity preview = next(step3, PreviewOrderActivity.class);
        assertEquals("￥200.0", text(preview.findViewById(R.id.tv_total))); // 5 × 25 raised to the minimum
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_notice).getVisibility());
        assertEquals("/5平米", text(preview.findViewById(R.id.tv_unit)));
        assertEquals("3天", text(preview.findViewById(R.id.tv_long)));
        assertEquals("浙江省杭州市西湖区", text(preview.findViewById(R.id.tv_address)));
        preview.findViewById(R.id.bt_confirm).performClick();

        FloorOrderNoticeActivity notice = started(preview, FloorOrderNoticeActivity.class);
        // Continue returns to step 1 of the same service, passing id and minprice again; rows
        // confirms that step reloads its two kinds.
        notice.findViewById(R.id.bt_login).performClick();
        AddFloorOrder1Activity again = next(notice, AddFloorOrder1Activity.class);
        assertEquals("1", again.getIntent().getStringExtra("id"));
        assertEquals("200", again.getIntent().getStringExtra("minprice"));
        rows(again, 2);
    }

    @Test
    public void wallpaperOrderRunsToTheNoticeWithStatus2() throws Exception {
        signIn("1");
        ProductActivity home = launch(ProductActivity.class);
        topCard(home);
        // The wallpaper card lies under the floor card; flinging the floor card away brings it to
        // the top.
        fling(home.findViewById(R.id.swipe_view));
        View card = topCard(home);
        assertEquals("壁纸安装", text(card.findViewById(R.id.bt_confirm)));
        card.findViewById(R.id.bt_confirm).performClick();

        AddWallpaperOrder1Activity step1 = next(home, AddWallpaperOrder1Activity.class);
        rows(step1, 2).getChildAt(0).findViewById(R.id.ll_root).performClick(); // 无纺布壁纸 35/卷
        type(step1.findViewById(R.id.et_floornum), "8");
        // Per-roll goods label the amount 数量 rather than 施工面积.
        assertEquals("数量：", text(step1.findViewById(R.id.tv_notice)));
        step1.findViewById(R.id.bt_confirm).performClick();

        AddWallpaperOrder2Activity step2 = next(step1, AddWallpaperOrder2Activity.class);
        // 20.5 平米 at 5 is 102.5, and with 8 rolls at 35 (280) the total comes to 382.5.
        tick(rows(step2, 2).getChildAt(0), "20.5"); // 墙面基膜 5/平米
        step2.findViewById(R.id.bt_confirm).performClick();

        AddWallpaperOrder3Activity step3 = next(step2, AddWallpaperOrder3Activity.class);
        rows(step3, 2);
        assertEquals("￥382.5", text(step3.findViewById(R.id.et_total))); // 280 + 102.5
        fill(step3, "15912345678");
        step3.findViewById(R.id.bt_confirm).performClick();

        FloorOrderNoticeActivity notice = started(step3, FloorOrderNoticeActivity.class);
        // Status "2" marks a wallpaper order, and continue returns to wallpaper step 1 with id
        // "2".
        assertEquals("2", notice.getIntent().getStringExtra("status"));
        notice.findViewById(R.id.bt_login).performClick();
        AddWallpaperOrder1Activity again = next(notice, AddWallpaperOrder1Activity.class);
        assertEquals("2", again.getIntent().getStringExtra("id"));
    }

    /** Step 1: a kind must be chosen; one decimal at most, no leading zero; units other than 平米/米 are whole. */
    @Test
    public void step1QuantityRules() {
        AddWallpaperOrder1Activity step1 = launch(AddWallpaperOrder1Activity.class, steps(AddWallpaperOrder1Activity.class, "2", null));
        ViewGroup kinds = rows(step1, 2);
        TextView num = step1.findViewById(R.id.et_floornum);
        step1.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择施工种类", toast());

        kinds.getChildAt(1).findViewById(R.id.ll_root).performClick(); // 无缝墙布 30/平米
        assertEquals("施工面积：", text(step1.findViewById(R.id.tv_notice)));
        // A second decimal is dropped as it is typed: 3.45 keeps 3.4, which at 30 costs 102.
        type(num, "3.45");
        assertEquals("3.4", text(num));
        assertEquals("￥102.0", text(step1.findViewById(R.id.tv_floorprice)));
        // A leading zero clears the field, and the empty amount is refused on confirm.
        type(num, "05");
        assertEquals("", text(num));
        step1.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请填写数量", toast());

        type(num, "12.5");
        // Switching to a per-roll kind truncates 12.5 to 12 and allows digits only; 12 rolls at 35
        // cost 420.
        kinds.getChildAt(0).findViewById(R.id.ll_root).performClick(); // 无纺布壁纸 35/卷
        assertEquals("12", text(num));
        assertEquals(InputType.TYPE_CLASS_NUMBER, num.getInputType());
        assertEquals("￥420.0", text(step1.findViewById(R.id.tv_floorprice)));
    }

    /** Step 2: the main amount is needed, and a ticked aux row needs an amount and an amount needs a tick. */
    @Test
    public void step2RefusesIncompleteAuxGoods() {
        AddFloorOrder2Activity step2 = launch(AddFloorOrder2Activity.class,
                steps(AddFloorOrder2Activity.class, "1", "{\"goodId\":\"12\",\"num\":\"6\"}"));
        ViewGroup aux = rows(step2, 3);
        // The carried main amount of 6 at 40 shows 240.
        assertEquals("￥240.0", text(step2.findViewById(R.id.tv_stairprice)));
        View skirting = aux.getChildAt(0);
        View stairs = aux.getChildAt(2);
        assertEquals("数量：", text(stairs.findViewById(R.id.tv_notice)));
        assertEquals("施工面积：", text(aux.getChildAt(1).findViewById(R.id.tv_notice)));
        // Amounts in 米 take decimals, amounts in 级 only whole numbers.
        assertTrue((inputType(skirting) & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0); // 米
        assertEquals(0, inputType(stairs) & InputType.TYPE_NUMBER_FLAG_DECIMAL); // 级

        // A ticked 楼梯踏步 with no amount is refused first.
        stairs.findViewById(R.id.ll_root).performClick();
        step2.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请填写完整辅材面积", toast());
        type(stairs.findViewById(R.id.et_stairnum), "05");
        assertEquals("", text(stairs.findViewById(R.id.et_stairnum)));
        type(stairs.findViewById(R.id.et_stairnum), "2");
        assertEquals("￥120.0", text(stairs.findViewById(R.id.tv_stairprice)));
        type(skirting.findViewById(R.id.et_stairnum), "3");
        // An amount in 踢脚线 without its tick is refused next.
        step2.findViewById(R.id.bt_confirm).performClick();
        assertEquals("您有未勾选的选项", toast());
        // findViewById returns the first et_stairnum in the layout, the main amount above the
        // rows; clearing it is refused last, and no step was started.
        type(step2.findViewById(R.id.et_stairnum), "");
        step2.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请填写主材施工面积", toast());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    /** Step 3: a total under the minimum is charged at the minimum; a bad phone and a too early day are refused. */
    @Test
    public void step3MinimumPriceAndRefusals() {
        signIn("1");
        AddFloorOrder3Activity step3 = smallStep3();
        View notice = step3.findViewById(R.id.ll_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("订单金额低于200.0元，统一按200.0元收费", text(notice.findViewById(R.id.tv_notice)));
        assertEquals("￥200.0", text(step3.findViewById(R.id.et_total)));
        // 5 平米 at 25 is 125, under 200, so the notice shows and 200 is charged; 10 平米 makes 250
        // and hides the notice, keeping its space.
        type(rows(step3, 1).getChildAt(0).findViewById(R.id.et_stairnum), "10");
        assertEquals("￥250.0", text(step3.findViewById(R.id.et_total)));
        assertEquals(View.INVISIBLE, notice.getVisibility());

        fill(step3, "12812345678");
        // 12812345678 is refused as a phone by confirm, and preview starts nothing either.
        step3.findViewById(R.id.bt_confirm).performClick();
        assertEquals("电话号码格式不正确", toast());
        step3.findViewById(R.id.bt_look).performClick();
        assertNull(shadowOf(step3).getNextStartedActivity());

        String booked = text(step3.findViewById(R.id.tv_time));
        // Choosing today is refused with a toast and leaves the booked time as it was.
        pickTime(step3, new Date(), 10, 0);
        assertTrue(toast().startsWith("只能发布明天"));
        assertEquals(booked, text(step3.findViewById(R.id.tv_time)));
    }

    /** Step 3: a cleared main amount is refused as zero. */
    @Test
    public void step3RefusesAClearedMainAmount() {
        signIn("1");
        AddFloorOrder3Activity step3 = smallStep3();
        fill(step3, "13812345678");
        // A cleared main amount reads as 0 and is refused.
        type(rows(step3, 1).getChildAt(0).findViewById(R.id.et_stairnum), "");
        step3.findViewById(R.id.bt_confirm).performClick();
        assertEquals("施工主材不能为0", toast());
        assertNull(shadowOf(step3).getNextStartedActivity());
    }

    /** Every order form answers the server's failure reply, whose data is null, with 服务器繁忙. */
    @Test
    public void formsAnswerAReplyWithoutGoodsAsBusy() {
        signIn("1");
        for (Class<? extends Activity> form : List.of(AddFloorOrder1Activity.class, AddFloorOrder2Activity.class,
                AddFloorOrder3Activity.class, AddWallpaperOrder1Activity.class, AddWallpaperOrder2Activity.class,
                FloorOrderActivity.class, WallpaperOrderActivity.class)) {
            // Resetting toasts per form makes each wait see that form's own toast, not the
            // previous form's.
            ShadowToast.reset();
            // The server knows no service "x" and answers {"success":false,"msg":"接口不存在","data":null}.
            launch(form, steps(form, "x", "{\"goodId\":\"11\",\"num\":\"5\"}"));
            waitFor(() -> "服务器繁忙".equals(toast()));
        }
    }

    /** The second preview screen also passes the minimum on to the notice. */
    @Test
    public void preview1PassesTheMinimumToTheNotice() throws Exception {
        signIn("1");
        AddFloorOrder3Activity step3 = smallStep3();
        fill(step3, "13812345678");
        step3.findViewById(R.id.bt_look).performClick();
        // The intent step 3 sent to PreviewOrderActivity is reused with its extras but aimed at
        // PreviewOrder1Activity.
        Intent intent = shadowOf(step3).getNextStartedActivity().setClass(app(), PreviewOrder1Activity.class);
        PreviewOrder1Activity preview = launch(PreviewOrder1Activity.class, intent);
        preview.findViewById(R.id.bt_confirm).performClick();

        FloorOrderNoticeActivity notice = started(preview, FloorOrderNoticeActivity.class);
        assertEquals("200", notice.getIntent().getStringExtra("minprice"));
    }

    /**
     * The one-page wallpaper form neither sends nor previews an order that its checks refuse, and
     * previews a complete one at its minimum of 200.
     */
    @Test
    public void wallpaperFormRefusesAnIncompleteOrderAndPreviewsAtItsMinimum() throws Exception {
        signIn("1");
        WallpaperOrderActivity form = launch(WallpaperOrderActivity.class,
                new Intent(app(), WallpaperOrderActivity.class).putExtra("id", "2"));
        ViewGroup kinds = rows(form, 2);
        // With nothing chosen, confirm toasts and shows no loading dialog, and preview starts
        // nothing.
        form.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择施工信息", toast());
        assertFalse(form.loadingDialog.isShowing());
        form.findViewById(R.id.bt_look).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());

        kinds.getChildAt(1).findViewById(R.id.ll_root).performClick(); // 无缝墙布 30/平米
        type(form.findViewById(R.id.et_floornum), "3");
        form.findViewById(R.id.ll_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        type(form.findViewById(R.id.et_address), "文三路1号");
        pickTime(form, TimerOutRange.getInstance().getRange(), 9, 30);
        // Item 2 of this form's duration list is 3天; step 3 picks the duration on a wheel instead.
        form.findViewById(R.id.ll_gettime).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 2, 2); // 3天
        type(form.findViewById(R.id.tv_linkman), "林女士");
        type(form.findViewById(R.id.et_phone), "13812345678");
        form.findViewById(R.id.bt_look).performClick();
        PreviewOrderActivity preview = next(form, PreviewOrderActivity.class);
        assertEquals("￥200.0", text(preview.findViewById(R.id.tv_total))); // 3 × 30 raised to the minimum
        assertEquals("3天", text(preview.findViewById(R.id.tv_long)));
    }

    /** Step 3: mobile numbers starting with 14, 16 and 19 are taken. */
    @Test
    public void step3TakesMobileNumbersOf14_16And19() {
        signIn("1");
        AddFloorOrder3Activity step3 = smallStep3();
        // fill sets the other fields once, then each number is typed over the phone;
        // getNextStartedActivity consumes the intent, so each pass reads only its own preview.
        fill(step3, "14512345678");
        for (String phone : new String[] {"14512345678", "16612345678", "19912345678"}) {
            type(step3.findViewById(R.id.et_phone), phone);
            step3.findViewById(R.id.bt_look).performClick();
            Intent preview = shadowOf(step3).getNextStartedActivity();
            assertEquals(phone, PreviewOrderActivity.class.getName(), preview.getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /** The intent that the previous step sends: "id", "minprice" of the service, and the order so far. */
    private Intent steps(Class<? extends Activity> type, String service, String goods) {
        // minprice is always 200 here; data, when given, wraps the goods in a goods array as the
        // previous step sends it.
        Intent intent = new Intent(app(), type).putExtra("id", service).putExtra("minprice", "200");
        return goods == null ? intent : intent.putExtra("data", "{\"goods\":[" + goods + "]}");
    }

    /** Step 3 of a floor order of 5 平米 强化复合地板 at 25: 125, under the minimum of 200. */
    private AddFloorOrder3Activity smallStep3() {
        AddFloorOrder3Activity step3 = launch(AddFloorOrder3Activity.class,
                steps(AddFloorOrder3Activity.class, "1", "{\"goodId\":\"11\",\"num\":\"5\"}"));
        // Waits for the single main goods row.
        rows(step3, 1);
        return step3;
    }

    /** The goods rows of a step, once its HTTP answers have arrived. */
    private ViewGroup rows(Activity step, int count) {
        ViewGroup items = step.findViewById(R.id.ll_items);
        // Returns only when exactly count rows are laid out; a form with another number keeps the
        // wait going.
        waitFor(() -> items.getChildCount() == count);
        return items;
    }

    private View topCard(ProductActivity home) {
        SwipeFlingAdapterView deck = home.findViewById(R.id.swipe_view);
        // The deck fills over HTTP; its selected view is the top card once loaded.
        waitFor(() -> deck.getSelectedView() != null);
        return deck.getSelectedView();
    }

    private <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent in place for next to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Fills step 3 through its pickers: address, the first bookable day at 09:30, 3 days, contact and phone. */
    private void fill(AddFloorOrder3Activity step3, String phone) {
        step3.findViewById(R.id.ll_address).performClick();
        // dialog_yes accepts the region, which the preview shows as 浙江省杭州市西湖区, leaving the street
        // to be typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        type(step3.findViewById(R.id.et_address), "文三路1号");
        pickTime(step3, TimerOutRange.getInstance().getRange(), 9, 30);

        step3.findViewById(R.id.ll_gettime).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = popup.findViewById(R.id.main_wheel_curved);
        // The distance is given in sp and converted with the display metrics, so it scales with
        // density; here it leaves 3天 selected.
        drag(wheel, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, wheel.getResources().getDisplayMetrics()));
        popup.findViewById(R.id.yes).performClick();

        type(step3.findViewById(R.id.tv_linkman), "林女士");
        type(step3.findViewById(R.id.et_phone), phone);
    }

    private void pickTime(Activity step3, Date day, int hour, int minute) {
        step3.findViewById(R.id.ll_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the date picker, the time picker and the confirm button
        // as children 0, 1 and 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
        cal.setTime(day);
        ((DatePicker) root.getChildAt(0)).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) root.getChildAt(1)).setCurrentHour(hour);
        ((TimePicker) root.getChildAt(1)).setCurrentMinute(minute);
        // The button applies the chosen date and time, or refuses them with a toast and keeps the
        // old value.
        root.getChildAt(2).performClick();
    }

    private static String bookingDay() {
        // Formats the first bookable day the way tv_time shows its date part.
        return new SimpleDateFormat("yyyy-MM-dd").format(TimerOutRange.getInstance().getRange());
    }

    /** Types an amount into an aux row and ticks it. */
    private static void tick(View row, String amount) {
        type(row.findViewById(R.id.et_stairnum), amount);
        row.findViewById(R.id.ll_root).performClick();
    }

    private static int inputType(View row) {
        return ((TextView) row.findViewById(R.id.et_stairnum)).getInputType();
    }

    private static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Drags a wheel up by dy pixels and holds still before lifting, so it settles without a fling. */
    private static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        // Touches down at y 300, then moves up in four steps of dy / 4, 50 ms apart.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 10, 300 - dy * i / 4, 0));
        }
        // This last move repeats the end position 390 ms after the previous one, so the motion
        // just before lifting is zero and the wheel gets no fling speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 590, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
    }

    /** Flings the top card of the deck off to the right. */
    private void fling(View deck) {
        long t = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f;
        float y = deck.getHeight() / 3f;
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Each step moves right by an eighth of the width, so the card travels half the deck's
            // width in 80 ms and lifts at 100 ms.
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + deck.getWidth() * i / 8f, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + deck.getWidth() / 2f, y, 0));
        waitFor(() -> true);
    }
}
