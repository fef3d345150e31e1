/*
 * Drives the torch through the older android.hardware.Camera API by keeping one open camera with a
 * running preview and switching its flash mode between TORCH and OFF. setTorch picks one of three
 * AsyncTasks: open then switch on, switch off but keep the camera, or switch off and release.
 * Opening runs in doInBackground, while flash changes and release run in onPostExecute on the main
 * thread. All of them share camera and parameters, and the torch helpers do nothing until a camera
 * is open. torchOn is set when the request is made, not when it succeeds.
 */
package com.common.tool.ControlCode.hardware;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public final class FlashlightController {
    public boolean torchOn = false;
    private Camera camera;
    /**
     * The Parameters read at open are reused and written back on every flash change.
     */
    private Parameters parameters;
    private String tag = "FlashlightController";

    /**
     * Tắt đèn pin
     */
    static void turnOffTorch(FlashlightController self) {
        try {
            // Does nothing before a camera is open or after releaseCamera has cleared it.
            if (self.camera == null || self.parameters == null) {
                return;
            }

            self.parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            self.camera.setParameters(self.parameters);
        } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Bật đèn pin
     */
    static void turnOnTorch(FlashlightController self) {
        try {
            if (self.camera == null || self.parameters == null) {
                return;
            }

            self.parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            self.camera.setParameters(self.parameters);
        } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Một cách để bật tắt đèn.
     * Có hai chế độ là giải phóng camera và không giải phóng camera
     */
    public final void setTorch(final boolean turn, final boolean closeCamera) {
        // closeCamera takes priority over turn: setTorch(true, true) still switches the torch off
        // and releases the camera.
        if (closeCamera) {
            torchOn = false;
            new ReleaseCameraTask().execute();
        } else {
            if (turn) {
                torchOn = true;
                new OpenCameraTask().execute();
            } else {
                torchOn = false;
                new TorchOffTask().execute();
            }
        }
    }

    /**
     * Mở camera nhưng không bật đèn
     */
    final boolean openCamera() {
        // Returns false on failure and true when the camera is already open, so a second request
        // to turn on re-enables the torch through OpenCameraTask.
        if (camera == null) {
            try {
                camera = Camera.open();
                parameters = camera.getParameters();
                try {
                    // Nexus models get an off-screen SurfaceTexture as the preview target before
                    // startPreview; other models start the preview without one.
                    if (Build.MODEL.contains("Nexus")) {
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    }
                    camera.startPreview();
                    return true;
                } catch (IOException ioException) {
                    ThrowableExtension.printStackTrace(ioException);
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mở camera nếu camera đang đóng
     */
    final boolean openCameraIfClosed() {
        // The reverse of openCamera's rule: an already open camera gives false, so
        // OpenIfClosedTask lights the torch only after a fresh open.
        if (camera != null) {
            return false;
        }

        try {
            camera = Camera.open();
            parameters = camera.getParameters();
            try {
                if (Build.MODEL.contains("Nexus")) {
                    camera.setPreviewTexture(new SurfaceTexture(0));
                }
                camera.startPreview();
                return true;
            } catch (IOException ioException) {
            ThrowableExtension.printStackTrace(ioException);
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Giải phóng camera
     */
    public final void releaseCamera() {
        if (camera != null) {
            try {
                // torchOn is cleared only if stopPreview succeeds. Release and nulling run either
                // way, so the next open starts from a fresh camera.
                camera.stopPreview();
                torchOn = false;
            } catch (Throwable e) {
                (new Object[1])[0] = e.getMessage();
            }
            camera.release();
            camera = null;
        }
    }

    class OpenCameraTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected final Boolean doInBackground(Void[] voids) {
            return openCamera();
        }

        @Override
        protected final void onPostExecute(Boolean aBoolean) {
            // aBoolean comes from openCamera, so an already open camera counts as success and the
            // torch is switched on again.
            if (aBoolean) {
                turnOnTorch(FlashlightController.this);
            }
            super.onPostExecute(aBoolean);
        }
    }

    public class OpenIfClosedTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected final Boolean doInBackground(Void[] voids) {
            return openCameraIfClosed();
        }

        @Override
        protected final void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                turnOnTorch(FlashlightController.this);
            }
            super.onPostExecute(aBoolean);
        }
    }

    class TorchOffTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Turns the flash off but keeps the camera open for a later turn-on.
            turnOffTorch(FlashlightController.this);
        }

        @Override
        protected final Void doInBackground(Void[] voids) {
            return null;
        }
    }

    public class ReleaseCameraTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flash is switched off before release, because turnOffTorch returns early once
            // releaseCamera has set camera to null.
            turnOffTorch(FlashlightController.this);
            releaseCamera();
        }

        @Override
        protected final Void doInBackground(Void[] voids) {
            return null;
        }
    }
}
