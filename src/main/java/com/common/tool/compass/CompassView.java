/*
 * Compass screen built on RulerBase: it inflates the compass layout, feeds it headings from a
 * CompassSensor and animates the needle towards the latest heading. Sensor readings arrive on the
 * sensor thread through onAzimuthChanged, which only stores the raw azimuth and posts text updates
 * to uiHandler. A ValueAnimator repeating every frame calls updateRotation, which eases
 * smoothedAzimuth towards that azimuth and turns the needle by its negative. attachTo rebuilds the
 * views. saveState and recycle stop the animation; scheduleRefresh restarts both the sensor and
 * the animation, while startRotation restarts only the animation.
 */
package com.common.tool.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.BitmapUtils;
import com.common.tool.glide.ImageLoader;
import com.common.tool.ruler.RulerBase;
import com.nineoldandroids.animation.ValueAnimator;
import com.fenvilin.control_center.R;

public class CompassView extends RulerBase implements View.OnTouchListener, CompassSensor.OnAzimuthChangedListener {
    public static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
    public static final String NORTH = DIRECTIONS[0];
    public static final String SOUTH = DIRECTIONS[4];
    public static final String EAST = DIRECTIONS[2];
    public static final String WEST = DIRECTIONS[6];
    public RelativeLayout rootLayout;
    ViewGroup container;
    CompassSensor compassSensor;
    ValueAnimator rotationAnimator = null;
    private TextView degreeView;
    private TextView directionView;
    private String degreeText;
    private String direction;
    /**
     * Latest raw heading from the sensor, in degrees; updateRotation may shift it by 360 to keep
     * it near smoothedAzimuth.
     */
    private float azimuth;
    /**
     * Heading that is drawn and printed, wrapped back into 0 to 360 after each easing step.
     */
    private float smoothedAzimuth;
    private String degreeSymbol;
    private ImageView backgroundImage;
    private ImageView needleImage;
    private TextView addressView;
    private TextView latitudeView;
    private TextView longitudeView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int viewState = 1;
    /**
     * Bound to the looper of the thread that constructs this view; text updates and delayed starts
     * are posted here.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====CompassView has been recycled!");
    }

    public CompassView(Context context, Context themedContext, RelativeLayout layout) {
        super(context, themedContext);
        this.rootLayout = layout;
        this.appContext = context;
        // Initial texts, shown until the first sensor reading replaces them.
        degreeText = context.getResources().getString(R.string.cq);
        direction = context.getResources().getString(R.string.e4);
        // Shares the application's preferences and editor with other components.
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
    }

    public void inflateView(Context context) {
        // Stops the previous sensor first, so its listener is unregistered and its thread quit
        // before a new sensor replaces it.
        if (compassSensor != null) {
            compassSensor.stop();
        }
        compassSensor = new CompassSensor(context);
        compassSensor.setListener(this);

        if (container != null) {
            container.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(appContext);
        ImageView oldNeedle = needleImage;
        // Cancels any delayed start still pending from an earlier inflate, so only the one
        // scheduled below runs.
        uiHandler.removeCallbacksAndMessages(null);
        // Inflated with no parent; attachTo adds it to its target afterwards.
        container = (RelativeLayout) inflater.inflate(R.layout.c_, null, false);

        RelativeLayout compassContainer = (RelativeLayout) container.findViewById(R.id.gj);
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) compassContainer.getLayoutParams();
        // Top margin is 15% of AppHelper.displayHeight.
        params.topMargin = (int) (AppHelper.displayHeight * 0.15f);
        compassContainer.setLayoutParams(params);

        // Counts inflations under compassShowTime. View n8 stays visible only when isRatedByUser
        // is false and the count before this increment is a multiple of compassHeartFrequent
        // (default 10), that is at counts 0, 10, 20 and so on.
        int showTime = prefs.getInt("compassShowTime", 0);
        int heartFrequent = prefs.getInt("compassHeartFrequent", 10);
        if (AppHelper.isRatedByUser || showTime % heartFrequent != 0) {
            container.findViewById(R.id.n8).setVisibility(View.GONE);
        }
        showTime++;
        prefsEditor.putInt("compassShowTime", showTime);
        prefsEditor.commit();

        needleImage = (ImageView) container.findViewById(R.id.ge);
        if (needleImage != null) {
            try {
                // Starts the needle at the last known heading so it does not jump from zero when
                // the view is rebuilt.
                needleImage.setRotation(-azimuth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            needleImage.invalidate();
        }

        // Created once and kept across rebuilds, but started by startRotation rather than here. A
        // 1 ms duration with infinite repeats makes the update listener run on every animation
        // frame.
        if (rotationAnimator == null) {
            rotationAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            rotationAnimator.setDuration(1);
            rotationAnimator.setRepeatCount(-1);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator anim) {
                    if (viewState != 2) {
                        updateRotation();
                    }
                }
            });
        }

        degreeView = (TextView) container.findViewById(R.id.gg);
        if (degreeView != null) {
            degreeView.setText(degreeText);
        }

        directionView = (TextView) container.findViewById(R.id.gh);
        if (directionView != null) {
            directionView.setText(direction);
        }

        backgroundImage = (ImageView) container.findViewById(R.id.gd);
        try {
            // If tinting fails or returns null, the layout's own image stays.
            Bitmap bitmap = BitmapUtils.createTintedBitmap(context, R.drawable.edge_ic_quick_tools_compass_direction_indicate, -1);
            if (bitmap != null) {
                backgroundImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        degreeSymbol = appContext.getString(R.string.e0);
        active = true;
        // The sensor and animation start 500 ms after inflation; saveState or the next inflateView
        // cancels this if it has not run yet.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                compassSensor.start();
                startRotation();
            }
        }, 500L);

        addressView = (TextView) container.findViewById(R.id.bz);
        latitudeView = (TextView) container.findViewById(R.id.t2);
        longitudeView = (TextView) container.findViewById(R.id.t5);

        // Prefers the admin area, then the locality; with neither, the address line is hidden.
        if (AppHelper.lastAdminArea != null && !AppHelper.lastAdminArea.isEmpty()) {
            addressView.setText(AppHelper.lastAdminArea);
        } else if (AppHelper.lastLocality != null && !AppHelper.lastLocality.isEmpty()) {
            addressView.setText(AppHelper.lastLocality);
        } else {
            addressView.setVisibility(View.GONE);
        }
        addressView.setTextColor(AppHelper.edgeTextColor);

        latitudeView.setTextColor(AppHelper.edgeTextColor);
        longitudeView.setTextColor(AppHelper.edgeTextColor);
        ((TextView) container.findViewById(R.id.t1)).setTextColor(AppHelper.edgeTextColor);
        ((TextView) container.findViewById(R.id.t4)).setTextColor(AppHelper.edgeTextColor);

        // FORMAT_MINUTES renders degrees and decimal minutes separated by a colon, so 51.5 becomes
        // 51:30. A value that does not parse is shown as stored. An empty or missing value hides
        // both the value view and its label.
        if (AppHelper.lastLatitude != null && !AppHelper.lastLatitude.isEmpty()) {
            try {
                String formatted = Location.convert(Double.parseDouble(AppHelper.lastLatitude), Location.FORMAT_MINUTES);
                latitudeView.setText(formatted);
            } catch (Exception e) {
                latitudeView.setText("" + AppHelper.lastLatitude);
            }
        } else {
            latitudeView.setVisibility(View.GONE);
            container.findViewById(R.id.t1).setVisibility(View.GONE);
        }

        if (AppHelper.lastLongitude != null && !AppHelper.lastLongitude.isEmpty()) {
            try {
                String formatted = Location.convert(Double.parseDouble(AppHelper.lastLongitude), Location.FORMAT_MINUTES);
                longitudeView.setText(formatted);
            } catch (Exception e) {
                longitudeView.setText("" + AppHelper.lastLongitude);
            }
        } else {
            longitudeView.setVisibility(View.GONE);
            container.findViewById(R.id.t4).setVisibility(View.GONE);
        }
    }

    public void attachTo(ViewGroup parent) {
        // Detaches the current container from its parent before rebuilding, since inflateView
        // replaces container and the old view would otherwise stay in that parent.
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        inflateView(appContext);
        // A container inflated with a null root has no parent, so it is added here.
        if (container != null && container.getParent() == null) {
            parent.addView(container);
        }
        if (needleImage != null) {
            loadBackground(needleImage, "card_point.png");
            needleImage.setRotation(-azimuth);
            needleImage.invalidate();
        }
        startRotation();
    }

    /**
     * Loads the compass_background drawable into the given view through ImageLoader.
     */
    void loadBackground(final ImageView view, String url) {
        ImageLoader.getInstance().loadImage(view, R.drawable.compass_background);
    }

    // Eases the displayed heading towards the latest sensor azimuth.
    private void updateRotation() {
        try {
            float target = smoothedAzimuth;
            // diff is the displayed heading minus the sensor heading.
            float diff = target - azimuth;

            float threshold = 300.0f;
            // A gap over 300 degrees means the short way crosses north, so azimuth is moved by 360
            // towards smoothedAzimuth. For example, smoothed 10 and azimuth 350 give diff -340;
            // azimuth becomes -10 and diff becomes 20.
            if (Math.abs(diff) > threshold) {
                if (diff < 0.0f) {
                    azimuth -= 360.0f;
                    diff = target - azimuth;
                } else {
                    azimuth += 360.0f;
                    diff = target - azimuth;
                }
            }

            float factor = 0.05f;
            // Closes 5% of the remaining gap per frame: with diff 20, 10 becomes 9, heading down
            // through 0 towards -10, which later wraps to 350.
            smoothedAzimuth -= diff * factor;

            // A single wrap is enough, because each step is only 5% of a gap kept under 360.
            if (smoothedAzimuth < 0.0f) {
                smoothedAzimuth += 360.0f;
            } else if (smoothedAzimuth >= 360.0f) {
                smoothedAzimuth -= 360.0f;
            }

            float currentAngle = needleImage.getRotation();
            float targetAngle = smoothedAzimuth;
            // The needle holds -smoothedAzimuth, so a sum near zero means it is already in place
            // and the redraw is skipped.
            if (Math.abs(currentAngle + targetAngle) < 0.1f) {
                return;
            }

            needleImage.setRotation(-smoothedAzimuth);
            needleImage.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAzimuthChanged(float azimuth, String direction2) {
        // Called on the sensor thread; only fields are set here, and view work is posted to
        // uiHandler.
        this.azimuth = azimuth;
        this.direction = direction2;
        // Posts a text refresh only when the whole-degree part of the drawn heading differs from
        // that of the new reading.
        if ((int) smoothedAzimuth != (int) this.azimuth) {
            uiHandler.post(new Runnable() {
                public void run() {
                    updateDegreeText();
                }
            });
        }
    }

    private void updateDegreeText() {
        // Truncates the smoothed heading to whole degrees, so 123.9 shows as 123 followed by
        // degreeSymbol.
        this.degreeText = String.valueOf((int) smoothedAzimuth) + degreeSymbol;

        if (degreeView != null) {
            degreeView.setText(degreeText);
        }

        if (directionView != null) {
            directionView.setText(direction);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing stops both the animation and the sensor, which also quits its thread; lifting
        // or cancelling starts them again. Returns false so the touch is not consumed here.
        if (v != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopRotation();
                compassSensor.stop();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                compassSensor.start();
                startRotation();
            }
        }
        return false;
    }

    /**
     * Creates and starts the animator when recycle or saveState has dropped it, starts an existing
     * stopped one, and leaves a running one alone.
     */
    public void startRotation() {
        if (viewState != 2) {
            if (rotationAnimator == null || rotationAnimator.isRunning()) {
                try {
                    if (rotationAnimator == null) {
                        rotationAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                        rotationAnimator.setDuration(1);
                        rotationAnimator.setRepeatCount(-1);
                        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator anim) {
                                if (viewState != 2) {
                                    updateRotation();
                                }
                            }
                        });
                        rotationAnimator.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rotationAnimator.start();
            }
        }
    }

    public void stopRotation() {
        // cancel halts the animation at its current frame, leaving the needle at its last angle.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    @Override
    public void recycle() {
        // Drops the animator so the next startRotation builds a new one; the sensor keeps running.
        try {
            stopRotation();
            ImageView temp = needleImage;
            rotationAnimator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveState() {
        // Also stops the sensor and removes every pending post, including a delayed start from
        // inflateView, so nothing restarts until attachTo or scheduleRefresh is called.
        try {
            stopRotation();
            compassSensor.stop();
            uiHandler.removeCallbacksAndMessages(null);
            rotationAnimator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleRefresh() {
        // Restarts the sensor and animation on uiHandler 10 ms later; does nothing if inflateView
        // has not yet created a sensor.
        try {
            long delay = 10L;
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (compassSensor != null) {
                            compassSensor.start();
                            startRotation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGuideVisibility(int visibility) {
        // Shows the view with id gk when it exists, and otherwise builds the compass into
        // rootLayout through attachTo. GONE hides that view; other values such as INVISIBLE change
        // nothing.
        RelativeLayout guideContainer = (RelativeLayout) rootLayout.findViewById(R.id.gk);
        if (visibility == View.VISIBLE) {
            if (guideContainer != null) {
                guideContainer.setVisibility(View.VISIBLE);
            } else {
                attachTo(rootLayout);
            }
        } else if (guideContainer != null && visibility == View.GONE) {
            guideContainer.setVisibility(View.GONE);
        }
    }
}
