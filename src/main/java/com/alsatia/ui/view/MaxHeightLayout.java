package com.alsatia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alsatia.ui.R;

/**
 * max height default 0.5 of screen height 
 *
 */
public class MaxHeightLayout extends RelativeLayout {

    private static final float DEFAULT_MAX_HEIGHT = 0;

    // max height in pixels
    private float maxHeight = DEFAULT_MAX_HEIGHT;

    public MaxHeightLayout(Context context) {
        super(context);
        applyDefaultHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyDefaultHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        applyDefaultHeight();
    }

    /**
     * Only the attribute at styleable index 0 is read. getDimension returns it in pixels.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = typedArray.getIndexCount();
        for (int num = 0; num < indexCount; num++) {
            int attr = typedArray.getIndex(num);
            if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                // set the heigth value
                maxHeight = typedArray.getDimension(attr, 0);
            }
        }
        typedArray.recycle();
    }

    /**
     * default height is half of the device screen height
     */
    private void applyDefaultHeight() {
        // maxHeight starts at 0, so this sets it to half the screen, e.g. 1920 px gives 960.
        if (maxHeight <= 0) {
            // want half of the screen
            maxHeight = (getScreenHeight(getContext()) * 0.5f);
        }
    }

    /**
     * Only lowers the height limit passed on to RelativeLayout, never raises it; the width spec is
     * passed through unchanged.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // get the mode of the height
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // and the measured pixel value
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // clamp the height to maxHeight in every mode
        if (hMode == MeasureSpec.EXACTLY) {
            if (h > maxHeight) {
                // The cast drops the fraction, e.g. 960.5 becomes 960.
                h = (int) maxHeight;
            }
        }

        // unbounded content is measured at most maxHeight
        if (hMode == MeasureSpec.UNSPECIFIED) {
            h = (int) maxHeight;
            hMode = MeasureSpec.AT_MOST;
        }

        if (hMode == MeasureSpec.AT_MOST) {
            if (h > maxHeight) {
                h = (int) maxHeight;
            }
        }

        // measure with the clamped height, keeping the width and, but for unspecified, the mode
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, hMode));
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Height of the default display in pixels, not of this view's window.
        return display.getHeight();
    }
}
