package com.weldarix.xinsiji.modules.device.add.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sound level display: a few sine lines across the view whose height follows the last volume
 * (in dB, about 0..90); each new volume moves the lines on a step.
 */
public class HWVoiceLineView extends View {

    private static final int LINE_COUNT = 3;
    private static final float MAX_VOLUME = 90f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /** Shown amplitude 0..1, eased towards the target so the lines do not jump. */
    private float mAmplitude;
    private float mTargetAmplitude;
    private float mPhase;

    public HWVoiceLineView(Context context) {
        this(context, null);
    }

    public HWVoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#2EA7E0"));
    }

    public void setVolume(int volume) {
        mTargetAmplitude = Math.max(0f, Math.min(volume / MAX_VOLUME, 1f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float centerY = getHeight() / 2f;
        mAmplitude += (mTargetAmplitude - mAmplitude) * 0.5f;
        mPhase += 0.15f;
        float maxHeight = Math.max(2f, mAmplitude * (getHeight() / 2f - mPaint.getStrokeWidth()));
        for (int line = 0; line < LINE_COUNT; line++) {
            float height = maxHeight * (1f - line * 0.3f);
            mPaint.setAlpha(255 - line * 70);
            mPath.reset();
            for (int x = 0; x <= width; x += 4) {
                float t = x / width;
                // The envelope keeps both ends on the centre line.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = centerY + height * envelope * (float) Math.sin(4 * Math.PI * t + mPhase + line);
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
