// Stand-in for the QR scanner library's ZxingConfig (com.yzq.zxinglibrary), under the short names
// the app calls: three colours (frame, corner, scan line) and three switches (beep, shake, album).
package com.yzq.zxinglibrary.a;

import java.io.Serializable;

public class a_2 implements Serializable {
    public int frameColor, cornerColor, lineColor;
    public boolean playBeep, shake, showAlbum;

    public void a(int color) { cornerColor = color; }
    public void b(int color) { frameColor = color; }
    public void c(int color) { lineColor = color; }
    public void a(boolean on) { playBeep = on; }
    public void b(boolean on) { shake = on; }
    public void c(boolean on) { showAlbum = on; }
}
