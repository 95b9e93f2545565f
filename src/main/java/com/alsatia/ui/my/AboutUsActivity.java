/*
 * Shows the about screen: a title bar whose back action leaves, a row that opens the user
 * agreement in the in-app web view, and the installed version name.
 */
package com.alsatia.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.WebShellActivity;
import com.alsatia.ui.view.PersonalTitleBar;

import unnamed.AppUtils;

public class AboutUsActivity extends BaseActivity {
    private PersonalTitleBar titleBar;
    private View protocolView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            // The title bar has no action on this screen, so this click does nothing.
            @Override
            public void onActionClick() {

            }
        });
        protocolView = findViewById(R.id.activity_about_us_user_protocol);
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the app's own web view instead of an external
                // browser.
                WebShellActivity.start(AboutUsActivity.this, "https://www.vocabapp.example/portal/Protocol/UserAgreement?lb_platform=app");
            }
        });
        TextView textView = findViewById(R.id.version);
        // Reads the version name of this app's own package; the label shows it with a leading "v".
        String version = AppUtils.getVersionName(this, this.getPackageName());
        textView.setText("v" + version);
    }

    @Override
    public void initData() {

    }
}
