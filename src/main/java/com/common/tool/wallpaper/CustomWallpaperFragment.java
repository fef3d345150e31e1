/*
 * Lets the user pick an image through an ACTION_GET_CONTENT chooser and copies it into the
 * "Android Wallpaper3" folder under the app's storage directory, the same folder
 * SlideImageActivity saves downloads to. The button starts the chooser with PICK_IMAGE, and
 * onActivityResult copies the picked content stream and shows a toast when the copy finishes.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Adds a picture from the phone to the local wallpapers.
 */
public class CustomWallpaperFragment extends Fragment {
    /**
     * Request code that links the chooser started in onCreateView to the result handled in
     * onActivityResult.
     */
    static final int PICK_IMAGE = 31;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_wallpaper, container, false);
        view.findViewById(R.id.custom_choose).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks and results without a content address are
        // ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File dir = new File(EasyController.getInstance().getStorageDir(), "Android Wallpaper3");
        dir.mkdirs();
        // The millisecond clock value after "custom_" gives each copy its own file name.
        File file = new File(dir, "custom_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and each pass writes only the bytes
            // actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(getActivity(), R.string.slide_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure lands here, including a folder that could not be created: the stack
            // trace is printed and no toast is shown.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
