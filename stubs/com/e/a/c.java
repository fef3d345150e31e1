// Stand-in for the download manager library under the short names some screens use: a request
// (a(retry policy), a(destination), a(priority), a(listener)); it downloads as DownloadRequest does.
package com.e.a;

import android.net.Uri;

import com.download.manager.DownloadListener;
import com.download.manager.DownloadRequest;

public class c extends DownloadRequest {

    public enum a_2 {
        LOW, NORMAL, HIGH
    }

    public c(Uri uri) {
        super(uri);
    }

    public c a(com.e.a.a_2 retryPolicy) {
        setOption(retryPolicy);
        return this;
    }

    public c a(Uri destination) {
        setDestinationUri(destination);
        return this;
    }

    public c a(a_2 priority) {
        return this;
    }

    public c a(final f listener) {
        final c self = this;
        setListener(new DownloadListener() {
            @Override
            public void onDownloadComplete(DownloadRequest request) {
                listener.onDownloadComplete(self);
            }

            @Override
            public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                listener.onDownloadFailed(self, errorCode, errorMessage);
            }

            @Override
            public void onProgress(DownloadRequest request, long total, long downloaded, int percent) {
                listener.onProgress(self, total, downloaded, percent);
            }
        });
        return this;
    }
}
