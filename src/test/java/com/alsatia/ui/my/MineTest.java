/*
 * Tests the Mine tab, settings, avatar change, nickname editing and the how-to-use page against
 * the stub server. Each test registers a fresh account with newUser, then builds screens with
 * Robolectric and taps through them. waitFor polls for asynchronous server replies, usually paired
 * with toast, which also moves the looper on 100 ms. popupChoice taps a row of the avatar popup
 * and returns the intent started for a result.
 */
package com.alsatia.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountActivityTest;
import com.alsatia.ui.HomeActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.SplashActivity;
import com.alsatia.ui.WebShellActivity;
import com.alsatia.ui.my.usedirection.HowToUseActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import unnamed.AccountManager;
import unnamed.AccountPrefs;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, profile, nickname, settings and how to use, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void mineTabShowsTheUserRefreshesOnResumeAndOpensItsPages() throws Exception {
        String name = newUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.main_bottom_navigation_view)).setSelectedItemId(R.id.tab_self);
        View mine = null;
        // The loop keeps the last MyFragment's view; mine stays null if there is none.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            mine = fragment instanceof MyFragment ? fragment.getView() : mine;
        }
        TextView nameView = mine.findViewById(R.id.tv_name);
        assertEquals(name, nameView.getText().toString());
        AccountPrefs.putString(home, AccountPrefs.KEY_USER_NAME, "新名字");
        // Pausing and resuming makes the tab read the name again from AccountPrefs.
        controller.pause().resume();
        assertEquals("新名字", nameView.getText().toString());
        // Parallel arrays: tapping rows[i] must start pages[i].
        int[] rows = {R.id.iv_avatar, R.id.set_the, R.id.how_to_use};
        Class<?>[] pages = {UserInfoActivity.class, SetTheActivity.class, HowToUseActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        mine.findViewById(R.id.update).performClick();
        // The update row answers with the check_update toast.
        assertEquals(home.getString(R.string.check_update), toast());
    }

    @Test
    public void settingsOpenProfileAndAboutAndLogoutAsksFirst() throws Exception {
        newUser();
        // Home is built before logout, so after the later login it is the one that starts the
        // splash.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SetTheActivity settings = Robolectric.buildActivity(SetTheActivity.class).setup().get();
        settings.findViewById(R.id.user_info).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.view_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.activity_about_us_user_protocol).performClick();
        assertEquals("https://www.vocabapp.example/portal/Protocol/UserAgreement?lb_platform=app",
                shadowOf(about).getNextStartedActivity().getStringExtra(WebShellActivity.EXTRA_URL));

        settings.findViewById(R.id.logout).performClick();
        // Cancelling the confirm dialog leaves the token in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(AccountManager.getInstance().getAccessToken(settings).isEmpty());
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming clears the token in both AccountManager and SessionHelper, and starts the
        // account screen.
        assertEquals("", AccountManager.getInstance().getAccessToken(settings));
        assertEquals("", unnamed.SessionHelper.getAccessToken());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // Logging in again: Home clears its task and restarts the splash.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        ((EditText) account.findViewById(unnamed.R.id.login_account)).setText("13800000001");
        ((EditText) account.findViewById(unnamed.R.id.login_password)).setText("abc123");
        account.findViewById(unnamed.R.id.login_confirm_btn).performClick();
        waitFor(account::isFinishing);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash intent must carry FLAG_ACTIVITY_CLEAR_TASK; the mask ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void avatarFromCameraAndGalleryIsCroppedAndUploaded() throws Exception {
        newUser();
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        Intent camera = popupChoice(screen.get(), R.id.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into a uri from the app's file provider.
        assertEquals("com.alsatia.ui.fileprovider", photo.getAuthority());
        // the screen may be recreated while the camera app is in front
        UserInfoActivity info = screen.recreate().get();
        // The private request code is read by reflection.
        shadowOf(info).callOnActivityResult(ReflectionHelpers.getStaticField(UserInfoActivity.class, "REQUEST_TAKE_PHOTO"), Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(photo, crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Deleting the crop output leaves nothing to upload, so the save fails with
        // save_acater_fail.
        cropped.delete();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> info.getString(R.string.save_acater_fail).equals(toast()));

        Intent pick = popupChoice(info, R.id.select_picture);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 100 × 100 PNG is written at the same path, so the gallery route has a real image to
        // crop and upload.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        crop = shadowOf(info).getNextStartedActivity();
        // A picked image is cropped from the uri the gallery returned.
        assertEquals(Uri.fromFile(cropped), crop.getData());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> info.getString(R.string.save_acater_success).equals(toast()));
        // After a successful upload the stored avatar is a server url.
        assertTrue(AccountManager.getInstance().getUserAvatar(info).startsWith("https://"));
        // backing out of the crop screen uploads nothing
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // A cancelled crop shows no progress view, so no upload began.
        assertNull(info.findViewById(R.id.state_progress));
    }

    @Test
    public void nicknameIsCheckedSavedAndRefusedByTheServer() throws Exception {
        newUser();
        EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        EditText text = edit.findViewById(R.id.nickname_text);
        TextView save = edit.findViewById(R.id.tv_action);
        text.setText("ab");
        // "ab" keeps save disabled; "a b!" enables it but is refused on tap with the hint toast,
        // read at once without waiting.
        assertFalse(save.isEnabled());
        text.setText("a b!");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals(edit.getString(R.string.edit_nickname_hint), ShadowToast.getTextOfLatestToast());
        // 20 characters: refused only after a reply, hence the wait for the message.
        text.setText("名字太长了名字太长了名字太长了名字太长了");
        save.performClick();
        waitFor(() -> "昵称不能超过16个字".equals(toast()));
        text.setText("新昵称_abc");
        save.performClick();
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.save_name_success), toast());

        // Blanking the stored name means the profile can only show the new nickname after a later
        // load, hence the wait.
        AccountPrefs.putString(edit, AccountPrefs.KEY_USER_NAME, "");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = info.findViewById(R.id.user_name).findViewById(R.id.tv_item_right);
        waitFor(() -> "新昵称_abc".equals(name.getText().toString()));
    }

    @Test
    public void howToUseListsTheVideosAndPlaysOne() throws Exception {
        newUser();
        HowToUseActivity how = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        ListView list = how.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The second of the two videos is opened with an ACTION_VIEW intent on its url.
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(how).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://api.example/files/videos/recite.mp4", play.getDataString());
    }

    /** A new account, registered through the account screen; returns its name. */
    static String newUser() throws Exception {
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        // Action 1 opens the account screen on its register form, as the guide's Register button
        // does.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("action", 1)).setup().get();
        ((EditText) account.findViewById(unnamed.R.id.register_phone)).setText(phone);
        account.findViewById(unnamed.R.id.reacquire).performClick();
        ((EditText) account.findViewById(unnamed.R.id.vertify_code)).setText(AccountActivityTest.code(phone));
        ((EditText) account.findViewById(unnamed.R.id.register_password)).setText("pw" + phone);
        account.findViewById(unnamed.R.id.register_confirm_btn).performClick();
        waitFor(account::isFinishing);
        // The default name is the prefix plus the phone's last four digits, e.g. 13123456789 gives
        // "6789".
        return "用户" + phone.substring(7);
    }

    /** Opens the avatar popup, taps one of its rows and returns the intent it started. */
    static Intent popupChoice(UserInfoActivity info, int row) {
        info.findViewById(R.id.user_acater).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        // A tap on a row closes the popup.
        assertFalse(popup.isShowing());
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    /** The text of the latest toast, plain or laid out; the main looper's clock moves on meanwhile. */
    public static String toast() {
        // Idling first lets a posted toast appear before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView content = ShadowToast.getLatestToast().getView() == null ? null
                : (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        // A toast with its own view is read from R.id.content; otherwise its plain text is
        // returned.
        return content == null ? ShadowToast.getTextOfLatestToast() : content.getText().toString();
    }
}
