// Stand-in for the download manager library under the short names some screens use: the
// downloader; a(request) starts it.
package com.e.a;

import com.download.manager.Downloader;

public class i extends Downloader {

    public void a(c request) {
        add(request);
    }
}
