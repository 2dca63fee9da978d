/*
 * ListView that measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it sizes
 * itself to all of its rows instead of a limited scrolling area.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class HWMyListView extends ListView {

    public HWMyListView(Context context) {
        super(context);
    }

    public HWMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWMyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The shift by two keeps the size inside the 30 bits a MeasureSpec leaves for size, because
     * the top two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新定义高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        //expandSpec的这个参数决定了我们ListView显示内容的多少
        super.onMeasure(widthMeasureSpec, expandSpec); //再次测量时按照指定大小录入，高度即为上面测量出来的高度了
        
    }
    
}
