package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

/**
 * Stand-in for StickyDecoration (com.gavin.com.library): draws a header with the group name above
 * the first item of each group, keeps the current group's header pinned at the top, and draws a
 * divider between items of the same group.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener mGroupListener;
    private final int mDivideHeight;
    private final int mGroupHeight;
    private final Paint mDividePaint = new Paint();
    private final Paint mGroupPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.mGroupListener;
        mDivideHeight = builder.mDivideHeight;
        mGroupHeight = builder.mGroupHeight;
        mDividePaint.setColor(builder.mDivideColor);
        // Header background, text color and text size are fixed here, while the library's Builder
        // lets them be set.
        mGroupPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        mTextPaint.setTextSize(mGroupHeight / 2f);
    }

    private String groupName(int position) {
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = groupName(position);
        return name != null && !name.equals(groupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.top = isFirstInGroup(position) ? mGroupHeight : mDivideHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (i == 0) {
                // The top child's group stays pinned; the next group's header pushes it up.
                int bottom = Math.max(mGroupHeight, child.getTop());
                if (position + 1 < parent.getAdapter().getItemCount() && isFirstInGroup(position + 1)) {
                    bottom = Math.min(bottom, child.getBottom());
                }
                drawHeader(c, name, left, right, bottom);
            } else if (isFirstInGroup(position)) {
                drawHeader(c, name, left, right, child.getTop());
            } else {
                c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
            }
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroupPaint);
        if (name != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = bottom - mGroupHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(name, left + mGroupHeight / 3f, baseline, mTextPaint);
        }
    }

    public static class Builder {
        private final GroupListener mGroupListener;
        private int mDivideHeight;
        private int mDivideColor = Color.LTGRAY;
        /**
         * Stays at 80 px since this Builder has no setter for it, unlike the library's
         * setGroupHeight.
         */
        private int mGroupHeight = 80;

        private Builder(GroupListener listener) {
            mGroupListener = listener;
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setDivideHeight(int height) {
            mDivideHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            mDivideColor = color;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
