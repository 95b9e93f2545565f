/*
 * Singleton that ties the update UI to UpdateDownloader. checkUpdate stores the caller's
 * UpdateCallback and routes results through downloadListener, which keeps the update info only
 * when it has a URL and a newer version. showUpgradeDialog offers that stored update, and the
 * dialog's update button starts the download with the same listener, so download events reach the
 * same callback. The progress dialog methods stand apart and are driven by the caller with its own
 * percent values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alsatia.model.UpdateAppInfo;
import com.umeng.R;

public class UpdateManager {

    private static UpdateManager instance;

    /**
     * Holds the application context passed in by getInstance, not an activity.
     */
    private Context context;
    private UpdateCallback callback;
    private UpdateAppInfo updateInfo;
    private UpgradeDialog upgradeDialog;
    private ProgressDialog progressDialog;
    /**
     * Set and cleared only by downloadListener's start, error and stop events.
     */
    private boolean downloading = false;

    private UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context becomes the instance's application context; later arguments are
     * ignored.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void checkUpdate(String url, UpdateCallback callback) {
        // Replaces any earlier callback, so only the most recent caller receives events.
        this.callback = callback;
        UpdateDownloader.getInstance(context).checkUpdate(url, downloadListener);
    }

    public void showUpgradeDialog(final Activity activity){
        try {
            // Posted to the UI thread so the method can be called from a network callback thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is shown until a check has stored an update with a URL and a newer
                    // version.
                    if (updateInfo != null) {
                        // An earlier dialog is dismissed so repeated calls don't stack dialogs.
                        if (upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                        upgradeDialog = new UpgradeDialog(activity);
                        final String appName = context.getResources().getString(R.string.app_name);
                         // Update type 1 makes the dialog non-cancelable, hiding the close button
                         // and blocking back; any other type allows closing.
                         upgradeDialog.setCancelableFlag(updateInfo.getUpdateType() == 1 ? false : true)
                                .setContent(updateInfo.getDesc())
                                .setVersionName(appName + " v" + updateInfo.getVersionName())
                                .setListener(new UpgradeDialog.UpgradeListener() {
                                    @Override
                                    public void onUpdateClick() {
                                        // appName goes in as the savePath argument, which
                                        // downloadUpdate replaces with its backup path.
                                        UpdateDownloader.getInstance(context).downloadUpdate(appName,updateInfo,downloadListener);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show();
                    }
                }
            });

        }catch (Exception e){
            // Exceptions here are only printed; no callback reports them.
            e.printStackTrace();
        }

    }


    public void showProgressDialog(Activity activity){
            if (progressDialog!=null){
                progressDialog.dismiss();
            }
            // Each call builds a new dialog for the given activity, after dismissing any earlier
            // one.
            progressDialog  =  new ProgressDialog(activity);
        progressDialog.setCancelableFlag(false).show();
    }

    public void updateProgress(Activity activity,int progress){
        if (progressDialog != null && progressDialog.isShowing()){
            // For example, progress 45 shows the download_progress text followed by "45%" with the
            // bar at 45.
            progressDialog.setProgressMessage(context.getString(com.alsatia.ui.R.string.download_progress) + progress + "%",progress);
            // Reaching 100 closes the dialog, with no separate dismiss call needed.
            if (progress==100){
                progressDialog.dismiss();
            }
        }
    }

    public void dismissProgressDialog(Activity activity){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    /**
     * 检查更新与下载安装包的状态监听器
     */
    private UpdateStateListener downloadListener = new UpdateStateListener() {

        @Override
        public void onUpdateChecked(UpdateAppInfo update) {
            if (callback != null) {
                boolean hasUpdate = false;
                // For example, latest version 15 with installed 14 stores the update and reports
                // true. A null result, an empty URL or a version not above the installed one
                // reports false and keeps any earlier stored update.
                if (update != null && StringUtil.isNotEmpty(update.getUpdateUrl())
                        && update.getLatestVersion() > AppUtils.getVersionCode(context,
                        context.getPackageName())) {
                    updateInfo = update;
                    hasUpdate = true;
                }
                callback.onUpdateAvailable(hasUpdate);
            }
        }

        @Override
        public void onDownloadError() {
            if (callback != null) {
                callback.onDownloadFailed();
            }
            // The caller is told of the failure before the flag is cleared, and a failed check
            // also lands here.
            downloading = false;
        }

        @Override
        public void onDownloadProgressChanged(int progress) {
            if (callback != null) {
                callback.onDownloadProgress(progress);
            }
        }

        @Override
        public void onDownloadStart() {
            downloading = true;
            if (callback != null) {
                callback.onDownloadStart();
            }
        }

        @Override public void onDownloadStopped() {
            downloading = false;
        }

        @Override
        public void onInstallReady() {

        }

    };

}
