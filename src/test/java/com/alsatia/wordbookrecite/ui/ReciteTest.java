/*
 * Runs the reciting screens against real server calls for a freshly registered user or the seed
 * user. Helpers set up the data: freshBook registers and claims book 1, complete marks unit
 * routines done, and fetch and familiarity read words back from the server. They cut out the UI
 * steps a test does not exercise. UI helpers open screens through the full lifecycle, confirm the
 * round prompt, swipe the pager, find an option by meaning and read text views. Every network step
 * is followed by waitFor, since replies come in asynchronously and the tests then read their
 * results from both the screen and the server.
 */
package com.alsatia.wordbookrecite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountActivityTest;
import com.alsatia.wordbookrecite.View.ExplainWordView;
import com.alsatia.wordbookrecite.View.HeadEndListenerViewPager;
import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.model.WordInfos;
import com.alsatia.wordbookrecite.utils.countdown.CountDownState;
import com.alsatia.wordbookrecite.utils.countdown.CountDownTimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.AuthRetryCallback;
import unnamed.DownloadScheduler;
import unnamed.HttpClient;
import unnamed.PromptDialog;
import unnamed.R;
import unnamed.SupplementMissingDialog;
import unnamed.WordBookPrefs;

import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list, reciting a unit and the supplement phase, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ReciteTest {

    @Test
    public void taskListPickerOpensUnitAndTheRoundsChangeFamiliarityNoteAndHistory() throws Exception {
        // A fresh user keeps the task list free of another test's history.
        String book = freshBook();
        EnhanceMemroyActivity tasks = open(EnhanceMemroyActivity.class, new Intent().putExtra("currStatus", 11));
        RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        // The new book lists two tasks and shows task 1 of 4 in the title.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("任务1/4", text(tasks, R.id.tv_task_count));
        assertEquals(View.GONE, tasks.findViewById(R.id.tv_history_hint).getVisibility());
        tasks.findViewById(R.id.tv_task_count).performClick();
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.picker_wheel);
        // NumberPicker.setValue does not call the value change listener, so the listener is called
        // by hand, as a user's scroll would call it.
        wheel.setValue(1);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        assertEquals("任务2/4", text(tasks, R.id.tv_task_count));
        // Zero specs are UNSPECIFIED; the manual layout at 480 by 2000 makes the list bind its
        // rows for the checks below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Rows with a hidden title show as null, so task 2 reads as a new-study header, a plain
        // unit, a review header and a plain unit.
        assertEquals("[新学单元, null, 复习单元, null]", titles(list));
        list.getChildAt(0).performClick();
        Intent unit = shadowOf(tasks).getNextStartedActivity();
        // The first row of task 2 starts unit 3.
        assertEquals(3, unit.getIntExtra("unitIdx", 0));

        // unit 1: apple, brave; round 1 grades apple "very familiar" with the stars
        WordDetailActivity words = open(WordDetailActivity.class, new Intent().putExtra("task_indx", 1)
                .putExtra("unitIdx", 1).putExtra("phase", 1));
        waitFor(() -> words.wordInfos != null);
        // The right label is the position over the count of words in the current round: unit 1 has
        // apple and brave.
        assertEquals("1/2", text(words, R.id.tv_right));
        sure();
        words.findViewById(R.id.pre_phase_tv).performClick();
        // On round 1 the previous-round control has nowhere to go, so the phase stays 1.
        assertEquals(1, words.phase);
        words.findViewById(R.id.third_star).performClick();
        waitFor(() -> words.wordInfos.getWordInfos().get(0).getFamiliar() == 2);
        // Three stars set familiarity 2 locally and on the server.
        assertEquals(2, familiarity(book, 1, "apple"));
        // past the end of round 1 is round 2, which drops apple; past its head is round 1 again
        HeadEndListenerViewPager pager = words.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // A leftward swipe from x 300 to x 20 on the last card moves to the next round, where only
        // brave, not yet marked familiar, is left.
        swipe(pager, 300, 20);
        assertEquals(2, words.phase);
        assertEquals("1/1", text(words, R.id.tv_right));
        sure();
        // The opposite swipe on the first card goes back to round 1.
        swipe(pager, 20, 300);
        assertEquals(1, words.phase);
        // round 3 by the rounds popup, opened with no view focused; a right answer with auto
        // familiarity on is graded
        ViewGroup decor = (ViewGroup) words.getWindow().getDecorView();
        // Blocking descendant focus and clearing it leaves no focused view, so the popup is opened
        // from a screen where getCurrentFocus is null.
        decor.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        decor.clearFocus();
        assertEquals(null, words.getCurrentFocus());
        // Round indexes are zero based, so index 2 opens round 3.
        pickRound(words, 2);
        assertEquals(3, words.phase);
        sure();
        words.findViewById(R.id.sbtn_familiarity).performClick();
        assertTrue(WordBookPrefs.getBoolean(words, "auto_familiarity", false));
        RadioButton right = answer(words.findViewById(R.id.view_pager), "勇敢的");
        // The option is set pressed as a finger leaves it before the click; with auto familiarity
        // on, the right answer raises brave's familiarity on the server to 1.
        right.setPressed(true);
        right.performClick();
        waitFor(() -> familiarity(book, 1, "brave") == 1);

        // the note reaches the server and shows on the card
        words.findViewById(R.id.open_note_btn).performClick();
        Intent noteIntent = shadowOf(words).getNextStartedActivityForResult().intent;
        WordNoteActivity note = open(WordNoteActivity.class, noteIntent);
        ((EditText) note.findViewById(R.id.activity_word_note_content)).setText("brave: 勇");
        note.findViewById(R.id.title_iframe_right_tv).performClick();
        waitFor(note::isFinishing);
        // The note screen's result is handed back with code 200, which updates the current card;
        // the server copy is checked at index 1, brave's place in unit 1.
        shadowOf(words).receiveResult(noteIntent, 200, shadowOf(note).getResultIntent());
        assertEquals("brave: 勇", words.currentWordInfo.getNote());
        WordInfos saved = fetch(book, 1);
        assertEquals("brave: 勇", saved.getWordInfos().get(1).getNote());

        // the task list now offers the last unit and round
        EnhanceMemroyActivity again = open(EnhanceMemroyActivity.class, new Intent().putExtra("currStatus", 11));
        waitFor(() -> again.findViewById(R.id.tv_history_hint).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tv_history_hint).performClick();
        Intent resume = shadowOf(again).getNextStartedActivity();
        // Having reached unit 1 round 3, the history hint now resumes exactly there.
        assertEquals(1, resume.getIntExtra("unitIdx", 0));
        assertEquals(3, resume.getIntExtra("phase", 0));

        words.onBackPressed();
        // Back does not close the screen directly; it asks first, and only the rest button
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rest_btn).performClick();
        assertTrue(words.isFinishing());
    }

    @Test
    public void roundsTwoAndSixWithoutUnfamiliarWordsOfferRoundFourThenFinishTheUnit() throws Exception {
        String book = freshBook();
        WordDetailActivity words = open(WordDetailActivity.class, new Intent().putExtra("task_indx", 1)
                .putExtra("unitIdx", 2).putExtra("phase", 1));
        waitFor(() -> words.wordInfos != null);
        sure();
        HeadEndListenerViewPager pager = words.findViewById(R.id.view_pager);
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            words.findViewById(R.id.third_star).performClick();
        }
        // With both words at familiarity 2, round 2 has no words, shown as 0/0.
        waitFor(() -> familiarity(book, 2, "cloud") == 2 && familiarity(book, 2, "dream") == 2);
        swipe(pager, 300, 20);
        assertEquals("0/0", text(words, R.id.tv_right));
        sure();
        // Confirming the empty round's prompt skips on to round 4.
        assertEquals(4, words.phase);
        // Index 5 is the last round, which ends with a dialog offering the return to the list.
        pickRound(words, 5);
        // a report the server refuses leaves the screen open and usable
        View back = ShadowDialog.getLatestDialog().findViewById(R.id.return_list_button);
        // An unknown book id makes the server refuse the completion report; the loading dialog
        // closes, but the screen must stay open so the report can be sent again.
        words.userWordBookId = "none";
        back.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(words.isFinishing());
        words.userWordBookId = book;
        back.performClick();
        waitFor(words::isFinishing);
        EnhanceMemroyActivity tasks = open(EnhanceMemroyActivity.class, new Intent().putExtra("currStatus", 11));
        RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // After the finished report the second row, unit 2, shows its end mark and the first row,
        // unit 3, does not.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_end).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_end).getVisibility());
    }

    @Test
    public void rightButtonFollowsStatusAndAllLearned() throws Exception {
        // a new user's list gives the hint; once every unit is learned, the list asks on its return
        String book = freshBook();
        // The controller is kept so the list can be paused and resumed, which makes it load again.
        ActivityController<EnhanceMemroyActivity> screen = Robolectric.buildActivity(EnhanceMemroyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnhanceMemroyActivity.class).putExtra("currStatus", 11)).setup();
        EnhanceMemroyActivity learning = screen.get();
        TextView right = learning.findViewById(R.id.tv_right);
        waitFor(() -> ((RecyclerView) learning.findViewById(R.id.rv_task_list)).getAdapter().getItemCount() > 0);
        right.performClick();
        // A new user's right button shows a hint dialog, and status -1 hides the button entirely.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertEquals(View.GONE, loaded(-1).findViewById(R.id.tv_right).getVisibility());
        // Routines 0 to 2 of units 1 to 8 are all marked done except unit 2 routine 1, which is 8
        // * 3 - 1 = 23 calls.
        for (int unit = 1; unit <= 8; unit++) {
            for (int routine = 0; routine <= 2; routine++) {
                if (unit != 2 || routine != 1) {
                    complete(book, unit, routine);
                }
            }
        }
        // the one unit left lies after task 2's first review unit: the list does not ask yet
        screen.pause().resume();
        RecyclerView list = learning.findViewById(R.id.rv_task_list);
        // Rows are rebound after each reload, so layout runs inside the poll until the first row
        // shows its end mark.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            return list.getChildAt(0).findViewById(R.id.iv_end).getVisibility() == View.VISIBLE;
        });
        // While one unit is still open the right button is not orange; marking it done turns it
        // orange, and its tap then asks about the supplement.
        assertNotEquals(learning.getResources().getColor(R.color.color_ff8800), right.getCurrentTextColor());
        complete(book, 2, 1);
        screen.pause().resume();
        waitFor(() -> right.getCurrentTextColor() == learning.getResources().getColor(R.color.color_ff8800));
        right.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SupplementMissingDialog);

        login();
        // The seed user's second book has every unit learned, so status 11 asks first and status
        // 21 goes straight to the supplement.
        WordBookPrefs.putString(RuntimeEnvironment.getApplication(), "user_word_book_id", "u1001-2");
        EnhanceMemroyActivity learned = loaded(11);
        learned.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button).performClick();
        waitFor(() -> shadowOf(learned).peekNextStartedActivity() != null);
        assertEquals(SupplementMissingActivity.class.getName(), shadowOf(learned).getNextStartedActivity().getComponent().getClassName());
        EnhanceMemroyActivity supplement = loaded(21);
        supplement.findViewById(R.id.tv_right).performClick();
        assertEquals(SupplementMissingActivity.class.getName(), shadowOf(supplement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supplementCountsRangesListAndSelectRecite() throws Exception {
        login();
        WordBookPrefs.putString(RuntimeEnvironment.getApplication(), "user_word_book_id", "u1001-2");
        WordBookPrefs.putBoolean(RuntimeEnvironment.getApplication(), "auto_familiarity", true);
        SupplementMissingActivity levels = open(SupplementMissingActivity.class, new Intent());
        // The one-star text includes "词" only after the counts load; count keeps its digits as the
        // number of unfamiliar words.
        waitFor(() -> text(levels, R.id.star_one).contains("词"));
        int unfamiliar = count(levels);
        levels.findViewById(R.id.star_one).performClick();
        Intent choose = shadowOf(levels).getNextStartedActivity();
        // One star maps to familiarity 0 in the intent.
        assertEquals(0, choose.getIntExtra("familiarity", -1));

        ChooseReciteActivity ranges = open(ChooseReciteActivity.class, choose);
        waitFor(() -> text(ranges, R.id.list_recite).contains("-"));
        ranges.findViewById(R.id.list_recite).performClick();
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.picker_wheel);
        String[] labels = wheel.getDisplayedValues();
        // Five range labels appear; the first one ending in a zero-word count is the empty range,
        // and the first other label is the full one.
        assertEquals(5, labels.length);
        int empty = -1;
        int full = -1;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].endsWith("（0词）")) {
                empty = i;
            } else if (full < 0) {
                full = i;
            }
        }
        wheel.setValue(empty);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        // Picking an empty range only toasts, starting with the first three characters of its
        // label, and starts no screen.
        assertEquals(labels[empty].substring(0, 3) + "范围无可背单词", ShadowToast.getTextOfLatestToast());
        ranges.findViewById(R.id.list_recite).performClick();
        wheel.setValue(full);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        ListReciteActivity listed = open(ListReciteActivity.class, shadowOf(ranges).getNextStartedActivity());
        RecyclerView rows = listed.findViewById(R.id.rv_task_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(0).performClick();

        ranges.findViewById(R.id.select_recite).performClick();
        wheel.setValue(full);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        SupplementMissingDetailActivity select = open(SupplementMissingDetailActivity.class, shadowOf(ranges).getNextStartedActivity());
        waitFor(() -> select.wordInfos != null);
        assertEquals("选择背诵", text(select, R.id.tv_center));
        // Select recite over the same range holds as many words as the list shows.
        assertEquals(rows.getAdapter().getItemCount(), select.wordInfos.getWordInfos().size());
        sure();
        WordInfo first = select.currentWordInfo;
        // The meaning to tap is the text after the first space of getChineseM, so a value such as
        // "n. 苹果" gives 苹果.
        RadioButton right = answer(select.findViewById(R.id.view_pager), first.getChineseM().substring(first.getChineseM().indexOf(' ') + 1));
        right.setPressed(true);
        right.performClick();
        waitFor(() -> first.getFamiliar() == 1);
        SupplementMissingActivity after = open(SupplementMissingActivity.class, new Intent());
        waitFor(() -> text(after, R.id.star_one).contains("词"));
        // A right answer with auto familiarity on raises the word out of one star, so the
        // unfamiliar count drops by one.
        assertEquals(unfamiliar - 1, count(after));

        // three stars, A-E (brief, elegant): select recite recites every word the server chose
        ChooseReciteActivity familiar = open(ChooseReciteActivity.class, new Intent().putExtra("familiarity", 2));
        waitFor(() -> text(familiar, R.id.select_recite).contains("-"));
        familiar.findViewById(R.id.select_recite).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_wheel)).setValue(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        SupplementMissingDetailActivity chosen = open(SupplementMissingDetailActivity.class, shadowOf(familiar).getNextStartedActivity());
        waitFor(() -> chosen.wordInfos != null);
        // Range 0 for three stars yields two chosen words, so the right label reads 1/2.
        assertEquals("1/2", text(chosen, R.id.tv_right));
    }

    @Test
    public void drawerSwitchesPlayEachCardAndEachCountdownMovesOneCard() throws Exception {
        freshBook();
        // The cache keeps the context of the test that made it first; the host's player plays any source.
        ReflectionHelpers.setStaticField(DownloadScheduler.class, "instance", null);
        // Every source reports 1000 ms duration and no preparation delay, so playback starts at
        // once for any URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<WordDetailActivity> screen = Robolectric.buildActivity(WordDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class).putExtra("unitIdx", 1)).setup();
        WordDetailActivity words = screen.get();
        waitFor(() -> words.wordInfos != null);
        words.findViewById(R.id.auto_play_audio_switch_btn).performClick();
        words.findViewById(R.id.auto_change_word_switch_btn).performClick();
        // Both switches store their state in prefs, which later screens read on creation.
        assertTrue(WordBookPrefs.getBoolean(words, "auto_play_audio", false) && WordBookPrefs.getBoolean(words, "auto_change_word", false));
        sure();
        String apple = words.currentWordInfo.getAudioUrl();
        // Autoplay must be playing apple's URL and the countdown must show 9s before time is cut
        // short.
        waitFor(() -> playing(words, apple) && text(words, R.id.count_down_tv).equals("9s"));
        // skip to the last second of the 10 s countdown (java.util.Timer runs on real time): it ends on the next card
        ReflectionHelpers.setStaticField(CountDownTimerService.class, "remainingTime", 1000L);
        waitFor(() -> words.currentWordInfo.getWordPrototype().equals("brave"));
        String brave = words.currentWordInfo.getAudioUrl();
        waitFor(() -> playing(words, brave) && text(words, R.id.count_down_tv).equals("9s"));
        // The card change comes only from the countdown; the label now reads 2/2.
        assertEquals("2/2", text(words, R.id.tv_right));
        // the audio button plays the word again from the cache, where each word was downloaded once
        File cache = new File(words.getCacheDir(), "download");
        // Cached files are named by the name-based UUID of the URL bytes, and two files mean each
        // word was downloaded once.
        File braveFile = new File(cache, UUID.nameUUIDFromBytes(brave.getBytes()).toString());
        waitFor(() -> braveFile.exists() && cache.list().length == 2);
        words.findViewById(R.id.audio_imageview).performClick();
        // The replay reads the local file path, not the URL.
        assertTrue(playing(words, braveFile.getAbsolutePath()));
        screen.pause();
        // A second screen reads the switch state that the first screen saved.
        WordDetailActivity again = open(WordDetailActivity.class, new Intent().putExtra("unitIdx", 1));
        waitFor(() -> again.wordInfos != null);
        assertTrue(((Switch) again.findViewById(R.id.auto_change_word_switch_btn)).isChecked());
        // switched off, the first screen (its audio played) shown again starts no countdown
        again.findViewById(R.id.auto_change_word_switch_btn).performClick();
        screen.stop().restart().start().resume();
        // Turning the switch off on the second screen stops the first screen's countdown from
        // running again when it is shown.
        assertNotEquals(CountDownState.STATE_RUNNING, words.countDownService.getState());
    }

    @Test
    public void oneByOneReciteShowsTheRangeWordsUnderItsTitle() throws Exception {
        freshBook();
        ChooseReciteActivity ranges = open(ChooseReciteActivity.class, new Intent().putExtra("familiarity", 0));
        // The one-by-one entry shows a range containing "-" once the ranges load.
        waitFor(() -> text(ranges, R.id.noe_recite).contains("-"));
        ranges.findViewById(R.id.noe_recite).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_wheel)).setValue(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        SupplementMissingDetailActivity one = open(SupplementMissingDetailActivity.class, shadowOf(ranges).getNextStartedActivity());
        waitFor(() -> one.wordInfos != null);
        assertEquals(one.getString(R.string.one_recite), text(one, R.id.tv_center));
        // A-E of book 1: apple, brave, cloud, dream, eager, each explained
        assertEquals("1/5", text(one, R.id.tv_right));
        sure();
        // The looper is idled so the pager attaches its pages before the first child is inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) one.findViewById(R.id.view_pager)).getChildAt(0) instanceof ExplainWordView);
    }

    /**
     * Runs pending main-thread work, then reaches the player held in the audioPlayer and mPlayer
     * fields; it is true only while that player plays exactly this source.
     */
    static boolean playing(WordDetailActivity words, String source) {
        ShadowLooper.idleMainLooper();
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(words, "audioPlayer"), "mPlayer");
        return player.isPlaying() && DataSource.toDataSource(source).equals(shadowOf(player).getDataSource());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points any intent at the given type; setup runs create, start and resume before
        // the activity is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Opens the task list with the given status and waits until it has at least one row.
     */
    static EnhanceMemroyActivity loaded(int status) {
        EnhanceMemroyActivity tasks = open(EnhanceMemroyActivity.class, new Intent().putExtra("currStatus", status));
        RecyclerView list = tasks.findViewById(R.id.rv_task_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return tasks;
    }

    /** Logs in as the seed user u1001. */
    static void login() {
        AccountActivity account = open(AccountActivity.class, new Intent().putExtra("action", 0));
        ((EditText) account.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) account.findViewById(R.id.login_password)).setText("abc123");
        account.findViewById(R.id.login_confirm_btn).performClick();
        waitFor(account::isFinishing);
    }

    /** A new user who claims the reward book 1; its id is the current book. */
    static String freshBook() throws Exception {
        AccountActivityTest.register();
        Context account = RuntimeEnvironment.getApplication();
        String[] reply = new String[1];
        HttpClient.getInstance().post(ApiUrls.rewardUrl, "{\"WordBookType\":1}", new AuthRetryCallback<String>() {
            @Override
            public void onSuccess(String body) {
                reply[0] = body;
            }
        }, String.class);
        waitFor(() -> reply[0] != null);
        String book = AccountManager.getInstance().getUserId(account) + "-1";
        WordBookPrefs.putString(account, "user_word_book_id", book);
        return book;
    }

    /**
     * Marks one routine of one unit done on the server and blocks until it answers; the URL takes
     * the book id.
     */
    static void complete(String book, int unit, int routine) {
        boolean[] done = new boolean[1];
        HttpClient.getInstance().submitJson(String.format(ApiUrls.markTaskItemCompleteUrl, book),
                "{\"UnitIdx\":" + unit + ",\"RoutineIdx\":" + routine + "}", new AuthRetryCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        done[0] = true;
                    }
                }, String.class);
        waitFor(() -> done[0]);
    }

    /**
     * Reads a unit's words from the server with unitIdx as a query parameter, blocking until they
     * arrive.
     */
    static WordInfos fetch(String book, int unit) {
        WordInfos[] reply = new WordInfos[1];
        Map<String, String> params = new HashMap<>(Collections.singletonMap("unitIdx", "" + unit));
        HttpClient.getInstance().get(String.format(ApiUrls.findP1WordsUrl, book), params, new AuthRetryCallback<WordInfos>() {
            @Override
            public void onSuccess(WordInfos words) {
                reply[0] = words;
            }
        }, WordInfos.class);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    static int familiarity(String book, int unit, String word) {
        for (WordInfo info : fetch(book, unit).getWordInfos()) {
            if (info.getWordPrototype().equals(word)) {
                return info.getFamiliar();
            }
        }
        // -1 means the word is not in that unit, which no real familiarity value uses.
        return -1;
    }

    /** Confirms the round prompt. */
    static void sure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting the dialog is showing keeps a stale, already closed dialog from being clicked.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_sure_button).performClick();
    }

    /**
     * Sends a down at x from and an up 50 ms later at x to, both at y 100, straight to the pager's
     * touch handler.
     */
    static void swipe(View pager, float from, float to) {
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to, 100, 0));
    }

    static RadioButton answer(View pager, String meaning) {
        // Idles first so the pager has its pages, then searches only child 0, the first attached
        // card; it throws if no option ends with the meaning.
        HeadEndListenerViewPager cards = (HeadEndListenerViewPager) pager;
        ShadowLooper.idleMainLooper();
        View card = cards.getChildAt(0);
        for (int id : new int[]{R.id.view_word_trans_answer_a, R.id.view_word_trans_answer_b,
                R.id.view_word_trans_answer_c, R.id.view_word_trans_answer_d}) {
            RadioButton option = card.findViewById(id);
            if (option.getText().toString().endsWith(". " + meaning)) {
                return option;
            }
        }
        throw new AssertionError("no option " + meaning);
    }

    /**
     * Builds a bracketed list of row titles, with null for rows whose title is hidden.
     */
    static String titles(RecyclerView list) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            out.append(i > 0 ? ", " : "").append(title.getVisibility() == View.VISIBLE ? title.getText() : null);
        }
        return out.append("]").toString();
    }

    static int count(SupplementMissingActivity levels) {
        // Strips every non-digit, so "12词" gives 12; other digits in the label would be joined
        // onto it.
        return Integer.parseInt(text(levels, R.id.star_one).replaceAll("\\D", ""));
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // A non-text view is a container: star_one keeps its count in tv_words_number, and every
        // other container keeps its label in tv_bottom.
        return ((TextView) view.findViewById(view.getId() == R.id.star_one ? R.id.tv_words_number : R.id.tv_bottom)).getText().toString();
    }

    /** Opens the rounds popup from the title and taps the round at index. */
    private static void pickRound(WordDetailActivity words, int index) {
        words.findViewById(R.id.tv_center).performClick();
        // The rounds popup is found as the application's latest popup window and laid out by hand
        // so its rows are bound before one is tapped.
        RecyclerView rounds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_rounds);
        rounds.measure(0, 0);
        rounds.layout(0, 0, 480, 2000);
        rounds.getChildAt(index).performClick();
    }
}
