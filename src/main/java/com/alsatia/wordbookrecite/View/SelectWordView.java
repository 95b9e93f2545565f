/*
 * A multiple-choice page: setData takes the first entry of the word's option list as the correct
 * meaning, shuffles the first four entries onto buttons A to D and puts a fixed "don't know" text
 * on E. When the user presses a button, onCheckedChanged records the chosen text and checkAnswer
 * marks the right and wrong buttons, moves familiarity one step within 0 to 2, notifies the
 * listener and locks the buttons. The options array ties these steps together. The next setData
 * resets every button.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsatia.wordbookrecite.model.WordInfo;

import java.util.Random;

import unnamed.R;

/**
 * 单词选择页面
 */

public class SelectWordView extends WordItemView implements RadioGroup.OnCheckedChangeListener {

    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    private RadioButton optionE;
    private RadioGroup optionGroup;
    /**
     * Five slots: indices 0 to 3 hold the shuffled choices shown on A to D, index 4 the text for
     * E.
     */
    private String[] options;
    /**
     * Text of the last pressed button, compared with the word's system option by checkAnswer.
     */
    private String selectedAnswer;
    private SelectListener listener;

    public SelectWordView(Context context) {
        super(context);
    }

    public SelectWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_word_select;
    }

    @Override
    public void setupViews() {
        optionGroup = (RadioGroup) findViewById(R.id.view_word_trans_answer);
        optionA = (RadioButton) findViewById(R.id.view_word_trans_answer_a);
        optionB = (RadioButton) findViewById(R.id.view_word_trans_answer_b);
        optionC = (RadioButton) findViewById(R.id.view_word_trans_answer_c);
        optionD = (RadioButton) findViewById(R.id.view_word_trans_answer_d);
        optionE = (RadioButton) findViewById(R.id.view_word_trans_answer_e);
        optionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean needsCountdown() {
        return false;
    }

    @Override
    public void setData(WordInfo wordInfo) {
        super.setData(wordInfo);
        if (this.wordInfo != null) {
            // The correct answer is the first option before shuffling, so its button position
            // varies from word to word.
            this.wordInfo.setSysOption(this.wordInfo.getOptions().get(0));
            options = new String[5];
            // Sized for four options: the first four are taken, the correct one among them.
            String[] choices = new String[4];
            // With fewer than four options, toArray leaves the spare slots null, and the label
            // loop below skips them.
            this.wordInfo.getOptions().subList(0, Math.min(4, this.wordInfo.getOptions().size())).toArray(choices);
            choices = shuffle(choices);

            for (int i=0; i<choices.length; i++) {
                options[i] = choices[i];
            }
            options[4] = "我不知道";

            // The loop stops at the smaller of the option count and four buttons, so options
            // beyond the fourth are never shown.
            int optionCount = this.wordInfo.getOptions() != null ? this.wordInfo.getOptions().size() : 0;
            RadioButton[] buttons = new RadioButton[]{optionA, optionB, optionC, optionD};
            String[] texts = {"A", "B", "C", "D"};
            //遍历按钮，给按钮赋值
            for (int i=0; i<optionCount; i++) {
                if (i < buttons.length) {
                    String optionText = options[i];
                    if (optionText != null) {
                        buttons[i].setText(texts[i] + ". " + optionText);
                    }
                }
            }
            optionE.setText("我不知道");
        }
        // checkAnswer disables and recolours the buttons, so each new word restores clickable,
        // unpressed, unchecked and default colours.
        optionA.setClickable(true);
        optionB.setClickable(true);
        optionC.setClickable(true);
        optionD.setClickable(true);
        optionE.setClickable(true);

        // Pressed is cleared before checked so that, should unchecking reach onCheckedChanged, its
        // isPressed guard skips grading.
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

        optionA.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionB.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionC.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionD.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionE.setBackgroundResource(R.drawable.book_trans_radio_btn_selector);
        optionA.setTextColor(getResources().getColor(R.color.black_color_3));
        optionB.setTextColor(getResources().getColor(R.color.black_color_3));
        optionC.setTextColor(getResources().getColor(R.color.black_color_3));
        optionD.setTextColor(getResources().getColor(R.color.black_color_3));
        optionE.setTextColor(getResources().getColor(R.color.black_color_3));
    }

    /**
     * Swaps from the back: step i picks r in 0 to n-i-1 and swaps it with slot n-1-i, so with four
     * entries slot 3 draws from all four, slot 2 from the first three, and the last step swaps
     * slot 0 with itself. The array is shuffled in place and also returned.
     */
    private String[] shuffle(String[] choices) {
        Random random = new Random();
        for (int i=0; i<choices.length; i++) {
            int l = choices.length - i;
            int r = random.nextInt(l);
            String tmp = choices[choices.length -i-1];
            choices[choices.length -1-i] = choices[r];
            choices[r] = tmp;
        }
        return choices;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedRadioButton = group.findViewById(checkedId);
        // 只处理用户点击引起的选中，代码里重置选中状态时不判题
        boolean isPressed = checkedRadioButton.isPressed();
        if (isPressed) {
            // Button ids map to options indices 0 to 4, the same order used when the labels were
            // set.
            if (checkedId == R.id.view_word_trans_answer_a) {
                //选中题目的答案是哪个
                selectedAnswer = options[0];
            } else if (checkedId == R.id.view_word_trans_answer_b) {  //如果是点击 RadioButton B,
                selectedAnswer = options[1];
            } else if (checkedId == R.id.view_word_trans_answer_c) {
                selectedAnswer = options[2];
            } else if (checkedId == R.id.view_word_trans_answer_d) {
                selectedAnswer = options[3];
            } else if (checkedId == R.id.view_word_trans_answer_e) {
                selectedAnswer = options[4];
            }
            checkAnswer();
        }
    }

    /**
     * 1.动画提示
     * 2.设置答案显示的颜色
     * 3.回调监听
     */
    public void checkAnswer() {

        // Familiarity stays within 0 to 2: a right answer at 1 gives 2 and at 2 changes nothing; a
        // wrong answer at 1 gives 0 and at 0 changes nothing.
        int familiarity = wordInfo.getFamiliar();
        // Choosing E counts as wrong unless the correct option has the same text.
        if (selectedAnswer.equals(wordInfo.getSysOption())) {
            animateOption(selectedAnswer, R.drawable.book_trans_radio_btn_right_bg);
            if (familiarity < 2) {
                wordInfo.setNewFamiliarity(++familiarity);
            }
        } else {
            //标出正确答案
            animateOption(wordInfo.getSysOption(), R.drawable.book_trans_radio_btn_right_bg);
            //标出选错的答案
            setOptionStyle(selectedAnswer, R.color.gray_color_9, R.drawable.book_trans_radio_btn_wrong_bg);
            if (familiarity > 0) {
                wordInfo.setNewFamiliarity(--familiarity);
            }
        }
        // The listener receives the word after its familiarity has been updated.
        if (listener != null) {
            listener.onAnswered(wordInfo);          //回调答题结果
        }


        //设置显示的结果完成之后，所有的单选按钮都不可点击了
        optionA.setClickable(false);
        optionB.setClickable(false);
        optionC.setClickable(false);
        optionD.setClickable(false);
        optionE.setClickable(false);


        //清除按下状态
        optionA.setPressed( false );
        optionB.setPressed( false );
        optionC.setPressed( false );
        optionD.setPressed(false);
    }

    private void animateOption(String target, int backgroundId) {
        // Shakes the button between horizontal offsets 16 and -16 at 100 ms per run; a repeat
        // count of 2 gives three runs, about 300 ms.
        TranslateAnimation anim = new TranslateAnimation(16.0f, -16.0f, 0.0f, 0.0f);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(100);
        anim.setRepeatCount(2);
        // Matching is by text, so if two options share a text the earlier button is marked; E is
        // never animated.
        if (options[0].equals(target)) {                                    //如果A 是目标答案
            optionA.setBackgroundResource(backgroundId);
            optionA.startAnimation(anim);
        } else if (options[1].equals(target)) {
            optionB.setBackgroundResource(backgroundId);
            optionB.startAnimation(anim);
        } else if (options[2].equals(target)) {
            optionC.startAnimation(anim);
            optionC.setBackgroundResource(backgroundId);
        } else if (options[3].equals(target)) {
            optionD.setBackgroundResource(backgroundId);
            optionD.startAnimation(anim);
        }
    }

    /**
     * Gives the wrong choice its background and text colour; unlike animateOption this also covers
     * button E.
     */
    private void setOptionStyle(String target, int textColorId, int bgId) {
        if (options[0].equals(target)) {
            optionA.setBackgroundResource(bgId);
            optionA.setTextColor(getResources().getColor(textColorId));
        } else if (options[1].equals(selectedAnswer)) {
            optionB.setBackgroundResource(bgId);
            optionB.setTextColor(getResources().getColor(textColorId));
        } else if (options[2].equals(selectedAnswer)) {
            optionC.setBackgroundResource(bgId);
            optionC.setTextColor(getResources().getColor(textColorId));
        } else if (options[3].equals(selectedAnswer)) {
            optionD.setBackgroundResource(bgId);
            optionD.setTextColor(getResources().getColor(textColorId));
        } else if (options[4].equals(selectedAnswer)) {
            optionE.setBackgroundResource(bgId);
            optionE.setTextColor(getResources().getColor(textColorId));
        }

    }

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onAnswered(WordInfo word);
    }
}
