// Stand-in for the download manager library under the short names some screens use: the retry
// policy (not read here).
package com.e.a;

import com.download.manager.DownloadOption;

public class a_2 extends DownloadOption {
}
