// Stand-in for the screen recorder library's own screen (net.yrom.screenrecorder): a button that
// starts or stops the (empty) recording that ScreenRecorderActivity keeps.
package net.yrom.screenrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class MainActivity extends Activity {

    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button = new Button(this);
        button.setOnClickListener(v -> {
            if (ScreenRecorderActivity.a == 0) {
                startActivity(new Intent(this, ScreenRecorderActivity.class));
                ScreenRecorderActivity.a = 1;
            } else {
                sendBroadcast(new Intent("net.yrom.screenrecorder.action.STOP").setPackage(getPackageName()));
                ScreenRecorderActivity.a = 0;
            }
            show();
        });
        setContentView(button);
        show();
    }

    private void show() {
        button.setText(ScreenRecorderActivity.a == 0 ? "Start recording" : "Stop recording");
    }
}
