package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Thumbnail of a snapshot just taken: a quarter of the player's size, shown for a few seconds.
 */
public class ScreenshotNotifyView extends ImageView {

    private static final long SHOW_TIME = 3000;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public ScreenshotNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @param width    width of the player the snapshot came from
     * @param height   height of the player
     * @param autoHide hide the thumbnail again after a few seconds
     */
    public void setPath(String path, int width, int height, boolean autoHide) {
        removeCallbacks(mHide);
        int thumbWidth = Math.max(width / 4, 1);
        int thumbHeight = Math.max(height / 4, 1);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = thumbWidth;
            lp.height = thumbHeight;
            setLayoutParams(lp);
        }
        setImageBitmap(decode(path, thumbWidth, thumbHeight));
        setVisibility(View.VISIBLE);
        if (autoHide) {
            postDelayed(mHide, SHOW_TIME);
        }
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHide);
        super.onDetachedFromWindow();
    }
}
