/*
 * A screen that shows whether the app may draw overlays and sends the user to system settings to
 * grant it. onResume redraws the status icon each time the screen returns, so it reflects a grant
 * made in settings. goToGrant calls requestOverlayPermission, which either opens a settings page
 * or stores an HTML message in the static pendingMessage. That method then posts to the handler,
 * which shows the message through ToastPresenter and empties it. skip just closes the screen.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.tool.PermissionUtil;
import com.common.tool.tip.ToastPresenter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.lang.reflect.Field;
import java.util.List;

public class NewPermissionActivity extends PermissionBaseActivity {

    private ToastPresenter permissionHelper;
    private ImageView statusImage;

    /**
     * Shows pendingMessage at most once per message, emptying it after display; a null or empty
     * message, or a missing presenter, makes the message a no-op.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                if (pendingMessage == null) {
                    return;
                }

                if (permissionHelper == null) {
                    return;
                }

                if (!TextUtils.isEmpty(pendingMessage)) {
                    permissionHelper.show(pendingMessage);
                    pendingMessage = "";
                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * Static, so it is shared by every instance of this screen; it holds HTML markup for the
     * presenter.
     */
    public static String pendingMessage = "";

    @Override
    public boolean needTransparentBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.au);

        permissionHelper = new ToastPresenter(this);

        statusImage = (ImageView) findViewById(R.id.rt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked here rather than in onCreate so the icon updates when the user comes back from
        // settings.
        if (hasOverlayPermission()) {
            statusImage.setImageResource(R.drawable.icon_permission_granted);
        } else {
            statusImage.setImageResource(R.drawable.icon_permission_not_granted);
        }
    }

    public void goToGrant(View view) {
        try {
            requestOverlayPermission(this, true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void skip(View view) {
        finish();
    }

    /**
     * isReside decides whether the stored message is also posted for display right away; when
     * false, the message is only stored.
     */
    private void requestOverlayPermission(Context context, boolean isReside) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(context)) {
                    try {
                        // The intent action is read from the Settings constant by reflection; if
                        // that lookup or the start fails, the inner catch only logs it and no
                        // message is shown.
                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        Object obj = field.get(null);
                        Intent intent = new Intent(obj.toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // When no activity can handle the overlay settings intent, a hint message
                        // naming the permission is shown instead.
                        boolean canResolvedIntent = canResolveIntent(context, intent);
                        if (canResolvedIntent) {
                            context.startActivity(intent);
                        } else {
                            String message = "\"" + getString(R.string.g2) + "\"";
                            String suffix = " " + getString(R.string.m0);
                            message = "Please give <b>" + message + "</b>" + suffix;
                            pendingMessage = message;
                            if (isReside) {
                                Message message2 = Message.obtain();
                                handler.sendMessage(message2);
                            }
                        }
                    } catch (Exception exception) {
                        ThrowableExtension.printStackTrace(exception);
                    }
                } else {
                    // Already granted, so only a green confirmation is queued.
                    String message = "<font color=\"#00bf12\">" + "Have given   ^ _ ^" + "</font>";
                    pendingMessage = message;
                    if (isReside) {
                        Message message2 = Message.obtain();
                        handler.sendMessage(message2);
                    }
                }
            } else {
                // Below API 23 the hint is always queued first; the app details screen then opens
                // only if PermissionUtil.isGranted reports false.
                String message = "\"" + getString(R.string.g2) + "\"";
                String suffix = " " + getString(R.string.m0);
                message = "Please give <b>" + message + "</b>" + suffix;
                pendingMessage = message;
                if (isReside) {
                    Message message2 = Message.obtain();
                    handler.sendMessage(message2);
                }
                if (PermissionUtil.isGranted(context)) {
                    return;
                } else {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    startActivity(localIntent);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * True only when at least one activity matches with MATCH_DEFAULT_ONLY; a null list, an empty
     * list or an exception gives false.
     */
    private boolean canResolveIntent(Context context, Intent intent) {
        try {
            List resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Below API 23 this always reports granted; an exception during the check reports not granted.
     */
    private boolean hasOverlayPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                return Settings.canDrawOverlays(this.getApplicationContext());
            } else {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

}
