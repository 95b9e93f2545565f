package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordInfo;

import java.util.Random;

import unnamed.R;

/**
 * A RelativeLayout that is also its own radio-group listener, so the child views and the grading
 * logic live in one object.
 */
public class WordTransView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so every instance shares it; onCheckedChanged stamps it with the time a graded pick
     * started.
     */
    private static long lastCheckTime = 0;  //上次选择时间
    private static int delayMillis = 1000;

    private TextView wordView;
    private TextView symbolView;
    private RadioGroup answerGroup;

    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    private RadioButton optionE;

    private WordInfo wordInfo;
    private String[] options;
    /**
     * Set by onCheckedChanged before showAnswer reads it, and kept from the previous question
     * until a new pick replaces it.
     */
    private String selectedAnswer;

    /**
     * Every constructor ends in initViews, so the child views exist before any other method runs.
     */
    public WordTransView(Context context) {
        super(context);
        initViews(context);
    }

    public WordTransView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WordTransView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find them here.
        View.inflate(context, R.layout.view_word_trans, this);
        wordView = (TextView) findViewById(R.id.view_word_trans_word);
        symbolView = (TextView) findViewById(R.id.view_word_trans_phsymbol);

        answerGroup = (RadioGroup) findViewById(R.id.view_word_trans_answer);
        optionA = (RadioButton) findViewById(R.id.view_word_trans_answer_a);
        optionB = (RadioButton) findViewById(R.id.view_word_trans_answer_b);
        optionC = (RadioButton) findViewById(R.id.view_word_trans_answer_c);
        optionD = (RadioButton) findViewById(R.id.view_word_trans_answer_d);
        optionE = (RadioButton) findViewById(R.id.view_word_trans_answer_e);

        // Registering here means every check change in the group reaches onCheckedChanged,
        // including the ones showQuestion causes when it resets.
        answerGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Only stores the word; nothing is displayed until showQuestion runs.
     */
    public void setData(WordInfo wordInfo) {
        this.wordInfo = wordInfo;
    }

    /**
     * 显示选择题
     */
    public void showQuestion() {
        // With no word set, the texts are left as they are, but the reset below still runs.
        if (wordInfo != null) {
            wordView.setText(wordInfo.getWordPrototype());
            symbolView.setText(wordInfo.getWordSymbol());
            //第一个选项为正确答案，然后随机排序
            wordInfo.setSysOption(wordInfo.getOptions().get(0));
            options = new String[5];
            String[] choices = new String[4];
            // Takes at most the first four options. With two options, say, choices becomes [o0,
            // o1, null, null], and the nulls are shuffled along with the real entries.
            wordInfo.getOptions().subList(0, Math.min(4, wordInfo.getOptions().size())).toArray(choices);
            choices = shuffleOptions(choices);
            for (int i = 0; i < choices.length; i++) {
                options[i] = choices[i];
            }
            options[4] = "我不知道";
            // The label loop runs up to the option count, capped at four by the check below, and
            // skips null slots. A button whose slot is null therefore keeps whatever text it had
            // before.
            int optionsSize = wordInfo.getOptions() != null ? wordInfo.getOptions().size() : 0;
            RadioButton[] buttons = {optionA, optionB, optionC, optionD};
            String[] indexes = {"A", "B", "C", "D"};
            for (int i = 0; i < optionsSize; i++) {
                if (i < buttons.length) {
                    String value = options[i];
                    if (value != null) {
                        // Labels read like "A. apple"; the letter prefix is for display only,
                        // since grading uses options, not the button text.
                        buttons[i].setText(indexes[i] + ". " + options[i]);
                    }
                }
            }
            optionE.setText("我不知道");
        }
        // This reset runs even when no word is set. It re-enables all five buttons, unchecks them,
        // clears the group's pick (so the last letter can be picked again), and restores the
        // default background and text color that grading changed.
        optionA.setClickable(true);
        optionB.setClickable(true);
        optionC.setClickable(true);
        optionD.setClickable(true);
        optionE.setClickable(true);

        optionA.setPressed(false);
        optionB.setPressed(false);
        optionC.setPressed(false);
        optionD.setPressed(false);
        optionE.setPressed(false);

        optionA.setChecked(false);
        optionB.setChecked(false);
        optionC.setChecked(false);
        optionD.setChecked(false);
        optionE.setChecked(false);
        answerGroup.clearCheck();


        optionA.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionB.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionC.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionD.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionE.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);

        optionA.setTextColor(this.getResources().getColor(R.color.black_color_3));
        optionB.setTextColor(this.getResources().getColor(R.color.black_color_3));
        optionC.setTextColor(this.getResources().getColor(R.color.black_color_3));
        optionD.setTextColor(this.getResources().getColor(R.color.black_color_3));
        optionE.setTextColor(this.getResources().getColor(R.color.black_color_3));
    }

    /**
     * 把答案随机排序
     */
    private String[] shuffleOptions(String[] strings) {
        Random rand = new Random();
        // Fisher–Yates from the back: step i swaps slot length-1-i with a random slot in
        // 0..length-1-i, so every ordering is equally likely. For four items, i=0 picks r in 0..3
        // for slot 3, i=1 picks r in 0..2 for slot 2, i=2 picks r in 0..1 for slot 1, and i=3 gets
        // r=0 and leaves slot 0 in place. The array is changed in place and the same array is
        // returned.
        for (int i = 0; i < strings.length; i++) {
            int r = rand.nextInt(strings.length - i);
            String tmp = strings[strings.length - i - 1];
            strings[strings.length - 1 - i] = strings[r];
            strings[r] = tmp;
        }
        return strings;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i("showAnswer()", " onCheckedChanged()=====checkedId = " + checkedId);

        // Read before grading, and saved to lastCheckTime only after showAnswer returns, and only
        // for a checked pick.
        long currentTime = System.currentTimeMillis();
        // showQuestion's unchecking and clearCheck report an unchecked id or none; only a checked
        // pick is graded.
        if (checkedId == View.NO_ID || !((RadioButton) group.findViewById(checkedId)).isChecked()) {
            return;
        }


        // An id matching none of the five leaves selectedAnswer unchanged, and showAnswer still
        // runs.
        if (checkedId == R.id.view_word_trans_answer_a)
            this.selectedAnswer = options[0];
        else if (checkedId == R.id.view_word_trans_answer_b)
            this.selectedAnswer = options[1];
        else if (checkedId == R.id.view_word_trans_answer_c)
            this.selectedAnswer = options[2];
        else if (checkedId == R.id.view_word_trans_answer_d)
            this.selectedAnswer = options[3];
        else if (checkedId == R.id.view_word_trans_answer_e)
            this.selectedAnswer = options[4];

        showAnswer();
        lastCheckTime = currentTime;
    }

    /**
     * Expects a pick in selectedAnswer and a word from setData. Both values are matched against
     * options by string equality, so if two options hold the same string, the earlier button in
     * A-to-D order is the one marked.
     */
    public void showAnswer() {

        Log.i("showAnswer()", " showAnswer()=====");
        if (selectedAnswer.equals(wordInfo.getSysOption()))
            shakeOption(this.selectedAnswer, R.drawable.book_trans_radio_btn_right_bg);
        else {
            shakeOption(this.wordInfo.getSysOption(), R.drawable.book_trans_radio_btn_right_bg);
            markOption(selectedAnswer, R.color.gray_color_9, R.drawable.book_trans_radio_btn_wrong_bg);
        }
        // All five buttons stop taking taps until showQuestion makes them clickable again, so a
        // second tap cannot be graded for the same question.
        optionA.setClickable(false);
        optionB.setClickable(false);
        optionC.setClickable(false);
        optionD.setClickable(false);
        optionE.setClickable(false);

        optionA.setPressed(false);
        optionB.setPressed(false);
        optionC.setPressed(false);
        optionD.setPressed(false);
    }


    /**
     * Gives the first of A to D whose option equals answer the given background and a horizontal
     * shake. If none of the four matches, nothing changes.
     */
    private void shakeOption(String answer, int shakeBg) {
        final int shakeDuration = 100;
        // Moves from 16 px right to 16 px left with overshoot. A repeat count of 2 plays it three
        // times at 100 ms each, about 300 ms in all, and with no fill-after the button ends at its
        // laid-out position.
        TranslateAnimation move = new TranslateAnimation(16.0F, -16.0F, 0.0F, 0.0F);
        move.setInterpolator(new OvershootInterpolator());
        move.setDuration(shakeDuration);
        move.setRepeatCount(2);
        if (options[0].equals(answer)) {
            optionA.setBackgroundResource(shakeBg);
            optionA.startAnimation(move);
        } else if (options[1].equals(answer)) {
            optionB.setBackgroundResource(shakeBg);
            optionB.startAnimation(move);
        } else if (options[2].equals(answer)) {
            optionC.startAnimation(move);
            optionC.setBackgroundResource(shakeBg);
        } else if (options[3].equals(answer)) {
            optionD.setBackgroundResource(shakeBg);
            optionD.startAnimation(move);
        }
    }

    /**
     * Sets background and text color on the first matching button, testing A to E in order. The
     * first test uses answer and the rest use selectedAnswer; the only caller, showAnswer, passes
     * selectedAnswer, so all five test the same value.
     */
    private void markOption(String answer, int textColorId, int backgroundId) {
        if (options[0].equals(answer)) {
            optionA.setBackgroundResource(backgroundId);
            optionA.setTextColor(this.getResources().getColor(textColorId));
        } else if (options[1].equals(selectedAnswer)) {
            optionB.setBackgroundResource(backgroundId);
            optionB.setTextColor(this.getResources().getColor(textColorId));
        } else if (options[2].equals(selectedAnswer)) {
            optionC.setBackgroundResource(backgroundId);
            optionC.setTextColor(this.getResources().getColor(textColorId));
        } else if (options[3].equals(selectedAnswer)) {
            optionD.setBackgroundResource(backgroundId);
            optionD.setTextColor(this.getResources().getColor(textColorId));
        } else if (options[4].equals(selectedAnswer)) {
            optionE.setBackgroundResource(backgroundId);
            optionE.setTextColor(this.getResources().getColor(textColorId));
        }
    }

}
