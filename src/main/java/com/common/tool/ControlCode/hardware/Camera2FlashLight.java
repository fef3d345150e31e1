/*
 * Switches the device torch through CameraManager.setTorchMode using the first id from
 * getCameraIdList, which needs API 23, as the TargetApi states. torchOn records the last switch
 * that succeeded, and every failure is swallowed without changing it. The two AsyncTasks do the
 * switching in onPostExecute on the main thread; TurnOnTask first re-reads the camera id in the
 * background.
 */
package com.common.tool.ControlCode.hardware;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public final class Camera2FlashLight {
    public boolean torchOn = false;
    private Context context;
    private CameraManager cameraManager;
    private String cameraId;
    private String tag = "Camera2FlashLight";

    /**
     * Sử dụng camera để tạo ra ánh sáng
     */
    public Camera2FlashLight(Context context) {
        try {
            this.context = context;
            initCamera();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false when the service call fails or the id list is empty; cameraId then keeps its
     * previous value.
     */
    final Boolean initCamera() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            cameraId = cameraManager.getCameraIdList()[0];
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public final void setTorch(final boolean needToTurnOn) {
        if (needToTurnOn) {
            turnOn();
        } else {
            turnOff();
        }
    }

    final void turnOn() {
        try {
            // Initialisation is retried lazily. If it fails again, setTorchMode throws into the
            // catch and torchOn stays as it was.
            if (cameraManager == null || cameraId == null) {
                initCamera();
            }

            cameraManager.setTorchMode(cameraId, true);
            torchOn = true;
        } catch (Throwable e) {
        }
    }

    final void turnOff() {
        try {
            // There is no retry here, so without an earlier successful initCamera this call fails
            // silently.
            cameraManager.setTorchMode(cameraId, false);
            torchOn = false;
        } catch (Throwable e) {
        }
    }

    public class TurnOnTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected final Boolean doInBackground(Void[] voids) {
            return initCamera();
        }

        @Override
        protected final void onPostExecute(Boolean aBoolean) {
            // The torch is switched on only when the background initialisation succeeded.
            if (aBoolean) {
                turnOn();
            }

            super.onPostExecute(aBoolean);
        }
    }

    public class TurnOffTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            turnOff();
        }

        @Override
        protected final Void doInBackground(Void[] voids) {
            return null;
        }
    }
}
