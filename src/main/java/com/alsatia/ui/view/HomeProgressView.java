/*
 * A ProgressBar that draws as a horizontal bar, because progressBarStyleHorizontal is passed as
 * its default style attribute.
 */
package com.alsatia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The home card's bar of finished words: a horizontal progress bar.
 */
public class HomeProgressView extends ProgressBar {

    public HomeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
