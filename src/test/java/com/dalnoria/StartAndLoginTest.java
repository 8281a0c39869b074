/*
 * Follows the app's first screens against the stub server. StartActivity sends a fresh install to
 * the first-run screen, and later starts to login or main depending on the stored token. Login
 * either saves a token or shows the server's refusal, and the WeChat refresh broadcast reaches its
 * receiver. started waits for a screen launched off the main thread, while next from AppTest takes
 * one that was started at once.
 */
package com.dalnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalnoria.first.FirstActivity;
import com.dalnoria.utils.MySharedPreference;
import com.dalnoria.wxapi.simcpux.AppRegister;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The splash routing, the first-run screen, logging in, the WeChat registration. */
public class StartAndLoginTest extends AppTest {

    /** The screen the given one starts next, waiting for StartActivity's timer thread. */
    private String started(Activity from) {
        // An array cell lets the lambda keep the intent it took, since taking it a second time
        // would return null.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0].getComponent().getClassName();
    }

    @Test
    public void freshInstallShowsFirstRunScreenWhoseButtonFollowsTheToken() throws Exception {
        StartActivity start = launch(StartActivity.class);
        FirstActivity first = next(start, FirstActivity.class);
        // The start screen closes itself once it has sent the user on.
        assertTrue(start.isFinishing());
        first.findViewById(R.id.bt_start).performClick();
        // Without a token, the button leads to login.
        assertEquals(IndexActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        signIn("1");
        first = launch(FirstActivity.class);
        first.findViewById(R.id.bt_start).performClick();
        // With a token, it leads to the main screen.
        assertEquals(MainActivity.class.getName(), started(first));
    }

    @Test
    public void laterStartsGoToLoginWithoutTokenAndToMainWithIt() {
        // A stored lastversion makes this a later start, which skips the first-run screen.
        MySharedPreference.save("lastversion", "1", app());
        StartActivity start = launch(StartActivity.class);
        assertEquals(IndexActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());

        signIn("1");
        start = launch(StartActivity.class);
        assertEquals(MainActivity.class.getName(), started(start));
    }

    private IndexActivity login(String mobile, String password) {
        IndexActivity index = launch(IndexActivity.class);
        ((EditText) index.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) index.findViewById(R.id.et_password)).setText(password);
        index.findViewById(R.id.bt_login).performClick();
        return index;
    }

    @Test
    public void loginSavesTheTokenAndOpensMain() throws Exception {
        // The sample account's number and password.
        IndexActivity index = login("13800000001", "123456");
        // Login finishes once the server's reply has been handled.
        waitFor(() -> index.isFinishing());
        String token = MySharedPreference.get("token", "", app());
        assertFalse(token.isEmpty());
        next(index, MainActivity.class);
        // MainActivity's check/authen.do accepts the saved token and stores the account's state.
        waitFor(() -> MySharedPreference.get("isAuthen", "", app()).equals("1"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        // Empty fields are refused with a toast before any request is sent.
        IndexActivity index = login("", "123456");
        assertEquals("请输入手机号", toast());
        ((EditText) index.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) index.findViewById(R.id.et_password)).setText("");
        index.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码", toast());

        ((EditText) index.findViewById(R.id.et_password)).setText("000000");
        index.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(index.isFinishing());
        assertEquals("", MySharedPreference.get("token", "", app()));
    }

    @Test
    public void wechatRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
        // Exactly one receiver is registered for the action, and it is AppRegister.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        // Delivering the broadcast must run the receiver without an exception.
        app().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
