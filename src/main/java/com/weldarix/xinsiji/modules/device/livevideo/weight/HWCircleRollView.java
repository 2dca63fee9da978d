/*
 * Runs a four-way directional pad as a RelativeLayout that holds a centre circle image and four
 * arrow images, and turns touch drags into UP, LEFT, RIGHT or BOTTOM events for a registered
 * listener. Touch events store the finger position and invalidate. onDraw then turns that position
 * into an angle with getRad, clamps the point to the ring and passes the angle to
 * directionCallBack. directionCallBack reports a direction only when it changes and recolours the
 * arrows through changeCircleImg. Releasing or cancelling moves the point back to the centre and
 * sends onControllerCancel, while setStyle and onLayout resize the children for the compact or
 * full-screen look.
 */
package com.weldarix.xinsiji.modules.device.livevideo.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * Touch handling and direction reporting run on the UI thread through onTouchEvent and onDraw, so
 * a direction is only evaluated after a redraw that follows a touch.
 */
public class HWCircleRollView extends RelativeLayout {

    /**
     * NULL means no direction is active. It is the starting value and the value restored on
     * release, and it is distinct from a Java null.
     */
    public enum HWControllerDirectionType {
        UP, LEFT, RIGHT, BOTTOM, NULL
    }

    private final Context mContext;

    /**
     * Last direction sent to the listener, used so onControllerChange fires once per change
     * instead of on every redraw.
     */
    HWControllerDirectionType mDirectionType = HWControllerDirectionType.NULL;
    /**
     * Last direction whose icons were applied by changeCircleImg. It starts as Java null, so the
     * first call always applies icons.
     */
    private HWControllerDirectionType mLastDrection;

    /**
     * Optional. When null, no direction is ever computed as active and the arrows stay in their
     * reset state.
     */
    OnDeviceLiveControllerChangeListener mControllerChangeListener;
    private ImageView upImg, leftImg, rightImg, downImg;
    private ImageView circleImg;


    /**
     * 中间圆圈部分
     */
    private int mInnerCircleRadius;
    /**
     * 外圆的颜色
     */
    private int mOuterCircleColor;
    /**
     * 外圆样式
     */
    private int mOuterCircleStyle;
    /**
     * Width from the last layout pass that changed the children. It is 0 until the first layout,
     * and both onLayout and getArrowMargin read it.
     */
    private int mViewWidth;
    private Paint paint;
    /**
     * Finger position in view pixels. The pair (0,0) is read by onDraw as "not set yet".
     */
    private int touchX;
    private int touchY;
    /**
     * Outer ring radius in pixels from the radius attribute, defaulting to 150 px when the
     * attribute is absent.
     */
    private int mOuterCircleRadius;
    /**
     * 中间小圆圈颜色
     */
    private int mInnerCircleColor;
    /**
     * True from ACTION_DOWN until ACTION_UP. A lone ACTION_CANCEL leaves it unchanged.
     */
    private boolean isTouching;
    /**
     * True during DOWN and MOVE and false after UP or CANCEL. Direction callbacks are gated on
     * this flag.
     */
    private boolean isTouch;

    private ViewPager groupViewPager;
    /**
     * Chooses icon colours, arrow sizes and margin ratios in setStyle, onLayout, getArrowMargin,
     * changeCircleImg and resetCircleImg.
     */
    private boolean mIsFullScreen;

    public HWCircleRollView(Context context) {
        this(context, null);
    }

    public HWCircleRollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initAttrs, because initAttrs sets images on the ImageViews that
     * initView creates.
     */
    public HWCircleRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
        mContext = context;
    }

    /**
     * Resizes the children only when the width is positive and differs from the last handled
     * width, so repeated layouts at the same size do nothing. For example, a compact width of 800
     * px gives 24dp arrows, an 800 px circle and a margin of 100 px.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int viewWidth = r - l;
        if (viewWidth > 0 && viewWidth != mViewWidth) {
            if (!mIsFullScreen) {
                replaceHWCircleView(HWUIUtils.dip2px(24), viewWidth, viewWidth / 8);
            } else {
                replaceHWCircleView(HWUIUtils.dip2px(12), viewWidth, viewWidth / 6);
            }
            mViewWidth = viewWidth;
        }
    }

    /**
     * 箭头距离边框的边距
     */
    private int getArrowMargin(boolean isFullScreen) {
        // Derives the margin from the stored width, so it returns 0 before the first layout. In
        // setStyle it uses the width from before the size change just requested.
        HWLogUtils.d("getArrowMarginDp  int =" + mViewWidth + "isFullScreen =" + isFullScreen);
        return isFullScreen ? mViewWidth / 6 : mViewWidth / 8;
    }

    /**
     * Paints are prepared and drawing is enabled through setWillNotDraw(false), so onDraw runs and
     * can evaluate the touch angle.
     */
    public void initView(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(HWAppUtils.getContext().getResources().getColor(R.color.hw_main_color));
        int viewButtonSize = HWUIUtils.dip2px(24);
        int viewCircleSize = HWUIUtils.dip2px(240);
        // Called while mViewWidth is still 0, so the arrows start with no margin until onLayout or
        // setStyle replaces their params.
        int margin = getArrowMargin(false);

        upImg = new ImageView(context);
        LayoutParams upImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        upImgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        upImgLayoutParams.topMargin = margin;

        leftImg = new ImageView(context);
        LayoutParams leftImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        leftImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftImgLayoutParams.leftMargin = margin;

        rightImg = new ImageView(context);
        LayoutParams rightImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        rightImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightImgLayoutParams.rightMargin = margin;

        downImg = new ImageView(context);
        LayoutParams downImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        downImgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downImgLayoutParams.bottomMargin = margin;

        circleImg = new ImageView(context);
        LayoutParams circleImgLayoutParams = new LayoutParams(viewCircleSize, viewCircleSize);
        circleImgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The circle is added before the arrows, so at first it is drawn beneath them.
        addView(circleImg, circleImgLayoutParams);

        addView(upImg, upImgLayoutParams);
        addView(leftImg, leftImgLayoutParams);
        addView(rightImg, rightImgLayoutParams);
        addView(downImg, downImgLayoutParams);

    }

    /**
     * Works with a null AttributeSet as well, in which case every value falls back to the default
     * given here. The array is recycled once all values are read.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWCircleRollView);

        upImg.setImageResource(typedArray.getResourceId(R.styleable.HWCircleRollView_up_img, R.drawable.kt_hw_device_live_controller_up_grey));
        downImg.setImageResource(typedArray.getResourceId(R.styleable.HWCircleRollView_down_img, R.drawable.kt_hw_device_live_controller_down_grey));
        leftImg.setImageResource(typedArray.getResourceId(R.styleable.HWCircleRollView_left_img, R.drawable.kt_hw_device_live_controller_left_grey));
        rightImg.setImageResource(typedArray.getResourceId(R.styleable.HWCircleRollView_right_img, R.drawable.kt_hw_device_live_controller_right_grey));
        circleImg.setImageResource(typedArray.getResourceId(R.styleable.HWCircleRollView_circle_bg, R.drawable.kt_hw_device_live_circle_normal));
        // getDimension returns pixels, and the fallback 150f is also taken as pixels, not dp.
        mOuterCircleRadius = (int) typedArray.getDimension(R.styleable.HWCircleRollView_radius, 150f);
        mOuterCircleStyle = typedArray.getInt(R.styleable.HWCircleRollView_type, 0);
        mOuterCircleColor = typedArray.getColor(R.styleable.HWCircleRollView_bgColor, getResources().getColor(R.color.hw_main_color));
        mInnerCircleRadius = (int) typedArray.getDimension(R.styleable.HWCircleRollView_innerCircleRadius, 72f);
        mInnerCircleColor = typedArray.getColor(R.styleable.HWCircleRollView_innerCircleBg, getResources().getColor(R.color.hw_main_color));
        typedArray.recycle();
    }

    /**
     * 设置样式
     */
    public void setStyle(boolean mIsFullScreen) {
        // Requires getLayoutParams() to be non-null, which means the view must already have a
        // parent or be inflated from XML.
        this.mIsFullScreen = mIsFullScreen;
        HWLogUtils.d("setStyle  isFullScreen =" + mIsFullScreen + " mViewWidth =" + mViewWidth);
        if (mIsFullScreen) {
            upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_white);
            downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_white);
            leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_white);
            rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_white);
            circleImg.setImageResource(R.drawable.kt_hw_device_live_circle_normal_small);
            // Changing the size triggers a new layout. If the width then differs from mViewWidth,
            // onLayout replaces the sizes set below with ones derived from the new width.
            getLayoutParams().width = HWUIUtils.dip2px(152);
            getLayoutParams().height = HWUIUtils.dip2px(152);
            setLayoutParams(getLayoutParams());

            // The full-screen style uses 12dp arrows on a 152dp circle, while the compact style
            // below uses 24dp arrows on a 240dp circle.
            int margin = getArrowMargin(mIsFullScreen);
            replaceHWCircleView(HWUIUtils.dip2px(12), HWUIUtils.dip2px(152), margin);
        } else {
            upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_grey);
            downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_grey);
            leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_grey);
            rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_grey);
            circleImg.setImageResource(R.drawable.kt_hw_device_live_circle_normal);
            getLayoutParams().width = HWUIUtils.dip2px(340);
            getLayoutParams().height = HWUIUtils.dip2px(340);
            setLayoutParams(getLayoutParams());
            int margin = getArrowMargin(mIsFullScreen);
            replaceHWCircleView(HWUIUtils.dip2px(24), HWUIUtils.dip2px(240), margin);

        }
    }

    /**
     * 重设置控制器视图 图标
     */
    private void replaceArrowView(int viewButtonSize, int margin) {
        // Builds new params for all four arrows with the same rules as initView, so only the size
        // and margin change.
        HWLogUtils.d("replaceArrowView  imgSize =" + viewButtonSize + "margin =" + margin);

        //上部分箭头
        LayoutParams upImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        upImgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        upImgLayoutParams.topMargin = margin;

        //左边部分箭头
        LayoutParams leftImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        leftImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftImgLayoutParams.leftMargin = margin;

        //右边箭头部分
        LayoutParams rightImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        rightImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightImgLayoutParams.rightMargin = margin;

        //下边箭头布局
        LayoutParams downImgLayoutParams = new LayoutParams(viewButtonSize, viewButtonSize);
        downImgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downImgLayoutParams.bottomMargin = margin;


        upImg.setLayoutParams(upImgLayoutParams);
        leftImg.setLayoutParams(leftImgLayoutParams);
        rightImg.setLayoutParams(rightImgLayoutParams);
        downImg.setLayoutParams(downImgLayoutParams);
    }

    /**
     * 重新设置视图的尺寸
     */
    private void replaceHWCircleView(int viewButtonSize, int viewCircleSize, int margin) {
        // Arrows are updated first, then the circle gets its new size and is stretched with FIT_XY
        // to fill it.
        replaceArrowView(viewButtonSize, margin);

        //中间圆圈部分
        LayoutParams circleImgLayoutParams = new LayoutParams(viewCircleSize, viewCircleSize);
        circleImgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImg.setLayoutParams(circleImgLayoutParams);
        circleImg.setScaleType(ImageView.ScaleType.FIT_XY);

        // Removing and re-adding circleImg makes it the last child, so after this it is drawn
        // after the arrows.
        removeView(circleImg);
        addView(circleImg, circleImgLayoutParams);
    }


    /**
     * Stored so that touches on this pad can stop the pager from taking horizontal drags.
     */
    public void setGroupViewPager(ViewPager viewPager) {
        this.groupViewPager = viewPager;
    }


    /**
     * Always returns true, so this view consumes every event of a gesture once ACTION_DOWN reaches
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (groupViewPager != null) {
            //禁止ViewPager进行左右拖动
            groupViewPager.requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getAction()) {
            // ACTION_DOWN falls through to the MOVE branch, so the first touch also records the
            // position and requests a redraw.
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                invalidate();
                break;
            // ACTION_UP falls through to the CANCEL branch, so both reset the state. Only UP
            // clears isTouching.
            case MotionEvent.ACTION_UP:
                isTouching = false;
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                mDirectionType = HWControllerDirectionType.NULL;
                // Putting the point back at the centre makes the next onDraw compute a dead-zone
                // angle, and with isTouch false the arrows are reset.
                touchX = getMeasuredWidth() / 2;
                touchY = getMeasuredHeight() / 2;
                invalidate();
                if (mControllerChangeListener != null) {
                    mControllerChangeListener.onControllerCancel();
                }
                break;
        }
        return true;
    }

    /**
     * True while a finger is down and moving, false after release or cancel.
     */
    public boolean isTouch() {
        return isTouch;
    }

    /**
     * Unlike isTouch, this stays true through a lone ACTION_CANCEL.
     */
    public boolean isTouching() {
        return isTouching;
    }


    /**
     * Draws nothing itself beyond the base class. It uses the redraw to turn the stored touch
     * point into a direction.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int topYSum = getPaddingTop() + getPaddingBottom();
        int leftXSum = getPaddingLeft() + getPaddingRight();
        //取XSum和YSum较小者
        topYSum = topYSum < leftXSum ? topYSum : leftXSum;
        // Takes the smaller of the vertical and horizontal padding totals, with 5dp in pixels used
        // when there is no padding. For example, padding of 10 px on every side gives 20 px.
        topYSum = topYSum == 0 ? HWUIUtils.dip2px(5) : topYSum;
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        // The effective ring radius shrinks by that padding amount, so 150 px with 20 px of
        // padding gives 130 px.
        int outerRadius = mOuterCircleRadius - topYSum;

        //触点限制在外圆范围内
        if (touchX == 0 && touchY == 0) {
            touchX = centerX;
            touchY = centerY;
        }
        // rad is NaN when the touch lies within 40 px of the centre on both axes.
        double rad = getRad(centerX, centerY, touchX, touchY);
        double distance = Math.sqrt(Math.pow(centerX - touchX, 2) + Math.pow(centerY - touchY, 2));

        // If the inner circle centred on the touch would reach the ring, the point is pulled back
        // along the same angle to a distance of outerRadius minus mInnerCircleRadius. With a NaN
        // angle the int cast yields 0 offsets, which places the point at the centre.
        if (distance + mInnerCircleRadius >= outerRadius) {
            touchX = (int) ((outerRadius - mInnerCircleRadius) * Math.cos(rad)) + centerX;
            touchY = (int) ((outerRadius - mInnerCircleRadius) * Math.sin(rad)) + centerY;
        }

        // Direction is evaluated on every redraw, but the listener only hears about changes.
        directionCallBack(rad);
    }


    /**
     * Screen y grows downward, so negative angles point above the centre. NaN matches none of the
     * ranges, which keeps the previous direction.
     */
    private void directionCallBack(double rad) {
        if (mControllerChangeListener != null && isTouch) {
            // For example, a touch 100 px straight above the centre gives -1.5708, which lies in
            // [-2.355, -0.785] and is reported as UP.
            if (rad <= -0.785f && rad >= -2.355) {
                if (mDirectionType != HWControllerDirectionType.UP) {
                    mControllerChangeListener.onControllerChange(HWControllerDirectionType.UP);
                    mDirectionType = HWControllerDirectionType.UP;
                }
            } else if (rad <= 2.355 && rad > 0.785) {
                if (mDirectionType != HWControllerDirectionType.BOTTOM) {
                    mControllerChangeListener.onControllerChange(HWControllerDirectionType.BOTTOM);
                    mDirectionType = HWControllerDirectionType.BOTTOM;
                }
            } else if (rad > -0.785 && rad <= 0.785) {
                if (mDirectionType != HWControllerDirectionType.RIGHT) {
                    mControllerChangeListener.onControllerChange(HWControllerDirectionType.RIGHT);
                    mDirectionType = HWControllerDirectionType.RIGHT;
                }
            } else if (rad < -2.355 || rad > 2.355) {
                if (mDirectionType != HWControllerDirectionType.LEFT) {
                    mControllerChangeListener.onControllerChange(HWControllerDirectionType.LEFT);
                    mDirectionType = HWControllerDirectionType.LEFT;
                }
            }
            // Reapplies icons for the current direction. changeCircleImg returns at once if they
            // are already showing.
            changeCircleImg(mDirectionType);
        } else {
            // With no listener or no active touch, the arrows go back to their neutral icons.
            changeCircleImg(HWControllerDirectionType.NULL);
        }
    }


    /**
     * 展示button
     */
    private void changeCircleImg(HWControllerDirectionType direction) {
        // Skipping an unchanged direction avoids resetting five images on every MOVE redraw.
        if (mLastDrection == direction) return;


        HWLogUtils.d("changeCircleImg  direction =" + direction + "mIsFullScreen =" + mIsFullScreen);

        mLastDrection = direction;

        // Full-screen mode pairs one green arrow with white ones, and compact mode pairs it with
        // grey ones.
        if (mIsFullScreen) {
            switch (direction) {
                case UP:
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_green);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_white);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_white);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_white);
                    break;
                case LEFT:
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_white);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_white);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_green);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_white);
                    break;
                case RIGHT:
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_white);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_white);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_white);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_green);
                    break;
                case BOTTOM:
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_white);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_green);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_white);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_white);
                    break;
                // NULL also restores the circle background, which the direction cases leave
                // untouched.
                case NULL:
                    resetCircleImg();
                    break;
            }
        } else {
            switch (direction) {
                case UP:
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_green);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_grey);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_grey);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_grey);
                    break;
                case LEFT:
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_green);
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_grey);
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_grey);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_grey);
                    break;
                case RIGHT:
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_green);
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_grey);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_grey);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_grey);
                    break;
                case BOTTOM:
                    rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_grey);
                    upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_grey);
                    leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_grey);
                    downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_green);
                    break;
                case NULL:
                    resetCircleImg();
                    break;
            }
        }
    }


    /**
     * 重置按钮图片
     */
    private void resetCircleImg() {
        // Icon choice follows mIsFullScreen, matching the images setStyle applies for each mode.
        if (mIsFullScreen) {
            upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_white);
            leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_white);
            rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_white);
            downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_white);
            circleImg.setImageResource(R.drawable.kt_hw_device_live_circle_normal_small);
        } else {
            rightImg.setImageResource(R.drawable.kt_hw_device_live_controller_right_grey);
            upImg.setImageResource(R.drawable.kt_hw_device_live_controller_up_grey);
            leftImg.setImageResource(R.drawable.kt_hw_device_live_controller_left_grey);
            downImg.setImageResource(R.drawable.kt_hw_device_live_controller_down_grey);
            circleImg.setImageResource(R.drawable.kt_hw_device_live_circle_normal);
        }

    }

    /**
     * 触点旋转角度
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        // The dead zone is a square of ±40 px per axis rather than a circle. It also ensures the
        // hypotenuse below is never zero.
        if (Math.abs(px1 - px2) < 40 && Math.abs(py1 - py2) < 40) {
            return Double.NaN;
        }
        // y is flipped so that up is positive, and acos of x over the hypotenuse gives an angle in
        // [0, π] measured from the positive x axis.
        float x = px2 - px1;
        float y = py1 - py2;
        float hypotenuse = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        float cosAngle = x / hypotenuse;
        float rad = (float) Math.acos(cosAngle);
        // A touch above the first point negates the angle, so the result covers [-π, π] with
        // negative values above and positive values below.
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }


    /**
     * Replaces any earlier listener, and passing null turns direction reporting off.
     */
    public void setControllerChangeListener(OnDeviceLiveControllerChangeListener controllerChangeListener) {
        this.mControllerChangeListener = controllerChangeListener;
    }

    /**
     * Callbacks are made on the thread that delivers touch events and draws this view.
     */
    public interface OnDeviceLiveControllerChangeListener {
        /**
         * Called once each time the computed direction changes during a touch, never repeated for
         * the same direction.
         */
        void onControllerChange(HWControllerDirectionType direction);

        /**
         * Called on every ACTION_UP or ACTION_CANCEL, even if no direction was reported during the
         * gesture.
         */
        void onControllerCancel();
    }
}
