/*
 * Draws a 1 dp coloured border around its full bounds while marked selected, and nothing
 * otherwise. setIsSeletor stores the flag and triggers a redraw, and onDraw reads it.
 */
package com.weldarix.xinsiji.modules.device.livevideo.play.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceCameraLiveSeletorHintView extends View {

    public HWDeviceCameraLiveSeletorHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HWDeviceCameraLiveSeletorHintView(Context context) {
        this(context, null);
    }

    public HWDeviceCameraLiveSeletorHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean isSeletor = false;

    private void initView(Context context) {

    }

    public void setIsSeletor(boolean isSeletor) {
        this.isSeletor = isSeletor;
        invalidate();
    }

    public boolean isSeletor() {
        return isSeletor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSeletor) {
            // A new Paint is built on every draw while the view is selected.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(HWUIUtils.dip2px(1));
            paint.setColor(0xfff06d6d);
            // The stroke is centred on the view's edges, so about half of its width falls inside
            // the bounds.
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        }
    }
}
