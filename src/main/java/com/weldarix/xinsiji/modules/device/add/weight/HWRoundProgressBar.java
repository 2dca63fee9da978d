/*
 * setMax and setProgress clamp their input, store it in volatile fields and call postInvalidate.
 * onDraw reads those fields and draws a full grey ring, then a blue arc for the progress ratio,
 * then the whole percentage in the centre.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a grey ring filled clockwise from the top, with the percentage in the
 * middle. setMax and setProgress may be called from any thread.
 */
public class HWRoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * volatile so onDraw on the UI thread sees values written from other threads.
     */
    private volatile int mMax = 100;
    private volatile int mProgress;

    public HWRoundProgressBar(Context context) {
        this(context, null);
    }

    public HWRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#2EA7E0"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setMax(int max) {
        // A negative max is stored as 0.
        mMax = Math.max(max, 0);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0..max using the max at the time of the call.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // Taking away the stroke width keeps the stroke inside the view; a 200x150 view with an 8
        // px stroke gets a 142 px ring centred in it.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        mRingPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        int max = mMax;
        // A max of 0 gives a ratio of 0 and avoids dividing by zero.
        float ratio = max > 0 ? mProgress / (float) max : 0f;
        mRingPaint.setColor(Color.parseColor("#2EA7E0"));
        // -90 degrees starts the arc at the top, and a positive sweep runs clockwise; 25 of 100
        // sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360 * ratio, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The percentage is truncated, so 2 of 3 shows 66%; the baseline offset centres the text
        // vertically.
        canvas.drawText((int) (ratio * 100) + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
