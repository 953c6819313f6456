/*
 * States of a download: idle, resumable, running, or how it ended.
 */
package com.valnovik.xhttp.download;

public enum DownloadStatus {
    IDLE,
    BREAK_POINT,
    RUNNING,
    COMPLETED,
    ERROR,
    CANCEL
}
