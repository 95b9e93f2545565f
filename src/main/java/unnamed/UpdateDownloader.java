/*
 * Singleton that fetches update info from a URL, then downloads, verifies and installs a newer
 * APK. The APK is kept as the package name plus ".apk" in apkDirectory, on external storage when
 * mounted and otherwise under internal files/file. A download writes to the same name with ".bak"
 * and is renamed once done. downloadUpdate first tries an APK already on disk through
 * canInstallLocal, else starts a DownloadRequest whose callbacks drive the UpdateStateListener.
 * The downloading flag and downloadRequest field are cleared when a download finishes or fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;
import com.alsatia.download.DownloadInfo;
import com.alsatia.model.UpdateAppInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDownloader {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile UpdateDownloader instance = null;
    private Context appContext;
    private DownloadRequest downloadRequest;
    private String apkDirectory;
    private boolean downloading = false;

    /**
     * The first call's context fixes the instance; later calls to getInstance ignore their
     * argument.
     */
    private UpdateDownloader(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        } else {
            try {
                this.appContext = AppInitializer.getContext();
            } catch (UninitializedException e) {
                e.printStackTrace();
            }
        }

        // External storage is used only when it is mounted; otherwise the directory falls back to
        // internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            apkDirectory = appContext.getExternalFilesDir("file").getAbsolutePath();
        } else {
            apkDirectory = appContext.getFilesDir().getAbsolutePath() + "/file";
        }
        File apkRoot = new File(apkDirectory);
        // The directory is created up front so downloads and the rename in onDownloadFinished have
        // a place to write.
        if (!apkRoot.exists() || !apkRoot.isDirectory()) {
            apkRoot.mkdirs();
        }

        // A leftover APK from an earlier run is checked once, when the singleton is built.
        removeStaleApk();
    }

    public static UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateDownloader.class) {
                if (instance == null) {
                    instance = new UpdateDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Marks the stored APK for deletion when it can't be parsed or its versionCode is not above
     * the installed one. For example, installed 12 and archive 12 marks it, while archive 13 keeps
     * it. deleteOnExit removes the file when the VM exits, not at once.
     */
    private void removeStaleApk() {
        File apkFile = new File(apkDirectory, appContext.getPackageName() + ".apk");
        if (apkFile.exists() && !apkFile.isDirectory()) {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || AppUtils.getVersionCode(appContext, appContext.getPackageName())
                    >= packageInfo.versionCode) {
                apkFile.deleteOnExit();
            }
        }
    }

    /**
     * Failure is reported as onDownloadError, the same callback used for a failed download.
     */
    public void checkUpdate(String url, final UpdateStateListener listener) {
        HttpClient.getInstance().request(url, null, new AuthRetryCallback<UpdateAppInfo>() {
            @Override public void onSuccess(UpdateAppInfo result) {
                if (listener != null) {
                    listener.onUpdateChecked(result);
                }
            }

            @Override public void onFailure(String error) {
                if (listener != null) {
                    listener.onDownloadError();
                }
            }
        }, UpdateAppInfo.class);
    }

    /**
     * Installs the stored APK only if its versionCode equals the server's latest version, that
     * version is above the installed one, and its signature matches the installed app. For
     * example, latest 15, archive 15 and installed 12 installs it and returns true. A present file
     * that fails any check is marked for deletion and false is returned.
     */
    private boolean canInstallLocal(UpdateAppInfo update, UpdateStateListener listener) {
        File apkFile = new File(apkDirectory, appContext.getPackageName() + ".apk");
        if (apkFile.exists() && !apkFile.isDirectory()) {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
            int versionCode = AppUtils.getVersionCode(appContext, appContext.getPackageName());
            if (packageInfo != null && update.getLatestVersion() == packageInfo.versionCode
                    && update.getLatestVersion() > versionCode
                    && matchesInstalledSignature(apkFile.getAbsolutePath())) {
                if (listener != null) {
                    listener.onInstallReady();
                }
                AppUtils.installApk(appContext, apkFile.getAbsolutePath());
                return true;
            }

            apkFile.deleteOnExit();
        }

        return false;
    }

    /**
     * True only if the archive parses, has signatures, carries this app's package name and has the
     * same set of signatures as the installed package; order is ignored because both sides become
     * HashSets.
     */
    private boolean matchesInstalledSignature(String apkPath) {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !appContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(appContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * savePath reaches only the DownloadInfo constructor and is replaced by the backup path before
     * the request is built.
     */
    public void downloadUpdate(String savePath,  final UpdateAppInfo update, final UpdateStateListener listener) {
        // The local check runs before the downloading flag, so a ready APK is installed even while
        // a download is in progress.
        if (canInstallLocal(update, listener) || downloading) {
            return;
        }

        // A missing URL returns without any listener callback.
        if(update.getUpdateUrl()==null)
        {
            return;
        }
        
        final   DownloadInfo downloadInfo = new DownloadInfo(update.getUpdateUrl(),savePath,false);
            String backupPath = apkDirectory + "/" + appContext.getPackageName() + ".apk.bak";
            final File partialFile = new File(backupPath);
            // An earlier partial file is removed so the download writes a fresh file.
            if (partialFile.exists()) {
                partialFile.delete();
            }

            File saveFile = new File(backupPath);
            downloadInfo.setSavePath(backupPath);
            // The offset comes from the fresh DownloadInfo; it is passed to start and added to
            // every readLength reported back.
            final long downloaded = downloadInfo.getDownloadedSize();

            // The request is reused only while it runs. Completion and onError clear it, so the next
            // call builds one with its own downloadInfo, update and listener.
            if (downloadRequest == null) {
                downloadRequest = new DownloadRequest(downloadInfo.getUrl(), saveFile,
                        new DownloadRequestListener() {
                            @Override
                            public void onPreExecute(long contentLength) {
                                downloading = true;
                                if (listener != null) {
                                    listener.onDownloadStart();
                                }

                                // The total is set once, from the first response. For example, 0
                                // downloaded and a contentLength of 5,000,000 gives a total of
                                // 5,000,000.
                                if (downloadInfo.getTotalSize() == 0) {
                                    downloadInfo.setTotalSize(downloadInfo.getDownloadedSize() + contentLength);
                                }

                            }

                            @Override
                            public void update(long readLength, boolean done) {
                                long readSum = downloaded + readLength;
                                downloadInfo.setDownloadedSize(readSum);
                                if (listener != null) {
                                    // Percent of the total. For example, readSum 2,500,000 of
                                    // 5,000,000 gives 50, and the int cast drops any fraction.
                                    listener.onDownloadProgressChanged((int) (readSum * 100.0 / downloadInfo.getTotalSize()));
                                    Logger.log((int) (readSum * 100 / downloadInfo.getTotalSize())+"     "+downloadInfo.getTotalSize()+"         "+readSum * 100);
                                }
                                if (done) {
                                    // The state is cleared before finishing, so a later
                                    // downloadUpdate call builds a new request.
                                    downloading = false;
                                    downloadRequest = null;
                                    onDownloadFinished(update, downloadInfo, listener);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                downloading = false;
                                downloadRequest = null;
                                if (listener != null) {
                                    listener.onDownloadError();
                                }
                            }
                        });
            }

            // The flag is set before start as well as in onPreExecute, so a second call during the
            // request's startup returns early.
            downloading = true;
            downloadRequest.start(downloaded);

    }

    /**
     * Acts only when the finished URL is the update's URL; any other URL leaves the files alone
     * and sends no callback. After the rename it checks the archive's versionCode against the
     * server's latest and checks the signature, but unlike canInstallLocal it does not compare
     * with the installed version. A failed rename or check reports onDownloadError and marks both
     * files for deletion.
     */
    private void onDownloadFinished(final UpdateAppInfo update, final DownloadInfo downloadInfo, final UpdateStateListener listener) {
            if (downloadInfo.getUrl().equals(update.getUpdateUrl())) {
                // 下载安装包成功
                final File backupFile = new File(downloadInfo.getSavePath());
                final File apkFile = new File(apkDirectory, appContext.getPackageName() + ".apk");
                if (backupFile.renameTo(apkFile)) {
                    // 重命名成功
                    downloadInfo.setSavePath(apkFile.getAbsolutePath());
                    PackageManager pm = appContext.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                            PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null && update.getLatestVersion() == packageInfo.versionCode
                            && matchesInstalledSignature(apkFile.getAbsolutePath())) {
                        if (listener != null) {
                            listener.onInstallReady();
                        }

                        AppUtils.installApk(appContext, apkFile.getAbsolutePath());
                        return;
                    }
                }

                // 重命名失败或安装包版本不匹配
                if (listener != null) {
                    listener.onDownloadError();
                }
                backupFile.deleteOnExit();
                apkFile.deleteOnExit();
            }
    }
}
