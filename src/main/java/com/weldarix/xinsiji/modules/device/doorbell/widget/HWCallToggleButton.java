/*
 * Full-screen-width View that turns a horizontal drag into left, right and edge-zone events for a
 * listener. It draws nothing at rest and shows the pressed image only while a finger is down.
 * onTouchEvent moves the image's x position to the finger, sets the state flags and calls the
 * listener; flushView then clamps the position and redraws, and onDraw reads those flags.
 * Releasing inside the right or left edge zone fires RightEvent or LeftEvent before touchUp, and
 * the position snaps back to centre. A listener must be set with setCallingEvent before any touch,
 * because down, up and cancel call it directly.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWCallToggleButton extends View {

    private int backgroundWidth; // 背景宽度
    private int slidBtnWidth; // 滑动按钮宽度

    private Bitmap slidBtn; // 滑动按钮
    private Bitmap slidBtnClick; // 滑动按钮

    /**
     * Holds the raw touch x while dragging (edge tests compare against it) and the centred
     * position otherwise.
     */
    private float slidBtn_left; // 滑动按钮左坐标

    private boolean touching = false; // 触摸状态
    private boolean ClickDown = false; // 按下状态

    /**
     * These two remember whether the last move was inside an edge zone, so that moving back to the
     * middle sends exactly one coincideEven(false, ...) call.
     */
    private boolean coincideRight = false; // 进入右侧事件的标识
    private boolean coincideLeft = false; // 进入左侧事件的标识

    private boolean coincide = false; // 进入侧边距离事件的标识

    /**
     * False marks the right zone and true the left. It is left unchanged when the finger returns
     * to the middle, so the leave event reports the side that was left.
     */
    private boolean RightLeft = false; // 区分两种事件的标识

    private Paint paint;

    private Context context;


    public HWCallToggleButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HWCallToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HWCallToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {

        slidBtn = BitmapFactory.decodeResource(getResources(), R.mipmap.hw_device_doorbell_push_calling_pic);
        // Both images are forced to 70dp square, so slidBtnWidth below is 70dp in pixels.
        slidBtn = zoomImg(slidBtn, HWUIUtils.dip2px(70), HWUIUtils.dip2px(70));

        slidBtnClick = BitmapFactory.decodeResource(getResources(), R.mipmap.hw_device_doorbell_push_calling_pic_click);
        slidBtnClick = zoomImg(slidBtnClick, HWUIUtils.dip2px(70), HWUIUtils.dip2px(70));

        paint = new Paint();
        paint.setAntiAlias(true);

        // Edges are measured against the screen width, not the view's laid-out width.
        backgroundWidth = HWScreenUtil.getScreenWidth(context);
        slidBtnWidth = slidBtn.getWidth();



        // Integer centring, e.g. 1080 px screen and 210 px button: 540 - 105 = 435.
        slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;

    }

    /**
     * 缩放图片
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // x and y are scaled independently, so aspect ratio is not kept; a 140x100 source to 70x70
        // uses factors 0.5 and 0.7.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs: always screen width by button height.
        setMeasuredDimension(HWScreenUtil.getScreenWidth(context), slidBtn.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On ACTION_DOWN the position has not moved yet, so the pressed image appears at the
        // centred left edge.
        if (ClickDown) {
            canvas.drawBitmap(slidBtnClick, slidBtn_left, 0, paint);
        } else {
            // While dragging in the middle the image is centred under the finger (x minus half its
            // width); inside an edge zone nothing is drawn.
            if (touching == true && coincide == false) {
                canvas.drawBitmap(slidBtnClick, slidBtn_left - (slidBtn.getWidth() / 2), 0, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ClickDown = true;
                int lastX = (int) event.getX();
                firstX = lastX;
                this.lastX = lastX;
                listener.touchDown();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                ClickDown = false;
                touching = true;
                int move = (int) event.getX();
                // The finger's x is used as-is; flushView clamps it afterwards.
                slidBtn_left = move;

                // Right zone begins at screen width minus half the button minus 65dp; with 1080
                // px, a 210 px button and 65dp = 195 px, that is 1080 - 105 - 195 = 780. The left
                // zone is x < 105 + 195 = 300.
                if (slidBtn_left >= backgroundWidth - slidBtnWidth / 2 - HWUIUtils.dip2px(65)) {
                    coincideRight = true; // RightEvent
                    coincide = true;
                    RightLeft = false;

                    // Sent on every move inside a zone, not just on entry, so the listener gets
                    // repeated calls.
                    listener.coincideEven(coincide, RightLeft);

                } else if (slidBtn_left < slidBtnWidth / 2 + HWUIUtils.dip2px(65)) {
                    coincideLeft = true; // LeftEvent
                    coincide = true;
                    RightLeft = true;

                    listener.coincideEven(coincide, RightLeft);
                } else {
                    coincide = false;
                    // Reports leaving a zone only if the previous move was in one.
                    if (coincideRight == true || coincideLeft == true) {
                        listener.coincideEven(coincide, RightLeft);
                    }
                    coincideRight = false;
                    coincideLeft = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                ClickDown = false;
                touching = false;

                // A tap with no move keeps the centred position, which lies in neither zone, so
                // only touchUp fires.
                if (slidBtn_left >= backgroundWidth - slidBtnWidth / 2 - HWUIUtils.dip2px(65)) {
                    listener.RightEvent();
                } else if (slidBtn_left < slidBtnWidth / 2 + HWUIUtils.dip2px(65)) {
                    listener.LeftEvent();
                }

                listener.touchUp();
                // Reset after the listener calls, so they see the release position.
                slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;
                break;
            // Cancel clears every flag and fires touchUp without any edge event.
            case MotionEvent.ACTION_CANCEL:
                ClickDown = false;
                touching = false;
                coincide = false;
                coincideRight = false;
                coincideLeft = false;
                listener.touchUp();
                slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;
                break;
        }
        // Runs after every action, including down and up, to clamp and redraw.
        flushView();
        // Consuming the down event is what makes MOVE and UP arrive here.
        return true;
    }

    private int firstX;

    private int lastX;

    private void flushView() {
        // Clamps into [0, width - button]; e.g. x 1000 with 1080 and 210 becomes 870, still at or
        // past the 780 right-zone threshold.
        int maxLeft = backgroundWidth - slidBtnWidth; // 滑块的最大左边距
        // 健壮性判断
        slidBtn_left = slidBtn_left > 0 ? slidBtn_left : 0;

        slidBtn_left = slidBtn_left < maxLeft ? slidBtn_left : maxLeft;

        invalidate();
    }


    public HWTakeCallOnEventListener listener;

    public interface HWTakeCallOnEventListener {
        void LeftEvent();

        void RightEvent();
        void touchDown();
        void touchUp();
        /**
         * coincide is true with a side while in a zone and false when leaving it; RightLeft is
         * true for left, false for right.
         */
        void coincideEven(boolean coincide, boolean RightLeft);
    }

    public void setCallingEvent(HWTakeCallOnEventListener listener) {
        this.listener = listener;
    }


}
