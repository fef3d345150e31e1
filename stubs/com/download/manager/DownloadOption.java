// Stand-in for the download manager library: a request's options (none are read here).
package com.download.manager;

public class DownloadOption {
}
