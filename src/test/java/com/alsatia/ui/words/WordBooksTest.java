/*
 * Drives the word book screens end to end through Robolectric, starting from a real login. It
 * covers activating a book with a code, starting study from an owned book (the task list or the
 * supplement, by status), retrying after a failed request, recreating the list, and the helper and
 * folded-text actions on the detail page. The helpers login, openBook and row are package-static
 * and reused across tests. openBook waits for a list row to appear, taps it and hands back the
 * intent the list started, which the test then uses to build the next screen. Each wait polls
 * until the asynchronous server reply has reached the views.
 */
package com.alsatia.ui.words;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.ui.HomeActivity;
import com.alsatia.ui.HomeTest;
import com.alsatia.ui.R;
import com.alsatia.wordbookrecite.ui.EnhanceMemroyActivity;
import com.alsatia.wordbookrecite.ui.SupplementMissingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivateSuccessDialog;
import unnamed.ApiUrls;
import unnamed.BookDetailDialog;
import unnamed.LoadingDialog;
import unnamed.WeChatHelperDialog;
import unnamed.WordBookPrefs;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static com.alsatia.ui.my.MineTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word book list, a book's detail and activation, and starting to study, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WordBooksTest {

    @Test
    public void wrongCodeIsRefusedAndTheRightOneMovesTheBookToMyBooks() {
        // Each test logs in first, because the book screens load the books of whoever is logged
        // in.
        login("13800000002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_words).performClick();
        // The list is built from the exact intent Home started, so it gets the same extras a real
        // tap would pass.
        WordBookListActivity list = Robolectric.buildActivity(WordBookListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Intent open = openBook(list, MoreWordBooksFragment.class, "考研词汇");
        WordBookDetailActivity detail = Robolectric.buildActivity(WordBookDetailActivity.class, open).setup().get();
        EditText code = detail.findViewById(R.id.et_dispark);
        Button activate = detail.findViewById(R.id.btn_dispark);
        // The activate button stays disabled while the code field is empty and turns on as soon as
        // it has text.
        assertFalse(activate.isEnabled());
        code.setText("TOEFL-2024");
        assertTrue(activate.isEnabled());
        activate.performClick();
        // While the request is in flight the button is not clickable, which blocks double submits;
        // it becomes clickable again only after the refusal toast.
        assertFalse(activate.isClickable());
        waitFor(() -> "激活码无效".equals(toast()));
        assertTrue(activate.isClickable());

        code.setText("KY-2024");
        activate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivateSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not hand the detail's result back by itself, so it is passed to the
        // list here; on that result the list switches to tab 0 and reloads the owned books.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, ((TabLayout) list.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        waitFor(() -> row(list, MyWordBooksFragment.class, "考研词汇") != null);
    }

    @Test
    public void ownedBookStartsTheTaskListOrTheSupplementByStatusAndRetriesAfterAFailure() {
        login("13800000001");
        WordBookListActivity list = Robolectric.buildActivity(WordBookListActivity.class).setup().get();
        WordBookDetailActivity detail = Robolectric.buildActivity(WordBookDetailActivity.class,
                openBook(list, MyWordBooksFragment.class, "四级核心词汇")).setup().get();
        String url = ApiUrls.findUserWordBooksUrl;
        ApiUrls.findUserWordBooksUrl = "https://127.0.0.1:1/wordBooks/findUserWordBooks";
        detail.findViewById(R.id.tv_get_key).performClick();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        // The failed request leaves the loading dialog open and shows its error panel instead of
        // closing it, so the retry button lives inside that same dialog.
        waitFor(() -> loading.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        ApiUrls.findUserWordBooksUrl = url;
        loading.findViewById(R.id.tv_retry).performClick();
        waitFor(() -> !loading.isShowing());
        Intent study = shadowOf(detail).getNextStartedActivity();
        assertEquals(EnhanceMemroyActivity.class.getName(), study.getComponent().getClassName());
        // The task list is opened with currStatus 11, and the book's user id is written to prefs
        // before the screen starts.
        assertEquals(11, study.getIntExtra("currStatus", 0));
        assertEquals("u1001-1", WordBookPrefs.getString(detail, WordBookPrefs.userWordBookIdKey, ""));

        // A different owned book's recite button opens the supplement screen instead, because its
        // status differs; the book name is also saved for that screen.
        row(list, MyWordBooksFragment.class, "六级核心词汇").findViewById(R.id.btn_recite).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(SupplementMissingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("六级核心词汇", WordBookPrefs.getString(list, WordBookPrefs.wordBookNameKey, ""));
    }

    @Test
    public void homeCoverAndGoButtonStartTheCurrentBook() {
        login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cover and go buttons only work once Home has loaded the current book, so the test
        // waits for its name first.
        waitFor(() -> "四级核心词汇".equals(((TextView) home.findViewById(R.id.tv_book_name)).getText().toString()));
        for (int id : new int[]{R.id.iv_book, R.id.go_wordbook}) {
            // The stored id is cleared before each pass, so the check at the end proves that this
            // click, not the earlier one, wrote it.
            WordBookPrefs.putString(home, WordBookPrefs.userWordBookIdKey, "");
            home.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent study = shadowOf(home).getNextStartedActivity();
            assertEquals(EnhanceMemroyActivity.class.getName(), study.getComponent().getClassName());
            assertEquals(11, study.getIntExtra("currStatus", 0));
            assertEquals("u1001-1", WordBookPrefs.getString(home, WordBookPrefs.userWordBookIdKey, ""));
        }
    }

    @Test
    public void listsFillAfterTheScreenIsRecreated() {
        login("13800000001");
        // recreate() destroys the activity and builds it again; the restored fragments must still
        // fetch and fill their lists.
        WordBookListActivity list = Robolectric.buildActivity(WordBookListActivity.class).setup().recreate().get();
        waitFor(() -> row(list, MyWordBooksFragment.class, "四级核心词汇") != null);
    }

    @Test
    public void listShowsRetryWhileNothingIsLoaded() {
        login("13800000001");
        // Only the all-books request is diverted to a closed port, so the owned-books call still
        // succeeds while the more-books tab shows its retry view.
        HomeTest.divert("/wordBooks/findAllBooks", HomeTest::closedPort);
        WordBookListActivity list = Robolectric.buildActivity(WordBookListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.state_retry).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.state_retry).performClick();
        waitFor(() -> row(list, MoreWordBooksFragment.class, "托福词汇") != null);
        // After a successful retry the retry view is removed from the hierarchy, not just hidden,
        // so findViewById returns null.
        assertEquals(null, list.findViewById(R.id.state_retry));
    }

    @Test
    public void helperTextIsCopiedWithoutWeChatAndTheFoldedDetailOpensInFull() {
        login("13800000001");
        WordBookListActivity list = Robolectric.buildActivity(WordBookListActivity.class).setup().get();
        WordBookDetailActivity detail = Robolectric.buildActivity(WordBookDetailActivity.class,
                openBook(list, MoreWordBooksFragment.class, "托福词汇")).setup().get();
        // With checkActivities on, starting an intent that no installed activity handles throws
        // instead of being recorded, which is how a phone without WeChat behaves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.tv_get_key).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The helper id is copied to the clipboard before WeChat is tried, so the copy survives
        // the failure to open it.
        assertEquals("wordbook_helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());

        TextView folded = detail.findViewById(R.id.tv_word_detail);
        Spanned text = (Spanned) folded.getText();
        // Long detail text is cut and ends with a clickable "...全文"; clicking its first span opens
        // the full text in a dialog.
        assertTrue(text.toString().endsWith("...全文"));
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(folded);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BookDetailDialog);
    }

    /**
     * Logs in through the real account screen with the shared password and waits until the screen
     * closes itself, which marks a successful login.
     */
    static void login(String account) {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) screen.findViewById(unnamed.R.id.login_account)).setText(account);
        ((EditText) screen.findViewById(unnamed.R.id.login_password)).setText("abc123");
        screen.findViewById(unnamed.R.id.login_confirm_btn).performClick();
        waitFor(screen::isFinishing);
    }

    /** Taps the named book in the given tab; returns the detail intent the list started. */
    static Intent openBook(WordBookListActivity list, Class<? extends Fragment> tab, String name) {
        // The lists load asynchronously, so the row is awaited before tapping;
        // getNextStartedActivity consumes the intent, so each call can return it only once.
        waitFor(() -> row(list, tab, name) != null);
        row(list, tab, name).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** The laid-out row of the tab's list showing the named book, or null. */
    static View row(WordBookListActivity list, Class<? extends Fragment> tab, String name) {
        // Only fragments of the requested tab class are searched, so the same book name in the
        // other tab is never matched.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView books = fragment.getView().findViewById(R.id.recycler_view);
                // The RecyclerView is measured and laid out by hand at 1080 by up to 4000 pixels
                // so it binds child rows; rows that fall beyond that height are never bound and so
                // cannot be found.
                books.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                books.layout(0, 0, 1080, books.getMeasuredHeight());
                for (int i = 0; i < books.getChildCount(); i++) {
                    TextView bookName = books.getChildAt(i).findViewById(R.id.tv_book_name);
                    if (bookName != null && name.equals(bookName.getText().toString())) {
                        return books.getChildAt(i);
                    }
                }
            }
        }
        // Null means no bound row matched, either because loading has not finished or because the
        // book is absent; callers poll on it.
        return null;
    }
}
