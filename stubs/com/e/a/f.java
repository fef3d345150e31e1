// Stand-in for the download manager library under the short names some screens use: a
// download's outcome and progress.
package com.e.a;

public interface f {
    void onDownloadComplete(c request);

    void onDownloadFailed(c request, int errorCode, String errorMessage);

    void onProgress(c request, long total, long downloaded, int percent);
}
