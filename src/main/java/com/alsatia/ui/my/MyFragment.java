/*
 * Builds the profile tab: it pads its content below the status bar, wires the avatar and three
 * rows to open screens or run an update check, and reloads the avatar and name from the account
 * store on every resume. The update check shows a "checking" toast and then asks the update
 * manager for the result. Each update callback re-posts its work onto contentView's message queue.
 * Most of that posted work first checks that the fragment is still added and has an activity, so a
 * late result does not touch a screen that is gone.
 */
package com.alsatia.ui.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.ButtonIds;
import com.alsatia.ui.BaseFragment;
import com.alsatia.ui.R;
import com.alsatia.ui.my.usedirection.HowToUseActivity;
import com.alsatia.ui.view.CustomToast;

import unnamed.AccountManager;
import unnamed.ImageLoader;
import unnamed.UpdateCallback;
import unnamed.UpdateManager;
import unnamed.StatusBarUtils;
import unnamed.AnalyticsUtil;

public class MyFragment extends BaseFragment {

    private ImageView avatarView;
    private TextView nameView;
    private UpdateManager updateChecker;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews(View view) {
        View layout = view.findViewById(R.id.rl_content);
        // Top padding equal to the status bar height pushes the content below the status bar area.
        layout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start(v.getContext());
            }
        });
        view.findViewById(R.id.set_the).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTheActivity.start(v.getContext());
            }
        });
        view.findViewById(R.id.how_to_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HowToUseActivity.start(v.getContext());
                // The analytics event is logged after the how-to screen is launched.
                AnalyticsUtil.trackEvent(getActivity(), ButtonIds.howUseBookBtn);
            }
        });
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        // This instance is reused by checkUpdate, which only fetches its own (with the application
        // context) when this one was never stored.
        updateChecker = UpdateManager.getInstance(getActivity());
    }

    private void checkUpdate() {
        if (updateChecker == null) {
            updateChecker = UpdateManager.getInstance(getContext().getApplicationContext());
        }
        // Minimum time in milliseconds the "checking" toast stays up before the result replaces
        // it.
        final long MAX_WAITING_TIME = 1000L;
        final CustomToast toast = new CustomToast(getContext());
        toast.showWithLayout(getContext(), getString(R.string.check_update), R.layout.toast_custom);
        final long startTime = System.currentTimeMillis();
        updateChecker.checkUpdate("https://api.example/apps/checkVersion", new UpdateCallback() {
            @Override
            public void onUpdateAvailable(final boolean hasUpdate) {
                // keep the "checking" toast visible for at least MAX_WAITING_TIME
                long delayTime = MAX_WAITING_TIME + startTime - System.currentTimeMillis();
                // Example: a check started at t=0 that answers at 300 ms waits 700 ms more; one
                // answering at 1500 ms gives -500, clamped to 0 so it runs at once.
                delayTime = delayTime >= 0 ? delayTime : 0;
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the UI work when the fragment was detached while the check ran.
                        if (MyFragment.this.isAdded() && MyFragment.this.getActivity() != null) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            // No update shows a "latest version" toast; an update opens the
                            // manager's upgrade dialog on this activity.
                            if (!hasUpdate) {
                                new CustomToast(getContext()).showWithLayout(getContext(),
                                        getString(R.string.current_is_lastest_version), R.layout.toast_custom);
                            } else {
                                updateChecker.showUpgradeDialog(getActivity());
                            }
                        }
                    }
                }, delayTime);
            }

            @Override
            public void onDownloadStart() {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MyFragment.this.isAdded() && MyFragment.this.getActivity() != null) {
                            // The progress dialog opened here is what onDownloadProgress updates
                            // and onDownloadFailed dismisses.
                            updateChecker.showProgressDialog(getActivity());
                        }
                    }
                });
            }

            @Override
            public void onDownloadProgress(final int progress) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MyFragment.this.isAdded() && MyFragment.this.getActivity() != null) {
                            // progress is passed through unchanged to the progress dialog.
                            updateChecker.updateProgress(getActivity(), progress);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MyFragment.this.isAdded() && MyFragment.this.getActivity() != null) {
                            // The error toast is shown only while attached, but the progress
                            // dialog below is dismissed either way.
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        updateChecker.dismissProgressDialog(getActivity());
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading both values on each resume makes edits made in the user info screen show up when
        // the user comes back to this tab.
        String avatarImagePath = AccountManager.getInstance().getUserAvatar(getActivity());

        // The default avatar drawable is passed for both fallback image arguments.
        ImageLoader.getInstance().load(getActivity(), avatarImagePath, avatarView,R.drawable.default_user_avatar,R.drawable.default_user_avatar);
        String  name=AccountManager.getInstance().getUserName(getActivity());
        // An empty name leaves whatever text the view already shows.
        if(!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }
}
