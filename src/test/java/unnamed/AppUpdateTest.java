/*
 * Drives the update flow through Home's start-up check, Mine's manual check, and AppUpdater and
 * UpdateDownloader called directly. Each test registers archive info at the exact path the
 * downloader writes, carrying the same signature as the installed package, so the downloaded file
 * passes the package checks; a test that skips this sees the download rejected. Helpers poll the
 * main looper until a dialog, toast or installer intent appears, which gives background downloads
 * time to post their results. setUp resets singletons and FileProvider's cache so that each test
 * works in its own files dir.
 */
package unnamed;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.model.UpdateAppInfo;
import com.alsatia.ui.HomeActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.my.MyFragment;
import com.alsatia.upgrader.AppInfo;
import com.alsatia.upgrader.AppUpdater;
import com.alsatia.upgrader.UpdateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check on Home start and from Mine, the upgrade dialog, the download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private Application app;
    /**
     * The same signature goes on the installed package in setUp and on every archive from
     * archive(), so the two sides always match.
     */
    private final Signature signature = new Signature("0a0b0c");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singletons, and FileProvider's roots, keep the files dir of the test that made them first.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Each of these classes keeps its singleton in a static field named instance; nulling it
        // makes getInstance build a new one with this test's context.
        for (Class<?> type : new Class<?>[]{UpdateManager.class, UpdateDownloader.class, AppUpdater.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Editing the shadow's mutable package info changes what the app's own package query
        // returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
    }

    @Test
    public void homeStartOffersForcedUpdateWhichDownloadsAndInstalls() {
        // Builds the path the way the downloader does, from its private apkDirectory plus the
        // package name, so the archive info below sits exactly where the downloaded file is
        // checked.
        String apk = ReflectionHelpers.getField(UpdateDownloader.getInstance(app), "apkDirectory") + "/" + app.getPackageName() + ".apk";
        // With this registered, reading the archive at that path yields version 2 with the
        // matching signature.
        shadowPackages().setPackageArchiveInfo(apk, archive(2));
        Robolectric.buildActivity(HomeActivity.class).setup();
        UpgradeDialog upgrade = waitForDialog(UpgradeDialog.class);
        // A forced update hides the close button.
        assertEquals(View.GONE, upgrade.findViewById(R.id.close).getVisibility());
        upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("update type 1 is not cancelable", upgrade.isShowing());

        // Update starts the download, which shows a progress dialog.
        upgrade.findViewById(R.id.update).performClick();
        ProgressDialog progress = waitForDialog(ProgressDialog.class);
        assertEquals(Intent.ACTION_VIEW, waitForInstall().getAction());
        // waitFor treats null as not yet, so false is mapped to null to keep waiting until the
        // dialog is gone.
        waitFor(() -> !progress.isShowing() ? true : null);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());
        // The downloaded file must have the same length as the stub apk in the working directory.
        assertEquals(new File("stubs/files/download/wordbook-1.1.0.apk").length(), new File(apk).length());
    }

    @Test
    public void mineSaysLatestOrReportsAPackageFailingTheChecks() {
        // installed as the latest version: Home's check offers nothing, and Mine says so
        shadowPackages().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation_view)).setSelectedItemId(R.id.tab_self);
        // Only the view of the last MyFragment is kept; fragments of other tabs are passed over.
        View mine = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof MyFragment ? fragment.getView() : mine;
        }
        mine.findViewById(R.id.update).performClick();
        // toastText also reads Mine's custom toast layout, where a plain toast text lookup would
        // find nothing.
        waitFor(() -> app.getString(R.string.current_is_lastest_version).equals(toastText()) ? true : null);
        // No upgrade dialog appeared, including from Home's own start-up check.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof UpgradeDialog));

        // an older install gets the dialog; the downloaded file is no package of this app
        shadowPackages().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        // With version code 1 installed, the same click now finds the newer version.
        mine.findViewById(R.id.update).performClick();
        waitForDialog(UpgradeDialog.class).findViewById(R.id.update).performClick();
        ProgressDialog progress = waitForDialog(ProgressDialog.class);
        // No archive info is registered in this test, so the downloaded file fails the package
        // checks, and that is reported with this toast.
        waitFor(() -> app.getString(R.string.network_error).equals(toastText()) ? true : null);
        assertFalse(progress.isShowing());
        // Drains every started intent; none may be a VIEW, which is the installer's action.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("no install", Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void appUpdaterReportsAFailedDownloadThenInstallsTheLatest() {
        // Same path rule as above, using AppUpdater's private storageDir.
        String apk = ReflectionHelpers.getField(AppUpdater.getInstance(app), "storageDir") + "/" + app.getPackageName() + ".apk";
        shadowPackages().setPackageArchiveInfo(apk, archive(2));
        StringBuilder events = new StringBuilder();
        // A one-element array lets the anonymous listener hand the info back to the test.
        AppInfo[] received = {null};
        UpdateListener listener = new UpdateListener() {
            @Override public void onInfoReceived(AppInfo info) { received[0] = info; }
            @Override public void onDownloadStarted() { events.append("start "); }
            // Only 100 is recorded, so the expected string does not depend on how many progress
            // steps the download reports.
            @Override public void onProgress(int progress) { events.append(progress == 100 ? "100 " : ""); }
            @Override public void onInstall() { events.append("install "); }
            @Override public void onFailed() { events.append("failed"); }
        };
        AppUpdater.getInstance(app).requestAppInfo("https://api.example/apps/checkVersion", listener);
        AppInfo info = waitFor(() -> received[0]);
        assertEquals(2, info.getLatestVersion());
        String latest = info.getUpdateUrl();
        // A missing file makes this download fail.
        info.setUpdateUrl("https://www.vocabapp.example/download/missing.apk");
        AppUpdater.getInstance(app).startDownload(apk, info, listener);
        waitFor(() -> events.length() > 0 ? true : null);
        // The failure is the only event, so no start or progress is reported before it.
        assertEquals("failed", events.toString());

        events.setLength(0);
        info.setUpdateUrl(latest);
        AppUpdater.getInstance(app).startDownload(apk, info, listener);
        waitForInstall();
        // Start, completion and install arrive in that order.
        assertEquals("start 100 install ", events.toString());
        assertFalse(AppUpdater.getInstance(app).isDownloading());

        // without a listener the finished download is still renamed and installed
        new File(apk).delete();
        // The file was deleted so this download runs again rather than reusing the previous
        // result.
        AppUpdater.getInstance(app).startDownload(apk, info, null);
        waitForInstall();
        assertFalse(AppUpdater.getInstance(app).isDownloading());
    }

    @Test
    public void appUpdaterTakesAnInfoReplyWithoutData() {
        // valid JSON without a data object, handed to the request's callback as HttpTask does,
        // must not throw out of it
        HttpRequester replies = (HttpRequester) Proxy.newProxyInstance(HttpRequester.class.getClassLoader(),
                new Class<?>[]{HttpRequester.class}, (proxy, method, args) -> {
                    ((ResponseListener<String>) args[2]).onSuccess("{\"code\":0,\"message\":\"ok\"}");
                    // The proxy answers every call synchronously on the caller's thread with code
                    // 0 and no data object, so any exception from parsing would reach this test.
                    return null;
                });
        // The real client is saved here and restored in finally, so later tests use it again.
        HttpClient noCache = ReflectionHelpers.getStaticField(HttpClient.class, "noCache");
        // A new HttpClient is built around the proxy through its constructor that takes an
        // HttpRequester.
        ReflectionHelpers.setStaticField(HttpClient.class, "noCache", ReflectionHelpers.callConstructor(HttpClient.class,
                ReflectionHelpers.ClassParameter.from(HttpRequester.class, replies)));
        try {
            // Passing means returning without throwing, even with a null listener.
            AppUpdater.getInstance(app).requestAppInfo("https://api.example/apps/checkVersion", null);
        } finally {
            ReflectionHelpers.setStaticField(HttpClient.class, "noCache", noCache);
        }
    }

    @Test
    public void updateDownloaderRetriesWithTheNewUpdateAndNoListener() {
        UpdateDownloader downloader = UpdateDownloader.getInstance(app);
        String apk = ReflectionHelpers.getField(downloader, "apkDirectory") + "/" + app.getPackageName() + ".apk";
        shadowPackages().setPackageArchiveInfo(apk, archive(2));
        StringBuilder events = new StringBuilder();
        // Records only errors and install readiness, the two events this test compares.
        UpdateStateListener first = new UpdateStateListener() {
            @Override public void onUpdateChecked(UpdateAppInfo update) { }
            @Override public void onDownloadError() { events.append("error "); }
            @Override public void onDownloadStart() { }
            @Override public void onDownloadProgressChanged(int progress) { }
            @Override public void onDownloadStopped() { }
            @Override public void onInstallReady() { events.append("install "); }
        };
        UpdateAppInfo update = new UpdateAppInfo();
        update.setLatestVersion(2);
        update.setUpdateUrl("https://www.vocabapp.example/download/missing.apk");
        downloader.downloadUpdate(apk, update, first);
        waitFor(() -> events.length() > 0 ? true : null);

        // the retry downloads its own update, and finishes without a listener
        UpdateAppInfo latest = new UpdateAppInfo();
        latest.setLatestVersion(2);
        latest.setUpdateUrl("https://www.vocabapp.example/download/wordbook-1.1.0.apk");
        // The second call passes its own update and no listener.
        downloader.downloadUpdate(apk, latest, null);
        waitForInstall();
        // Only the error reached the first listener, so the retry neither reused that listener nor
        // reported to it.
        assertEquals("error ", events.toString());
        // The downloading flag is cleared once the install is started.
        assertFalse(ReflectionHelpers.<Boolean>getField(downloader, "downloading"));
    }

    /** The next installer intent started (a logged-out Home also opens the login screen). */
    private Intent waitForInstall() {
        // Consumes started intents one at a time, skipping ones such as the login screen, until
        // one carries the APK MIME type.
        return waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType()) ? started : null;
        });
    }

    /** The latest toast's text, also of Mine's own toast layout. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Mine's toasts use a custom view with a content text; other toasts fall back to the
        // shadow's recorded text.
        TextView content = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.content);
        return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private ShadowPackageManager shadowPackages() {
        return shadowOf(app.getPackageManager());
    }

    /**
     * The archive uses this app's package name and shared signature, so it differs from the
     * install only in versionCode.
     */
    private PackageInfo archive(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        info.signatures = new Signature[]{signature};
        return info;
    }

    /** The latest dialog of type shown, still showing or not. */
    private <T extends Dialog> T waitForDialog(Class<T> type) {
        // Shown dialogs are listed in the order they appeared, so the loop ends on the latest one
        // of the requested type.
        return waitFor(() -> {
            T shown = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                shown = type.isInstance(dialog) ? type.cast(dialog) : shown;
            }
            return shown;
        });
    }

    /** Runs the main looper until value gives non-null (10 s at most). */
    static <T> T waitFor(java.util.function.Supplier<T> value) {
        // Sets a 10 s deadline from the first call.
        long end = System.currentTimeMillis() + 10000;
        T result;
        while ((result = value.get()) == null) {
            // Fails the test once the deadline passes while the value is still null.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-looper tasks due within 50 ms, such as results posted from background
            // threads.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The short sleep gives background work real time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
