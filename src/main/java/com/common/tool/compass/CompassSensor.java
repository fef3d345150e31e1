/*
 * Turns Android sensor readings into a compass heading in degrees plus one of eight direction
 * labels, and reports both to one listener. start picks the rotation-vector path when that sensor
 * exists, registering it together with the magnetic-field sensor; otherwise it falls back to the
 * orientation sensor. Callbacks arrive on a private HandlerThread. stop unregisters the listener
 * and quits that thread, and start makes a new thread when needed, so start and stop can
 * alternate. The mode and support flags are static and therefore shared by all instances.
 */
package com.common.tool.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

public class CompassSensor implements SensorEventListener {
    /**
     * Eight sectors of 45 degrees; N appears again at index 8 so that headings rounding up to 360
     * still map to north.
     */
    public static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
    public static final String NORTH = DIRECTIONS[0];
    public static final String SOUTH = DIRECTIONS[4];
    public static final String EAST = DIRECTIONS[2];
    public static final String WEST = DIRECTIONS[6];

    public static boolean compassSupported = true;
    public static boolean useRotationVector = false;

    private float azimuth;
    private SensorManager sensorManager;
    private boolean registered;
    private OnAzimuthChangedListener listener;
    private float[] rotationVector = new float[4];
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private boolean skipSecondSensor = false;
    private int sensorCount = 0;
    HandlerThread sensorThread;
    Handler sensorHandler;
    Context context;

    public interface OnAzimuthChangedListener {
        void onAzimuthChanged(float azimuth, String direction);
    }

    public CompassSensor(Context context) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensorThread = new HandlerThread("sensorThread");
        sensorThread.start();
        sensorHandler = new Handler(sensorThread.getLooper());
        this.context = context;
    }

    public void setListener(OnAzimuthChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on sensorThread, so the listener is called off the main thread.
     */
    public void onSensorChanged(SensorEvent event) {
        if (useRotationVector) {
            int type = event.sensor.getType();
            float[] vector = event.values.clone();
            int accuracy = event.accuracy;

            // Magnetic-field events also arrive on this path but are ignored; only rotation-vector
            // events update the heading.
            if (type == Sensor.TYPE_ROTATION_VECTOR) {
                try {
                    rotationVector = vector;
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
                    SensorManager.getOrientation(rotationMatrix, orientation);

                    // getOrientation puts the azimuth, in radians from -pi to pi, into
                    // orientation[0].
                    azimuth = radiansToDegrees(orientation[0]);
                    if (listener != null) {
                        listener.onAzimuthChanged(azimuth, getDirection(azimuth));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // In orientation mode every event is taken as the heading from values[0]; the two
            // negations cancel, and normalizing keeps the result within 0 to 360.
            azimuth = normalizeDegrees(-1.0f * (event.values[0] * -1.0f));
            if (listener != null) {
                listener.onAzimuthChanged(azimuth, getDirection(azimuth));
            }
        }
    }

    /**
     * Examples: 100 gives 2.22, which rounds to 2, E; 350 gives 7.78, which rounds to 8, N. Inputs
     * below -22.5 produce an index outside the table, which is caught and returns an empty string.
     */
    public static String getDirection(float degrees) {
        try {
            float adjusted = degrees % 360;
            int index = Math.round(adjusted / 45);
            return DIRECTIONS[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Recreates the callback thread if stop has quit it. Registration happens at most once until
     * stop is called; a repeat call while registered changes nothing.
     */
    public void start() {
        if (sensorThread == null) {
            sensorThread = new HandlerThread("sensorThread");
            sensorThread.start();
            sensorHandler = new Handler(sensorThread.getLooper());
        }
        Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor headingSensor;
        if (rotationSensor == null) {
            headingSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } else {
            headingSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        // skipSecondSensor is false in this class, so both sensors are registered on this path.
        if (rotationSensor != null && headingSensor != null && !registered) {
            sensorManager.registerListener(this, headingSensor,
                    SensorManager.SENSOR_DELAY_UI, sensorHandler);
            if (!skipSecondSensor) {
                sensorManager.registerListener(this, rotationSensor,
                        SensorManager.SENSOR_DELAY_UI, sensorHandler);
            }
            registered = true;
            useRotationVector = true;
        } else if (headingSensor != null && !registered) {
            sensorManager.registerListener(this, headingSensor,
                    SensorManager.SENSOR_DELAY_UI, sensorHandler);
            registered = true;
            useRotationVector = false;
        } else if (!registered) {
            compassSupported = false;
        }
    }

    /**
     * unregisterListener(this) removes every sensor this listener holds, which covers both sensors
     * of the rotation path.
     */
    public void stop() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
        if (sensorThread != null) {
            sensorThread.quit();
            sensorThread = null;
        }
    }

    /**
     * 57.29578 is 180/pi. Non-positive angles are shifted up by 360, so -pi/2 gives 270, and 0
     * gives 360, which getDirection still maps to N.
     */
    public static float radiansToDegrees(float radians) {
        return radians > 0 ? radians * 57.29578f : radians * 57.29578f + 360.0f;
    }

    /**
     * Adding 720 lifts any input down to -720 above zero before the modulo: -30 becomes 690, then
     * 330.
     */
    private float normalizeDegrees(float degrees) {
        return (degrees + 720.0f) % 360.0f;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
