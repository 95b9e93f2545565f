/*
 * Brings a screen up and pauses it, then polls until the analytics SDK's preferences hold a
 * session id. There is no assertion of its own, so the wait is the whole check.
 */
package unnamed;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsatia.ui.my.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    /** A screen's resume and pause reach Umeng's SDK, which records a session under the manifest's key. */
    @Test
    public void aScreenRecordsItsSession() {
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause();
        // Read through the test application, this is the same store the SDK writes to.
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        waitFor(() -> config.contains("session_id"));
    }
}
