/*
 * Checks the 我的 tab of MainActivity and the screens its rows open against the test server:
 * profile, user info, password change, suggestions, coupons, invitation sharing and the latest
 * activity page. openUser signs in with a certification flag, reaches UserActivity through the
 * fourth tab's intent and waits for the profile answer, and open then clicks a row and takes the
 * screen it starts. Several tests launch a screen directly instead. Some replace every server
 * answer through answering to feed null data. The own… tests swap in a data set with no coupons,
 * no banner and empty share fields.
 */
package com.dalnoria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalnoria.AppTest;
import com.dalnoria.IndexActivity;
import com.dalnoria.MainActivity;
import com.dalnoria.R;
import com.dalnoria.config.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/** The 我的 tab and the screens its rows open. */
public class AccountTest extends AppTest {

    /**
     * dataFile reads this to choose the test data by the running test's name.
     */
    @Rule
    public TestName test = new TestName();

    /** Tests named "own…": user 1 without coupons or banner, and a share item with every field empty. */
    @Override
    protected String dataFile() {
        // A name such as ownNoCouponsShowsTheNotice selects account/data.json, and any other name
        // uses the parent's file.
        return test.getMethodName().startsWith("own") ? "src/test/resources/account/data.json" : super.dataFile();
    }

    /** Opens the 我的 tab of MainActivity (its tab's intent) once my.do has answered. */
    private UserActivity openUser(String isAuthen) throws Exception {
        // The argument is passed to signIn as the certification flag; "1" and "0" give the
        // certified and uncertified profiles tested below.
        signIn(isAuthen);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.layout_4).performClick();
        TabHost host = main.findViewById(android.R.id.tabhost);
        assertEquals("4", host.getCurrentTabTag());
        // The user screen is launched from the intent held by tab "4".
        UserActivity user = launch(UserActivity.class, shadowOf(shadowOf(host).getSpecByTag("4")).getContentAsIntent());
        // A non-empty phone text shows that the profile answer has been applied.
        waitFor(() -> text(user, R.id.tv_phone).length() > 0);
        return user;
    }

    private <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        from.findViewById(row).performClick();
        // next supplies the screen of the given type that the click started.
        return next(from, type);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void profileShowsACertifiedShopAndTheUserInfoItsSavedDetails() throws Exception {
        UserActivity user = openUser("1");
        assertEquals("鑫达地板建材店", text(user, R.id.tv_name));
        assertEquals("13800000001", text(user, R.id.tv_phone));

        UserinfoActivity info = open(user, R.id.ll_userinfo, UserinfoActivity.class);
        assertEquals("王建国", text(info, R.id.tv_principal));
        assertEquals("鑫达地板建材店", text(info, R.id.tv_company));
        assertEquals("13800000001", text(info, R.id.tv_mobile));
        // The header image URL is kept as the view's tag, so the test compares that tag with the
        // server's avatar path.
        assertEquals(AppConfig.URL + "static/avatar.png", info.findViewById(R.id.iv_header).getTag());
    }

    @Test
    public void profileOfAnUncertifiedShopAsksForCertification() throws Exception {
        UserActivity user = openUser("0");
        assertEquals("您尚未认证", text(user, R.id.tv_name));
        assertEquals("13800000002", text(user, R.id.tv_phone));
    }

    @Test
    public void changedPasswordClosesTheScreenAndLogsIn() throws Exception {
        SettingActivity setting = open(openUser("1"), R.id.ll_setting, SettingActivity.class);
        EditPassActivity edit = open(setting, R.id.ll_editpass, EditPassActivity.class);
        // On this screen et_phone takes the old password, as the first refusal message in the
        // validation test shows.
        type(edit, R.id.et_phone, "123456");
        type(edit, R.id.et_newpass, "abc789");
        type(edit, R.id.et_newpass1, "abc789");
        edit.findViewById(R.id.bt_confirm).performClick();
        // The screen closes once the server accepts the change.
        waitFor(edit::isFinishing);
        assertEquals("密码修改成功", toast());

        IndexActivity login = launch(IndexActivity.class);
        type(login, R.id.et_mobile, "13800000001");
        // Afterwards the old password is refused and the new one logs in, which shows the server
        // stored the change.
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(toast()));
        type(login, R.id.et_password, "abc789");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void passwordChangeIsRefusedUntilValidAndShowsTheServersMessage() {
        signIn("1");
        EditPassActivity edit = launch(EditPassActivity.class);
        // Each case lists old password, new password, confirmation and the expected toast, and the
        // cases trip the checks in turn: empty old, empty new, five characters, mismatch.
        String[][] cases = {{"", "", "", "请输入原始密码"}, {"123456", "", "", "密码不能为空"},
                {"123456", "abc78", "abc78", "密码长度不能低于6位"}, {"123456", "abc789", "abc788", "确认新密码不正确"}};
        for (String[] c : cases) {
            type(edit, R.id.et_phone, c[0]);
            type(edit, R.id.et_newpass, c[1]);
            type(edit, R.id.et_newpass1, c[2]);
            edit.findViewById(R.id.bt_confirm).performClick();
            // The toast is checked without waiting, so each refusal is shown at once.
            assertEquals(c[3], toast());
        }
        // The fields still hold the last case, so setting the confirmation to abc789 and giving a
        // wrong old password leaves only the server's check to fail.
        type(edit, R.id.et_phone, "111111");
        type(edit, R.id.et_newpass1, "abc789");
        edit.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        // A refused change keeps the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void suggestionIsRefusedWhenEmptyAndOnceStoredTheScreenCloses() throws Exception {
        HelpActivity help = open(openUser("1"), R.id.ll_help, HelpActivity.class);
        help.findViewById(R.id.tv_send).performClick();
        assertEquals("输入的内容为空，请重新输入", toast());

        // The leading and trailing spaces are trimmed before sending, as the stored suggestion
        // shows.
        type(help, R.id.edit_send, "  师傅准时，施工干净  ");
        help.findViewById(R.id.tv_send).performClick();
        waitFor(() -> toast().startsWith("提交建议成功"));
        assertEquals(Collections.singletonList("师傅准时，施工干净"), server.getSuggestions());
        // The screen is still open right after the success toast and closes later.
        assertFalse(help.isFinishing());
        waitFor(help::isFinishing);
    }

    @Test
    public void couponsListShowsEachThreshold() throws Exception {
        RedActivity red = open(openUser("1"), R.id.ll_red, RedActivity.class);
        ListView lv = red.findViewById(R.id.listview);
        // Each pass idles the looper for 50 ms, so the two coupon rows get laid out.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return lv.getChildCount() == 2;
        });
        // The row texts come in this order: sign, amount, name, threshold, validity.
        assertEquals(Arrays.asList("￥", "20", "新客红包", "无门槛", "有效期2024-01-01至2030-12-31"), texts(lv.getChildAt(0)));
        assertEquals(Arrays.asList("￥", "50", "满减红包", "满1000元可用", "有效期2024-01-01至2030-12-31"), texts(lv.getChildAt(1)));
    }

    @Test
    public void ownNoCouponsShowsTheNotice() {
        signIn("1");
        RedActivity red = launch(RedActivity.class);
        waitFor(() -> red.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        // With no coupons the list's refresh view is hidden and only the notice shows.
        assertEquals(View.GONE, red.findViewById(R.id.refreahview).getVisibility());
    }

    @Test
    public void nullCouponDataShowsTheNotice() throws Exception {
        signIn("1");
        // The lambda ignores the path, so every request gets status 200 with null data.
        answering(new CountDownLatch(0), 200, path -> "{\"msg\":\"success\",\"data\":null}");
        RedActivity red = launch(RedActivity.class);
        waitFor(() -> red.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedCouponsRefreshEndsThePullDown() {
        signIn("1");
        RedActivity red = launch(RedActivity.class);
        ListView lv = red.findViewById(R.id.listview);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return lv.getChildCount() == 2;
        });
        // Stopping the server makes the pull-down refresh fail.
        server.stop();
        pull(red.findViewById(R.id.refreahview), 300);
        waitFor(() -> "服务器繁忙".equals(toast()));
        // 500 ms of idle time lets the list settle, and a translation of 0 means the pull-down has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, lv.getTranslationY(), 0f);
    }

    @Test
    public void inviteShowsTheQrCodeAndSharesTheServersContent() throws Exception {
        FriendActivity friend = open(openUser("1"), R.id.ll_friend, FriendActivity.class);
        // The QR code is the bundled downloadqr drawable, set without waiting for the server.
        assertEquals(R.drawable.downloadqr, shadowOf(friend.iv_photo.getDrawable()).getCreatedFromResId());
        // Once pic is set the share answer has arrived, so all four fields are read.
        waitFor(() -> friend.pic != null);
        assertEquals(Arrays.asList("邀请好友", "地板壁纸安装，找师傅就上这里", AppConfig.URL + "static/share.html",
                AppConfig.URL + "static/share.png"), Arrays.asList(friend.name, friend.body, friend.link, friend.pic));
        friend.findViewById(R.id.bt_confirm).performClick();
        // Sharing is not available here, and the toast names the share title.
        assertEquals("分享未开通：邀请好友", toast());
    }

    @Test
    public void ownEmptyShareContentSharesTheSavedLogo() {
        // There is no sign-in here, and the own data returns a share item whose fields are all
        // empty.
        FriendActivity friend = launch(FriendActivity.class);
        waitFor(() -> "".equals(friend.pic));
        File saved = new File(Environment.getExternalStorageDirectory() + AppConfig.IMAGEPATH, "share.jpg");
        // Deleting the file first makes the length check prove that the click wrote it.
        saved.delete();
        friend.findViewById(R.id.bt_confirm).performClick();
        assertTrue(saved.length() > 0);
    }

    @Test
    public void latestActivityShowsTheBannerPage() throws Exception {
        HotActivity hot = open(openUser("1"), R.id.ll_activity, HotActivity.class);
        // The test waits until the web view has loaded a page, then checks that the page is the
        // banner's link.
        waitFor(() -> shadowOf(hot.mWebView).getLastLoadedUrl() != null);
        assertEquals(AppConfig.URL + "static/activity.html", shadowOf(hot.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, hot.mWebView.getVisibility());
        // With a banner, the web view shows and the ll_nowork notice is hidden.
        assertEquals(View.GONE, hot.ll_nowork.getVisibility());
    }

    @Test
    public void ownNoBannerShowsTheNotice() {
        // With no banner in the own data, the notice shows in place of the web view.
        HotActivity hot = launch(HotActivity.class);
        waitFor(() -> hot.ll_nowork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hot.mWebView.getVisibility());
    }

    @Test
    public void nullBannerDataShowsTheNotice() throws Exception {
        // Every request answers with null data, so no banner is found.
        answering(new CountDownLatch(0), 200, path -> "{\"msg\":\"success\",\"data\":null}");
        HotActivity hot = launch(HotActivity.class);
        waitFor(() -> hot.ll_nowork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hot.mWebView.getVisibility());
    }
}
