/*
 * Draws a filled cyan quadratic curve from (0,0) to (1080,0) with control point (540,360), in
 * fixed pixel coordinates independent of the view's size.
 */
package com.weldarix.xinsiji.common.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** 
* 功能：测试的View
*/

public class TestView extends View {

	Paint paint;
	
	public TestView(Context context) {
		super(context);
	}
	public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The Paint is made on the first draw and reused, while the Path is rebuilt on every draw.
		if(paint == null){
			paint = new Paint();
		}
		paint.setColor(Color.CYAN);
		paint.setStyle(Paint.Style.FILL);
		// Filling closes the path along the top edge, and the curve dips to y 180 at x 540, half
		// the control point's 360.
		Path path = new Path();
		path.moveTo(0, 0);
		path.quadTo(540, 360, 1080, 0);
		canvas.drawPath(path, paint);
	}
}
