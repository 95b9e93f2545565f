/*
 * Callbacks AppUpdater makes as an update runs. onFailed covers every failure path and gives no
 * detail on which one.
 */
package com.alsatia.upgrader;

/**
 * Events of AppUpdater: the version info received, the download started and its progress, the
 * install started, or a failure of the request, the download or the archive check.
 */
public interface UpdateListener {
    void onInfoReceived(AppInfo info);

    void onDownloadStarted();

    void onProgress(int progress);

    void onInstall();

    void onFailed();
}
