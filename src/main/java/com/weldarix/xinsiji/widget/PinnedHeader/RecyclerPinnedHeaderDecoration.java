/*
 * Lays out and draws group headers for a RecyclerView from the ids given by a
 * RecyclerPinnedHeaderAdapter. getItemOffsets opens a gap above the first row of each group.
 * onDrawOver draws the headers into those gaps, except for the topmost visible group, whose header
 * is kept at the top padding and pushed up by the next group's header. A single header view holder
 * is created once and rebound, measured and drawn for each header in turn, which works because
 * each header is drawn immediately after it is bound.
 */
package com.weldarix.xinsiji.widget.PinnedHeader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws group headers for a vertical list: a header sits above the first row of each group
 * (room is made for it) and the header of the top group stays pinned until the next group's
 * header pushes it up.
 */
public class RecyclerPinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerPinnedHeaderAdapter mAdapter;
    /**
     * Created on first use and shared by every header, so its view shows only the binding most
     * recently made.
     */
    private RecyclerView.ViewHolder mHeaderHolder;

    public RecyclerPinnedHeaderDecoration(RecyclerPinnedHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    private boolean isFirstInGroup(int position) {
        long id = mAdapter.getHeaderId(position);
        // A negative id means the row has no header. A row starts a group when it is the first row
        // or when its id differs from the row above.
        return id >= 0 && (position == 0 || mAdapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        if (mHeaderHolder == null) {
            mHeaderHolder = mAdapter.onCreateHeaderViewHolder(parent);
        }
        View header = mHeaderHolder.itemView;
        mAdapter.onBindHeaderViewHolder(mHeaderHolder, position);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // The width matches the list's inner width exactly. The height is exact when the layout
        // params give a positive height, otherwise the header measures to its content.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin and placed later by translating the canvas, since the header is
        // never added to the list as a child.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // The gap equals the measured height of this row's own header.
            outRect.top = getHeaderView(parent, position).getMeasuredHeight();
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        boolean pinnedDrawn = false;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows without a header id are skipped, so the pinned header belongs to the first
            // visible row that has one.
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            boolean first = isFirstInGroup(position);
            if (!pinnedDrawn) {
                // Header of the topmost visible group, pinned at the top unless the next group's
                // header pushes it up.
                View header = getHeaderView(parent, position);
                int height = header.getMeasuredHeight();
                // A group's first row has its header just above it. Any other row means the group
                // started off screen, so the header sticks to the top padding. For example, a
                // first row at 30 with a 40 px header gives max(padding, -10).
                int top = Math.max(parent.getPaddingTop(), child.getTop() - (first ? height : 0));
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)) {
                        // The next header sits just above its row; keep the pinned one above it.
                        top = Math.min(top, next.getTop() - 2 * height);
                        break;
                    }
                }
                drawHeader(c, parent, header, top);
                pinnedDrawn = true;
            } else if (first) {
                View header = getHeaderView(parent, position);
                // Other groups' headers sit in the gap that getItemOffsets opened above their
                // first row.
                drawHeader(c, parent, header, child.getTop() - header.getMeasuredHeight());
            }
        }
    }

    private static void drawHeader(Canvas c, RecyclerView parent, View header, int top) {
        c.save();
        // Shifts by the left padding and the header's top, because the header was laid out at 0,
        // 0.
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }
}
