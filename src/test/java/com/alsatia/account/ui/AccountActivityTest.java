/*
 * Robolectric tests that drive the account, reset-password and rename screens against a stub
 * server. They check results through AccountManager, SessionHelper, AccountPrefs, toasts and the
 * listener calls recorded in told. The helpers register a fresh phone, open the account screen
 * with action 0 (login fields) or 1 (register fields), and read verification codes from the stub
 * server's log file. Replies arrive asynchronously, so after each click that sends a request the
 * tests poll with waitFor. waitFor keeps idling the main looper until the expected toast or finish
 * appears, failing after ten seconds.
 */
package com.alsatia.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AccountManager;
import unnamed.AccountPrefs;
import unnamed.R;
import unnamed.SessionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Listener calls in order. JUnit makes a new instance per test, so each test starts with an
     * empty list.
     */
    final List<String> told = new ArrayList<>();
    final AccountUiManager.AccountListener listener = new AccountUiManager.AccountListener() {
        @Override
        public void onAccountChanged() {
            told.add("changed");
        }

        @Override
        public void onAccountCancelled() {
            told.add("cancelled");
        }
    };

    @Test
    public void registersNewPhoneThenLogsInByPasswordAndByCode() throws Exception {
        // Set before register, so the login that comes with registration is recorded too.
        AccountUiManager.getInstance().setListener(listener);
        String phone = register();
        AccountActivity screen = open(0);
        // One change from registration; opening the login screen adds none.
        assertEquals("[changed]", told.toString());
        String token = AccountManager.getInstance().getAccessToken(screen);
        // The stored token is the same one the session sends with requests.
        assertEquals(token, SessionHelper.getAccessToken());
        assertFalse(AccountPrefs.getString(screen, AccountPrefs.KEY_REFRESH_TOKEN, "").isEmpty());
        // A new account's default name is 用户 plus the phone's last four digits. For example,
        // 13012345678 gives 用户5678.
        assertEquals("用户" + phone.substring(7), AccountManager.getInstance().getUserName(screen));

        type(screen, R.id.login_account, phone);
        // register set the password to pw plus the phone.
        type(screen, R.id.login_password, "pw" + phone);
        screen.findViewById(R.id.login_confirm_btn).performClick();
        // A successful login finishes the screen.
        waitFor(screen::isFinishing);

        screen = open(0);
        // Switches the screen to login by SMS code.
        screen.findViewById(R.id.sms_login_btn).performClick();
        type(screen, R.id.login_account, phone);
        TextView send = screen.findViewById(R.id.login_reacquire);
        send.performClick();
        // Waits for the first send and discards that code; the call is needed only to consume its
        // toast.
        code(phone);
        // The send button stays disabled while its countdown runs.
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock by 60 seconds ends the countdown, and the button shows
        // its retry text again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新获取", send.getText().toString());
        send.performClick();
        // Uses the code from the second send, which is the latest one in the log.
        type(screen, R.id.login_vertify_code, code(phone));
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(screen::isFinishing);
        // Three changes: registration, password login and code login.
        assertEquals("[changed, changed, changed]", told.toString());
        // Each login issues a new token, so the first one is no longer current.
        assertFalse(token.equals(SessionHelper.getAccessToken()));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysAndBackCancels() throws Exception {
        AccountUiManager.getInstance().setListener(listener);
        AccountActivity screen = open(0);
        // Counts the loginByAccount entries already in the server log. split gives one more
        // element than there are entries, but only the difference is compared.
        long before = log().split("loginByAccount").length;
        // Both fields are empty, so the screen refuses locally without sending a request.
        screen.findViewById(R.id.login_confirm_btn).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_account, "13800000001");
        type(screen, R.id.login_password, "wrong");
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Exactly one request reached the server: the wrong-password attempt, not the empty one.
        assertEquals(before + 1, log().split("loginByAccount").length);
        // Back cancels: the screen finishes, the listener hears cancelled, and no token has been
        // stored.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("[cancelled]", told.toString());
        // Robolectric gives each test fresh preferences, so no token from an earlier test remains.
        assertEquals("", AccountManager.getInstance().getAccessToken(screen));
    }

    @Test
    public void resetPasswordAndUpdateUserNameEachDoTheirJob() throws Exception {
        String phone = register();
        AccountActivity screen = open(0);
        screen.findViewById(R.id.forget_password).performClick();
        // The click only recorded an intent. The test builds the reset activity from that intent
        // itself, since Robolectric does not launch started activities.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        type(reset, R.id.reset_phone, phone);
        reset.findViewById(R.id.reset_send_code).performClick();
        type(reset, R.id.reset_code, code(phone));
        type(reset, R.id.reset_password, "new" + phone);
        reset.findViewById(R.id.reset_confirm).performClick();
        // A successful reset finishes the screen and confirms with a toast.
        waitFor(reset::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        // The login screen is still open underneath and now accepts the new password.
        type(screen, R.id.login_account, phone);
        type(screen, R.id.login_password, "new" + phone);
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(screen::isFinishing);

        AccountManager.getInstance().startUpdateUserNameActivity(screen);
        UpdateUserNameActivity rename = Robolectric.buildActivity(UpdateUserNameActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // 20 characters, over the 16-character limit, so the rename is refused with a toast.
        type(rename, R.id.user_name, "名字太长了名字太长了名字太长了名字太长了");
        rename.findViewById(R.id.user_name_confirm).performClick();
        waitFor(() -> "昵称不能超过16个字".equals(ShadowToast.getTextOfLatestToast()));
        type(rename, R.id.user_name, "新名字");
        rename.findViewById(R.id.user_name_confirm).performClick();
        waitFor(rename::isFinishing);
        // Clears the cached name, so the check below can pass only once fetchUserInfo has stored
        // the server's value.
        AccountPrefs.putString(rename, AccountPrefs.KEY_USER_NAME, "");
        AccountManager.getInstance().fetchUserInfo(rename, null);
        waitFor(() -> "新名字".equals(AccountManager.getInstance().getUserName(rename)));
    }

    /** Registers a new phone through the account screen (logged in afterwards); returns the phone. */
    public static String register() throws Exception {
        // Builds an 11-digit number from 13000000000 to 13999999999 using the clock, so repeated
        // runs rarely reuse a phone the stub server already knows.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        // Action 1 opens the screen showing the registration fields.
        AccountActivity screen = open(1);
        type(screen, R.id.register_phone, phone);
        // reacquire sends the code; code(phone) below waits for the reply.
        screen.findViewById(R.id.reacquire).performClick();
        type(screen, R.id.vertify_code, code(phone));
        type(screen, R.id.register_password, "pw" + phone);
        screen.findViewById(R.id.register_confirm_btn).performClick();
        waitFor(screen::isFinishing);
        return phone;
    }

    static AccountActivity open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("action", action);
        // setup drives the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String log() throws Exception {
        // The stub server's log, read by path relative to the directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), StandardCharsets.UTF_8);
    }

    /** The code the server printed for phone, once the send request has been answered. */
    public static String code(String phone) throws Exception {
        // The text the server logs before each code. The six characters after its last occurrence
        // are the newest code for this phone.
        String mark = "validate code for " + phone + ": ";
        // Waiting for the sent toast means the server has answered, and has therefore logged the
        // code, before the log is read.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that the next code call waits for a new toast instead of matching this one.
        ShadowToast.reset();
        String log = log();
        // lastIndexOf picks the latest code for this phone; after two sends, that is the second
        // one.
        int at = log.lastIndexOf(mark) + mark.length();
        return log.substring(at, at + 6);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs queued main-thread tasks, such as response callbacks posted to the
            // main looper.
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep lets background network threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
