/*
 * Unit tests for the small word-study widgets: the clearable edit field, the length-limited edit
 * field, the note field that keeps scroll gestures, the option views that grade a pick, the pager
 * adapter that swaps its pages, and two trivial helpers. Each widget is created directly on a
 * shared plain activity and driven by touch events, clicks or setters. State is then read back
 * from drawables, text colours and resource ids. Where a view needs real sizes, it is set as
 * content and the main looper is idled so layout runs.
 */
package com.alsatia.wordbookrecite.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.alsatia.wordbookrecite.model.WordInfo;
import com.alsatia.wordbookrecite.ui.TestActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class WordViewsTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets a fresh, fully started
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void clearIconShowsWithTextAndFocusAndATapOnItClears() {
        ClearEditText edit = new ClearEditText(activity);
        // The view is given a real size so that getWidth and getHeight are nonzero when the touch
        // point is computed.
        activity.setContentView(edit, new ViewGroup.LayoutParams(400, 120));
        edit.requestFocus();
        edit.setText("apple");
        ShadowLooper.idleMainLooper();
        // Index 2 of the compound drawables is the right drawable: it shows only with both focus
        // and text.
        assertNotNull(edit.getCompoundDrawables()[2]);
        // The x coordinate sits in the middle of the right padding, where the icon is drawn; for
        // example, width 400 with total right padding 60 gives x = 370.
        int x = edit.getWidth() - edit.getTotalPaddingRight() / 2;
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, edit.getHeight() / 2, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void textPastTheLimitIsCutAndToasted() {
        ClearEditText edit = new ClearEditText(activity);
        // With a limit of 3, setting six characters keeps the first three and toasts the limit
        // number.
        edit.setMaxLength(3);
        edit.setText("abcdef");
        assertEquals("abc", edit.getText().toString());
        assertEquals("最多可以输入3个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollableNoteKeepsTheGestureFromItsParent() {
        final boolean[] disallowed = {false};
        // This anonymous parent records the last value its child asked for, so the test can see
        // whether the child claimed the gesture.
        FrameLayout parent = new FrameLayout(activity) {
            @Override public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        EditTextWithScrollView note = new EditTextWithScrollView(activity);
        // Twelve lines in a 60px tall box overflow it, so the note can scroll and must take the
        // touch from its parent.
        note.setText("line\nline\nline\nline\nline\nline\nline\nline\nline\nline\nline\nline");
        parent.addView(note, new FrameLayout.LayoutParams(400, 60));
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();
        note.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(disallowed[0]);
    }

    @Test
    public void wrongPickIsMarkedAndTheRightOptionShown() {
        WordTransView view = new WordTransView(activity);
        // c holds four choices; the test treats the option ending in 苹果, the first entry, as the
        // right one.
        view.setData(new Gson().fromJson("{\"wP\":\"apple\",\"wS\":\"[ap]\",\"c\":[\"苹果\",\"香蕉\",\"梨\",\"桃\"]}", WordInfo.class));
        view.showQuestion();
        RadioButton right = null, wrong = null;
        for (int id : new int[]{R.id.view_word_trans_answer_a, R.id.view_word_trans_answer_b, R.id.view_word_trans_answer_c, R.id.view_word_trans_answer_d}) {
            RadioButton button = view.findViewById(id);
            // Labels read "letter. meaning"; exactly one matches, so the last non-matching button
            // ends up as the wrong pick.
            if (button.getText().toString().endsWith(". 苹果")) right = button; else wrong = button;
        }
        wrong.setChecked(true);
        // Picking the wrong option grades both at once: the right one gets the right background,
        // the pick gets the wrong background and grey text, and every option is locked.
        assertEquals(R.drawable.book_trans_radio_btn_right_bg, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.book_trans_radio_btn_wrong_bg, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.gray_color_9), wrong.getCurrentTextColor());
        assertFalse(right.isClickable());
        // the next question opens every option again
        view.showQuestion();
        assertTrue(right.isClickable());
        // the letter picked before is graded on the next question too
        wrong.performClick();
        int graded = shadowOf(wrong.getBackground()).getCreatedFromResId();
        // Either background is accepted, since after showQuestion the test does not pin which
        // meaning this letter holds; what it checks is that a click grades and locks all options.
        assertTrue(graded == R.drawable.book_trans_radio_btn_right_bg || graded == R.drawable.book_trans_radio_btn_wrong_bg);
        assertFalse(wrong.isClickable());
        assertFalse(right.isClickable());
    }

    @Test
    public void aLongerOptionListShowsFourOptionsWithTheRightOne() {
        SelectWordView view = new SelectWordView(activity);
        // Five choices are given but only four buttons exist, so one choice is dropped while the
        // right answer must stay among the four.
        view.setData(new Gson().fromJson("{\"wP\":\"apple\",\"wS\":\"[ap]\",\"c\":[\"苹果\",\"香蕉\",\"梨\",\"桃\",\"杏\"]}", WordInfo.class));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.view_word_trans_answer_a, R.id.view_word_trans_answer_b, R.id.view_word_trans_answer_c, R.id.view_word_trans_answer_d}) {
            String text = ((RadioButton) view.findViewById(id)).getText().toString();
            // Each label must be a letter A to D, a dot, a space, then one meaning with no spaces.
            assertTrue(text, text.matches("[A-D]\\. \\S+"));
            shown.append(text);
        }
        assertTrue(shown.toString().contains(". 苹果"));
    }

    @Test
    public void pagerRemovesThePagesOfAReplacedList() {
        List<WordItemView> old = new ArrayList<>(), replaced = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            old.add(new NoteWordView(activity));
            replaced.add(new NoteWordView(activity));
        }
        // The adapter starts with the old pages; after they are attached, setItems swaps in a new
        // list of the same length.
        WordPagerAdapter adapter = new WordPagerAdapter(old);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 400));
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        adapter.setItems(replaced);
        pager.setCurrentItem(2, false);
        // Moving to page 2 makes the pager refresh its pages, and the old first page must then be
        // removed from it.
        assertNull(old.get(0).getParent());
    }

    @Test
    public void toastUtilsShowsTheText() {
        ToastUtils.showShort(activity, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testActivityStarts() {
        // TestActivity must start through the full lifecycle and have a content root.
        assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(android.R.id.content));
    }
}
