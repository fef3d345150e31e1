// Stand-in for the screen recorder library (net.yrom.screenrecorder). Recording the screen needs
// the device's media projection, so this records nothing: it keeps the state the app reads
// (a = 1 while "recording") and stops on the library's STOP broadcast.
package net.yrom.screenrecorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ScreenRecorderActivity extends Activity {

    /** 1 while recording, else 0. */
    public static int a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = 1;
        finish();
    }

    /** The library's "net.yrom.screenrecorder.action.STOP". */
    public static class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            a = 0;
        }
    }
}
