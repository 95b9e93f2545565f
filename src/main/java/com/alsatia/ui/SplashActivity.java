/*
 * Launch screen that either shows a first-install guide or goes to the login check, depending on a
 * stored guide version. The guide is three swipeable pages with a page-index image, plus login and
 * register buttons that record the guide as seen and open the account flow. When the user is
 * logged in, or the account listener reports a change, HomeActivity starts after a one-second
 * delay and the splash finishes; cancelling the account flow closes the splash. onDestroy drops
 * pending delayed work and unregisters the listener.
 */
package com.alsatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alsatia.account.ui.AccountUiManager;
import com.alsatia.ui.view.scrollview.AdaptiveNavViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.PrefsUtil;

public class SplashActivity extends BaseActivity {

    private View newInstallLayout;
    private AdaptiveNavViewPager viewPager;
    private ImageView indexImage;
    private List<NewInstallGuideFragment> guidePages;
    private View container;
    /**
     * Number of guide pages; the switch in onPageSelected handles indices 0 to 2, so the two must
     * change together.
     */
    private final int pageCount = 3;
    private long startTime;
    private View loginButton;
    private View registerButton;
    private boolean unusedFlag;
    /**
     * Delay in milliseconds before HomeActivity is opened.
     */
    private final int splashDelayMs = 1000;
    /**
     * Created on the thread that constructs the activity, which runs the delayed start of
     * HomeActivity.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brought an existing task forward finishes this new instance before
        // any listener is registered, leaving the running screens as they were.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        AccountUiManager.getInstance().addListener(accountListener);

        // The default 0, used when nothing is stored, shows the guide; the guide buttons store 1
        // so later launches skip it.
        int guideVersion = PrefsUtil.getInt(this, "user_guide_version", 0);
        if (guideVersion < 1) {
            initGuide();
        } else {
            checkLogin();
        }

        startTime = System.currentTimeMillis();
    }

    private void initGuide() {
        container = findViewById(R.id.container);
        // The plain splash container is hidden while the guide layout, pager and index image are
        // shown.
        container.setVisibility(View.GONE);
        newInstallLayout = findViewById(R.id.new_install_layout);
        newInstallLayout.setVisibility(View.VISIBLE);
        loginButton = findViewById(R.id.login);
        registerButton = findViewById(R.id.register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        indexImage = findViewById(R.id.guide_index);
        indexImage.setVisibility(View.VISIBLE);

        guidePages = new ArrayList<>();


        for (int i = 0; i < pageCount; i++) {
            NewInstallGuideFragment guideFragment = new NewInstallGuideFragment();
            // Each page receives its index and the total, for example 1 of 3.
            guideFragment.setGuideIndex(i, pageCount);
            guidePages.add(guideFragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return guidePages.get(position);
            }

            @Override
            public int getCount() {
                return guidePages.size();
            }
        });

        viewPager.setSlidingEnable(true);
        viewPager.setCurrentItem(0);
        indexImage.setImageResource(R.drawable.new_install_index1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        indexImage.setImageResource(R.drawable.new_install_index1);
                        break;
                    case 1:
                        indexImage.setImageResource(R.drawable.new_install_index2);
                        break;
                    case 2:
                        indexImage.setImageResource(R.drawable.new_install_index3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void checkLogin() {

        // A logged-in user gets an expired token refreshed before the delayed move home; otherwise
        // the account flow opens and its outcome arrives through accountListener.
        if (AccountManager.getInstance().isLoggedIn(this)) {
            AccountManager.getInstance().refreshTokenIfExpired(this);
            goHome();
        } else {
            AccountManager.getInstance().startAccountActivity(this);
            SplashActivity.this.overridePendingTransition(0, 0);
        }
    }

    private void goHome() {

        // Finishing the splash when HomeActivity starts removes it from the back stack, so back
        // from home does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.start(SplashActivity.this);
                finish();
            }
        }, splashDelayMs);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a delayed goHome from opening HomeActivity after the
        // splash is gone.
        handler.removeCallbacksAndMessages(null);
        AccountUiManager.getInstance().removeListener(accountListener);
        accountListener = null;
        super.onDestroy();
    }

    private AccountUiManager.AccountListener accountListener = new AccountUiManager.AccountListener() {
        @Override
        public void onAccountChanged() {

            // These views exist only when the guide was set up; then the guide is swapped for the
            // plain splash before the delayed move home.
            if (newInstallLayout != null && container != null) {
                newInstallLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
            goHome();
        }

        @Override
        public void onAccountCancelled() {
            SplashActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                PrefsUtil.putInt(this, "user_guide_version", 1);
                AccountManager.getInstance().startAccountActivityForLogin(this);
                SplashActivity.this.overridePendingTransition(0, 0);
                break;
            case R.id.login:
                PrefsUtil.putInt(this, "user_guide_version", 1);
                AccountManager.getInstance().startAccountActivity(this);
                SplashActivity.this.overridePendingTransition(0, 0);
                break;
        }
        // Passes on to the base handler after routing the two guide buttons.
        super.onClick(v);
    }
}
