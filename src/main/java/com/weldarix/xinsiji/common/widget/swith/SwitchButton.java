/*
 * Draws an on/off switch itself instead of using a button drawable. onMeasure asks for 48×28 dp
 * plus padding, and onDraw fits a rounded track and a round thumb into the padded area.
 * mThumbPosition runs from 0 at the off end to 1 at the on end, and the track colour is blended by
 * the same value, so colour and thumb move together. setChecked animates the position over 150 ms
 * when the state changes while attached, and sets it at once otherwise. setChecked(checked, false)
 * takes the listener off the superclass for one call so the change is silent.
 */
package com.weldarix.xinsiji.common.widget.swith;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a sliding round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#2EA7E0");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    /**
     * Applied to both track and thumb while disabled; 0x80 is about half of the full 0xFF.
     */
    private static final int COLOR_DISABLED_ALPHA = 0x80;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    /**
     * A copy of the listener given to the superclass, so setChecked(checked, false) can put it
     * back after removing it.
     */
    private OnCheckedChangeListener mListener;
    private ValueAnimator mAnimator;
    /** 0 = thumb at the off end, 1 = at the on end. */
    private float mThumbPosition;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable lets CompoundButton's click handling toggle the state on a tap. The null
        // drawable removes the default check mark so only onDraw's output shows.
        setClickable(true);
        setButtonDrawable(null);
        // The superclass constructor may already have applied a checked attribute, so the thumb
        // starts at the matching end.
        mThumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Field initializers run only after the superclass constructor, so a null paint marks that
        // early call. The position is then set by the constructor instead.
        if (mPaint == null) {
            // Called from the CompoundButton constructor.
            return;
        }
        // An unchanged state, or a detached view, jumps straight to the end position and redraws.
        if (changed && isAttachedToWindow()) {
            animateThumb(checked ? 1f : 0f);
        } else {
            mThumbPosition = checked ? 1f : 0f;
            invalidate();
        }
    }

    /**
     * @param notify false changes the state without calling the checked-change listener
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
        } else {
            // Calls the superclass setter directly, because the override would also overwrite
            // mListener with null and the listener could not be restored.
            super.setOnCheckedChangeListener(null);
            setChecked(checked);
            super.setOnCheckedChangeListener(mListener);
        }
    }

    private void animateThumb(float target) {
        // The new animation starts from the current position, so a second tap mid-way reverses
        // from there. Example: toggling off at 0.4 runs 0.4→0 over the full 150 ms.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mThumbPosition, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets the parent's spec override the wanted size. Example: at density 2 with
        // no padding it asks for 96×56 px.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is kept at roughly a 1.7–1.75 width-to-height ratio and centred. Example: a
        // 96×56 content area gives trackHeight min(56, 56.47)=56 and trackWidth min(96, 98)=96.
        float trackHeight = Math.min(height, width / 1.7f);
        float trackWidth = Math.min(width, trackHeight * 1.75f);
        top += (height - trackHeight) / 2;
        left += (width - trackWidth) / 2;
        mTrack.set(left, top, left + trackWidth, top + trackHeight);
        float radius = trackHeight / 2;
        int alpha = isEnabled() ? 0xFF : COLOR_DISABLED_ALPHA;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mThumbPosition));
        // setColor replaces the alpha with the colour's own, so the alpha is set again after it.
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // The 8% inset leaves a ring of track colour around the thumb.
        float inset = trackHeight * 0.08f;
        float thumbRadius = radius - inset;
        // The thumb centre travels from left+radius to right−radius. Example: width 96 and radius
        // 28 move it from 28 to 68 past the track's left edge.
        float cx = mTrack.left + radius + (mTrack.width() - 2 * radius) * mThumbPosition;
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, mTrack.centerY(), thumbRadius, mPaint);
    }

    /**
     * Linear interpolation per channel, truncated toward zero; the result is always opaque. A
     * ratio of 0 gives from, 1 gives to.
     */
    private static int blend(int from, int to, float ratio) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }
}
