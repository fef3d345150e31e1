// Stand-in for the download manager library: what to download, and where to.
package com.download.manager;

import android.net.Uri;

public class DownloadRequest {

    public enum DownloadPriority {
        LOW, NORMAL, HIGH
    }

    private final Uri uri;
    private Uri destination;
    private DownloadListener listener;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setOption(DownloadOption option) {
        return this;
    }

    public DownloadRequest setDestinationUri(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(DownloadPriority priority) {
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestination() {
        return destination;
    }

    DownloadListener getListener() {
        return listener;
    }
}
