/*
 * A list item that shows a level name and a word count from an inflated layout. setWordsNumberText
 * writes the count through the words_number format string. It also colours the content area white
 * when the count is positive and gray otherwise, so the background follows the last count set.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * 查漏补缺界面子项
 */
public class ItemSupplementMissing extends RelativeLayout {

    /**
     * 子项内容
     */
    private View contentLayout;
    private TextView levelText;
    private TextView wordsNumberText;


    public ItemSupplementMissing(Context context) {
        super(context, null);
        initView(context, null);
    }

    public ItemSupplementMissing(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public ItemSupplementMissing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The attrs parameter is not read; all text comes from the setters.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.item_supplement_missing, this);

        levelText = (TextView) findViewById(R.id.tv_level);
        wordsNumberText = (TextView) findViewById(R.id.tv_words_number);

        contentLayout = findViewById(R.id.layout_content);
    }

    public void setLevelText(String text) {
        if (levelText != null) {
            levelText.setText(text);
        }
    }

    public void setWordsNumberText(int number) {
        if (wordsNumberText != null && contentLayout != null) {
            // For example, 5 gives a white background, and 0 or any negative count gives gray.
            if (number > 0) {
                contentLayout.setBackgroundResource(R.color.white);
            } else {
                contentLayout.setBackgroundResource(R.color.gray_color_d);
            }
            wordsNumberText.setText(String.format(getResources().getString(R.string.words_number),number));
        }
    }

}
