/*
 * A ViewPager that can block page swipes in either direction and pauses swiping for 500 ms after
 * each finger lift. By default left swipes are allowed and right swipes are blocked. onTouchEvent
 * compares each move against the previous x position kept in beforeX. On lift it clears
 * isCanScroll and posts a delayed Handler message that sets it back. onInterceptTouchEvent repeats
 * the direction check, but only when canScroll is false.
 */
package com.weldarix.xinsiji.modules.device.livevideo.play.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.utils.HWLogUtils;

public class HWScrollViewPager extends ViewPager {

    private boolean isCanRightScroll = false;
    private boolean isCanLeftScroll = true;

    public HWScrollViewPager(Context context) {
        super(context);
    }

    public HWScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isCanScroll = true;
    private boolean canScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While canScroll is true the pager does not intercept, so gestures go to children first
        // and reach the pager only if they are not handled there.
        if (canScroll) {
            return false;
        }
        // During the pause after a lift, the pager takes the gesture away from its children.
        if (!isCanScroll) {
            return true;
        }
        if (isCanLeftScroll || isCanRightScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float scrollDistance = ev.getX() - beforeX;
                    if (!isCanLeftScroll && scrollDistance < 0) {
                        HWLogUtils.e("禁止左滑动！！！");
                        return false;
                    } else if (!isCanRightScroll && scrollDistance > 0) {
                        HWLogUtils.e("禁止右滑动！！！");
                        return false;
                    } else {
                        beforeX = ev.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }

    }

    final private
    int HANDLER_CAN_SCROLL = 1001;
    // Re-enables scrolling once the delayed message arrives
    private Handler mHandler = new Handler() {

        // Any message re-enables scrolling, because msg.what is not checked. The Handler is bound
        // to the looper of the thread that constructs the view.
        public void handleMessage(Message msg) {
            isCanScroll = true;
        }

    };

    float beforeX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll && (isCanLeftScroll || isCanRightScroll)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative value means the finger moved left. A down at x 300 followed by a
                    // move to 280 gives -20, which is refused when left scrolling is off.
                    float scrollDistance = ev.getX() - beforeX;
                    if (!isCanLeftScroll && scrollDistance < 0) {
                        HWLogUtils.e("禁止左滑动！！！");
                        return false;
                    } else if (!isCanRightScroll && scrollDistance > 0) {
                        HWLogUtils.e("禁止右滑动！！！");
                        return false;
                    } else {
                        // Updating beforeX on each accepted move makes the next check compare
                        // against the last move rather than the down point.
                        beforeX = ev.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Further swipes are blocked until the delayed message arrives. The
                    // hasMessages check stops a second re-enable message from being queued while
                    // one is pending.
                    isCanScroll = false;
                    if (!mHandler.hasMessages(HANDLER_CAN_SCROLL)) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_CAN_SCROLL, 500);
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        } else {
            // While swiping is paused, or when both directions are off, touches are reported as
            // unhandled.
            return false;
        }

    }

    public void setCanRightScroll(boolean canRightScroll) {
        isCanRightScroll = canRightScroll;
    }

    public void setCanLeftScroll(boolean canLeftScroll) {
        isCanLeftScroll = canLeftScroll;
    }

    public boolean isCanRightScroll() {
        return isCanRightScroll;
    }

    public boolean isCanLeftScroll() {
        return isCanLeftScroll;
    }
}
