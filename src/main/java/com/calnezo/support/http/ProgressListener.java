package com.calnezo.support.http;

/**
 * Told how far a download has come, in percent.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
