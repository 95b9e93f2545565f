/*
 * An EditText inside a scrolling parent that keeps vertical scrolling to itself until its text
 * reaches the top or bottom, then lets the parent take over. onMeasure recomputes whether the text
 * is taller than the visible area. onTouchEvent asks the parent not to intercept while that holds.
 * When the scroll offset reaches 0 or scrollRange, onScrollChanged releases the parent and sets
 * scrollFinished. dispatchTouchEvent then turns the rest of that gesture into ACTION_CANCEL until
 * the next ACTION_DOWN.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决EditText嵌套ScrollView滑动问题
 */
public class EditTextWithScrollView extends AppCompatEditText {

    //编辑区是否可滚动
    private boolean scrollable;

    //决定父布局拦不拦截Touch事件，默认false：不拦截触摸事件，true：拦截触摸事件
    private boolean scrollFinished = false;
    /**
     * Text layout height minus the visible text area, in pixels, set by canScroll. For example,
     * 900 px of text in a 300 px area gives 600.
     */
    private int scrollRange;

    public EditTextWithScrollView(Context context) {
        super(context);
        initView();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量后就立即得出EditText能否能滑动
        scrollable = canScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //在父布局分发事件的时候，重置标志位
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scrollFinished = false;
        }

        //解决EditText能滑动的情况下父布局会抢走其事件的问题
        if (scrollFinished) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        if (scrollable) {
            //滑动范围没消费完则请求父布局，不拦截自己的触摸事件
            if (!scrollFinished) getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            //反之让父布局来拦截事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    /**
     * 滑动的时候，判断上一次滑动到边界的距离和这次滑动到边界的距离，如果越界或者回到初始点
     * 就把标志位让父布局去拦截事件，也结束触发滑动
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offset 0 also matches at the starting position, so reaching either edge ends inner
        // scrolling for the current gesture.
        if (t == scrollRange || t == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            scrollFinished = true;
        }
    }

    /**
     * Example: a range of 600 at scrollY 0 passes because 0 < 599. Text shorter than the view
     * gives a negative range, for example -100, where both tests fail and the parent scrolls.
     */
    private boolean canScroll() {
        //默认不可以滑动
        boolean scroll = false;

        //当前滑动到的位置
        int scrollY = getScrollY();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        //滑动范围
        scrollRange = getLayout().getHeight() - height;

        //有滑动范围时才认为可以滑动
        if (scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1)) {
            scroll = true;
        }
        return scroll;
    }

}
