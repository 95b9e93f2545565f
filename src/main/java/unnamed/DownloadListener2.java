package unnamed;

/**
 * Callbacks of one DownloadTask2, from its download thread. Sizes count only the bytes of this
 * request, that is from the offset passed to start().
 */
public interface DownloadListener2 {
    void onPreExecute(long contentLength);

    void update(long downloadedSize, boolean completed);

    void onError(String error);
}
