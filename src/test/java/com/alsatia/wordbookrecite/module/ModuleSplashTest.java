/*
 * Follows the module's entry screen through a login and back. A logged-out start goes to the
 * account screen, whose successful login finishes the splash and starts word details. A second
 * splash, now logged in, goes straight to word details and finishes at once. With a current book
 * id stored, word details then load that book's current unit.
 */
package com.alsatia.wordbookrecite.module;

import android.content.Intent;
import android.widget.EditText;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.wordbookrecite.ui.WordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;
import unnamed.WordBookPrefs;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module entry sends a logged-out user through the account screen to word details. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSplashTest {

    @Test
    public void loggedOutLogsInThenWordDetailsAndLaterStraightThere() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nobody is logged in at the start of the test, so the splash's first move is to the
        // account screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // The account screen is built from the splash's own intent, so it sees the extras that
        // tell it where to return.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        ((EditText) account.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) account.findViewById(R.id.login_password)).setText("abc123");
        account.findViewById(R.id.login_confirm_btn).performClick();
        // The splash itself finishes and starts word details once login succeeds, so the test
        // waits on the splash rather than the account screen.
        waitFor(splash::isFinishing);
        assertEquals(WordDetailActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Logged in now, the splash finishes during setup and forwards at once.
        assertTrue(again.isFinishing());
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // with the book started from Home, word details recite its current unit (the first, apple)
        WordBookPrefs.putString(again, WordBookPrefs.userWordBookIdKey, "u1001-1");
        WordDetailActivity words = Robolectric.buildActivity(WordDetailActivity.class, detail).setup().get();
        // The current word arrives from the server asynchronously, so it is polled before reading.
        waitFor(() -> words.currentWordInfo != null);
        assertEquals("apple", words.currentWordInfo.getWordPrototype());
    }
}
