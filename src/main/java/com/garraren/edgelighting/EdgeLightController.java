/*
 * Manages three full-screen, non-touchable overlay windows added through WindowManager: the
 * animated gradient border, a rounded-corner view and a coloured image frame. One instance is
 * created lazily and shared, and its constructor builds the single LayoutParams that all three
 * overlays reuse. A boolean per overlay prevents adding it twice or removing it when absent. The
 * update methods push EdgeConfig values into the views before showing or hiding them. Only the
 * border is temporary: showEdgeLight adds a fresh view and schedules its removal after
 * EdgeConfig.animDuration.
 */
package com.garraren.edgelighting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.data.app.EasyController;
import com.common.ui.ColorImageFrame;
import com.common.ui.RoundCornerView;

public class EdgeLightController {
    private static final String TAG = "c";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile EdgeLightController instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context appContext;
    private GradientBorderView borderView;
    private SharedPreferences prefs = null;
    private Handler handler;
    private boolean edgeShown = false;
    private int screenHeight = 0;
    private RoundCornerView roundCornerView;
    private ColorImageFrame imageView;
    private boolean roundCornerShown = false;
    private boolean imageShown = false;

    private EdgeLightController(Context context) {
        this.appContext = context;
        windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The application context must be an EasyController or the cast throws; prefs has to be
        // set here before getScreenHeight runs further down.
        prefs=((EasyController)appContext.getApplicationContext()).prefs;
        layoutParams = new WindowManager.LayoutParams();
        // Bound to the looper of the constructing thread, where the delayed hide in showEdgeLight
        // will run.
        handler = new Handler();
        // On API 26 and above the params are rebuilt with the overlay type; the lines after the
        // branch still overwrite format, size and gravity and add flags for every version.
        if (Build.VERSION.SDK_INT >= 26) {//android 8.0增加type，满足更高优先级弹窗需求
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
        } else if (Build.VERSION.SDK_INT >= 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = 1;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Uses the cached height that includes the navigation bar, so the overlay spans that area
        // too.
        layoutParams.height = getScreenHeight();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags =  layoutParams.flags  | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE set, touches and key input go to the
        // windows underneath.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        roundCornerView=new RoundCornerView(appContext.getApplicationContext());
        imageView=new ColorImageFrame(appContext.getApplicationContext());
    }

    /**
     * 双重锁定的单例
     */
    public static EdgeLightController getInstance(Context appContext) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (EdgeLightController.class) {
                if (instance == null) {
                    instance = new EdgeLightController(appContext);
                }
            }
        }
        return instance;
    }

    public static void wakeScreen() {
        try {
            PowerManager pm = (PowerManager) EasyController.getInstance().getSystemService(Context.POWER_SERVICE);
            // Acts only when the screen is off; any failure is printed and ignored.
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                //创建一个电源锁
                PowerManager.WakeLock mWakelock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                mWakelock.acquire(1000);//参数是释放时间 单位ms
                //释放锁
                mWakelock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEdgeLight() {
        try {
            // Does nothing if lighting is disabled or a border is already up, so repeated triggers
            // during the animation do not stack views.
            if (EdgeConfig.enabled && !edgeShown) {
                // A new view each time makes GradientBorderView.init re-read the preferences.
                borderView = new GradientBorderView(appContext.getApplicationContext());
                windowManager.addView(borderView, layoutParams);
                // Set only after addView succeeds, so a failed add leaves the state as hidden.
                edgeShown = true;
                if (EdgeConfig.wakeScreen) {
                    wakeScreen();
                }
                // Each show schedules its own hide; with animDuration 5000 the border is removed
                // five seconds later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideEdgeLight();
                    }
                }, EdgeConfig.animDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideEdgeLight() {
        try {
            if (edgeShown) {
                // Cleared before removeView, so a failing removal is not retried on the next call.
                edgeShown = false;
                windowManager.removeView(borderView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取屏幕高度
    public int getScreenHeight() {
        // Computed once and persisted; any positive stored value is returned without recomputing.
        screenHeight=prefs.getInt("key_screen_height",0);
        //判断存储中是否存有高度信息
        if (screenHeight<=0) {
            // Example: 1920 pixels plus a 144-pixel navigation bar is stored as 2064.
            screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
            //加上虚拟导航栏高度
            screenHeight += getNavigationBarHeight();
            //存入高度信息
            prefs.edit().putInt("key_screen_height",screenHeight).commit();
        }

        return screenHeight;
    }

    /**
     * 获取虚拟导航栏高度
     */
    private int getNavigationBarHeight() {
        Resources resources = appContext.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        int height=0;
        //获取NavigationBar是否存在
        boolean hasNavigationBar = (resourceId > 0)? appContext.getResources().getBoolean(resourceId):false;
        if(hasNavigationBar){
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            height =appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 更新圆角化信息
     */
    public void updateRoundCorner() {
        try {
            //设置颜色、圆角、全角矩选项
            roundCornerView.setColor(EdgeConfig.roundCornerColor);
            roundCornerView.setCornerRadius(EdgeConfig.roundCornerRadius);
            // Corner flags are passed in the order top-left, top-right, bottom-left, bottom-right.
            roundCornerView.setRoundedCorner(new boolean[]{EdgeConfig.roundedCornerTopLeft, EdgeConfig.roundedCornerTopRight,EdgeConfig.roundedCornerBottomLeft, EdgeConfig.roundedCornerBottomRight});
            // Full mode is true only when all four corners are rounded.
            roundCornerView.setFullRoundedCorner(EdgeConfig.roundedCornerTopLeft&&EdgeConfig.roundedCornerTopRight&&EdgeConfig.roundedCornerBottomLeft&&EdgeConfig.roundedCornerBottomRight);
            //更新完数据立即显隐圆角化
            if(EdgeConfig.roundCornerMode) {
                showRoundCorner();//显示
            } else {
                hideRoundCorner();//隐藏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示圆角化
     */
    public void showRoundCorner() {
        try {
            if (!roundCornerShown) {
                // Shares layoutParams with the border and image overlays.
                windowManager.addView(roundCornerView, layoutParams);
                roundCornerShown=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏圆角化
     */
    public void hideRoundCorner() {
        try {
            if(roundCornerShown) {
                roundCornerShown=false;
                windowManager.removeView(roundCornerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新想要显示的图片
     */
    public void updateImage() {
        // Settings go into the view before the show or hide, and a frame that is already shown is
        // not added again.
        try {
            //设置图片数据
            imageView.setColor(EdgeConfig.imageColor);
            imageView.setImageId(EdgeConfig.imageId);
            //更新完数据立即显隐图片
            if(EdgeConfig.imageEnabled) {
                showImage();//显示
            } else {
                hideImage();//隐藏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void showImage() {
        try {
            if (!imageShown) {
                // Shares layoutParams with the border and corner overlays.
                windowManager.addView(imageView, layoutParams);
                imageShown=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏图片
     */
    public void hideImage() {
        try {
            if(imageShown) {
                imageShown=false;
                windowManager.removeView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
