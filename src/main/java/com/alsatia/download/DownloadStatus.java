/*
 * Status values a DownloadInfo moves through, starting at Wait.
 */
package com.alsatia.download;

/**
 * States of one download: Wait (queued), Start (running), the stops, Complete and Error.
 */
public enum DownloadStatus {
    Wait, Start, Stop, PreparePause, WaitPause, Complete, Error
}
