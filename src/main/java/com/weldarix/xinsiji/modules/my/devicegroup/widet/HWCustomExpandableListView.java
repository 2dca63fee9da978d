/*
 * Makes an expandable list measure the full height of its content, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HWCustomExpandableListView extends ExpandableListView {

    public HWCustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two bits because MeasureSpec keeps its mode in the top two
        // bits of the int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
