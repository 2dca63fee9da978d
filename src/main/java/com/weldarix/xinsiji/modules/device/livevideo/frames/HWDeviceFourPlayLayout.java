/*
 * Shows up to four device video cells in a two-by-two grid, where the user can select a cell,
 * double-tap it to full screen, or drag it onto another quadrant to swap the two. The order of
 * mPlayLayouts is the layout: index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
 * resetSelectFourLayoutChildRuleParams rebuilds each cell's size and alignment from its index
 * after drops, rotations, width changes and shrink animations. Touches pass first through
 * onInterceptTouchEvent, which decides whether to take the gesture from the cells, then through
 * onTouchEvent, which tracks taps, double taps and drags in shared click and position fields.
 * Dropping a playing cell with the finger over a pause hint strip at the top stops its video, and
 * listeners report selection, touches, drag state and full-screen changes.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.play.weight.HWDeviceCameraLivePauseHintView;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * Registers itself as every cell's listener, so play-control presses, cell drags and intercept
 * requests from the cells come back here.
 */
public class HWDeviceFourPlayLayout extends RelativeLayout implements HWDevPlayLayout.OnDevPlayLayoutListener{
    /**
     * Message id posted by setPortScreen; when it arrives 500 ms later, touch handling resumes.
     */
    private static final int TOGGLE_SCREEN_HANDLER = 1000;
    /**
     * Height-to-width ratio of the whole grid; onMeasure, cell sizing and the full-screen
     * animations multiply the width by it to get a height. setPortScreen replaces it with measured
     * height/width in landscape.
     */
    private float WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO;
    private Context mContext;

    /**
     * The four cells; list order, not child order, decides which quadrant each occupies, and a
     * drop swaps two entries.
     */
    private ArrayList<HWDevPlayLayout> mPlayLayouts;
    /**
     * Items bound to cells in order; it may hold fewer than four, which leaves the remaining cells
     * empty.
     */
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    private HWDevPlayLayout.OnPlayEventListener mPlayEventListener;
    /**
     * True while the selected cell fills the grid; it turns off dragging and changes which events
     * are intercepted.
     */
    private boolean isFullScreen;
    private HWDeviceCameraLivePauseHintView mPauseHintView;
    private ViewPager mCurrentViewPager;
    //缩放动画是否执行中，执行中消费掉事件
    private boolean isShrinkAnimationRunning;
    /**
     * True while magnifyViewAnimation runs; onTouchEvent swallows events meanwhile, as it does for
     * the shrink flag above.
     */
    private boolean isMagnifyAnimationRunning;

    /**
     * Time of the last counted tap-up; a second up within 400 ms on the same quadrant counts as a
     * double tap, and zero means no tap is pending.
     */
    private long clickTime;
    private int clickPosition;
    /**
     * Grid-local point of the down, advanced to each move point once a drag starts; taps pick
     * their cell from it, and downY tells whether the finger is over the pause hint.
     */
    private float downX;
    private float downY;
    /**
     * Down point seen by onInterceptTouchEvent, used only for its own 5-pixel move test.
     */
    private float inX;
    private float inY;
    /**
     * Screen coordinates of the previous event; itemMove2 works from raw deltas so the moving cell
     * does not skew them.
     */
    private float lastX;
    private float lastY;
    /**
     * Index the dragged cell holds in mPlayLayouts, and the quadrant it would drop into.
     */
    private int fromPosition;
    private int toPosition;
    /**
     * True from the first move beyond 5 pixels in grid mode until the drop is processed or
     * setPortScreen settles it.
     */
    private boolean isMove;

    private OnScreenChangeListener onScreenChangeListener;
    private  OnMutliFramesListener onMutliFramesListener;
    /**
     * Set by setPortScreen and cleared by mHandler 500 ms later; onTouchEvent consumes every event
     * while it is set, so a layout change during rotation is not taken as a gesture.
     */
    private boolean isToggleScreen;
    private RelativeLayout inRelativeLayout;
    /**
     * Created without a looper argument, so it delivers on the looper of the thread that
     * constructed the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOGGLE_SCREEN_HANDLER) {
                isToggleScreen = false;
            }
        }
    };


    /**
     * Last measured width seen by onLayout; starting at -1 forces the first layout to rebuild cell
     * sizes, because initView ran before any measurement, while measured sizes were still zero.
     */
    private int tempMeasureWidth = -1;
    /**
     * Set through onPlayBtnTouched when a cell reports a press on its play control; the next up
     * then plays that cell instead of counting as a tap, unless a drag starts first.
     */
    private boolean isPlayLayoutTouch = false;
    /**
     * While true, onTouchEvent ignores every gesture.
     */
    private boolean isTalkBack = false;
    /**
     * Index of the selected cell; setIsSelected and setFullScreen never move it onto a slot
     * without a device.
     */
    private int downPosition=0;

    /**
     * Both shorter constructors delegate to the full one, which stores the arguments before
     * initView reads them.
     */
    public HWDeviceFourPlayLayout(Context context, ViewPager mainViewPager,
                                  ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int initDownPosition,
                                  HWDevPlayLayout.OnPlayEventListener playEventListener) {
        this(context, null, mainViewPager, deviceItems, isFullScreen, initDownPosition, playEventListener);
    }

    public HWDeviceFourPlayLayout(Context context, AttributeSet attrs,
                                  ViewPager mainViewPager,
                                  ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int initDownPosition,
                                  HWDevPlayLayout.OnPlayEventListener playEventListener) {
        this(context, attrs, 0, mainViewPager, deviceItems, isFullScreen, initDownPosition, playEventListener);

    }

    /**
     * Rebinds items to slots 0 to 3 in order, and slots past the end get null. Selection is
     * rewritten only for slots that got an item, so with two items and initDownPosition 3, slots 2
     * and 3 keep their old selected state and downPosition stays as it was. Cell positions and
     * sizes are not touched.
     */
    public void setmDeviceItems(ArrayList<HWBaseDeviceItem> deviceItems, int initDownPosition){
        mDeviceItems=deviceItems;
        for (int i = 0; i < 4; i++) {
            if (i>deviceItems.size()-1){
                mPlayLayouts.get(i).setDeviceItem(null);
            }else {
                mPlayLayouts.get(i).setDeviceItem(deviceItems.get(i));
                if (initDownPosition == i) {
                    downPosition=initDownPosition;
                    mPlayLayouts.get(i).setIsSelected(true);
                } else {
                    mPlayLayouts.get(i).setIsSelected(false);
                }
            }
        }
    }

    public int getDownPosition() {
        return downPosition;
    }

    /**
     * Returns the cell at downPosition; after a drag swap this is whichever cell now sits at that
     * index.
     */
    public HWDevPlayLayout  getCurrentPlayLayout(){
        return mPlayLayouts.get(downPosition);
    }
    public boolean getCurrentPlayStatus(){
        if (getCurrentPlayLayout()!=null) {
           return getCurrentPlayLayout().isPlaying();
        }else {
            return false;
        }
    }
    public ArrayList<HWDevPlayLayout> getmPlayLayouts() {
        return mPlayLayouts;
    }

    public ArrayList<HWBaseDeviceItem> getDeviceItems() {
        return mDeviceItems;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }
    /**
     * Does nothing when the target slot has no device. Otherwise only the target cell gets the
     * requested flag and all others are forced out of full screen, so at most one cell is full at
     * a time.
     */
    public void setFullScreen(int initDownPosition, boolean isFullScreen) {
        if (mPlayLayouts.get(initDownPosition).isNotDevice()){
            return;
        }
        mPauseHintView.setGone(true);
        downPosition = initDownPosition;
        this.isFullScreen = isFullScreen;
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == downPosition) {
                mPlayLayouts.get(i).setFullScreen(isFullScreen);
            }else {
                mPlayLayouts.get(i).setFullScreen(false);
            }
        }
        // Raised above its siblings so it covers them while it grows or shrinks.
        mPlayLayouts.get(downPosition).bringToFront();
        // Both animations start from MATCH_PARENT params; the shrink's end handler restores
        // quadrant params.
        if (isFullScreen){
            magnifyViewAnimation(mPlayLayouts.get(downPosition));
        }else {
            shrinkViewAnimation(mPlayLayouts.get(downPosition));
        }
    }

    /**
     * Call after the orientation changes. Portrait takes the activity's ratio; landscape derives
     * it from the current measured size, so 2340 wide by 1080 high gives 1080/2340, about 0.46.
     */
    public void setPortScreen(int orientation) {
        // Blocks touches until the delayed message below clears the flag.
        isToggleScreen = true;
        if (HWDeviceFourLayoutActivity.isPortScreen) {
            WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO;
        } else {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            WH_RATIO = (float) height / width;
        }
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            mPlayLayout.setPortScreen(orientation, WH_RATIO);
        }
        // A drag interrupted by rotation is finished by animating the cell at index toPosition
        // into that quadrant; the list is not swapped here.
        if (isMove){
            resetMoveLayoutRuleParams2(toPosition);
            isMove=false;
        }
        mHandler.sendEmptyMessageDelayed(TOGGLE_SCREEN_HANDLER, 500);

        // Rebuilds every cell's params for the new size and ratio.
        resetSelectFourLayoutChildRuleParams();
    }

    /**
     * Ignored for an empty slot. Otherwise it marks only that cell selected, asks HWDevicesManager
     * to open its device item and reports it through itemSelect. This runs on every touch-down in
     * onTouchEvent, including a repeat touch on the cell that is already selected.
     */
    public void setIsSelected(int downPosition) {
        synchronized (this) {
            if (mPlayLayouts.get(downPosition).isNotDevice()) {
                return;
            }
            this.downPosition = downPosition;
            for (int i = 0; i < mPlayLayouts.size(); i++) {

                if (i == downPosition) {
                    mPlayLayouts.get(i).setIsSelected(true);
                    HWDevicesManager.getInstance().openDeviceItem(mPlayLayouts.get(i).getDeviceItem());
                    if (onMutliFramesListener != null) {
                        onMutliFramesListener.itemSelect(mPlayLayouts.get(i));
                    }
                } else {
                    mPlayLayouts.get(i).setIsSelected(false);
                }
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a width change triggers a rebuild; new params request another layout, and the
        // stored width stops that from repeating.
        if (tempMeasureWidth != getMeasuredWidth()) {
            resetSelectFourLayoutChildRuleParams();
            tempMeasureWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (HWDeviceFourLayoutActivity.isPortScreen) {//竖屏时候，按WH_RATIO强制高度
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only an exact width paired with a free height is overridden; width 1080 with a ratio
            // of 0.5625 forces a height of 607 after truncation.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                int height = (int) (width * WH_RATIO);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDisallowIntercept(boolean disallowIntercept) {
        // Forwarded from a cell, so the cell can keep the ViewPager from taking its gesture.
        mCurrentViewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onPlayBtnTouched(boolean play) {
        this.isPlayLayoutTouch = play;
    }

    @Override
    public void onPlayLayoutMove(boolean move) {
        // A cell's own movement report is passed straight to the frames listener.
        if (onMutliFramesListener != null) {
            onMutliFramesListener.itemMove(move);
        }
    }

    private HWDevPlayLayout moveView;

    /**
     * Cells live in an inner RelativeLayout whose background shows through the gap between them.
     * Each cell is half the width minus half of 1 dp, rounded: with width 1080 and 1 dp at 3 px,
     * 540 - 1.5 + 0.5 gives 539, which leaves a 2 px gap. At construction the measured size is
     * zero, so onLayout recomputes the real sizes on the first pass.
     */
    private void initView(int initDownPosition) {
        inRelativeLayout=new RelativeLayout(mContext);
        downPosition = initDownPosition;
        inRelativeLayout.setBackgroundResource(R.color.hw_color_111);
        addView(inRelativeLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayLayouts = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            HWBaseDeviceItem deviceItem=null;
            if (i < mDeviceItems.size()) {
                deviceItem = mDeviceItems.get(i);
            }
            HWDevPlayLayout p = new HWDevPlayLayout(mContext, deviceItem);
            int width = (int) (getMeasuredWidth() / 2 - HWUIUtils.dip2px(1) / 2f + 0.5f);
            int height;
            // In portrait the cell height comes from the width and WH_RATIO rather than the
            // measured height, matching what onMeasure forces.
            if (HWDeviceFourLayoutActivity.isPortScreen) {
                height = (int) (getMeasuredWidth() * WH_RATIO / 2f - HWUIUtils.dip2px(1) / 2f + 0.5f);
            } else {
                height = (int) (getMeasuredHeight() / 2 - HWUIUtils.dip2px(1) / 2f + 0.5f);
            }
            LayoutParams layoutParams = new LayoutParams(width, height);
            // Each cell is anchored to its corner by rules, so its pixel position follows from the
            // parent size and not from stored coordinates.
            if (i == 1) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
            } else if (i == 2) {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            } else if (i == 3) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
            }
            // When the grid starts in full screen, the initial cell fills the grid instead.
            if (isFullScreen && i == downPosition) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            p.setLayoutParams(layoutParams);
            p.setDevPlayLayoutListener(this);
            p.setPlayEventListener(mPlayEventListener);
            p.startQueryBatteryPowerTimer();
            inRelativeLayout.addView(p);

            mPlayLayouts.add(p);
        }

        // moveView starts as the initial cell and is raised above its siblings; it is marked
        // selected only when the grid starts in full screen.
        moveView = mPlayLayouts.get(initDownPosition);
        moveView.setFullScreen(isFullScreen);
        moveView.setIsSelected(isFullScreen);
        moveView.bringToFront();

        // The 34 dp hint is added to the outer layout after the grid, so it draws above every
        // cell; it starts hidden and shows only while a playing cell is dragged.
        mPauseHintView = new HWDeviceCameraLivePauseHintView(mContext);
        LayoutParams hintParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HWUIUtils.dip2px(34));
        hintParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mPauseHintView, hintParam);
        mPauseHintView.setGone(true);
    }

    /**
     * Fields are assigned before initView, which reads mDeviceItems, isFullScreen and
     * mPlayEventListener while it builds the cells.
     */
    public HWDeviceFourPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, ViewPager mainViewPager,
                                  ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int initDownPosition,
                                  HWDevPlayLayout.OnPlayEventListener playEventListener) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mCurrentViewPager = mainViewPager;
        mDeviceItems = deviceItems;
        this.isFullScreen = isFullScreen;
        this.mPlayEventListener = playEventListener;
        initView(initDownPosition);
    }

    public void setTalkBack(boolean is_open) {
        this.isTalkBack = is_open;
    }

    /**
     * Returns true to take the gesture from the cells. In grid mode it leaves downs to the cells,
     * takes the gesture once the finger moves more than 5 px, and never takes the up. In full
     * screen it lets moves through and takes only an up that arrives within 400 ms of the previous
     * counted up.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果是全屏，底层分发事件，否则统一调用onTouch

        if (!isFullScreen) {
            // Stops the parent ViewPager from turning a horizontal drag into a page swipe.
            mCurrentViewPager.requestDisallowInterceptTouchEvent(true);
        }
        boolean isChoose = true;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drop animation that is still running is completed first, so its end handler
                // settles downPosition and the cell params before the new gesture reads them.
                if (eventUpAnimation != null) {
                    eventUpAnimation.end();
                }
                inX = ev.getX();
                inY = ev.getY();
                mPauseHintView.setGone(true);
                // itemTouch receives the cell under the finger and whether it is already the
                // selected one.
                int downPos = getItemPosition(inX, inY);
                if (onMutliFramesListener != null){
                    onMutliFramesListener.itemTouch(mPlayLayouts.get(downPos),downPosition==downPos);
                }

                isChoose = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(ev.getX() - inX) > 5 || Math.abs(ev.getY() - inY) > 5) && !isFullScreen) {
                    isChoose = false;
                } else {
                    isChoose = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // In full screen the up time is recorded here for double-tap timing; a move of
                // more than 5 px resets it to zero, so a drag never counts as a first tap.
                if (isFullScreen) {
                    if (clickTime > System.currentTimeMillis() - 400) {//为了控制单击时间
                        return true;
                    }

                    clickTime = System.currentTimeMillis();
                    if (Math.abs(ev.getX() - inX) > 5 || Math.abs(ev.getY() - inY) > 5) {
                        clickTime = 0;
                        isChoose = true;
                    } else {
                        isChoose = true;
                    }
                } else {
                    // In grid mode the up is never taken from a child.
                    return false;
                }
                break;
        }

        // A false choice means interception: returning true hands the rest of the gesture to
        // onTouchEvent.
        return !isChoose;
    }

    /**
     * Returning true in grid mode keeps the event stream here. In full screen it returns false, so
     * after a down the rest of that gesture is not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During talk-back or the rotation grace period every event is consumed without being
        // handled.
        if (isTalkBack || isToggleScreen) {
            return true;
        }
        // While a scale animation runs, events are swallowed and the pager is kept from
        // intercepting.
        if (isShrinkAnimationRunning || isMagnifyAnimationRunning) {
            onDisallowIntercept(true);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Each down selects the quadrant under the finger, which setIsSelected ignores if
                // the slot is empty, and makes that cell the drag candidate, raised so it moves
                // above the others.
                setIsSelected(getItemPosition(downX, downY));

                moveView = mPlayLayouts.get(getItemPosition(downX, downY));
                moveView.bringToFront();
                // A playing cell clears any leftover pause state in the hint.
                if (moveView.isPlaying()) {
                    mPauseHintView.setPause(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A press that began on a cell's play control and did not turn into a drag plays
                // the cell under the original down point.
                if (isPlayLayoutTouch) {
                    mPlayLayouts.get(getItemPosition(downX, downY)).playVideo();
                    isPlayLayoutTouch = false;
                } else {
                    // A double tap is a previous up within 400 ms on the same quadrant.
                    // setFullScreen ignores empty slots, and the screen listener is told only when
                    // the slot has a device.
                    if (clickTime > System.currentTimeMillis() - 400 && clickPosition == getItemPosition(downX, downY)) {
                        setFullScreen(clickPosition, true);
                        if (!mPlayLayouts.get(clickPosition).isNotDevice()) {
                            onScreenChangeListener.screenChanged(true);
                        }
                        isMove = false;
                        clickTime = 0;
                    } else {
                        // First tap, or the end of a drag: the quadrant and time are remembered.
                        clickPosition = getItemPosition(downX, downY);
                        clickTime = System.currentTimeMillis();
                        // For a drop, clickTime is cleared so the drop cannot begin a double tap,
                        // and the preview memory is reset.
                        if (isMove) {
                            clickTime = 0;
                            oldFromPostion = -1;
                            oldToPosition = -1;
                            // Swaps the dragged and target cells in the list: a drag from 0 to 3
                            // turns [A, B, C, D] into [D, B, C, A], and when from equals to the
                            // list is unchanged. The new order goes to
                            // HWDeviceFourLayoutDataManager, then the dragged cell, now at
                            // toPosition, animates into its quadrant.
                            HWDevPlayLayout fromHwDevPlayLayout = mPlayLayouts.get(fromPosition);
                            HWDevPlayLayout toHwDevPlayLayout = mPlayLayouts.get(toPosition);
                            mPlayLayouts.remove(fromPosition);
                            mPlayLayouts.add(fromPosition, toHwDevPlayLayout);
                            mPlayLayouts.remove(toPosition);
                            mPlayLayouts.add(toPosition, fromHwDevPlayLayout);

                            HWDeviceFourLayoutDataManager.getInstance().changeData(mPlayLayouts);
                            resetMoveLayoutRuleParams2(toPosition);
                            isMove = false;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // The drag threshold is measured from the down point, because downX and downY
                // advance only once a drag is under way; full screen never starts a drag.
                if (Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5) {
                    if (!isMove && !isFullScreen) {
                        isMove = true;
                        // A drag that began on the play control becomes an ordinary drag: the cell
                        // is selected and picked up, and the pending play is dropped.
                        if (isPlayLayoutTouch) {
                            setIsSelected(getItemPosition(downX, downY));
                            moveView = mPlayLayouts.get(getItemPosition(downX, downY));
                            moveView.bringToFront();
                            if (moveView.isPlaying()) {
                                mPauseHintView.setPause(false);
                            }
                            isPlayLayoutTouch = false;
                        }
                        if (onMutliFramesListener != null) {
                            onMutliFramesListener.itemMove(true);
                        }
                    }
                }
                if (isMove) {
                    // fromPosition is the dragged cell's place in the list, which does not change
                    // until the drop.
                    if (mPlayLayouts.contains(moveView)) {
                        fromPosition = mPlayLayouts.indexOf(moveView);
                    }
                    itemMove2(moveView, event);
                    // Advancing the reference points makes each move apply only the delta since
                    // the previous event.
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;

        }
        return !isFullScreen;
    }

    /**
     * Moves the cell by the raw finger delta and previews the swap. With lastX 500 and a new raw x
     * of 520, x is -20 and the cell's x grows by 20; the zero-duration AnimatorSet sets x and y at
     * once. The hint shows only for a cell whose isbPlay is true, and enters the pause state while
     * the finger is within the top 34 dp it covers.
     */
    private void itemMove2(HWDevPlayLayout playLayout, MotionEvent event) {
        if (playLayout.isbPlay()) {
            mPauseHintView.setGone(false);
            if (downY < HWUIUtils.dip2px(34)) {
                mPauseHintView.setPause(true);
            } else {
                mPauseHintView.setPause(false);
            }
        }
        float x = lastX - event.getRawX();
        float y = lastY - event.getRawY();
        float top = playLayout.getY() - y;
        float left = playLayout.getX() - x;
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(playLayout, "y", playLayout.getY(), top);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(playLayout, "x", playLayout.getX(), left);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnimator, yAnimator);
        animSet.setDuration(0);
        animSet.start();

        // The other cells are rearranged when the target differs from the origin, or when an
        // earlier preview must be undone after the cell comes back; old values of -1 mean no
        // preview was made since the last drop.
        toPosition = getMovetoPosition(playLayout);
        if (toPosition != fromPosition || oldFromPostion != -1 || oldToPosition != -1) {
            resetOthersLayoutRuleParams2(fromPosition, toPosition);
        }
    }

    /**
     * 根据拖动view的位置，获取拖动后应该呈现的位置
     *
     * @param playLayout
     * @return
     */
    private int getMovetoPosition(HWDevPlayLayout playLayout) {
        // The quadrant comes from the cell's top-left corner compared with half its own size plus
        // 2 px: for a 539 by 303 px cell, x below 271 and y below 153 give quadrant 0. A
        // coordinate exactly on a threshold falls through to 3.
        if (playLayout.getX() < playLayout.getWidth() / 2 + 2 && playLayout.getY() < playLayout.getHeight() / 2 + 2) {
            return 0;
        } else if (playLayout.getX() > playLayout.getWidth() / 2 + 2 && playLayout.getY() < playLayout.getHeight() / 2 + 2) {
            return 1;
        } else if (playLayout.getX() < playLayout.getWidth() / 2 + 2 && playLayout.getY() > playLayout.getHeight() / 2 + 2) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Last from/to pair passed to a preview; set to -1 after each drop so the next drag previews
     * afresh.
     */
    private int oldFromPostion;
    private int oldToPosition;

    /**
     * 重置其他view位置
     *
     * @param fromPos
     * @param toPos
     */
    private void resetOthersLayoutRuleParams2(int fromPos, int toPos) {
        // Skips a repeat so the same preview is not restarted on every move event.
        if (oldFromPostion == fromPos && oldToPosition == toPos) {
            return;
        }
        oldFromPostion = fromPos;
        oldToPosition = toPos;

        // The dragged cell is skipped because the finger positions it. The cell at toPos is sent
        // to fromPos and every other cell to its own quadrant, so moving back to the origin
        // returns them all home. A drag from 0 to 3 sends cell 3 to (0, 0) over 200 ms while cells
        // 1 and 2 stay.
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == fromPos) {
            } else {
                int targetPos = i;
                if (i == toPos) {
                    targetPos = fromPos;
                }
                View childView = mPlayLayouts.get(i);
                float xOffset = 0;
                float yOffset = 0;
                switch (targetPos) {
                    case 0:
                        xOffset = 0;
                        yOffset = 0;
                        break;
                    case 1:
                        // Quadrant origins are derived from the cell's own size plus a 2 px gap.
                        xOffset = childView.getWidth() + 2;
                        yOffset = 0;
                        break;
                    case 2:
                        xOffset = 0;
                        yOffset = childView.getHeight() + 2;
                        break;
                    case 3:
                        xOffset = childView.getWidth() + 2;
                        yOffset = childView.getHeight() + 2;
                        break;
                }
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(childView, "x", childView.getX(), xOffset);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(childView, "y", childView.getY(), yOffset);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(xAnimator, yAnimator);
                animSet.setDuration(200);
                animSet.start();

            }
        }
    }

    /**
     * The drop animation; it is kept so a new touch-down can end it early, and cleared when it
     * ends.
     */
    private AnimatorSet eventUpAnimation;

    /**
     * 放手后的view运动动画，最后重置四个子view的rule参数，复原
     *
     * @param fromPos
     */
    public void resetMoveLayoutRuleParams2(int fromPos) {
        HWDevPlayLayout childView = mPlayLayouts.get(fromPos);
        float xOffset = 0;
        float yOffset = 0;
        switch (toPosition) {
            case 0:
                xOffset = 0;
                yOffset = 0;
                break;
            case 1:
                xOffset = childView.getWidth() + 4;
                yOffset = 0;
                break;
            case 2:
                xOffset = 0;
                yOffset = childView.getHeight() + 4;
                break;
            case 3:
                xOffset = childView.getWidth() + 4;
                yOffset = childView.getHeight() + 4;
                break;
        }

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(childView, "x", childView.getX(), xOffset);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(childView, "y", childView.getY(), yOffset);
        eventUpAnimation = new AnimatorSet();
        eventUpAnimation.playTogether(xAnimator, yAnimator);
        eventUpAnimation.setDuration(300);
        eventUpAnimation.start();
        eventUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mPlayLayouts.get(fromPosition).isNotDevice()) {
                    downPosition = fromPosition;
                }
                if (!mPlayLayouts.get(toPosition).isNotDevice()) {
                    downPosition = toPosition;
                }
                if (mPauseHintView.isPause()) {
                    mPlayLayouts.get(downPosition).stopVideo();
                }
                mPauseHintView.setGone(true);
                mPauseHintView.setPause(false);
                resetSelectFourLayoutChildRuleParams();
                if (onMutliFramesListener != null) {
                    onMutliFramesListener.itemMove(false);
                }

                eventUpAnimation = null;
            }
        });
    }


    /**
     * Layout-offset form of the drag: it shifts the cell by the local delta with
     * offsetLeftAndRight and offsetTopAndBottom, and picks the target from the finger position
     * instead of the cell's corner.
     */
    private void itemMove(HWDevPlayLayout playLayout, MotionEvent event) {
        if (playLayout.isbPlay()) {
            mPauseHintView.setGone(false);
            if (downY < HWUIUtils.dip2px(34)) {
                mPauseHintView.setPause(true);
            } else {
                mPauseHintView.setPause(false);
            }
        }
        playLayout.offsetLeftAndRight((int) (event.getX() - downX + 0.5f));
        playLayout.offsetTopAndBottom((int) (event.getY() - downY + 0.5f));
        toPosition = getItemPosition(event.getX(), event.getY());
        if (fromPosition != toPosition || oldFromPostion != -1 || oldToPosition != -1) {
            resetOthersLayoutRuleParams(fromPosition, toPosition);
        }
    }

    /**
     * Translation-based counterpart of resetOthersLayoutRuleParams2: each target translation is
     * relative to the cell's current left and top, so a cell already in the right column gets 0
     * and a left-column cell moving right gets its right edge plus 1.
     */
    private void resetOthersLayoutRuleParams(int fromPos, int toPos) {
        if (oldFromPostion == fromPos && oldToPosition == toPos) {
            return;
        }
        oldFromPostion = fromPos;
        oldToPosition = toPos;

        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == fromPos) {
            } else {
                int targetPos = i;
                if (i == toPos) {
                    targetPos = fromPos;
                }
                View childView = mPlayLayouts.get(i);
                int translationX = (int) (childView.getTranslationX() + 0.5f);
                int translationY = (int) (childView.getTranslationY() + 0.5f);
                int xOffset = 0;
                int yOffset = 0;
                switch (targetPos) {
                    case 0:
                        xOffset = childView.getLeft() == 0 ? 0 : -childView.getLeft();
                        yOffset = childView.getTop() == 0 ? 0 : -childView.getTop();
                        break;
                    case 1:
                        xOffset = childView.getLeft() == 0 ? childView.getRight() + 1 : 0;
                        yOffset = childView.getTop() == 0 ? 0 : -childView.getTop();
                        break;
                    case 2:
                        xOffset = childView.getLeft() == 0 ? 0 : -childView.getLeft();
                        yOffset = childView.getTop() == 0 ? childView.getBottom() + 1 : 0;
                        break;
                    case 3:
                        xOffset = childView.getLeft() == 0 ? childView.getRight() + 1 : 0;
                        yOffset = childView.getTop() == 0 ? childView.getBottom() + 1 : 0;
                        break;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(childView, "translationX", translationX, xOffset);
                animatorX.setDuration(200);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(childView, "translationY", translationY, yOffset);
                animatorY.setDuration(200);
                animatorSet.play(animatorX).with(animatorY);
                animatorSet.start();
            }
        }
    }


    /**
     * 放手后的view运动动画，最后重置四个子view的rule参数，复原
     *
     * @param position
     */
    public void resetMoveLayoutRuleParams(int position) {
        HWDevPlayLayout playLayout = mPlayLayouts.get(position);
        int xOffset = 0;
        int yOffset = 0;
        if (position == 0) {
            xOffset = -playLayout.getLeft();
            yOffset = -playLayout.getTop();
        } else if (position == 1) {
            xOffset = getMeasuredWidth() / 2 - playLayout.getLeft();
            yOffset = -playLayout.getTop();
        } else if (position == 2) {
            xOffset = -playLayout.getLeft();
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 2f - playLayout.getTop());
        } else if (position == 3) {
            xOffset = getMeasuredWidth() / 2 - playLayout.getLeft();
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 2f - playLayout.getTop());
        }

        eventUpAnimation = new AnimatorSet();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(playLayout, "translationX", 0, xOffset);
        xAnimator.setDuration(300);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(playLayout, "translationY", 0, yOffset);
        yAnimator.setDuration(300);
        eventUpAnimation.play(xAnimator).with(yAnimator);
        eventUpAnimation.start();
        eventUpAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mPlayLayouts.get(fromPosition).isNotDevice()) {
                    downPosition = fromPosition;
                }
                if (!mPlayLayouts.get(toPosition).isNotDevice()) {
                    downPosition = toPosition;
                }
                if (mPauseHintView.isPause()) {
                    mPlayLayouts.get(downPosition).stopVideo();
                }
                mPauseHintView.setGone(true);
                mPauseHintView.setPause(false);
                resetSelectFourLayoutChildRuleParams();
                if (onMutliFramesListener != null) {
                    onMutliFramesListener.itemMove(false);
                }
            }
        });

    }

    /**
     * 放手后调用此方法，恢复四个角布局rule参数
     */
    private void resetSelectFourLayoutChildRuleParams() {
        for (int i = 0; i < mPlayLayouts.size(); i++) {

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            int layoutWidth = (int) (width / 2 - HWUIUtils.dip2px(1) / 2f + 0.5f);
            int layoutHeight;
            if (HWDeviceFourLayoutActivity.isPortScreen) {
                layoutHeight = (int) (width * WH_RATIO / 2f - HWUIUtils.dip2px(1) / 2f + 0.5f);
            } else {
                layoutHeight = (int) (height / 2 - HWUIUtils.dip2px(1) / 2f + 0.5f);
            }
            LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
            if (i == 1) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
            } else if (i == 2) {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            } else if (i == 3) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
            }

            HWDevPlayLayout childView = mPlayLayouts.get(i);
            childView.setTranslationX(0);
            childView.setTranslationY(0);
            childView.setScaleX(1);
            childView.setScaleY(1);
            if (!childView.isNotDevice() && childView.isFullScreen()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childView.setOnlyMeasure(true);
            childView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Grows the selected cell from its quadrant to the full grid in 200 ms. It gets MATCH_PARENT
     * params anchored to its corner, then starts at scale 0.5 about its centre, shifted a quarter
     * width and quarter height toward that corner. With width 1080, quadrant 1 starts translated
     * +270 in x, so the half-size image spans 540 to 1080; in landscape width × WH_RATIO equals
     * the height, so the y shift is a quarter of the height.
     */
    public void magnifyViewAnimation(final HWDevPlayLayout childView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int xOffset = 0;
        int yOffset = 0;
        if (downPosition == 1) {
            xOffset = getMeasuredWidth() / 4;
            yOffset = (int) (-getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else if (downPosition == 2) {
            xOffset = -getMeasuredWidth() / 4;
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        } else if (downPosition == 3) {
            xOffset = getMeasuredWidth() / 4;
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        } else {
            xOffset = -getMeasuredWidth() / 4;
            yOffset = (int) (-getMeasuredWidth() * WH_RATIO / 4f);
        }
        childView.setLayoutParams(layoutParams);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(childView, "scaleX", 0.5f, 1f);
        animatorScaleX.setDuration(200);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(childView, "scaleY", 0.5f, 1f);
        animatorScaleY.setDuration(200);
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(childView, "translationX", xOffset, 0);
        animatorTranslationX.setDuration(200);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(childView, "translationY", yOffset, 0);
        animatorTranslationY.setDuration(200);
        // The three play/with pairs chain all four animators so they start together.
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.play(animatorScaleY).with(animatorTranslationX);
        animatorSet.play(animatorTranslationX).with(animatorTranslationY);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag blocks touches in onTouchEvent; setMeasure is switched on for the
                // duration and off again on end or cancel.
                isMagnifyAnimationRunning = true;
                childView.setMeasure(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMagnifyAnimationRunning = false;
                childView.setMeasure(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMagnifyAnimationRunning = false;
                childView.setMeasure(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of magnifyViewAnimation: from full size at its corner the cell scales to 0.5 and
     * slides a quarter width and height toward its quadrant, so it ends over the quadrant it came
     * from.
     */
    public void shrinkViewAnimation(final HWDevPlayLayout childView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int xOffset = 0;
        int yOffset = 0;
        if (downPosition == 1) {
            xOffset = getMeasuredWidth() / 4;
            yOffset = (int) (-getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else if (downPosition == 2) {
            xOffset = -getMeasuredWidth() / 4;
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        } else if (downPosition == 3) {
            xOffset = getMeasuredWidth() / 4;
            yOffset = (int) (getMeasuredWidth() * WH_RATIO / 4f);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        } else {
            xOffset = -getMeasuredWidth() / 4;
            yOffset = (int) (-getMeasuredWidth() * WH_RATIO / 4f);
        }
        childView.setLayoutParams(layoutParams);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(childView, "scaleX", 1, 0.5f);
        animatorScaleX.setDuration(200);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(childView, "scaleY", 1, 0.5f);
        animatorScaleY.setDuration(200);
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(childView, "translationX", 0, xOffset);
        animatorTranslationX.setDuration(200);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(childView, "translationY", 0, yOffset);
        animatorTranslationY.setDuration(200);

        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.play(animatorScaleY).with(animatorTranslationX);
        animatorSet.play(animatorTranslationX).with(animatorTranslationY);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShrinkAnimationRunning = true;
                childView.setMeasure(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShrinkAnimationRunning = false;
                childView.setMeasure(false);
                // Snaps the shrunk cell and the rest back to quadrant params, clearing the scale
                // and translation the animation left.
                resetSelectFourLayoutChildRuleParams();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShrinkAnimationRunning = false;
                childView.setMeasure(false);

            }
        });
        animatorSet.start();
    }


    /**
     * Splits the grid at half its measured width and height with strict comparisons: on a 1080 by
     * 608 grid, (300, 100) gives 0 and (800, 400) gives 3, and a point exactly on a centre line,
     * such as x 540, falls through to 3.
     */
    private int getItemPosition(float x, float y) {
        if (x < getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
            return 0;
        } else if (x > getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2) {
            return 1;
        } else if (x < getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2) {
            return 2;
        } else {
            return 3;
        }

    }

    public void stopAllPlay() {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            mPlayLayout.stopVideo();
        }
    }

    /**
     * Keeps only the selected cell playing: playback starts there if isbPlay is false, and every
     * other cell's play state is reset.
     */
    public void resetAllPlayExcept() {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            if (downPosition == mPlayLayouts.indexOf(mPlayLayout)) {
                if (!mPlayLayout.isbPlay()) {
                    mPlayLayout.playVideo();
                }
            } else {
                mPlayLayout.resetPlayState();
            }
        }
    }

    public void resetAllPlay() {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            mPlayLayout.resetPlayState();
        }
    }

    /**
     * The same speed text goes to every cell.
     */
    public void setNetSpeed(String netSpeed) {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            mPlayLayout.setNetSpeed(netSpeed);
        }
    }

    /**
     * Battery readings are matched by device id; empty cells are skipped.
     */
    public void setBattery(int deviceId,int battery) {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            if (mPlayLayout.getDeviceItem()!= null){
                if (mPlayLayout.getDeviceItem().getnDevID() == deviceId){
                    mPlayLayout.setBattery(battery);
                }
            }
        }
    }

    /**
     * Only cells bound to a device start polling.
     */
    public void startBatteryQuery() {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            if (mPlayLayout.getDeviceItem()!= null){
                mPlayLayout.startQueryBatteryPowerTimer();
            }
        }
    }

    /**
     * Only cells bound to a device stop polling.
     */
    public void stopQueryBattery() {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            if (mPlayLayout.getDeviceItem()!= null){
                mPlayLayout.stopQueryBatteryPowerTimer();
            }
        }
    }

    /**
     * Each cell restores its play state using the grid's full-screen flag, not the argument.
     * isLandScreen only decides whether the selected cell is re-selected, which reopens its device
     * and fires itemSelect.
     */
    public void recoverAllPlayState(boolean isLandScreen) {
        for (HWDevPlayLayout mPlayLayout : mPlayLayouts) {
            mPlayLayout.recoverPlayState(isFullScreen);
        }
        if (isLandScreen) {
            setIsSelected(downPosition);
        }
    }

    /**
     * Same as passing true.
     */
    public void recoverAllPlayState() {
        recoverAllPlayState(true);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    public void setOnMutliFramesListener(OnMutliFramesListener onMutliFramesListener) {
        this.onMutliFramesListener = onMutliFramesListener;
    }

    /**
     * Receives true after a double tap enlarges a cell that has a device.
     */
    public interface OnScreenChangeListener {
        void screenChanged(boolean isFull);
    }

    /**
     * itemSelect fires from setIsSelected and itemTouch on each intercepted down. itemMove gets
     * true when a drag starts and false once a drop settles, and a cell's own movement report is
     * passed through as well.
     */
    public interface OnMutliFramesListener {
        void itemSelect(HWDevPlayLayout playLayout);

        void itemTouch(HWDevPlayLayout playLayout, boolean isSelect);

        void itemMove(boolean isMoving);
    }
}
