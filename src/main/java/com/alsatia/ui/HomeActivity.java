/*
 * Main screen holding four fragments in a pager whose swiping is disabled, so pages change only
 * through the bottom navigation or the back key. Selecting a tab moves the pager and logs an
 * analytics event; the pager's page-change listener then checks the matching menu item and calls
 * onVisible on that fragment. On creation it registers an account listener that restarts the app
 * at SplashActivity on account change, and asks UpdateManager for a newer version. onDestroy
 * unregisters the listener and cancels scheduled downloads.
 */
package com.alsatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.alsatia.ButtonIds;
import com.alsatia.account.model.UserInfo;
import com.alsatia.account.ui.AccountUiManager;
import com.alsatia.ui.my.MyFragment;
import com.alsatia.ui.view.scrollview.AdaptiveNavViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsUtil;
import unnamed.DiscoverFragment;
import unnamed.DownloadScheduler;
import unnamed.PrefsUtil;
import unnamed.StatusBarUtils;
import unnamed.StringUtil;
import unnamed.UpdateCallback;
import unnamed.UpdateManager;

public class HomeActivity extends BaseActivity {
    private BottomNavigationView bottomNavigationView;
    private List<BaseFragment> fragments = new ArrayList<>();
    private AdaptiveNavViewPager viewPager;
    private View divider;
    /**
     * Menu item checked for the current page; null until the first page selection.
     */
    private MenuItem currentMenuItem;
    /**
     * When true, onBackPressed ignores the back key entirely; set through setBlocked.
     */
    private boolean blocked;
    private MainPagerAdapter pagerAdapter;
    /**
     * Filled lazily by getUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Starts the screen with no transition animation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener field is assigned during construction, so it is non-null here; onDestroy
        // removes it again.
        AccountUiManager.getInstance().addListener(accountListener);

        checkVersion();
    }

    private void checkVersion() {

        // Callbacks that show or update dialogs are posted with runOnUiThread, so they run on the
        // main thread whatever thread UpdateManager reports from.
        UpdateManager.getInstance(getApplicationContext()).checkUpdate("https://api.example/apps/checkVersion", new UpdateCallback() {
            @Override
            public void onUpdateAvailable(final boolean available) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a positive result opens the upgrade dialog; false shows nothing.
                        if (available) {
                            UpdateManager.getInstance(getApplicationContext()).showUpgradeDialog(HomeActivity.this);
                        }
                    }
                });
            }

            @Override
            public void onDownloadStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.getInstance(getApplicationContext()).showProgressDialog(HomeActivity.this);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.getInstance(getApplicationContext()).updateProgress(HomeActivity.this, progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                UpdateManager.getInstance(getApplicationContext()).dismissProgressDialog(HomeActivity.this);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Parses the stored user_info JSON once and caches the result. While nothing is stored it
     * returns null and reads the preference again on every call.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String userInfoStr = PrefsUtil.getString(this, "user_info", "");
            if (!StringUtil.isEmpty(userInfoStr)) {
                Gson gson = new Gson();
                userInfo = gson.fromJson(userInfoStr, UserInfo.class);
            }
        }
        return userInfo;
    }

    @Override
    public void initViews() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setStatusBarColor(this, R.color.transparence);
        StatusBarUtils.setLightStatusBar(true, this);

        viewPager = findViewById(R.id.viewpager);
        // Sliding is turned off here and the touch listener below swallows every touch, so only
        // setCurrentItem moves pages.
        viewPager.setSlidingEnable(false);
        // A limit of 4 keeps all four pages alive, so switching tabs does not recreate their
        // fragment views.
        viewPager.setOffscreenPageLimit(4);
        divider = findViewById(R.id.line);
        bottomNavigationView = findViewById(R.id.main_bottom_navigation_view);
        BottomNavigationHelper.apply(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_home:
                        viewPager.setCurrentItem(0);
                        AnalyticsUtil.trackEvent(HomeActivity.this, ButtonIds.homepageBtn);

                        break;
                    case R.id.tab_curriculum:
                        viewPager.setCurrentItem(1);
                        AnalyticsUtil.trackEvent(HomeActivity.this, ButtonIds.homepageBtn);
                        break;
                    case R.id.tab_news:
                        viewPager.setCurrentItem(2);
                        AnalyticsUtil.trackEvent(HomeActivity.this, ButtonIds.discoverBtn);
                        break;
                    case R.id.tab_self:
                        // The self tab maps to the last menu index; with a four-item menu that is
                        // page 3, the last fragment.
                        viewPager.setCurrentItem(bottomNavigationView.getMenu().size() - 1);
                        AnalyticsUtil.trackEvent(HomeActivity.this, ButtonIds.mineBtn);
                        break;
                }
                // Returning false leaves the item unchecked by the navigation view; onPageSelected
                // does the checking, so the menu follows the pager, including when back returns to
                // page 0.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the first selection nothing is recorded yet, so item 0, which the navigation
                // view checks by default, is cleared instead.
                if (currentMenuItem != null) {
                    currentMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                currentMenuItem = bottomNavigationView.getMenu().getItem(position);
                currentMenuItem.setChecked(true);

                // getItem returns the instance held in fragments, not a new one, so onVisible
                // reaches the live page.
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
                fragment.onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Consumes all touches so pages cannot be swiped
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setupViewPager(viewPager);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Cleared first so a second setup does not append a second set of pages.
        fragments.clear();

        HomeFragment homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        WebFragment bookFragment = new WebFragment();
        bookFragment.loadUrl("https://freetrial.example/");
        fragments.add(bookFragment);
        fragments.add(new DiscoverFragment());
        fragments.add(new MyFragment());
        // Page order must match the indices used in the tab listener: home 0, curriculum 1, news
        // 2, self last.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), null, fragments) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            public BaseFragment getFragment(int position) {
                return HomeActivity.this.fragments.get(position);
            }

        };

        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Does not save instance state.
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Any account change clears the task and restarts from SplashActivity with no animation, which
     * runs the login check again; cancelling does nothing here.
     */
    private AccountUiManager.AccountListener accountListener = new AccountUiManager.AccountListener() {
        @Override
        public void onAccountChanged() {

            Intent intent = new Intent(HomeActivity.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            HomeActivity.this.overridePendingTransition(0, 0);
        }

        @Override
        public void onAccountCancelled() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountUiManager.getInstance().removeListener(accountListener);

        // Stops downloads queued through DownloadScheduler when the main screen goes away.
        DownloadScheduler.getInstance(getApplicationContext()).cancelAll();
    }

    @Override
    public void onBackPressed() {
        // While blocked, back is swallowed. Otherwise any page other than the first returns to
        // page 0 and resets the status bar colour; only on page 0 does back leave the activity.
        if (!blocked) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                StatusBarUtils.setStatusBarColor(this, R.color.transparence);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Hides the navigation bar together with its divider line; showBottomBar reverses both.
     */
    public void hideBottomBar() {
        bottomNavigationView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        bottomNavigationView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    public void setBlocked(boolean status) {
        this.blocked = status;
    }

}
