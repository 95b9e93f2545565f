/*
 * A title bar built from an inflated layout with a back button, a centre text and a right text.
 * initView reads the centre text, right text, right text colour and down-arrow flag from XML
 * attributes, and shows each text only when it is given. It wires each child's click to a listener
 * field that the setters fill later, so listeners can be attached any time after construction;
 * clicks before that are ignored. The text setters also make their view visible. getCenterView and
 * getRightView expose the TextViews for further styling.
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
 * 自定义标题栏
 */
public class BookMainTitleBer extends RelativeLayout {

    private View backButton;
    private TextView centerText;
    private TextView rightText;
    private OnTitleBarClickListener backListener;
    private OnTitleBarClickListener rightListener;
    private OnTitleBarClickListener centerListener;

    /**
     * Passes null attributes, so the styled array yields no texts and the layout's own text and
     * visibility remain.
     */
    public BookMainTitleBer(Context context) {
        super(context, null);
        initView(context, null);
    }

    public BookMainTitleBer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public BookMainTitleBer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.book_main_title_ber, this);
        // The TypedArray is recycled only after the right text colour has been read and applied
        // below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BookMainTitleBer);
        String centerTextStr = array.getString(R.styleable.BookMainTitleBer_center_text);
        String rightTextStr = array.getString(R.styleable.BookMainTitleBer_right_text);
        int rightTextColor = array.getColor(R.styleable.BookMainTitleBer_right_text_color, context.getResources().getColor(R.color.black_color_3));
        boolean showDownArrow = array.getBoolean(R.styleable.BookMainTitleBer_center_text_down_arrow, false);

        /**
         * 返回键
         */
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backListener != null) backListener.onTitleClick(v);
            }
        });

        centerText = (TextView) findViewById(R.id.tv_center);
        // Visibility is only ever raised to VISIBLE here. A missing or empty attribute leaves the
        // visibility set by the layout.
        if (!StringUtil.isEmpty(centerTextStr)) {
            centerText.setText(centerTextStr);
            centerText.setVisibility(VISIBLE);
        }

        centerText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (centerListener != null) centerListener.onTitleClick(v);
            }
        });
        // Runs after centerText has been found, because setCenterTextDownArrow dereferences it.
        setCenterTextDownArrow(showDownArrow);

        rightText = (TextView) findViewById(R.id.tv_right);
        if (!StringUtil.isEmpty(rightTextStr)) {
            rightText.setText(rightTextStr);
            rightText.setVisibility(VISIBLE);
        }
        // The default is black_color_3. A resolved colour of 0 (fully transparent) leaves the
        // layout's text colour unchanged.
        if (rightTextColor != 0) rightText.setTextColor(rightTextColor);
        array.recycle();

        rightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightListener != null) rightListener.onTitleClick(v);
            }
        });

    }

    public interface OnTitleBarClickListener {

        void onTitleClick(View view);
    }

    /**
     * Adds no methods, so any implementation can be passed wherever OnTitleBarClickListener is
     * expected.
     */
    public interface OnTitleClickListener extends OnTitleBarClickListener {
    }

    /**
     * 设置标题栏左边返回键点击事件
     */
    public void setBackOnClickListener(OnTitleBarClickListener listener) {
        this.backListener = listener;
    }

    /**
     * 设置标题栏右边按钮点击事件
     */
    public void setRightOnclickListener(OnTitleBarClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * 设置标题栏中间按钮点击事件
     */
    public void setCenterOnclickListener(OnTitleBarClickListener listener) {
        this.centerListener = listener;
    }

    /**
     * 设置标中间按钮显示文字
     *
     * @param text
     */
    public void setCenterText(String text) {
        if (centerText != null) {
            centerText.setText(text);
            centerText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题栏右边按钮显示文字
     *
     * @param text
     */
    public void setRightText(String text) {

        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and can hide text that setRightText made visible.
     */
    public void setRightTextVisible(int visibility) {
        rightText.setVisibility(visibility);
    }

    /**
     * true puts the arrow at the end side with margin_5 padding. false clears every compound
     * drawable of the centre text, including any set by the layout.
     */
    public void setCenterTextDownArrow(boolean showDown) {
        if (showDown) {
            centerText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.book_down_arrow_icon), null);
            centerText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_5));
        } else centerText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    public TextView getCenterView() {
        return centerText;
    }

    public TextView getRightView() {
        return rightText;
    }
}
