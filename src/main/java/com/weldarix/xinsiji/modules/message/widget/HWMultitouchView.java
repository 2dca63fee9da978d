/*
 * Watches every touch passing through this layout, counting pointers to detect a two-finger pinch
 * and turning large changes in finger spacing into Narrow or Enlarge calls on a ZoomListener.
 * dispatchTouchEvent updates the shared fields on each event before passing it on, while
 * onInterceptTouchEvent takes the stream away from children once a second finger is down. zoomPic
 * reports a direction only when it differs from the last one, and lifting a finger clears that
 * memory.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 多点触摸缩放控件
 */
public class HWMultitouchView extends RelativeLayout {
    private boolean twoFinger = false;
    /**
     * Pointer count: set to 1 on the first down, raised on each extra finger and lowered on each
     * lift.
     */
    private int mode = 0;
    float oldDist;
    /**
     * Last reported direction, 1 for narrow and 2 for enlarge, reset to 0 when a finger lifts.
     */
    int action = 0;

    public HWMultitouchView(Context context) {
        this(context, null);
    }

    public HWMultitouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWMultitouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当second finger按下时，拦截触摸事件
        if (twoFinger == true) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                twoFinger = true;
                // Baseline spacing that later moves are measured against.
                oldDist = spacing(event);
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {
                    float newDist = spacing(event);
                    // A change counts only when spacing passes the baseline by more than 51
                    // pixels. With oldDist 100, a newDist of 152 triggers enlarge and becomes the
                    // new baseline, while 150 does nothing.
                    if (newDist > oldDist + 1) {
                        if ((newDist - oldDist - 1) > 50) {
                            zoomPic(event, 2);
                            oldDist = newDist;
                        }
                    }
                    if (newDist < oldDist - 1) {
                        if ((oldDist - 1 - newDist) > 50) {
                            zoomPic(event, 1);
                            oldDist = newDist;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                twoFinger = false;
                mode -= 1;
                action = 0;
                break;
        }

        // Every event still goes through normal dispatch, so children see the gesture until
        // interception begins.
        return super.dispatchTouchEvent(event);
    }


    /**
     * 计算两个手指之间的距离
     */
    private float spacing(MotionEvent event) {
        // Measures between pointer indices 0 and 1 only, so any third finger is ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 执行缩放
     */
    public void zoomPic(MotionEvent event, int action) {
        // Drops repeats, so a continuous spread fires Enlarge once until a finger lifts or the
        // direction reverses.
        if (this.action == action) {
            return;
        }
        this.action = action;
        if (this.action == 1) { // 缩小模式
            // zoomListener must already be set through setZoomListener by the time a pinch reaches
            // this point.
            zoomListener.Narrow();
        } else if (this.action == 2) { // 放大模式
            zoomListener.Enlarge();
        }

    }

    ZoomListener zoomListener;


    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public interface ZoomListener {
        void Narrow(); //缩小

        void Enlarge(); //放大
    }
}
