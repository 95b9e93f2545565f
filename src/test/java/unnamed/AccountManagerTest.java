/*
 * Checks that launching with a stored token close to expiry replaces it with a refreshed one
 * before the splash screen hands over to Home. It then checks that an uploaded avatar shows up
 * both in freshly fetched user info and in the stub upload store, with its bytes unchanged. The
 * three steps share the session that the refresh produced, so they must run in this order.
 */
package unnamed;

import android.content.Context;

import com.alsatia.account.model.UserInfo;
import com.alsatia.ui.HomeActivity;
import com.alsatia.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher refreshes a stored token near its expiry and goes home; the avatar then goes up through the Qiniu SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void refreshedUserUploadsAvatarThroughQiniu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountPrefs.putString(app, AccountPrefs.KEY_ACCESS_TOKEN, "seed-expired-u1002");
        AccountPrefs.putString(app, AccountPrefs.KEY_REFRESH_TOKEN, "seed-refresh-u1002");
        SessionHelper.setAccessToken("seed-expired-u1002");
        // A token stored 7000 s ago that expires after 7200 s is refreshed by the launcher.
        AccountPrefs.putInt(app, AccountPrefs.KEY_ACCESS_TOKEN_EXPIRES, 7200);
        // The store time is in milliseconds while the lifetime is in seconds, hence the factor
        // 1000; 7200 − 7000 leaves 200 s of validity.
        AccountPrefs.putLong(app, AccountPrefs.KEY_ACCESS_TOKEN_TIME, System.currentTimeMillis() - 7000 * 1000L);
        PrefsUtil.putInt(app, "user_guide_version", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The session token leaving the seed value shows that the refresh reply has arrived and
        // been applied.
        waitFor(() -> !"seed-expired-u1002".equals(SessionHelper.getAccessToken()));
        // The persisted token must equal the in-memory one, so both copies were updated.
        assertEquals(SessionHelper.getAccessToken(), AccountManager.getInstance().getAccessToken(app));
        // Advancing the main looper by a second runs any delayed start of the next screen before
        // it is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        File file = new File(app.getCacheDir(), "avatar.png");
        // The bytes begin like a PNG header followed by filler, and the last assertion compares
        // them byte for byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(file.toPath(), bytes);
        List<Boolean> done = new ArrayList<>();
        AccountManager.getInstance().uploadAvatar(app, file, done::add);
        waitFor(() -> !done.isEmpty());
        // Exactly one callback, reporting success.
        assertEquals("[true]", done.toString());

        List<UserInfo> infos = new ArrayList<>();
        AccountManager.getInstance().fetchUserInfo(app, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                infos.add(info);
            }
        });
        waitFor(() -> !infos.isEmpty());
        String prefix = "https://proxy.app-vendor.example/uploads/";
        assertTrue(infos.get(0).getAvatar(), infos.get(0).getAvatar().startsWith(prefix + "avatar/u1002-"));
        // getUserAvatar returns the fetched URL with a timestap query appended, spelled as the
        // code spells it.
        assertTrue(AccountManager.getInstance().getUserAvatar(app).startsWith(infos.get(0).getAvatar() + "?timestap="));
        // Cutting the prefix leaves the upload key, which names the file under
        // target/stubs/uploads that holds what was sent.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get("target/stubs/uploads", infos.get(0).getAvatar().substring(prefix.length()))));
    }
}
