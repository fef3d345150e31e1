// Stand-in for the permission screen of the Grantor library (com.github.dfqin.grantor), which the
// AndPermission stand-in (com.yanzhenjie.permission) shares: a see-through activity that asks the
// platform for the permissions and hands the answer to the waiting callback.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends Activity {

    /** Gets the permissions granted, those denied, and those denied with "don't ask again". */
    public interface Result {
        void done(String[] granted, String[] denied, String[] deniedForever);
    }

    private static final Map<Integer, Result> waiting = new HashMap<>();
    private static int nextKey = 1;

    public static synchronized void request(Context context, String[] permissions, Result result) {
        int key = nextKey++;
        waiting.put(key, result);
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra("key", key).putExtra("permissions", permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
            requestPermissions(permissions, getIntent().getIntExtra("key", 0));
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), forever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    forever.add(permissions[i]);
                }
            }
        }
        Result result;
        synchronized (PermissionActivity.class) {
            result = waiting.remove(requestCode);
        }
        if (result != null) {
            result.done(granted.toArray(new String[0]), denied.toArray(new String[0]), forever.toArray(new String[0]));
        }
        finish();
    }
}
