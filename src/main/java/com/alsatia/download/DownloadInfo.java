/*
 * Mutable state of one download: a fixed url, a save path that can change, sizes, progress, and a
 * status that starts at Wait. The priority is reduced to 0 or 1 from the constructor's flag and
 * has no setter, so it cannot change afterwards.
 */
package com.alsatia.download;

/**
 * One download: its url and save path, sizes, progress, status and priority (a larger value runs
 * first). The downloaded size is the resume point of the next start.
 */
public class DownloadInfo {
    private String url;
    private String savePath;
    private long totalSize;
    private long downloadedSize;
    private int progress;
    /**
     * A new download stays at Wait until a setStatus call moves it on.
     */
    private DownloadStatus status = DownloadStatus.Wait;
    private int priority;

    /**
     * @param priority true puts this download ahead of the others waiting
     */
    public DownloadInfo(String url, String savePath, boolean priority) {
        this.url = url;
        this.savePath = savePath;
        // true maps to 1 and false to 0, so priorities compare at only two levels: a flagged
        // download (1) goes ahead of an unflagged one (0).
        this.priority = priority ? 1 : 0;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }
}
