/*
 * Maps each url to a fixed file name in the app's cache dir. A complete file is returned at once.
 * Otherwise DownloadManager gets a download into the matching .bak file, resumed from its current
 * length, and the caller waits for the listener.
 */
package unnamed;

import android.content.Context;

import com.alsatia.download.DownloadInfo;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download cache: a file downloaded once is kept under the cache dir and given back from then
 * on. Downloads run as DownloadTasks on a small pool whose queue is ordered by their priority.
 */
public class DownloadScheduler {
    private static DownloadScheduler instance;

    /**
     * Three fixed threads; once all are busy, extra work waits in the priority queue, which
     * accepts only Comparable Runnables.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0L,
            TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    private final File cacheDir;

    private DownloadScheduler(Context context) {
        cacheDir = new File(context.getCacheDir(), "download");
        cacheDir.mkdirs();
    }

    /**
     * The context is used only on the first call; later calls may pass null.
     */
    public static synchronized DownloadScheduler getInstance(Context context) {
        if (instance == null) {
            // Using the application context avoids holding an Activity in a static field.
            instance = new DownloadScheduler(context.getApplicationContext());
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Returns the cached file of url when it has been downloaded. Otherwise starts (or resumes,
     * from the partial ".bak" file) its download into the cache and returns null.
     */
    public File download(String url, DownloadListener listener) {
        // A name-based UUID, so the same url always maps to the same file name.
        String name = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        File file = new File(cacheDir, name);
        if (file.exists()) {
            return file;
        }
        File partial = new File(cacheDir, name + ".bak");
        DownloadInfo info = new DownloadInfo(url, partial.getAbsolutePath(), true);
        // A missing .bak file has length 0, so the download then starts from the beginning.
        info.setDownloadedSize(partial.length());
        DownloadManager.getInstance().download(info, listener);
        return null;
    }

    public void cancelAll() {
        DownloadManager.getInstance().cancelAll();
    }
}
