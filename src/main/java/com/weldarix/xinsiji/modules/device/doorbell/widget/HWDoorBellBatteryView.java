/*
 * Draws a small battery icon: a stroked rounded body, a filled cap on its right and a filled bar
 * whose width follows the charge percentage. initView turns the fixed dp sizes into pixels once
 * and builds the three rectangles in a coordinate space starting at (0,0). onMeasure reports body
 * plus cap plus padding on each side unless the parent fixes the size. onDraw shifts the origin by
 * the padding and then draws the three rectangles. setPower rebuilds only the bar rectangle and
 * requests a redraw.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDoorBellBatteryView extends View {

    private Paint mBatteryPaint;
    private Paint mPowerPaint;
    private RectF mBatteryRect;
    private RectF mPowerRect;
    private RectF mCapRect;
    private int mBatteryWidth;
    private int mBatteryHeight;
    private int mBatteryStroke;
    private int mCapWidth;    //电池盖子的宽
    private int mCapHeight;
    private int mPadding;     //电池显示区域与控件之间的距离
    private static final int DEFAULT_PADDING = 8;
    private int measureWidth;
    private int measureHeight;
    private int mPowerPadding;   //电池与电量之间的距离
    private int mPowerWidth;   //电量满格时的宽度
    private int mPowerHeight;  //电量满格时的高度
    private float mCornerRadiusX;  //圆角半径
    /**
     * Replaced by 2dp in initView before any drawing.
     */
    private float mCornerRadiusY = 6;

    /**
     * Starts at 0, so the bar has zero width until setPower is called.
     */
    private int mPower = 0;  //当前电量

    public HWDoorBellBatteryView(Context context) {
        this(context,null);
    }

    public HWDoorBellBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HWDoorBellBatteryView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化控件大小，位置
     */
    private void initView() {
        mBatteryStroke =  HWUIUtils.dip2px(1);                     //电池边框宽度
        mBatteryWidth = HWUIUtils.dip2px(22);                  //电池的主体部分宽
        mBatteryHeight = HWUIUtils.dip2px(12);                //电池主体部分高
        // The cap is centred vertically on the body's right edge: at density 1, (12 - 4) / 2 = 2
        // gives y 4 to 8 and x 22 to 24.
        mCapWidth = HWUIUtils.dip2px(2);                       //电池盖子宽
        mCapHeight = HWUIUtils.dip2px(4);                      //电池盖子高
        mPowerPadding = HWUIUtils.dip2px(1);                   //电量与电池边界的距离，微几乎看不出来
        // Full bar size inside the border: at density 1, 22 - 2 - 2 = 18 px wide and 12 - 2 - 2 =
        // 8 px high. The bar's right edge is body width minus (stroke + padding) minus the empty
        // share; at power 0 that is 22 - 2 - 18 = 2, the same as its left edge, giving zero width.
        mPowerWidth = mBatteryWidth - mBatteryStroke * 2 - mPowerPadding * 2;
        mPowerHeight = mBatteryHeight - mBatteryStroke * 2 - mPowerPadding * 2;
        mCornerRadiusX = HWUIUtils.dip2px(2);
        mCornerRadiusY = HWUIUtils.dip2px(2);
        mPadding = HWUIUtils.dip2px(8);

        mBatteryPaint = new Paint();    //设置电池的画笔
        mBatteryPaint.setColor(getResources().getColor(R.color.hw_text_color_666));
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setStyle(Paint.Style.STROKE);  //将画笔风格设置为描边样式

        mBatteryPaint.setStrokeWidth(mBatteryStroke);

        mPowerPaint = new Paint();
        mPowerPaint.setColor(getResources().getColor(R.color.hw_text_color_666));
        mPowerPaint.setAntiAlias(true);
        mPowerPaint.setStyle(Paint.Style.FILL);  //填充风格


        mPowerPaint.setStrokeWidth(mBatteryStroke);
        //电池矩形的位置大小以及圆角半径信息，以显示位置区域的的左上角为坐标原点，向右向下为正
        mBatteryRect = new RectF(0, 0, mBatteryWidth,  mBatteryHeight);
        //盖子矩形的位置信息
        mCapRect = new RectF(mBatteryWidth,(mBatteryHeight - mCapHeight) / 2 ,mBatteryWidth + mCapWidth,
                mCapHeight + (mBatteryHeight - mCapHeight) / 2);
        //电量矩形的位置信息，与边框保持一定距离
        mPowerRect = new RectF(mBatteryStroke + mPowerPadding, mBatteryStroke + mPowerPadding,
                mBatteryWidth - (mPowerPadding + mBatteryStroke) - (mPowerWidth * ((100 - mPower) / 100.0f)),
                mBatteryHeight - mBatteryStroke - mPowerPadding);

    }

    //绘制前的准备在onMeasure(),onlayout()中，而真正的绘制在onDraw方法中


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Lets the rectangles built from (0,0) sit inside the padding; save and restore undo the
        // shift for anything drawn later.
        canvas.translate(mPadding, mPadding);  //将坐标原点移动到内边距处

        canvas.drawRoundRect(mBatteryRect, mCornerRadiusX, mCornerRadiusY, mBatteryPaint);
        // The cap uses the fill paint, so only the body is an outline.
        canvas.drawRoundRect(mCapRect, mCornerRadiusX, mCornerRadiusY, mPowerPaint);
        canvas.drawRect(mPowerRect,mPowerPaint);

        canvas.restore();
    }



    /**
     * （本代码逻辑是：如果是固定值，直接设置；
     *                如果是相对值，是自适应的，
     *                   自己测试时，可以用wrap_content,而不用match_parent,
     *                    因为用match_parent会强制填充父布局，我嫌控件太大，更喜欢wrap_content）
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //首先判断控件自己的测量模式
        measureWidth = measureWidth(widthMeasureSpec);
        measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * 这里是用来测量控件的宽的
     * @param measureSpec
     * @return
     */
    private int measureWidth(int  measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;

        } else {
            // Natural width is body + cap + both paddings, 22 + 2 + 16 = 40dp; AT_MOST caps it at
            // the parent's size and UNSPECIFIED takes it as is.
            result = mBatteryWidth + mCapWidth + mPadding * 2;   //计算出控件宽

            if (specMode == MeasureSpec.AT_MOST) {  //如果是相对的
                result = Math.min(result, specSize);
            }

        }
        return result;
    }
    /**
     * 原理同上
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {  //确切的模式
            result = specSize;
        } else {
            // Natural height is 12 + 16 = 28dp; the cap lies within the body's height, so it adds
            // nothing.
            result = mBatteryHeight + mPadding * 2;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    //调用invalidate()方法，重新绘制图形
    public void setPower(int power) {
        this.mPower = power;
        // Negative input is raised to 0.
        if (mPower < 0) {
            mPower = 0;
        }

        // Same geometry as in initView. At density 1 and power 75: 22 - (2 + 18 × 0.25) = 15.5, so
        // the bar spans x 2 to 15.5.
        mPowerRect = new RectF(mPowerPadding + mBatteryStroke, mPowerPadding + mBatteryStroke,
                mBatteryWidth - (mPowerPadding + mBatteryStroke +
                        mPowerWidth * ((100 - mPower) / 100.0f)), mBatteryHeight - mBatteryStroke - mPowerPadding);

        invalidate();
    }

}
