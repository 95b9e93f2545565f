/*
 * Shows the settings screen: a title bar with a back action and three rows that onClick dispatches
 * by view id to the user info page, the about page, or a logout confirmation dialog.
 */
package com.alsatia.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alsatia.ButtonIds;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.view.ExitDialog;
import com.alsatia.ui.view.PersonalTitleBar;

import unnamed.AccountManager;
import unnamed.AnalyticsUtil;

public class SetTheActivity extends BaseActivity implements View.OnClickListener {
    private PersonalTitleBar titleBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetTheActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_the;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onActionClick() {

            }
        });
        findViewById(R.id.user_info).setOnClickListener(this);
        findViewById(R.id.view_about_us).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then the view id chooses the action; other ids match
        // no case and do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info:
                UserInfoActivity.start(this);
                break;
            case R.id.view_about_us:
                AboutUsActivity.start(this);
                break;
            // Tapping logout only opens the dialog and records the analytics event; the session is
            // not touched until the user confirms.
            case R.id.logout:
                showLogoutDialog();//弹出提示
                AnalyticsUtil.trackEvent(this, ButtonIds.logoffBtn);
                break;
        }
    }

    /**
     * Only the confirm action is wired; it calls AccountManager.logoutAndOpenAccount with this
     * activity, and closing the dialog any other way leaves the user signed in.
     */
    private void showLogoutDialog() {
        ExitDialog dialog = new ExitDialog(this)
                .setConfirmListener(new ExitDialog.ActionListener() {
                    @Override
                    public void onAction(View view) {
                        //退出登录
                        AccountManager.getInstance().logoutAndOpenAccount(SetTheActivity.this);
                    }
                });
        dialog.show();
    }
}
