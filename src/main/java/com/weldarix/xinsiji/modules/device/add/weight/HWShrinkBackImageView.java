/*
 * Tracks one touch at a time. On down it scales to 0.9 and shows the pressed image; moving outside
 * restores the normal look; on release the listener fires only if the view was still pressed and
 * the finger is inside. The only record of a live press is the scale.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image button that shrinks a little and shows its pressed image while touched, and reports a
 * click when released over itself.
 */
public class HWShrinkBackImageView extends ImageView {

    /**
     * Takes no View argument, so hosts that also implement View.OnClickListener end up with two
     * onClick overloads.
     */
    public interface ClickListener {
        void onClick();
    }

    private static final float PRESSED_SCALE = 0.9f;

    /**
     * 0 means no image was set, and showPressed then leaves the image unchanged.
     */
    private int mNormalRes;
    private int mPressedRes;
    private ClickListener mClickListener;

    public HWShrinkBackImageView(Context context) {
        this(context, null);
    }

    public HWShrinkBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setImageRes(int normalRes, int pressedRes) {
        mNormalRes = normalRes;
        mPressedRes = pressedRes;
        setImageResource(normalRes);
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                showPressed(true);
                // Returning true on down is what keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isInside(event)) {
                    // Once the finger leaves, the scale goes back to 1, so a release counts as no
                    // click even if the finger comes back inside.
                    showPressed(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A scale below 1 is the only sign that the press is still live.
                boolean wasPressed = getScaleX() < 1f;
                showPressed(false);
                if (wasPressed && isInside(event) && mClickListener != null) {
                    mClickListener.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                showPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isInside(MotionEvent event) {
        // Uses view-local coordinates with edges inclusive, so a release exactly on the right or
        // bottom edge counts as inside.
        return event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
    }

    private void showPressed(boolean pressed) {
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
        int res = pressed ? mPressedRes : mNormalRes;
        if (res != 0) {
            setImageResource(res);
        }
    }
}
