/*
 * Adds the same space on every side of each RecyclerView item, so neighbours end up two spaces
 * apart while the outer edges get one; space 10 gives 20 between items and 10 at the border.
 */
package com.weldarix.xinsiji.modules.cloud;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyRvItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public MyRvItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }

}
