/*
 * Abstract base for the app's screens: onCreate inflates the subclass layout, then calls initViews
 * before initData, so loading code can rely on views already being found. It reports each resume
 * and pause to AnalyticsUtil and wraps its event calls for subclasses. It also swaps fragments
 * inside a container, keeping the one on top in currentFragment.
 */
package com.alsatia.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;

import unnamed.AnalyticsUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fragment last shown by switchFragment, hidden by the next switch; null until the first
     * switch.
     */
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the support fragment manager restores no
        // fragments and subclasses rebuild theirs in initViews every time.
        super.onCreate(null);
        setContentView(getLayoutId());

        initViews();
        initData();
    }

    public void setTranslucentStatusBar() {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.trackPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passing -1 for either animation skips custom animations. A fragment not yet added is added
     * with its class name as tag and the current one hidden; an already added one is shown while
     * the current one is hidden. Either way it becomes currentFragment before the commit.
     */
    public void switchFragment(int containerId, BaseFragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (enterAnim != -1 && exitAnim != -1) {
            ft.setCustomAnimations(enterAnim, exitAnim);
        }
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(containerId, fragment, fragment.getClass().getName());
        } else {
            ft.hide(currentFragment).show(fragment);
        }

        currentFragment = fragment;

        ft.commit();
    }

    /**
     * Unlike switchFragment, this removes whatever occupies the container and commits even after
     * state has been saved.
     */
    private void replaceFragment(int containerId, BaseFragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim);
        ft.replace(containerId, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Empty default, so subclasses that pass the activity as a click listener override only what
     * they handle.
     */
    @Override
    public void onClick(View v) {

    }

    public void reload() {
        initData();
    }

    public void trackEvent(String buttonId) {
        AnalyticsUtil.trackEvent(this, buttonId);
    }

    public void trackEventWithValue(String buttonId, String value) {
        AnalyticsUtil.trackEventWithLabel(this, buttonId, value);
    }

    public void trackEventWithParams(String buttonId, Map<String, String> params) {
        AnalyticsUtil.trackEventWithParams(this, buttonId, params);
    }
}
