/*
 * The header's inner layout has its height driven directly. Touch moves add finger travel divided
 * by OFFSET_RATIO, and resetHeaderHeight animates the height through mScroller, which
 * computeScroll applies. On release, onTouchEvent starts a refresh if the header was pulled past
 * its content height. It starts a load-more if the upward pull accumulated at the end of the list
 * exceeds 50dp. mPullRefreshing and mPullLoading block repeated callbacks until stopRefresh and
 * stopLoadMore clear them. Every event except a move the header consumes still reaches ListView's
 * own handling.
 */
package com.weldarix.xinsiji.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * ListView with pull-down-to-refresh: pulling the top of the list down uncovers a header; let go
 * past its height and onRefresh is called, the header staying until stopRefresh. With the
 * footer enabled, tapping it or pulling up at the end of the list calls onLoadMore, until
 * stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel per pixel of header. */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Duration in milliseconds of the header's settle animation.
     */
    private static final int SCROLL_DURATION = 300;

    private final Scroller mScroller;
    private final LinearLayout mHeaderView;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final ProgressBar mHeaderProgress;
    private final LinearLayout mFooterView;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * 60dp serves as the header content's height, the footer's height and the pull distance needed
     * to arm a refresh.
     */
    private final int mHeaderContentHeight;
    /**
     * The upward pull at the end of the list needed to trigger load-more: 50dp, for example 150px
     * at density 3.
     */
    private final int mLoadMoreDistance;

    private IXListViewListener mListener;
    /**
     * -1 means no previous Y is known; the next event seeds it.
     */
    private float mLastY = -1;
    private float mFooterPull;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderContentHeight = (int) (60 * density);
        mLoadMoreDistance = (int) (50 * density);
        mScroller = new Scroller(context);

        mHeaderProgress = new ProgressBar(context);
        mHeaderHint = newHintView(context, R.string.xlistview_header_hint_normal);
        mHeaderContent = newRow(context, mHeaderProgress, mHeaderHint, density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        // BOTTOM gravity keeps the fixed-height content at the header's lower edge while the
        // header's height changes.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        mHeaderProgress.setVisibility(View.GONE);
        // A list measures a header of height 0 by its content: a holder row gives the header its height
        LinearLayout headerHolder = new LinearLayout(context);
        // Starts at height 0, so the header is hidden until it is pulled.
        headerHolder.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header row cannot be picked as a list item.
        addHeaderView(headerHolder, null, false);

        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint = newHintView(context, R.string.xlistview_footer_hint_normal);
        mFooterView = newRow(context, mFooterProgress, mFooterHint, density);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerHolder = new LinearLayout(context);
        footerHolder.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // The footer stays hidden until setFootViewEnable(true) is called.
        mFooterView.setVisibility(View.GONE);
        addFooterView(footerHolder, null, false);
    }

    private static TextView newHintView(Context context, int text) {
        TextView hint = new TextView(context);
        hint.setText(text);
        hint.setTextColor(Color.parseColor("#666666"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return hint;
    }

    private static LinearLayout newRow(Context context, ProgressBar progress, TextView hint, float density) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int size = (int) (24 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        row.addView(progress, progressParams);
        row.addView(hint);
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's space. Pulling is stopped by the flag, not by the
        // visibility.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFootViewEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            // Disabling the footer also ends a load in progress; the listener is not told.
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        // Has no effect unless a refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            // Now that mPullRefreshing is false, resetHeaderHeight targets 0 and slides the header
            // shut.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Tap and pull both lead here, so this guard allows only one onLoadMore until
        // stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getVisibleHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights become 0, so pushing up on an open header closes it and never shrinks
        // it further.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + delta));
        if (!mPullRefreshing) {
            // The hint flips to the ready text once the header is taller than its content, showing
            // that releasing now will refresh.
            mHeaderHint.setText(getVisibleHeaderHeight() > mHeaderContentHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        // Keeps the list pinned at its first row while the header grows, so rows do not scroll
        // away under the finger.
        setSelection(0);
    }

    /** Slides the header closed, or back to its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = getVisibleHeaderHeight();
        // While refreshing, a header taller than 60dp settles back to 60dp, and a shorter one
        // stays as it is. Otherwise the target is 0. Example: 150 goes to 60; 40 stays 40 and
        // returns early.
        int target = mPullRefreshing ? Math.min(height, mHeaderContentHeight) : 0;
        if (height == target) {
            return;
        }
        // The scroller's Y is used as the header height, animated from the current height to the
        // target.
        mScroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            // If no ACTION_DOWN was seen here, for example because a child took it, the first move
            // seeds mLastY, so its delta is 0 instead of a jump.
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: 90px of downward finger travel grows the header by 50px.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    // Consuming the move keeps ListView from scrolling its rows at the same time.
                    return true;
                }
                if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative when moving up, so the pull grows. Three moves of -20px
                    // give 60px, which exceeds 50px at density 1.
                    mFooterPull -= deltaY;
                }
                break;
            default:
                // This branch handles UP, CANCEL and every other non-DOWN, non-MOVE action, and
                // resets mLastY so the next gesture reseeds it.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh) {
                    // A refresh starts only when the header was released past its content height
                    // and no refresh is already running.
                    if (!mPullRefreshing && getVisibleHeaderHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Settles the header to 60dp if a refresh is running, otherwise slides it
                    // closed.
                    resetHeaderHeight();
                }
                // The load-more decision is made on release, so a slow pull counts only once.
                if (mFooterPull > mLoadMoreDistance) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // postInvalidate requests another frame, so this runs again until the scroller
            // finishes.
            setVisibleHeaderHeight(mScroller.getCurrY());
            postInvalidate();
        }
        // ListView's own scroll handling still runs after the header update.
        super.computeScroll();
    }
}
