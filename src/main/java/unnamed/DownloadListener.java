/*
 * Callbacks that DownloadTask makes for one download, each keyed by its URL: start, percentage
 * progress, stop, success with the saved path, and error.
 */
package unnamed;

public interface DownloadListener {
    void onStartDownload(String url);

    void progress(String url, int progress);

    void onStop(String url);

    void onSuccess(String url, String path);

    void onError(String url);
}
