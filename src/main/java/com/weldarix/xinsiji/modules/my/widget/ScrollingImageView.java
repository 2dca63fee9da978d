/*
 * Draws a horizontal strip of bitmaps side by side across the canvas width and keeps it scrolling.
 * The constructor reads styled attributes, loads one bitmap or an array of bitmaps through
 * BITMAP_LOADER, and builds the scene: a sequence of indexes into the bitmap list, where repeating
 * a bitmap in the list raises its chance of being picked. Each onDraw skips bitmaps that have
 * scrolled fully off, draws enough tiles to fill the clip width, then lowers offset and schedules
 * the next frame while started. start, stop and setSpeed only change state and request redraws.
 */
package com.weldarix.xinsiji.modules.my.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.weldarix.xinsiji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 具有持续滚动图像的视图。位图从资源中加载。
 * <p>
 * 如果源是一个 {@link TypedArray}，其中每个 {@linkplain Bitmap} 会按引用计数数组中对应的次数重复，
 * 然后随机组成场景序列；否则只使用单张图片。
 */

public class ScrollingImageView extends View {


    /**
     * Shared by every instance and called during construction, so replacing it changes how all
     * views created afterwards load their images; the default decodes the drawable resource with
     * BitmapFactory.
     */
    public static ScrollingImageViewBitmapLoader BITMAP_LOADER = (context, resId) -> BitmapFactory.decodeResource(context.getResources(), resId);

    /**
     * 当前数组位置索引
     */
    private int arrayIndex = 0;
    /**
     * 场景数组，存放每个位置要绘制的位图在列表中的索引。
     */
    private int[] scene;
    /**
     * 要在场景数组中为每个图片存储样本的列表。
     */
    private List<Bitmap> bitmaps;
    /**
     * 速度，每帧滚动的像素数，可以是负数（负数时反向绘制）。
     */
    private float speed;
    /**
     * 最大位图高度
     */
    private int maxBitmapHeight = 0;
    /**
     * 画布边界，重复使用以避免每次绘制时创建新对象。
     */
    private Rect clipBounds = new Rect();
    /**
     * 图像的位置偏移。
     */
    private float offset = 0;
    /**
     * 如果为真，则开始滚动。
     */
    private boolean isStarted;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position: 0 is the start state, 1 the reference-count array id, 2
        // the scene length, 3 the speed and 4 the image source.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);

        int startState;
        try {
            startState = a.getInt(0, 0);
            // getDimension converts the dimension to pixels, so the default speed is 10 px per
            // frame.
            speed = a.getDimension(3, 10);
            int sceneLength = a.getInt(2, 1000);
            int interlaceArrayId = a.getResourceId(1, 0);
            int[] refCountArray = new int[]{};
            // Read id reference counts
            if (interlaceArrayId > 0) {
                refCountArray = getResources().getIntArray(interlaceArrayId);
            }
            int type;
            // in the editor, treat the source as a single image
            if (isInEditMode()) {
                // Forcing the string type sends the editor preview down the single-image branch.
                type = TypedValue.TYPE_STRING;
            } else {
                TypedValue refValue = a.peekValue(4);
                type = refValue.type;
            }

            if (type == TypedValue.TYPE_REFERENCE) {
                // array
                int resource = a.getResourceId(4, 0);
                TypedArray imageArray = getResources().obtainTypedArray(resource);
                try {
                    int refCountSum = 0;
                    for (int i = 0, size = refCountArray.length; i < size; i++) {
                        refCountSum += (refCountArray[i]);
                    }
                    // Capacity is the larger of the image count and the summed reference counts,
                    // close to the final list size.
                    bitmaps = new ArrayList<>(Math.max(imageArray.length(), refCountSum));
                    for (int i = 0; i < imageArray.length(); i++) {
                        // add the bitmap as many times as its reference count
                        int insertCount = refCountArray.length > 0 && i < refCountArray.length
                                ? Math.max(1, refCountArray[i]) : 1;

                        int resId = imageArray.getResourceId(i, 0);
                        Bitmap bitmap = BITMAP_LOADER.loadBitmap(getContext(), resId);

                        for (int j = 0; j < insertCount; j++) {
                            bitmaps.add(bitmap);
                        }
                        maxBitmapHeight = Math.max(bitmap.getHeight(), maxBitmapHeight);
                    }
                    // build a random scene sequence
                    Random rand = new Random();
                    // Each of the sceneLength entries is an independent random pick from the
                    // weighted list, so the same image can appear several times in a row.
                    scene = new int[sceneLength];
                    for (int i = 0; i < scene.length; i++) {
                        scene[i] = rand.nextInt(bitmaps.size());
                    }
                } finally {
                    // Recycled in finally so the array is released even if loading a bitmap
                    // throws.
                    imageArray.recycle();
                }
            } else if (type == TypedValue.TYPE_STRING) {
                // single image
                int resId = a.getResourceId(4, 0);
                Bitmap bitmap = BITMAP_LOADER.loadBitmap(getContext(), resId);
                if (bitmap != null) {
                    bitmaps = Collections.singletonList(bitmap);
                    // A one-entry scene makes onDraw tile the same bitmap over and over.
                    scene = new int[]{0};
                    maxBitmapHeight = bitmaps.get(0).getHeight();
                } else {
                    // With an empty list onDraw returns before touching scene, which stays null
                    // here.
                    bitmaps = Collections.emptyList();
                }
            }
        } finally {
            a.recycle();
        }

        // Any start state other than 0 leaves the view still until start() is called.
        if (startState == 0) {
            start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fit width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width takes the spec size whatever its mode, and height is the tallest bitmap, ignoring
        // heightMeasureSpec.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                maxBitmapHeight
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == canvas || bitmaps.isEmpty()) {
            return;
        }

        canvas.getClipBounds(clipBounds);
        // Drops tiles that have scrolled fully off the left edge: with offset -250 and 200-px
        // bitmaps, offset becomes -50 and arrayIndex moves on by one, wrapping at the end of the
        // scene.
        while (offset <= -getBitmap(arrayIndex).getWidth()) {
            offset += getBitmap(arrayIndex).getWidth();
            arrayIndex = ++arrayIndex % scene.length;
        }

        float width = offset;
        int clipWidth = clipBounds.width();
        int bitmapOffset = 0;

        // Tiles from offset until the clip width is covered: with clip width 500, offset -50 and
        // 200-px bitmaps, tiles go at -50, 150 and 350, and the loop stops at 550.
        while (width < clipWidth) {
            Bitmap state = getBitmap((arrayIndex + bitmapOffset) % scene.length);
            float bitmapWidth = state.getWidth();
            float bitmapLeft = getBitmapLeft(bitmapWidth, width);
            canvas.drawBitmap(state, bitmapLeft, 0, null);

            width += bitmapWidth;
            bitmapOffset++;
        }

        if (isStarted && speed != 0) {
            // offset always decreases, whatever the sign of speed; the direction is applied only
            // when positions are mirrored in getBitmapLeft.
            offset -= Math.abs(speed);
            // Requesting the next frame from inside onDraw keeps the animation looping; a speed of
            // 0 or a stop ends the loop.
            postInvalidateOnAnimation();
        }
    }

    /**
     * 从数组中获取位图。
     */
    private Bitmap getBitmap(int index) {
        // Two-level lookup: the scene position gives a list index, and the list gives the bitmap.
        return bitmaps.get(scene[index]);
    }

    /**
     * 处理画布的镜像渲染。
     */
    private float getBitmapLeft(float bitmapWidth, float currentWidth) {
        if (speed < 0) {
            // Mirrors the position for negative speeds: with clip width 500, bitmap width 200 and
            // current width -50 the tile's left is 350, so it hangs 50 px past the right edge and
            // the strip moves rightwards.
            return clipBounds.width() - bitmapWidth - currentWidth;
        } else {
            return currentWidth;
        }
    }

    public void start() {
        // The guard keeps repeated calls from queuing extra frames.
        if (!isStarted) {
            isStarted = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        if (isStarted) {
            isStarted = false;
            // The redraw still paints the tiles, but with isStarted false it does not move offset
            // or request another frame.
            invalidate();
        }
    }

    public void setSpeed(float scrollingImageSpeed) {
        speed = scrollingImageSpeed;
        // restart scrolling
        if (isStarted) {
            // While running with a speed of 0 no frame is pending, so a new one is posted to
            // resume the loop.
            postInvalidateOnAnimation();
        }
    }
}
