/*
 * Abstract base for a word page: the constructor inflates the subclass layout from
 * getContentViewId into this RelativeLayout, finds the shared header views, then calls setupViews
 * so the subclass can find its own. setData stores the word, fills in the word and phonetic symbol
 * and, when needsCountdown is true, hides the Chinese meaning and reveals it after one second.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.wordbookrecite.model.WordInfo;

import unnamed.R;

public abstract class WordItemView extends RelativeLayout {
    private TextView wordText;
    private TextView symbolText;
    public WordInfo wordInfo;
    private TextView translateText;

    public WordItemView(Context context) {
        super(context);
        initViews(context);
    }

    public WordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

//    子类各自提供布局并初始化自己的view。
    private void initViews(Context context) {
        // Runs during construction, so getContentViewId and setupViews must not rely on subclass
        // fields being initialized.
        View.inflate(context, getContentViewId(), this);
        wordText = (TextView) findViewById(R.id.view_word);
        symbolText = (TextView) findViewById(R.id.view_word_phsymbol);
        translateText = (TextView) findViewById(R.id.tv_translate);
        setupViews();
    }

    public void refresh() {
        // Re-applies the current word, which also restarts the reveal delay.
        setData(this.wordInfo);
    }

     public void setData(WordInfo wordInfo) {
        this.wordInfo = wordInfo;
        wordText.setText(this.wordInfo.getWordPrototype());
        symbolText.setText(this.wordInfo.getWordSymbol());
        if (needsCountdown()) {
            translateText.setText(this.wordInfo.getChineseM());
            translateText.setVisibility(INVISIBLE);
            // A one-second timer with a one-second interval; only onFinish does work, making the
            // meaning visible.
            CountDownTimer timer = new CountDownTimer(1000 * 1, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    translateText.setVisibility(VISIBLE);
                }
            };
            timer.start();
        }
    }

    public WordInfo getData() {
        return this.wordInfo;
    }


    public abstract void setupViews();

    public abstract boolean needsCountdown();

    public abstract int getContentViewId();
}
