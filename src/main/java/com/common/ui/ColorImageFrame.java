/*
 * Shows one image inside a frame whose child ImageView comes from an inflated layout. setImageId
 * chooses the image source: id 0 draws a bundled placeholder tinted with the colour stored by
 * setColor, and any other id is loaded through ImageLoader2 from a server folder. The colour is
 * read only inside setImageId, so setColor has to be called first for the tint to take effect.
 */
package com.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.tool.BitmapUtils;
import com.common.tool.glide.ImageLoader2;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

public class ColorImageFrame extends FrameLayout {
    ImageView imageView;
    private int color;
    private int imageId;
    /**
     * Only index 0 is ever read, because setImageId indexes this array only when id is 0.
     */
    public int[] placeholderIcons = new int[]{R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai};

    public ColorImageFrame(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initView() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // With this frame passed as root, the layout is attached to it and the frame itself is
            // returned, so the lookup below searches this frame; if inflation throws, imageView
            // stays null and setImageId then only records the id.
            View view = layoutInflater.inflate(R.layout.dp, this);
            imageView = (ImageView) view.findViewById(R.id.m5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImageId(int id) {
        try {
            this.imageId = id;
            if (imageView != null) {
                if (id == 0) {
                    try {
                        // color is 0 when setColor was never called, so the tint then uses that
                        // value.
                        imageView.setImageBitmap(BitmapUtils.createTintedBitmap(getContext(), placeholderIcons[id], color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The file name is "l_" plus the id, e.g. id 7 gives the folder prefix
                    // followed by "l_7.png".
                    ImageLoader2.getInstance().load(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + "l_" + id + ".png", imageView);
                }
            }
            // Requested even when imageView is null and nothing was loaded.
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
