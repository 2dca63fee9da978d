/*
 * Draws the theme's list divider between RecyclerView items, either below each item or to its
 * right. getItemOffsets reserves a gap after each item that matches the divider's intrinsic height
 * or width, and onDraw paints the divider into that gap. mOrientation picks the direction, and
 * setOrientation only accepts HORIZONTAL or VERTICAL.
 */
package com.weldarix.xinsiji.modules.cloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * A single theme attribute, so the divider is read at index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        //这里的getDrawable()方法通过TypedArray类，
        //帮我们从系统的主题中获取分割线Drawable对象
        mDivider = a.getDrawable(0);
        // Recycled right after reading, because the drawable has already been taken out of the
        // array.
        a.recycle();
        // Going through setOrientation makes the constructor reject any value other than 0 or 1.
        setOrientation(orientation);
    }

    //方向设置
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("no this orientation");
        }
        mOrientation = orientation;
    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // HORIZONTAL means items sit side by side, so dividers are vertical strips right of each
        // child; otherwise they are horizontal strips below each child.
        if (mOrientation == HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Each divider spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so items off screen get no divider.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Starts just past the child's bottom margin: a child ending at 200 with margin 8 and
            // a 2-pixel divider gets bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each divider spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            //得到子控件RecyclerView中的位置，然后通过.getRight()得到child的最右侧，最后加上
            // .rightMargin就是分割线的左边  （将要绘制的 Item 分割线类似一个 Item，给其确定上下左右的偏移，最终确定Decoration分割线的位置）
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            //然后通过setBounds()设置分割线Drawable的大小和位置
            mDivider.setBounds(left, top, right, bottom);
            //最后让Drawable通过Canvas绘制出来
            mDivider.draw(c);
        }
    }

    /**
     * 这里就是设置分割线的尺寸
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right or bottom edge gets an offset, which is the space onDraw fills; nothing
        // is reserved before the first item.
        if (mOrientation == HORIZONTAL) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

}
