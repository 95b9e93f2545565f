/*
 * A process-wide registry of downloads keyed by url. download adds and starts a task,
 * onTaskFinished drops it, and cancelAll cancels every listed task.
 */
package unnamed;

import com.alsatia.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The running and waiting downloads, one task per url. A task leaves the list when it finishes,
 * fails or is stopped (DownloadTask.notifyFinished).
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Queues the download unless one for the same url is already listed.
     */
    public void download(DownloadInfo info, DownloadListener listener) {
        DownloadTask task;
        synchronized (this) {
            // A second call for a url already listed is dropped, and its listener is never
            // attached.
            if (tasks.containsKey(info.getUrl())) {
                return;
            }
            task = new DownloadTask(info, listener);
            tasks.put(info.getUrl(), task);
        }
        // Started outside the lock so the task's start does not run while other threads wait on
        // the map.
        task.start();
    }

    public synchronized void onTaskFinished(String url) {
        tasks.remove(url);
    }

    public void cancelAll() {
        List<DownloadTask> all;
        synchronized (this) {
            // Cancels from a copy, so a cancel that leads to onTaskFinished cannot change the map
            // while it is being iterated.
            all = new ArrayList<>(tasks.values());
        }
        for (DownloadTask task : all) {
            task.cancel();
        }
    }
}
