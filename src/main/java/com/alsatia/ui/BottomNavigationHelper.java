/*
 * Turns on labelled mode and turns off horizontal shifting of the selected item. These settings
 * last until changed, so one call on each bar after inflation is enough.
 */
package com.alsatia.ui;

import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;

/**
 * Keeps every tab of the bottom bar the same: all labels shown and no shifting of the selected
 * item.
 */
public class BottomNavigationHelper {

    public static void apply(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
