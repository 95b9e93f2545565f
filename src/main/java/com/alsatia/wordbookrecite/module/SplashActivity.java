/*
 * Routes the app at launch by login state. A logged-in user goes straight to WordDetailActivity
 * and this screen finishes at once. Otherwise AccountActivity opens on top while this screen stays
 * alive as the AccountUiManager listener, and its callbacks later open word detail or simply close
 * it.
 */
package com.alsatia.wordbookrecite.module;

import android.content.Context;
import android.content.Intent;

import com.alsatia.account.ui.AccountActivity;
import com.alsatia.account.ui.AccountUiManager;
import com.alsatia.wordbookrecite.ui.WordDetailActivity;
import com.alsatia.wordbookrecite.ui.base.BaseActivity;

import unnamed.AccountManager;
import unnamed.R;

public class SplashActivity extends BaseActivity implements AccountUiManager.AccountListener{

    private Context activity;
    public AccountUiManager presenter;
    private boolean started;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        activity = this;
        presenter = AccountUiManager.getInstance();
        // Registered before either screen is started, so the account flow can report back to this
        // instance.
        presenter.setListener(this);

        // On this branch the splash is not finished, because its callbacks are what close it once
        // the account flow ends.
        if (!AccountManager.getInstance().isLoggedIn(this)) {
            Intent intent = new Intent(SplashActivity.this, AccountActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(SplashActivity.this, WordDetailActivity.class));
            SplashActivity.this.finish();
        }

    }

    @Override
    public void initData() {

    }


    @Override
    public void goToWordDetail() {
        Intent intent = new Intent(activity, WordDetailActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A failed login closes the splash without opening any other screen.
     */
    @Override
    public void onAuthFailed() {
        finish();
    }
}
