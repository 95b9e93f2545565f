/*
 * Image view whose height always follows its measured width at a fixed 25:67 ratio.
 */
package com.alsatia.ui.view.scrollview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ScrollImageView extends AppCompatImageView {

    public ScrollImageView(Context context) {
        super(context);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //图片宽度
        int width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
        //将高度设置为 宽度*(25/67)
        int height = width * 25/67;

        // Integer math multiplies before dividing, so width 670 gives 670*25/67 = 250; the height
        // spec is never read.
        setMeasuredDimension(width,height);
    }
}
