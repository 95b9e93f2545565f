/*
 * A list item that shows two lines of text from an inflated layout. The top and bottom texts come
 * from XML attributes at construction and are applied only when not empty. After that, setTopText
 * sets the top line directly. setBottomText instead formats its argument through the
 * initial_letter string resource, so bottom text set in code and in XML can differ in form.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.StringUtil;

/**
 * 选择轻听界面子项
 */
public class ItemChooseRecite extends RelativeLayout {

    /**
     * 子项内容
     */
    private View contentLayout;
    private TextView topText;
    private TextView bottomText;


    public ItemChooseRecite(Context context) {
        super(context, null);
        initView(context, null);
    }

    public ItemChooseRecite(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public ItemChooseRecite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.item_choose_recite, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemChooseRecite);
        String topStr = array.getString(R.styleable.ItemChooseRecite_text_top_name);
        String bottomStr = array.getString(R.styleable.ItemChooseRecite_text_bottom_name);
        // Recycled once both strings are read, before the views are looked up.
        array.recycle();

        contentLayout = findViewById(R.id.layout_content);
        topText = (TextView) findViewById(R.id.tv_top);
        bottomText = (TextView) findViewById(R.id.tv_bottom);

        if (!StringUtil.isEmpty(topStr)) {
            topText.setText(topStr);
        }

        if (!StringUtil.isEmpty(bottomStr)) {
            bottomText.setText(bottomStr);
        }

    }

    public void setTopText(String text) {
        if (topText != null) {
            topText.setText(text);
        }
    }

    public void setBottomText(String letter) {
        if (bottomText != null) {
            // The argument is substituted into the initial_letter format. String.format ignores an
            // argument that the format has no placeholder for.
            bottomText.setText(String.format(getResources().getString(R.string.initial_letter), letter));
        }
    }

}
