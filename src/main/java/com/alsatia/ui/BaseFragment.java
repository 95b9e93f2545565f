/*
 * Extends the recite module's fragment base by keeping the root view that base inflates, so
 * subclasses can reach it as contentView after onCreateView.
 */
package com.alsatia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's pages: the recite module's BaseFragment (layout from getLayoutId, views found
 * once in initViews), with the inflated root kept as contentView and onVisible called by
 * HomeActivity when its pager shows the page.
 */
public abstract class BaseFragment extends com.alsatia.wordbookrecite.ui.base.BaseFragment {

    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is null until this runs.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    /**
     * Empty by default; pages override it to react when they are shown.
     */
    public void onVisible() {

    }
}
