/*
 * Span that replaces its text with a badge. A rounded rectangle in one color spans the text's
 * ascent to descent and is padded by the radius on each side. The text is then drawn on top in its
 * own color.
 */
package com.weldarix.xinsiji.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景SpannableString
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private int mColor;
    private int mTextColor;
    private int mRadius;
    private int mSize;

    public RadiusBackgroundSpan(int color,int textColor,
                                int radius) {
        mColor = color;
        mTextColor=textColor;
        mRadius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        // Width is the text width plus a radius on each side. For example, 40px of text with
        // radius 6 gives 52. draw uses the value stored by the last getSize call.
        mSize= (int) (paint.measureText(text, start, end) + mRadius*2);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom,
                     Paint paint) {

        paint.setColor(mColor);
        paint.setAntiAlias(true);

        // ascent is negative, so the rectangle runs from above the baseline y down to the descent.
        RectF rectF1 = new RectF(x, y + paint.ascent(), x + mSize, y + paint.descent());
        canvas.drawRoundRect(rectF1, mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        // The text starts one radius in, so the padding is equal on both sides.
        canvas.drawText(text, start, end, x + mRadius, y, paint);
    }
}
