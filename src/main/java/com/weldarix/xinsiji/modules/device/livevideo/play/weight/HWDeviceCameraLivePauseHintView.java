/*
 * Shows a play or pause hint as a filled curved tab along the top edge, in a pause or play colour,
 * with a 20 dp image centred over it. setPause changes the tab colour, and setGone hides both the
 * image and the tab. Each of these redraws the view through invalidate.
 */
package com.weldarix.xinsiji.modules.device.livevideo.play.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceCameraLivePauseHintView extends RelativeLayout {

    public HWDeviceCameraLivePauseHintView(Context context) {
        this(context, null);
    }

    public HWDeviceCameraLivePauseHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDeviceCameraLivePauseHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private boolean isPause;

    private boolean isGone;

    private void initView(Context context) {
        // ViewGroups skip onDraw unless setWillNotDraw(false) is called, so without this line the
        // tab would not be drawn.
        setWillNotDraw(false);
        mPauseImg = new ImageView(context);
        mPauseImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(HWUIUtils.dip2px(20), HWUIUtils.dip2px(20));
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(mPauseImg, layoutParams);
    }

    public void setPause(boolean pause) {
        isPause = pause;
        invalidate();
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Only the inner image and the drawing are hidden; the view's own visibility and size stay as
     * they are.
     */
    public void setGone(boolean gone) {
        isGone = gone;
        if (isGone) {
            mPauseImg.setVisibility(GONE);
        } else {
            mPauseImg.setVisibility(VISIBLE);
        }
        invalidate();
    }

    public boolean isGone() {
        return isGone;
    }

    ImageView mPauseImg;
    Paint p;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isGone) {
            return;
        }
        // The Paint is created once and reused across draws; only its colour changes with isPause.
        if (p == null) {
            p = new Paint();
        }
        if (isPause) {
            p.setColor(getResources().getColor(R.color.hw_device_live_pause_hint_color));
        } else {
            p.setColor(getResources().getColor(R.color.hw_device_live_play_hint_color));
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        // Curved tab hanging from the top edge
        Path path = new Path();
        path.moveTo(0, 0);
        // With the control point at twice the height, the curve's midpoint reaches 0.25·0 + 0.5·2h
        // + 0.25·0 = h. The tab's lowest point therefore touches the bottom edge at the centre.
        path.quadTo(width / 2, height * 2, width, 0);
        canvas.drawPath(path, p);
    }
}
