/*
 * Tests the launcher, the guide and Home's tabs against the stub server. Most tests start with
 * newUser, which walks the guide's Register button through the account screen and returns a set-up
 * Home controller. next builds whatever activity another one started, and page finds a fragment's
 * view inside Home. layout measures and lays out a view 1080 wide so lists and pagers create their
 * children. divert reroutes one path of HttpTaskNoCache's OkHttp client through an interceptor,
 * and clicks counts the click actions the server log records.
 */
package com.alsatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountActivityTest;
import com.alsatia.net.retrofit.HttpTaskNoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.AccountManager;
import unnamed.DiscoverFragment;
import unnamed.PrefsUtil;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the guide and Home with its tabs, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void guideShowsThreePagesWhoseButtonsOpenTheAccountScreen() {
        // A fresh splash shows the guide, opening on its first page, with three pages in all.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.guide_1_title), ((TextView) splash.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter().getCount());
        splash.findViewById(R.id.login).performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // Login starts the account screen with action 0; Register below sends 1.
        assertEquals(0, login.getIntExtra("action", 0));
        splash.findViewById(R.id.register).performClick();
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra("action", 0));
        // By now the guide has stored version 1 under user_guide_version.
        assertEquals(1, PrefsUtil.getInt(splash, "user_guide_version", 0));
    }

    @Test
    public void aClosedHomeIgnoresALaterLogin() throws Exception {
        ActivityController<HomeActivity> home = newUser();
        // Home is fully destroyed, and its started intents are cleared, so any intent seen
        // afterwards can only come from the later registration.
        home.pause().stop().destroy();
        shadowOf(home.get()).clearNextStartedActivities();
        AccountActivityTest.register();
        assertNull(shadowOf(home.get()).peekNextStartedActivity());
    }

    @Test
    public void returningUserGoesHomeAfterOneSecond() {
        // newUser leaves a logged-in account and user_guide_version at 1, so this splash skips the
        // guide.
        newUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 900 ms of looper time is too early for the one-second delay; 100 ms more reaches it.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutBookTheDialogLeadsToClaimAndTheBookShowsOnHome() {
        ActivityController<HomeActivity> controller = newUser();
        HomeActivity home = controller.get();
        // A user without a book gets a dialog, and Home's content stays hidden.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_see).performClick();
        // Home is paused while the claim screen runs, so the resume below makes it show the
        // claimed book.
        controller.pause();
        NewGetWordBookActivity claim = (NewGetWordBookActivity) next(home);
        RecyclerView grid = claim.findViewById(R.id.recycler_view);
        // Robolectric lays out no RecyclerView by itself, so layout is called each poll until at
        // least two items exist; the second is then picked.
        waitFor(() -> layout(grid).getChildCount() >= 2);
        grid.getChildAt(1).performClick();
        claim.findViewById(R.id.tv_get_key).performClick();
        waitFor(claim::isFinishing);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        controller.resume();
        // After resuming, Home shows the claimed book's name and its tag.
        waitFor(() -> "考研词汇".equals(((TextView) home.findViewById(R.id.tv_book_name)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
        assertEquals("考研", ((TextView) home.findViewById(R.id.tv_tag1)).getText().toString());

        // Claiming the same book a second time must be refused and keep the screen open.
        NewGetWordBookActivity.start(home);
        NewGetWordBookActivity again = (NewGetWordBookActivity) next(home);
        RecyclerView books = again.findViewById(R.id.recycler_view);
        waitFor(() -> layout(books).getChildCount() >= 2);
        books.getChildAt(1).performClick();
        again.findViewById(R.id.tv_get_key).performClick();
        // The refusal is a toast with its own view, so its text is read from R.id.content rather
        // than getTextOfLatestToast.
        waitFor(() -> ShadowToast.getLatestToast().getView() != null);
        assertEquals("你已拥有这本词书", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void bannerTapRecordsTheClickAndOpensThePage() throws Exception {
        HomeActivity home = newUser().get();
        View banner = home.findViewById(R.id.view_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The count is taken before the tap, so the later wait sees only this tap's record.
        int clicks = clicks();
        ViewPager pages = layout(banner).findViewById(R.id.vp);
        // Banner pages are tagged with their position, so the current one is found by its index.
        pages.findViewWithTag(pages.getCurrentItem()).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.vocabapp.example/activities/a1", page.getStringExtra(WebShellActivity.EXTRA_URL));
        assertTrue(page.getBooleanExtra(WebShellActivity.EXTRA_TOKEN, false));
        // The click is recorded asynchronously, so the log is polled until the count rises.
        waitFor(() -> clicks() > clicks);
        // off screen the banner stops scrolling
        ((ViewGroup) banner.getParent()).removeView(banner);
        int shown = pages.getCurrentItem();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(shown, pages.getCurrentItem());
    }

    @Test
    public void webTabLoadsDiscoverOpensAnInfoAndBackReturnsToHomeTab() {
        HomeActivity home = newUser().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        BottomNavigationView bar = home.findViewById(R.id.main_bottom_navigation_view);
        bar.setSelectedItemId(R.id.tab_curriculum);
        // The curriculum tab is pager page 1.
        assertEquals(1, pager.getCurrentItem());
        WebView web = page(home, WebFragment.class).findViewById(R.id.webview);
        assertEquals("https://freetrial.example/", shadowOf(web).getLastLoadedUrl());

        bar.setSelectedItemId(R.id.tab_news);
        RecyclerView infos = page(home, DiscoverFragment.class).findViewById(R.id.recycler_view);
        waitFor(() -> layout(infos).getChildCount() >= 2);
        infos.getChildAt(0).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.vocabapp.example/articles/i1", article.getStringExtra(WebShellActivity.EXTRA_URL));

        // The first back press returns to page 0 from another tab; only the second finishes Home.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void discoverShowsThePlaceholderWhenEmptyKeepsShownItemsAndRetriesAfterAnError() {
        newUser();
        // Answers with code 0 and an empty infoList without touching the network.
        Interceptor empty = chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0,\"data\":{\"infoList\":[]}}")).build();
        divert("/infos", empty);
        // Home is built after divert, so Discover's first load gets the empty answer and shows the
        // placeholder text.
        View placeholder = page(Robolectric.buildActivity(HomeActivity.class).setup().get(), DiscoverFragment.class);
        waitFor(() -> "正在补充".equals(((TextView) placeholder.findViewById(R.id.state_text)).getText().toString()));

        // an empty answer while items are shown keeps them, and a tap still opens the first
        ReflectionHelpers.setField(HttpTaskNoCache.getInstance(), "client", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View discover = page(home, DiscoverFragment.class);
        RecyclerView shown = discover.findViewById(R.id.recycler_view);
        waitFor(() -> layout(shown).getChildCount() >= 2);
        divert("/infos", empty);
        // loadData is called by reflection to reload the shown list, now with the empty answer.
        ReflectionHelpers.callInstanceMethod(home.getSupportFragmentManager().getFragments().stream()
                .filter(DiscoverFragment.class::isInstance).findFirst().get(), "loadData");
        // The load is over once the progress view has left the Discover view.
        waitFor(() -> discover.findViewById(R.id.state_progress) == null);
        layout(shown).getChildAt(0).performClick();
        assertEquals("https://www.vocabapp.example/articles/i1", shadowOf(home).getNextStartedActivity().getStringExtra(WebShellActivity.EXTRA_URL));

        // closedPort makes the first request fail; per divert, the failure makes HttpTask build a
        // new client, so the retry reaches the stub server.
        divert("/infos", HomeTest::closedPort);
        View failed = page(Robolectric.buildActivity(HomeActivity.class).setup().get(), DiscoverFragment.class);
        waitFor(() -> failed.findViewById(R.id.state_retry).getVisibility() == View.VISIBLE);
        failed.findViewById(R.id.state_retry).performClick();
        RecyclerView infos = failed.findViewById(R.id.recycler_view);
        waitFor(() -> layout(infos).getChildCount() >= 2);
        // After a successful retry the retry view is removed from the page.
        assertNull(failed.findViewById(R.id.state_retry));
    }

    @Test
    public void webShellSendsTheTokenShowsTheTitleAndCloses() {
        HomeActivity home = newUser().get();
        WebShellActivity.start(home, "https://www.vocabapp.example/activities/a2", "活动", true);
        WebShellActivity shell = (WebShellActivity) next(home);
        WebView web = shell.findViewById(R.id.webview);
        assertEquals("https://www.vocabapp.example/activities/a2", shadowOf(web).getLastLoadedUrl());
        // The page request carries the account's token in an accesstoken header.
        assertEquals(AccountManager.getInstance().getAccessToken(shell), shadowOf(web).getLastAdditionalHttpHeaders().get("accesstoken"));
        assertEquals("活动", ((TextView) shell.findViewById(R.id.tv_title)).getText().toString());
        shell.findViewById(R.id.tv_close).performClick();
        assertTrue(shell.isFinishing());
    }

    /** First use: the guide's Register opens the account screen, a new phone registers, Home opens 1 s later. */
    static ActivityController<HomeActivity> newUser() {
        PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "user_guide_version", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.register).performClick();
        AccountActivity account = (AccountActivity) next(splash);
        // For a non-negative nanoTime this gives an 11-digit number from 13000000000 to
        // 13999999999, e.g. a remainder of 123456789 gives 13123456789.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        ((EditText) account.findViewById(unnamed.R.id.register_phone)).setText(phone);
        // The code must be requested before AccountActivityTest.code can read it for this phone.
        account.findViewById(unnamed.R.id.reacquire).performClick();
        try {
            ((EditText) account.findViewById(unnamed.R.id.vertify_code)).setText(AccountActivityTest.code(phone));
        } catch (Exception e) {
            // newUser declares no checked exceptions, so a failure of code is rethrown as
            // AssertionError.
            throw new AssertionError(e);
        }
        ((EditText) account.findViewById(unnamed.R.id.register_password)).setText("pw" + phone);
        account.findViewById(unnamed.R.id.register_confirm_btn).performClick();
        waitFor(account::isFinishing);
        // One second of looper time covers the splash's delay before it starts Home.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Home is built from the splash's own intent, so it gets whatever extras the splash
        // passed.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Requests to the path go through step instead, until a request fails (HttpTask then builds a new client). */
    public static void divert(String path, Interceptor step) {
        HttpTaskNoCache task = HttpTaskNoCache.getInstance();
        // Nulling the field makes createClient build a new client, which is then rebuilt with the
        // interceptor added.
        ReflectionHelpers.setField(task, "client", null);
        task.createClient("", null);
        OkHttpClient client = ReflectionHelpers.getField(task, "client");
        // The encoded path must match exactly; requests to any other path go on unchanged.
        ReflectionHelpers.setField(task, "client", client.newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().equals(path) ? step.intercept(chain) : chain.proceed(chain.request())).build());
    }

    /** Sends the request to a closed local port, where it fails as with an unreachable server. */
    public static Response closedPort(Interceptor.Chain chain) throws IOException {
        // Port 1 on loopback, the same scheme and path, so only the destination changes.
        return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder().host("127.0.0.1").port(1).build()).build());
    }

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Like AppLauncher.start, but a missing class is reported as AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View page(HomeActivity home, Class<?> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The first fragment of the type wins; if none matches, AssertionError carries the
                // type.
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    static <T extends View> T layout(T view) {
        // Width is exactly 1080 and height at most 1920, and the view is then laid out at its
        // measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** The click records the server has answered, from its log. */
    static int clicks() {
        try {
            String log = new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), "UTF-8");
            // Counts answered saveClickAction entries, each matched within one line by the regex.
            return log.split("saveClickAction [^\\n]* -> 200").length - 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
