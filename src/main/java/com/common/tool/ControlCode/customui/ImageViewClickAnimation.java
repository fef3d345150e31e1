package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenvilin.control_center.R;

public class ImageViewClickAnimation extends AppCompatImageView {
    private String tag = "ImageViewClickAnimation";
    private OnStartActivityListener startActivityListener;
    private GestureDetector gestureDetector;
    private ImageSwipeListener swipeListener;
    /**
     * Scale applied on touch down; 1.1 enlarges the image by 10%.
     */
    private float zoomScale = 1.1f;

    /**
     * ImageView có đặc tính xử lí sự kiện vuốt và thực hiện hoạt cảnh khi vuốt
     */
    public ImageViewClickAnimation(Context context) {
        // No attributes here, so gestureDetector stays null and swipes are never detected.
        super(context);
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
    }

    /**
     * Khi người dùng vuốt phải
     */
    static void onSwipeRight(ImageViewClickAnimation self) {
        self.dispatchSwipe(1);
    }

    /**
     * Khi người dùng vuốt trái
     */
    static void onSwipeLeft(ImageViewClickAnimation self) {
        self.dispatchSwipe(0);
    }

    /**
     * Khi người dùng vuốt lên
     */
    static void onSwipeUp(ImageViewClickAnimation self) {
        self.dispatchSwipe(2);
    }

    /**
     * Khi người dùng vuốt xuống
     */
    static void onSwipeDown() {
    }

    /**
     * Khi người dùng thực hiện vuốt
     */
    private void dispatchSwipe(int animationType) {
        ImageViewClickAnimation self = this;
        if (self.swipeListener != null) {
            self.swipeListener.onSwipe(animationType);
        }
    }

    /**
     * Khởi tạo thuộc tính
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickZoomAnimation);
        // Reads the first attribute of the styleable, defaulting to 1.1 when it is absent.
        zoomScale = typedArray.getFloat(0, 1.1f);
        typedArray.recycle();
        gestureDetector = new GestureDetector(context, new ImageSwipeGestureListener());
    }

    /**
     * Biến listener bắt đầu thực thi nhận giá trị
     */
    public OnStartActivityListener getOnStartActivityListener() {
        return startActivityListener;
    }

    public void setOnStartActivityListener(OnStartActivityListener startActivityListener) {
        this.startActivityListener = startActivityListener;
    }

    /**
     * Khi người dùng thực hiện sự kiện chạm vào màn hình
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // Không có bộ nhận cử chỉ khi view được tạo chỉ với Context
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Scales up for 150 ms on press; UP and CANCEL both restore scale 1 so an
                    // aborted touch does not leave the image enlarged.
                    this.animate().scaleX(this.zoomScale).scaleY(this.zoomScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_UP:
                    this.animate().scaleX(1f).scaleY(1f).setDuration(150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.animate().scaleX(1f).scaleY(1f).setDuration(150);
                    break;
                default:
                    break;
            }
        }

        // The base class still gets every event, so click handling keeps working alongside swipes.
        return super.onTouchEvent(event);
    }

    /**
     * Thiết lập kiểu listener
     */
    public void setOnSwipeListener(ImageSwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * Interface cho listener bắt đầu thực thi
     */
    public interface OnStartActivityListener {
        void onStartActivity();
    }

    /**
     * Interface cho listener vuốt
     */
    public interface ImageSwipeListener {
        void onSwipe(int type);
    }

    /**
     * Sự kiện luốt được xử lí bằng các hàm
     */
    final class ImageSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ImageSwipeGestureListener() {
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Horizontal fling needs more than 200 px of travel and more than 200 px/s;
                    // exactly 200 is rejected.
                    if (Math.abs(diffX) <= 200.0f || Math.abs(velocityX) <= 200.0f) {
                        return false;
                    }

                    if (diffX > 0.0f) {
                        onSwipeRight(ImageViewClickAnimation.this);
                    } else {
                        onSwipeLeft(ImageViewClickAnimation.this);
                    }
                } else if (Math.abs(diffY) > 200.0f && Math.abs(velocityY) > 200.0f) {
                    if (diffY < 0.0f) {
                        onSwipeUp(ImageViewClickAnimation.this);
                    } else {
                        onSwipeDown();
                    }
                }

                // Never consumes the fling, and a thrown exception is swallowed the same way.
                return false;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
