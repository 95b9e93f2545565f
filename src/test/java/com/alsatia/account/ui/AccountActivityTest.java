package com.alsatia.account.ui;

import android.content.Intent;
import android.widget.EditText;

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
import java.util.function.BooleanSupplier;

import unnamed.AccountManager;
import unnamed.AccountPrefs;
import unnamed.R;
import unnamed.SessionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3: the account screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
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
        AccountUiManager.getInstance().setListener(listener);
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        AccountActivity screen = open(1);
        type(screen, R.id.register_phone, phone);
        screen.findViewById(R.id.reacquire).performClick();
        type(screen, R.id.vertify_code, code(phone));
        type(screen, R.id.register_password, "pw" + phone);
        screen.findViewById(R.id.register_confirm_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("[changed]", told.toString());
        String token = AccountManager.getInstance().getAccessToken(screen);
        assertEquals(token, SessionHelper.getAccessToken());
        assertFalse(AccountPrefs.getString(screen, AccountPrefs.KEY_REFRESH_TOKEN, "").isEmpty());
        assertEquals("用户" + phone.substring(7), AccountManager.getInstance().getUserName(screen));

        screen = open(0);
        type(screen, R.id.login_account, phone);
        type(screen, R.id.login_password, "pw" + phone);
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(screen::isFinishing);

        screen = open(0);
        screen.findViewById(R.id.sms_login_btn).performClick();
        type(screen, R.id.login_account, phone);
        screen.findViewById(R.id.login_reacquire).performClick();
        type(screen, R.id.login_vertify_code, code(phone));
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("[changed, changed, changed]", told.toString());
        assertFalse(token.equals(SessionHelper.getAccessToken()));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysAndBackCancels() throws Exception {
        AccountUiManager.getInstance().setListener(listener);
        AccountActivity screen = open(0);
        long before = log().split("loginByAccount").length;
        screen.findViewById(R.id.login_confirm_btn).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_account, "13800000001");
        type(screen, R.id.login_password, "wrong");
        screen.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(before + 1, log().split("loginByAccount").length);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("[cancelled]", told.toString());
        assertEquals("", AccountManager.getInstance().getAccessToken(screen));
    }

    static AccountActivity open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    static void type(AccountActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String log() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), StandardCharsets.UTF_8);
    }

    /** The code the server printed for phone, once the send request has been answered. */
    public static String code(String phone) throws Exception {
        String mark = "validate code for " + phone + ": ";
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        String log = log();
        int at = log.lastIndexOf(mark) + mark.length();
        return log.substring(at, at + 6);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
