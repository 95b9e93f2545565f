/*
 * A DownloadRequest reports the size first, then progress ending in completed, or an error at any
 * point.
 */
package unnamed;

/**
 * Callbacks of one DownloadRequest, from its download thread. Sizes count only the bytes of this
 * request, that is from the offset passed to start().
 */
public interface DownloadRequestListener {
    void onPreExecute(long contentLength);

    void update(long downloadedSize, boolean completed);

    void onError(String error);
}
