/*
 * Runs one download on the scheduler's executor and keeps its DownloadInfo status, sizes and
 * progress current. start() marks the task Wait and queues it. run() on a worker marks it Start,
 * launches DownloadRequest from the already-downloaded size, then blocks on lock until the request
 * reports completion or error, or until stop, changeStatus or cancel wakes it. Those ending paths
 * notify the worker, fire the finish listener and tell DownloadManager the URL is done. Tasks
 * compare by priority, higher first, for any queue that sorts them.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alsatia.download.DownloadInfo;
import com.alsatia.download.DownloadStatus;

import java.io.File;
import java.io.IOException;

public class DownloadTask implements Comparable, Runnable {
    private FinishListener finishListener;
    private final String TAG = DownloadTask.class.getSimpleName();
    private DownloadInfo downloadInfo;
    private DownloadRequest downloadRequest;

    /**
     * Monitor the worker waits on in run(); it also guards writes to paused.
     */
    private Object lock = new Object();

    private DownloadListener listener;
    private boolean paused = false;
    /**
     * The downloaded size recorded when this run started. update() adds it to the bytes the
     * request reports for this run to get the overall downloaded size.
     */
    private long downloadedOffset;

    private DownloadRequestListener progressListener = new DownloadRequestListener() {

        @Override
        public void onPreExecute(long contentLength) {
            // Sets the total only once. For example, 300 bytes already saved and a contentLength
            // of 700 give a total of 1000.
            if (downloadInfo.getTotalSize() == 0) {
                downloadInfo.setTotalSize(downloadInfo.getDownloadedSize() + contentLength);
            }
        }

        @Override
        public void update(long downloadedSize, boolean completed) {
            downloadInfo.setDownloadedSize(downloadedOffset + downloadedSize);
            // Multiplies before dividing so integer division keeps the percentage; for example, an
            // offset of 300 plus 200 this run over a total of 1000 gives 50. onPreExecute must
            // have set a non-zero total before the first update.
            int progress = (int) (((downloadedOffset + downloadedSize) * 100) / downloadInfo.getTotalSize());
            downloadInfo.setProgress(progress);

            if (listener != null) {
                listener.progress(downloadInfo.getUrl(), progress);
            }

            if (completed) {
                downloadInfo.setStatus(DownloadStatus.Complete);

                File file = new File(downloadInfo.getSavePath());
                // Removes every ".bak" from the absolute path, so a file saved as x.zip.bak is
                // published as x.zip. If the rename fails, savePath keeps the .bak path.
                File publishFile = new File(file.getAbsolutePath().replace(".bak", ""));
                if (file.renameTo(publishFile)) {
                    downloadInfo.setSavePath(publishFile.getAbsolutePath());
                }

                if (listener != null) {
                    listener.onSuccess(downloadInfo.getUrl(), downloadInfo.getSavePath());
                }

                // Wakes the worker blocked in run() so the executor thread is released.
                synchronized (lock) {
                    lock.notify();
                }

                notifyFinished();
            }
        }

        @Override
        public void onError(String error) {
            downloadInfo.setStatus(DownloadStatus.Error);
            if (listener != null) {
                listener.onError(downloadInfo.getUrl());
            }

            synchronized (lock) {
                lock.notify();
            }

            notifyFinished();
        }

    };

    @Override
    public int compareTo(@NonNull Object o) {
        return comparePriority((DownloadTask) o);
    }


    /**
     * Makes sure a file exists at the save path before the request is built; a failure to create
     * it is only logged. downloadedOffset starts from the size already recorded, so a resumed task
     * continues from there.
     */
    public DownloadTask(@NonNull DownloadInfo downloadInfo, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;

        final File file = new File(downloadInfo.getSavePath());

        if (!file.exists() || file.isDirectory()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.downloadRequest = new DownloadRequest(this.downloadInfo.getUrl(), file, progressListener);
        this.downloadedOffset = downloadInfo.getDownloadedSize();
    }

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public boolean isDownloading() {
        return DownloadStatus.Start == this.downloadInfo.getStatus() && hasSavedFile();
    }

    /**
     * A queued task counts as active as well as a running one.
     */
    public boolean isActive() {
        return DownloadStatus.Start == this.downloadInfo.getStatus() || DownloadStatus.Wait == this.downloadInfo.getStatus();
    }

    public boolean hasSavedFile() {
        final File file = new File(this.downloadInfo.getSavePath());
        return file.exists();
    }

    /**
     * Resets paused and the offset before queuing, so a task stopped earlier can be started again
     * and continue from its recorded size.
     */
    public void start() {
        this.paused = false;
        this.downloadedOffset = this.downloadInfo.getDownloadedSize();
        this.downloadInfo.setStatus(DownloadStatus.Wait);
        DownloadScheduler.getInstance(null).getExecutor().execute(this);
    }

    /**
     * Sets paused under lock first, so a queued run() that has not begun returns without starting.
     * The task is then taken out of the executor queue, the request cancelled, the status set to
     * Stop and the worker woken.
     */
    public void stop() {
        synchronized (this.lock) {
            this.paused = true;
        }
        removeFromQueue();

        if (this.downloadRequest != null) {
            this.downloadRequest.cancel();
        }
        this.downloadInfo.setStatus(DownloadStatus.Stop);
        if (this.listener != null) {
            this.listener.onStop(this.downloadInfo.getUrl());
        }

        synchronized (this.lock) {
            this.lock.notify();
        }

        notifyFinished();
    }

    /**
     * Start behaves like start(). Stop, PreparePause and WaitPause do what stop() does but record
     * the given status. Every other status is ignored.
     */
    public void changeStatus(DownloadStatus status) {
        switch (status) {
            case Start:
                start();
                break;
            case Stop:
            case PreparePause:
            case WaitPause:
                synchronized (this.lock) {
                    this.paused = true;
                }
                removeFromQueue();
                if (this.downloadRequest != null) {
                    this.downloadRequest.cancel();
                }
                this.downloadInfo.setStatus(status);
                if (this.listener != null) {
                    this.listener.onStop(this.downloadInfo.getUrl());
                }

                synchronized (this.lock) {
                    this.lock.notify();
                }
                notifyFinished();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike stop, it cancels the request and wakes the worker only when the task is running. It
     * also deletes the partial file instead of setting a status or calling onStop.
     */
    public void cancel() {
        synchronized (this.lock) {
            this.paused = true;
        }
        removeFromQueue();
        if (this.downloadInfo.getStatus() == DownloadStatus.Start) {
            if (this.downloadRequest != null) {
                this.downloadRequest.cancel();
            }
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
        deleteFile(this.downloadInfo.getSavePath());
        notifyFinished();
    }

    @Override
    public void run() {
        // paused is read and set only under lock, so a stop either comes before this check and
        // run() returns, or finds the request started and this worker waiting.
        synchronized (this.lock) {
            if (!paused) {
                Logger.info(TAG, "download start: " + this.downloadInfo.getSavePath());
                this.downloadInfo.setStatus(DownloadStatus.Start);

                if (this.listener != null) {
                    this.listener.onStartDownload(this.downloadInfo.getUrl());
                }

                // Block this worker until the request finishes, fails or is stopped. start is
                // called while holding lock, so a completion notify from another thread waits
                // until wait() releases the lock and cannot be missed.
                this.downloadRequest.start(this.downloadInfo.getDownloadedSize());
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeFromQueue() {
        // Only a task still waiting in the executor queue is affected; a task already running on a
        // worker is not in the queue.
        if (DownloadScheduler.getInstance(null).getExecutor().getQueue().contains(this)) {
            DownloadScheduler.getInstance(null).getExecutor().getQueue().remove(this);
        }
    }

    /**
     * Deletes only a regular file; a missing path or a directory is left alone, and the result of
     * delete() is not reported.
     */
    public static void deleteFile(String path) {
        final File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * Sorts in reverse order of priority: priorities 5 and 3 give -1, so the priority-5 task comes
     * first.
     */
    public int comparePriority(DownloadTask another) {
        return this.downloadInfo.getPriority() < another.getDownloadInfo().getPriority() ? 1 : (this.downloadInfo.getPriority() > another.getDownloadInfo().getPriority() ? -1 : 0);
    }

    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;
    private static final int STATE_PREPARE_PAUSE = 3;
    private static final int STATE_WAIT_PAUSE = 4;
    private static final int STATE_WAIT = 5;
    private static final int STATE_COMPLETE = 6;

    /**
     * Both the per-task listener and DownloadManager learn that the task ended, whether by
     * completion, error, stop or cancel.
     */
    private void notifyFinished() {
        if(finishListener!=null){
            finishListener.onFinished();
        }
        DownloadManager.getInstance().onTaskFinished(downloadInfo.getUrl());
    }

    public interface FinishListener {
        void onFinished();
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setFinishListener(FinishListener finishListener){
        this.finishListener = finishListener;
    }
}
