/*
 * Base activity that builds its screen in a fixed order: it sets the getLayoutId layout, then runs
 * initViews, then initData. It reports resume and pause to an analytics helper. It switches
 * fragments in one container by hiding and showing them, not destroying them, and currentFragment
 * records the fragment shown last.
 */
package com.alsatia.wordbookrecite.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import unnamed.AnalyticsUtil;

/**
 * 此类描写叙述了 BaseActivity
 */

public abstract class BaseActivity extends AppCompatActivity {


	protected BaseFragment currentFragment;

	//生命周期事件

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set first so that initViews can look up views, and initData runs
		// after them.
		setContentView(getLayoutId());
		initViews();
		initData();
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

	//显示界面

	public void showFragment(int containerId, BaseFragment fragment,
							 int enterAnim, int exitAnim) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Passing -1 for either animation skips custom animations.
		if (enterAnim != -1 && exitAnim != -1) {
			ft.setCustomAnimations(enterAnim, exitAnim);
		}

		// A fragment not yet added is added with its class name as its tag, while one already
		// added is only shown again and keeps its state.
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

	private void replaceFragment(int containerId, BaseFragment fragment,
									 int enterAnim, int exitAnim) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(enterAnim, exitAnim);
		ft.replace(containerId, fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * reload data
	 */

	public void reloadData() {
		initData();
	}

	public Fragment getCurrentFragment() {
		return currentFragment;

	}
}
