/*
 * Gives an ImageView pinch zoom, double-tap zoom and dragging by taking over its image matrix.
 * mBaseMatrix fits the drawable to the view by the scale type, mSuppMatrix holds the user's zoom
 * and pan, and getDrawMatrix combines the two into the matrix set on the view. Every change goes
 * through applyMatrix, which pulls the picture back into the view, records whether it touches the
 * left or right edge, and tells the matrix listener. update resets the user matrix and refits; it
 * runs on construction, when the layout bounds change, when the scale type or zoomable flag is
 * set, and through PhotoView whenever the image changes.
 */
package com.weldarix.xinsiji.common.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Adds pinch zoom, double-tap zoom and dragging to an ImageView by driving its image matrix.
 * The base matrix fits the picture by the chosen scale type; the user's zoom and pan sit on top.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * These limits and double-tap steps apply to the user matrix only, so 1 is the base fit and 3
     * is three times that fit.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the displayed picture. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnTouchDwonListener {
        void onTouchDwon();

        void onTouchUp(PhotoViewAttacher attacher);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean mZoomEnabled = true;
    /**
     * The edge flags are set by applyMatrix and read by onScroll to hand the drag to a parent.
     * They start true, so a picture that is not zoomed lets the parent page.
     */
    private boolean mAtLeftEdge = true;
    private boolean mAtRightEdge = true;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnTouchDwonListener mTouchDwonListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Takes over the view's touch listener; a touch listener set on the view later replaces
        // this one.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Linking the PhotoView lets every new image call update, so the zoom resets for the new
        // picture.
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).mAttacher = this;
        }
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // A NaN or infinite factor is skipped so it cannot corrupt the matrix.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // Scaling goes ahead unless the scale is at a limit and the gesture pushes past
                // it: at 3 only shrinking passes, and at 1 only growing.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the factor so the result stays within limits: at scale 2.5, a factor
                    // of 1.5 becomes min(3 / 2.5, 1.5) = 1.2, which lands exactly on 3.
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is ignored while a pinch is in progress, so the two gestures do not both
                // move the picture.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector distances are the previous position minus the current one, so
                // they are negated to move the picture with the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // Let a parent pager take over once the picture cannot move further sideways.
                ViewParent parent = mImageView.getParent();
                // A dx below 0 is a drag to the right, which can only move the picture while its
                // left edge is off screen. At that edge the parent may intercept again, which
                // undoes the request made on ACTION_DOWN in onTouch.
                if (parent != null && ((dx < 0 && mAtLeftEdge) || (dx > 0 && mAtRightEdge))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomEnabled) {
                    return false;
                }
                float scale = getScale();
                // Double-tap cycles 1, 1.75, 3 and back to 1. A scale between steps goes to the
                // next step up, so 2.0 goes to 3.
                if (scale < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY(), true);
                } else if (scale < MAX_SCALE) {
                    setScale(MAX_SCALE, e.getX(), e.getY(), true);
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Taps outside the picture, such as in letterbox bars, are ignored. Example:
                    // with a rect at left 100 and width 800, a tap at x 500 gives an x fraction of
                    // 0.5.
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
        update();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is refused because the attacher sets MATRIX on the view itself and needs a fit
        // rule for the base matrix.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX) {
            return;
        }
        mScaleType = scaleType;
        update();
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        // Toggling zoom also drops the current zoom through update.
        update();
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // The user matrix only gets scales and translations, so the skew term stays zero and this
        // equals its x scale.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f, animate);
    }

    private void setScale(final float scale, final float focusX, final float focusY, boolean animate) {
        // The target is clamped to 1..3. Without animation, one postScale by target / current
        // reaches it directly.
        final float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (!animate) {
            float factor = target / getScale();
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            applyMatrix();
            return;
        }
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                // Each frame computes the scale wanted at fraction t and multiplies by wanted /
                // current, so the result does not depend on what earlier frames applied. Example:
                // going from 1 to 1.75 at t 0.5 wants 1.375; if the current scale is 1.2, the
                // factor is about 1.146.
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
                float factor = (start + (target - start) * t) / getScale();
                mSuppMatrix.postScale(factor, factor, focusX, focusY);
                applyMatrix();
                if (t < 1f) {
                    // Frames are posted again until t reaches 1, and at t 1 the scale lands on the
                    // target.
                    mImageView.postOnAnimation(this);
                }
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnTouchDwon(OnTouchDwonListener listener) {
        mTouchDwonListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Refits the current picture to the view and drops the user's zoom. */
    public void update() {
        // The user matrix is reset first so that applyMatrix corrects only the new base fit.
        mSuppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getParent() != null) {
                    // Every touch down claims the gesture from parents such as a pager; onScroll
                    // at an edge, or disabled zoom, gives it back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mTouchDwonListener != null) {
                    mTouchDwonListener.onTouchDwon();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchDwonListener != null) {
                    mTouchDwonListener.onTouchUp(this);
                }
                break;
            default:
                break;
        }
        // With zoom off, pinches are not fed and parents may intercept at once. The gesture
        // detector still runs, so taps, long presses and drags keep working.
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        } else if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of bounds refits, and that also drops the user's zoom; a layout pass with
        // unchanged bounds keeps it.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Before layout, with no drawable, or with a drawable that has no intrinsic size, the base
        // stays the identity; a later change of layout bounds calls update again.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewW, viewH);
        float scale;
        switch (mScaleType) {
            case CENTER:
                // CENTER keeps the natural size and centres the picture, so a larger picture is
                // cropped equally on opposite sides.
                mBaseMatrix.postTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
                break;
            case CENTER_CROP:
                // CENTER_CROP takes the larger ratio so both sides are filled. Example: 400x300 in
                // 800x800 gives max(2, 2.67) = 2.67, about 1067x800, shifted left about 133.
                scale = Math.max(viewW / dw, viewH / dh);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                break;
            case CENTER_INSIDE:
                // CENTER_INSIDE never enlarges: the cap of 1 keeps a small picture at its natural
                // size.
                scale = Math.min(1f, Math.min(viewW / dw, viewH / dh));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
                break;
            case FIT_START:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                // FIT_CENTER and any other scale type use the centred fit.
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    /** Keeps the picture on screen, centres it where it is smaller than the view, and draws it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Vertically, a picture that fits is centred; a taller one only has a gap at the top
            // or bottom closed.
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            if (rect.width() <= viewW) {
                // Horizontally the same rule applies. Example: a view 1000 wide and a picture 800
                // wide at left 50 give dx = 100 - 50 = 50, so the left edge moves to 100.
                dx = (viewW - rect.width()) / 2f - rect.left;
                mAtLeftEdge = true;
                mAtRightEdge = true;
            } else {
                if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < viewW) {
                    dx = viewW - rect.right;
                }
                // A half-pixel tolerance absorbs float rounding, so an edge reached by the
                // correction still counts as reached.
                mAtLeftEdge = rect.left + dx >= -0.5f;
                mAtRightEdge = rect.right + dx <= viewW + 0.5f;
            }
            // The correction goes into the user matrix, so the next gesture starts from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // MATRIX is set on each apply because the view ignores the image matrix under any other
        // scale type.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(getDrawMatrix());
        if (mMatrixChangeListener != null) {
            // The rect is computed again after the correction. The listener gets the shared
            // mDisplayRect instance, which the next call overwrites.
            RectF display = getDisplayRect();
            if (display != null) {
                mMatrixChangeListener.onMatrixChanged(display);
            }
        }
    }

    private Matrix getDrawMatrix() {
        // The base fit is applied first and the user matrix after it, in view coordinates, which
        // is why touch focus points can be used directly as scale pivots.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's bounds through the combined matrix, giving where the picture lies in
        // view space. The same RectF is filled and returned on every call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }
}
