/*
 * ImageView that clips its content to a circle or to a rounded rectangle with selectable corners,
 * described by a RoundRectShape sized to the view. Above API 23, clipping uses the view outline
 * through NewsViewOutlineProvider. On API 23 and below, onDraw masks the drawn image with DST_IN.
 * The shape comes from XML attributes in the constructor, or from setupRoundRect and setupCircle.
 * onLayout resizes it when the bounds change and builds the circle shape lazily.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.weldarix.xinsiji.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 形状ImageView
 */
public final class KtShapedImageView extends AppCompatImageView {
    private static final String TAG = "NewsShapedImageView";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ShapeMode.NONE, ShapeMode.CIRCLE, ShapeMode.ROUND_RECT})
    @interface ShapeMode {
        int NONE = 0;
        int CIRCLE = 1;
        int ROUND_RECT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RoundCorners.TOP_LEFT, RoundCorners.TOP_RIGHT, RoundCorners.BOTTOM_RIGHT, RoundCorners.BOTTOM_LEFT})
    @interface RoundCorners {
        // Single-bit flags that can be OR'd together. All four give 0b1111, which is the XML
        // default for shapedCorners.
        int TOP_LEFT = 0b00000001;
        int TOP_RIGHT = 0b00000010;
        int BOTTOM_RIGHT = 0b00000100;
        int BOTTOM_LEFT = 0b00001000;
    }

    // 形状
    private RoundRectShape mShape;

    private Paint mPaint;

    // 形状模式
    @ShapeMode
    private int mShapeMode;

    // 当前设置的圆角位置
    private int mCorners;

    // 圆角半径，用于支持 outline 裁剪
    private float mRadius;

    public KtShapedImageView(Context context) {
        this(context, null);
    }

    public KtShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Draws into an offscreen hardware layer, so the DST_IN mask in onDraw acts on this view's
        // own pixels and not on what lies beneath.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KtShapedImageView);
        // With NONE, mShape stays null. The lower-API mask is then skipped, and the outline falls
        // back to a rectangle with radius mRadius, which is 0 by default.
        int shapeMode = a.getInt(R.styleable.KtShapedImageView_shapedMode, ShapeMode.NONE);
        if (shapeMode == ShapeMode.ROUND_RECT) {
            float radius = a.getDimension(R.styleable.KtShapedImageView_shapedRadius, 0);
            int corners = a.getInt(R.styleable.KtShapedImageView_shapedCorners, RoundCorners.TOP_LEFT | RoundCorners.TOP_RIGHT | RoundCorners.BOTTOM_RIGHT | RoundCorners.BOTTOM_LEFT);
            setupRoundRect(radius, corners);
        } else if (shapeMode == ShapeMode.CIRCLE) {
            setupCircle();
        }

        a.recycle();

        // The test is strictly greater than M, so API 23 itself uses the mask path in onDraw.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
            setClipToOutline(true);
            setOutlineProvider(new NewsViewOutlineProvider(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom );
        // Unchanged bounds need no resize or outline refresh.
        if (!changed) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        boolean sizeChanged = false;
        switch (mShapeMode) {
            case ShapeMode.ROUND_RECT: {
                sizeChanged = resizeShape(mShape, width, height);
                break;
            }
            case ShapeMode.CIRCLE: {
                if (mShape == null) {
                    // The radius is half the shorter side, put on all eight entries. A 120×120
                    // view gives a circle, while a 200×120 view gives radius 60 and a pill shape.
                    mRadius = Math.min(width, height) / 2f;
                    float[] radius = new float[8];
                    Arrays.fill(radius, mRadius);
                    mShape = new RoundRectShape(radius, null, null);
                    mShape.resize(width, height);

                    sizeChanged = true;
                } else {
                    // Later layouts resize the shape but keep the radius computed on the first
                    // one.
                    sizeChanged = resizeShape(mShape, width, height);
                }
                break;
            }
        }

        // The outline is queried again only when the shape's size actually changed.
        if (sizeChanged && Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
            invalidateOutline();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && mShape != null) {
            // DST_IN keeps the drawn image only where the mask is opaque. The mask covers the whole
            // view and is clear outside the shape, so the corners are cut away too.
            int sc = canvas.save();
            // A fresh ALPHA_8 mask of the view's size is built on every draw. Only its alpha,
            // opaque inside the shape and clear outside, matters to DST_IN.
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            mShape.draw(new Canvas(mask), new Paint(Paint.ANTI_ALIAS_FLAG));
            canvas.drawBitmap(mask, 0, 0, getShapePaint());
            canvas.restoreToCount(sc);
        }
    }

    public void setupRoundRect(@FloatRange(from = 0) float radius, int corners) {
        // Returns early when the mode, corners and radius (within 0.01) are unchanged, which
        // avoids rebuilding and invalidating.
        if (mShapeMode == ShapeMode.ROUND_RECT && mCorners == corners && floatEquals(mRadius, radius)) {
            return;
        }

        // RoundRectShape takes x/y radius pairs clockwise from top-left. For example, corners
        // TOP_LEFT|BOTTOM_RIGHT (5) with radius 10 gives [10,10,0,0,10,10,0,0].
        float[] outerRadii = new float[8];
        // top left
        if ((corners & RoundCorners.TOP_LEFT) != 0) {
            outerRadii[0] = radius;
            outerRadii[1] = radius;
        }
        // top right
        if ((corners & RoundCorners.TOP_RIGHT) != 0) {
            outerRadii[2] = radius;
            outerRadii[3] = radius;
        }
        // bottom right
        if ((corners & RoundCorners.BOTTOM_RIGHT) != 0) {
            outerRadii[4] = radius;
            outerRadii[5] = radius;
        }
        // bottom left
        if ((corners & RoundCorners.BOTTOM_LEFT) != 0) {
            outerRadii[6] = radius;
            outerRadii[7] = radius;
        }

        mRadius = radius;
        mCorners = corners;
        mShapeMode = ShapeMode.ROUND_RECT;
        mShape = new RoundRectShape(outerRadii, null, null);
        // onLayout sizes the shape only when the bounds change, so a shape set up after layout is
        // sized here, and the outline or mask redrawn.
        if (resizeShape(mShape, getWidth(), getHeight())) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                invalidateOutline();
            }
            invalidate();
        }
    }

    /**
     * The circle shape is built only in onLayout when the bounds change. A call made after layout
     * takes effect at the next bounds change, and this method does not invalidate.
     */
    public void setupCircle() {
        mShapeMode = ShapeMode.CIRCLE;
        mShape = null;
    }

    private boolean floatEquals(float a, float b) {
        // Tolerance of 0.01 absorbs float rounding when comparing radii and sizes.
        return Math.abs(a - b) < 0.01f;
    }

    /**
     * Every caller passes mShape, which is the object resized below. Returns false for a null
     * shape or an unchanged size, so callers skip invalidation.
     */
    private boolean resizeShape(RoundRectShape shape, int width, int height) {
        if (shape == null)
            return false;

        if (floatEquals(width, shape.getWidth()) && floatEquals(height, shape.getHeight())) {
            return false;
        }

        mShape.resize(width, height);
        return true;
    }

    private Paint getShapePaint() {
        if (mPaint == null) {
            // The mask bitmap is alpha-only. Drawn with this opaque paint, its alpha decides how
            // much of the image DST_IN keeps.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        return mPaint;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static final class NewsViewOutlineProvider extends ViewOutlineProvider{
        /**
         * Holds the view weakly. If the view has been collected, getOutline returns and leaves the
         * outline unset.
         */
        private final WeakReference<KtShapedImageView> mView;

        NewsViewOutlineProvider(KtShapedImageView imageView) {
            mView = new WeakReference<>(imageView);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            KtShapedImageView imageView = mView.get();
            if (imageView == null)
                return;

            // Without a shape (mode NONE, or circle mode before its first layout), the fallback is
            // a rounded rectangle over the full view using mRadius, and a radius of 0 gives a
            // plain rectangle.
            if (imageView.mShape != null) {
                imageView.mShape.getOutline(outline);
            } else {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), imageView.mRadius);
            }
        }
    }
}
