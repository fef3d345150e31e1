// Stand-in for the download manager library: a download's outcome and progress.
package com.download.manager;

public interface DownloadListener {
    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long total, long downloaded, int percent);
}
