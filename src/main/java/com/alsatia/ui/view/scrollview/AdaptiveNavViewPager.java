/*
 * Wraps ViewPager so one flag gates both touch handling and interception, and forces the
 * single-argument setCurrentItem to jump without animation.
 */
package com.alsatia.ui.view.scrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem(int) never animates.
 *
 */
public class AdaptiveNavViewPager extends ViewPager {

    private boolean slidingEnabled = true;

    public AdaptiveNavViewPager(Context context) {
        super(context);
    }

    public AdaptiveNavViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With sliding off, neither method claims the gesture, so the pager stays put while child
        // views still get their touches.
        return slidingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slidingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setSlidingEnable(boolean enabled) {
        slidingEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is forced; setCurrentItem(int, boolean) still animates when asked.
        super.setCurrentItem(item, false);
    }
}
