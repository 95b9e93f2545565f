/*
 * A ViewPager that detects a quick swipe past its first or last page and reports it. onTouchEvent
 * records the x position and time of the first down, or of the first move if the down was missed.
 * On release it checks for a fling: under 800 ms and more than a seventh of the screen width. A
 * rightward fling on page 0 calls the head listener, and a leftward fling on the last page calls
 * the end listener. When a listener fires, the release is consumed; otherwise ViewPager handles it
 * as usual.
 */
package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 单词轻听 自定义ViewPager
 * 负责处理首先滑动与结尾滑动
 */
public class HeadEndListenerViewPager extends ViewPager {

    private EndPageListener endListener;
    private HeadPageListener headListener;
    private float upX;
    private long upTime;
    /**
     * -1 in downX or downTime means no gesture start has been recorded yet.
     */
    private float downX = -1;
    private long downTime = -1;
    private int screenWidth;

    public HeadEndListenerViewPager(Context context) {
        super(context, null);
        initScreenWidth();
    }

    public HeadEndListenerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth();
    }

    private void initScreenWidth() {
        screenWidth = getScreenWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX < 0 || downTime < 0) {
                    downX = ev.getX();
                    downTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                upX = ev.getX();
                // 滑动时间在800ms以内，且手指的移动距离超过1/7个屏幕
                if ((upTime - downTime) < 800 && Math.abs(upX - downX) > screenWidth / 7) {
                    // If the matching listener is not set, control falls through and ViewPager
                    // handles the release normally.
                    if (upX > downX && getCurrentItem() == 0) {
                        if (headListener != null) {
                            headListener.onHeadReached();
                            downTime = -1;
                            downX = -1;
                            return true;
                        }
                    } else if (upX < downX && getCurrentItem() == getAdapter().getCount() - 1) {
                        if (endListener != null) {
                            endListener.onEndReached();
                            downTime = -1;
                            downX = -1;
                            return true;
                        }
                    }
                }
                // Reset after every release so the next gesture records a fresh start.
                downTime = -1;
                downX = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnHeadPageScrolledListener(HeadPageListener listener) {
        this.headListener = listener;
    }

    public void setOnEndPageScrolledListener(EndPageListener listener) {
        this.endListener = listener;
    }

    /**
     * 首页滑动监听
     */
    public interface HeadPageListener {
        void onHeadReached();
    }

    /**
     * 尾页滑动监听
     */
    public interface EndPageListener {
        void onEndReached();
    }

    /**
     * 获取当前屏宽
     */
    private int getScreenWidth() {
        // Returns the full display width in pixels, not the width of this view.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
