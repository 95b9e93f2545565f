/*
 * Exercises session handling for requests that go through HttpClient with an AuthRetryCallback
 * against the stub server, whose Accounts area answers an expired access token with 460 and an
 * unknown one with 401. Each session test seeds tokens into AccountPrefs and SessionHelper through
 * loginWith. It then fires getUserInfo requests whose callbacks append to results, waits with
 * waitFor, and checks the outcome: user names, error text, stored tokens, or the AccountActivity
 * that was started. Refreshes are counted from lines in the stub server's log file. The last test
 * uses its own local HttpServer to check the headers of each request.
 */
package unnamed;

import android.content.Context;

import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The session rules of AuthRetryCallback against the stub server's 460 and 401 replies. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * One entry per finished getUserInfo, in completion order: the user name on success, the error
     * message on failure.
     */
    final List<String> results = new ArrayList<>();

    @Test
    public void expiredTokenRefreshesOnceAndResendsQueuedRequests() throws Exception {
        // A new user's refresh token, so only this run's refreshes are counted in the shared log.
        String phone = AccountActivityTest.register();
        // The exact line the stub's getAccessToken route prints for this user on each refresh;
        // count checks that it appears once.
        String refreshed = "access token refreshed for " + AccountManager.getInstance().getUserId(app);
        // Pairs the expired seed access token with the new user's real refresh token, so any
        // refresh issues a token for this user and getUserInfo then returns this user's name.
        loginWith("seed-expired-u1002", AccountPrefs.getString(app, AccountPrefs.KEY_REFRESH_TOKEN, ""));
        // Two requests sent back to back with the same expired token; the test expects both to
        // succeed after a single refresh.
        getUserInfo();
        getUserInfo();
        // The fixed pause gives a second refresh time to reach the log, if one were sent, before
        // count reads it.
        Thread.sleep(1500);
        waitFor(() -> results.size() == 2);
        // For an 11-digit number, substring(7) is the last four digits, the same suffix the stub's
        // register route puts after 用户.
        String name = "用户" + phone.substring(7);
        assertEquals("[" + name + ", " + name + "]", results.toString());
        assertEquals(1, count(refreshed));
        assertNotEquals("seed-expired-u1002", SessionHelper.getAccessToken());
        assertEquals(SessionHelper.getAccessToken(), AccountManager.getInstance().getAccessToken(app));
        // A later 460 resends only its own request.
        SessionHelper.setAccessToken("seed-expired-u1002");
        getUserInfo();
        waitFor(() -> results.size() == 3);
        // After the third result, the pause and the drained main looper give any duplicate resend
        // time to deliver before the size is checked again at 3.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(3, results.size());
    }

    @Test
    public void unknownTokenOpensLogin() {
        // The stub's tokens map has no entry for this value, so user() answers 401; the test
        // expects the login screen and no callback result.
        loginWith("no-such-token", "seed-refresh-u1002");
        getUserInfo();
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", results.toString());
    }

    @Test
    public void failedRefreshLogsOut() {
        // The test expects getAccessToken to reject this refresh token with 401 after the 460,
        // which the callback reports as ACCESS_TOKEN_FAILED_MSG.
        loginWith("seed-expired-u1002", "revoked-refresh-token");
        getUserInfo();
        waitFor(() -> results.size() == 1);
        assertEquals("[" + ApiConfig.ACCESS_TOKEN_FAILED_MSG + "]", results.toString());
        assertEquals("", AccountManager.getInstance().getAccessToken(app));
        // With "x" as the default, the check passes only if the refresh token is stored as an
        // empty string rather than left at its default.
        assertEquals("", AccountPrefs.getString(app, AccountPrefs.KEY_REFRESH_TOKEN, "x"));
        assertEquals(AccountActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsWaitingTogetherKeepTheirOwnHeaders() throws Exception {
        // five held requests fill the client's slots for the host, so a and b wait side by side
        CountDownLatch release = new CountDownLatch(1);
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back when base is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer's default executor is the single thread started by start(), which would serve
        // the held exchanges one at a time; the cached pool gives each exchange its own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Records the probe header by path; the string concatenation turns a missing header
            // into "null", so the map put does not fail.
            seen.put(exchange.getRequestURI().getPath(), "" + exchange.getRequestHeaders().getFirst("probe"));
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String name : new String[]{"hold1", "hold2", "hold3", "hold4", "hold5", "a", "b"}) {
            HttpClient.getInstance().postJson(Collections.singletonMap("probe", name), base + name, "{}", new ResponseCallback<String>() {
                @Override
                public void onSuccess(String body) {
                }
            }, String.class);
        }
        waitFor(() -> seen.size() == 5);
        release.countDown();
        waitFor(() -> seen.size() == 7);
        server.stop(0);
        // a and b waited side by side, so each must reach the server with its own probe header and
        // not the other's.
        assertEquals("a", seen.get("/a"));
        assertEquals("b", seen.get("/b"));
    }

    void loginWith(String accessToken, String refreshToken) {
        AccountPrefs.putString(app, AccountPrefs.KEY_ACCESS_TOKEN, accessToken);
        AccountPrefs.putString(app, AccountPrefs.KEY_REFRESH_TOKEN, refreshToken);
        SessionHelper.setAccessToken(accessToken);
    }

    void getUserInfo() {
        HttpClient.getInstance().request(SessionHelper.getHeaders(), ApiConfig.getUserInfoUrl, null, new AuthRetryCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                results.add(info.getUserName());
            }

            @Override
            public void onError(String message) {
                results.add(message);
            }
        }, UserInfo.class);
    }

    static long count(String line) throws Exception {
        // Counts whole lines equal to the given text; the relative path is resolved against the
        // working directory.
        return Files.readAllLines(Paths.get("target/stubs/server.log")).stream().filter(line::equals).count();
    }
}
