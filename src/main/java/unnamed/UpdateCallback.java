package unnamed;

/**
 * Events UpdateManager passes on to its caller: download start, download percent, whether a newer
 * version exists, and download failure.
 */
public interface UpdateCallback {


    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onUpdateAvailable(boolean hasUpdate);

    void onDownloadFailed();
}
