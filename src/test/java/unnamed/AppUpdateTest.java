package unnamed;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the version check on Home start and from Mine, the upgrade dialog, the download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Signature signature = new Signature("0a0b0c");

    @Before
    public void setUp() {
        // The singletons keep the context (and files dir) of the test that made them first.
        for (Class<?> type : new Class<?>[]{UpdateManager.class, UpdateDownloader.class, AppUpdater.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
    }

    @Test
    public void homeStartOffersForcedUpdateWhichDownloadsAndInstalls() {
        String apk = ReflectionHelpers.getField(UpdateDownloader.getInstance(app), "apkDirectory") + "/" + app.getPackageName() + ".apk";
        shadowPackages().setPackageArchiveInfo(apk, archive(2));
        Robolectric.buildActivity(HomeActivity.class).setup();
        UpgradeDialog upgrade = waitForDialog(UpgradeDialog.class);
        assertEquals(View.GONE, upgrade.findViewById(R.id.close).getVisibility());
        upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("update type 1 is not cancelable", upgrade.isShowing());

        upgrade.findViewById(R.id.update).performClick();
        ProgressDialog progress = waitForDialog(ProgressDialog.class);
        Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        waitFor(() -> !progress.isShowing() ? true : null);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());
        assertEquals(new File("stubs/files/download/wordbook-1.1.0.apk").length(), new File(apk).length());
    }

    @Test
    public void mineSaysLatestOrReportsAPackageFailingTheChecks() {
        // installed as the latest version: Home's check offers nothing, and Mine says so
        shadowPackages().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation_view)).setSelectedItemId(R.id.tab_self);
        View mine = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof MyFragment ? fragment.getView() : mine;
        }
        mine.findViewById(R.id.update).performClick();
        waitFor(() -> app.getString(R.string.current_is_lastest_version).equals(toastText()) ? true : null);
        assertEquals(null, ShadowDialog.getLatestDialog() instanceof UpgradeDialog ? "upgrade dialog" : null);

        // an older install gets the dialog; the downloaded file is no package of this app
        shadowPackages().getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        mine.findViewById(R.id.update).performClick();
        waitForDialog(UpgradeDialog.class).findViewById(R.id.update).performClick();
        ProgressDialog progress = waitForDialog(ProgressDialog.class);
        waitFor(() -> app.getString(R.string.network_error).equals(toastText()) ? true : null);
        assertFalse(progress.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appUpdaterReportsAFailedDownloadThenInstallsTheLatest() {
        String apk = ReflectionHelpers.getField(AppUpdater.getInstance(app), "storageDir") + "/" + app.getPackageName() + ".apk";
        shadowPackages().setPackageArchiveInfo(apk, archive(2));
        StringBuilder events = new StringBuilder();
        AppInfo[] received = {null};
        UpdateListener listener = new UpdateListener() {
            @Override public void onInfoReceived(AppInfo info) { received[0] = info; }
            @Override public void onDownloadStarted() { events.append("start "); }
            @Override public void onProgress(int progress) { events.append(progress == 100 ? "100 " : ""); }
            @Override public void onInstall() { events.append("install "); }
            @Override public void onFailed() { events.append("failed"); }
        };
        AppUpdater.getInstance(app).requestAppInfo("https://api.example/apps/checkVersion", listener);
        AppInfo info = waitFor(() -> received[0]);
        assertEquals(2, info.getLatestVersion());
        String latest = info.getUpdateUrl();
        info.setUpdateUrl("https://www.vocabapp.example/download/missing.apk");
        AppUpdater.getInstance(app).startDownload(apk, info, listener);
        waitFor(() -> events.length() > 0 ? true : null);
        assertEquals("failed", events.toString());

        events.setLength(0);
        info.setUpdateUrl(latest);
        AppUpdater.getInstance(app).startDownload(apk, info, listener);
        assertEquals("application/vnd.android.package-archive", waitFor(() -> shadowOf(app).getNextStartedActivity()).getType());
        assertEquals("start 100 install ", events.toString());
        assertFalse(AppUpdater.getInstance(app).isDownloading());
    }

    /** The latest toast's text, also of Mine's own toast layout. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView content = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.content);
        return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private ShadowPackageManager shadowPackages() {
        return shadowOf(app.getPackageManager());
    }

    private PackageInfo archive(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        info.signatures = new Signature[]{signature};
        return info;
    }

    private <T extends Dialog> T waitForDialog(Class<T> type) {
        return waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    return type.cast(dialog);
                }
            }
            return null;
        });
    }

    /** Runs the main looper until value gives non-null (10 s at most). */
    static <T> T waitFor(java.util.function.Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        T result;
        while ((result = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
