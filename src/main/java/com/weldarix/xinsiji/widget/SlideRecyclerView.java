/*
 * Adds swipe-to-reveal menus to RecyclerView rows. On touch-down, onInterceptTouchEvent picks the
 * touched row and measures its menu, then claims the gesture once a move is mostly horizontal and
 * passes the touch slop. onTouchEvent then scrolls that row's content with the finger. On release
 * it starts mScroller toward fully open or fully closed, and computeScroll applies the scroller
 * frame by frame. mFlingView, mMenuWidth and mSliding carry the gesture between these hooks, and
 * one VelocityTracker is kept per gesture and recycled on up or cancel.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows can be slid left to uncover a menu: a row whose item view is a layout
 * with the menu as its last child, placed past the row's right edge. One row is open at a time;
 * touching another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * Measured in pixels per second, because the tracker is computed with units of 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    private final int mTouchSlop;
    private final Scroller mScroller;
    private final Rect mFrame = new Rect();
    private VelocityTracker mVelocityTracker;
    private ViewGroup mFlingView;
    private int mMenuWidth;
    private float mFirstX;
    private float mFirstY;
    private float mLastX;
    private boolean mSliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        obtainVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a settle animation still running, so the new touch starts from the row's
                // current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mFirstX = mLastX = x;
                mFirstY = y;
                ViewGroup touched = findRow(x, y);
                // Returning true from ACTION_DOWN takes the gesture away from the children. This
                // tap therefore only snaps the other open row shut and does not reach the touched
                // row.
                if (mFlingView != null && mFlingView != touched && mFlingView.getScrollX() != 0) {
                    mFlingView.scrollTo(0, 0);
                    return true;
                }
                mFlingView = touched;
                // Reset on every down, so a row without a qualifying menu keeps mMenuWidth at 0
                // and cannot start sliding.
                mMenuWidth = 0;
                if (mFlingView != null && mFlingView.getChildCount() > 1) {
                    View menu = mFlingView.getChildAt(mFlingView.getChildCount() - 1);
                    // Only a menu laid out past the row's right edge makes the row slidable.
                    if (menu.getLeft() >= mFlingView.getWidth()) {
                        mMenuWidth = menu.getWidth();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000);
                float dx = Math.abs(x - mFirstX);
                float dy = Math.abs(y - mFirstY);
                // Vertical-dominant moves fall through to RecyclerView's own scrolling; rows
                // without a menu never slide.
                if (mMenuWidth > 0 && dx > mTouchSlop && dx > dy) {
                    mSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSliding || mFlingView == null) {
            return super.onTouchEvent(e);
        }
        obtainVelocity(e);
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes x smaller, which raises scrollX and uncovers the
                // menu. The result is clamped between closed (0) and fully open (mMenuWidth).
                int scrollX = (int) (mFlingView.getScrollX() + mLastX - x);
                mFlingView.scrollTo(Math.max(0, Math.min(scrollX, mMenuWidth)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int current = mFlingView.getScrollX();
                // Example with a 200px menu: released at scrollX 120 with no velocity, it opens
                // because 120 > 100. A leftward fling at -800 opens it from anywhere, and a
                // rightward fling at +800 closes it.
                boolean open = velocity < -SNAP_VELOCITY || (velocity <= SNAP_VELOCITY && current > mMenuWidth / 2);
                // The scroll delta is the target minus the current offset, animated over 200 ms
                // and applied in computeScroll.
                mScroller.startScroll(current, 0, (open ? mMenuWidth : 0) - current, 0, 200);
                invalidate();
                mSliding = false;
                releaseVelocity();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Called during drawing. invalidate keeps requesting frames until the scroller reports it
        // has finished.
        if (mScroller.computeScrollOffset() && mFlingView != null) {
            mFlingView.scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    private ViewGroup findRow(int x, int y) {
        // Children are walked from last to first, so when rows overlap the one drawn on top wins.
        // Hit rects are in this view's coordinates, the same as the event's x and y.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {
                child.getHitRect(mFrame);
                if (mFrame.contains(x, y)) {
                    return (ViewGroup) child;
                }
            }
        }
        return null;
    }

    private void obtainVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            // The tracker is recycled back to the platform pool and the field is nulled, so
            // obtainVelocity gets a fresh one for the next gesture.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
