/*
 * GridView that measures its height to fit all of its rows, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HWGridView extends GridView {
		
		public HWGridView(Context context, AttributeSet attrs) {
			  super(context, attrs);
			 }

			 public HWGridView(Context context) {
			  super(context);
			 }

			 public HWGridView(Context context, AttributeSet attrs, int defStyle) {
			  super(context, attrs, defStyle);
			 }
			@Override
			public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 高度按内容全部展开
				int expandSpec =MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE>>2,
		                MeasureSpec.AT_MOST); 

				// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its
				// top two bits store the mode. With AT_MOST, the grid takes all the height its
				// rows need.
				super.onMeasure(widthMeasureSpec, expandSpec);
			}

}
