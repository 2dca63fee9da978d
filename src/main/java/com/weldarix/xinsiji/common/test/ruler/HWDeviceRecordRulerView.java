/*
 * Draws a horizontal time ruler over per-minute recording flags: coloured bars for recorded and
 * alarm minutes, tick marks with hour labels, and a red line at the screen centre. The shared
 * state is centreCount (minute of the day under the centre line), lineCount (ticks across the
 * screen), levelScale (1, 2 or 24 minutes per tick) and currentDay (index into the per-day lists);
 * onDraw reads all four. One-finger drags move centreCount and can roll into the next or previous
 * day. Two-finger pinches change lineCount and switch levels. A fast release keeps scrolling
 * through Handler messages that re-post themselves. Every change calls invalidate and, when a
 * listener is set, reports the change to it.
 */
package com.weldarix.xinsiji.common.test.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;

/***
 * 设备录像-标尺
 *
 */

public class HWDeviceRecordRulerView extends View {

    /**
     * Draws the tick lines only; the labels are drawn with mTextPaint, so the text size set on
     * this paint does not show.
     */
    Paint mPaint;
    Paint mTextPaint;
    Paint mRecordPaint; //录像时间段笔
    Paint mRecordAlerterPaint; //告警录像时间段笔

    /**
     * Limits for lineCount while pinching. Going past either limit switches levelScale instead of
     * adding or removing ticks.
     */
    private final int MIN_SCALE_COUNT = 60;  //最少刻度线条数
    private final int MAX_SCALE_COUNT = 180;  //最多刻度线条数
    /**
     * Level codes. Other methods compare levelScale against the literals 2 and 3 and divide
     * minutes by 2 and 24 for those levels.
     */
    private final int LEVEL_SCALE_MINUTE = 1;
    private final int LEVEL_SCALE_HOUR = 2;
    private final int LEVEL_SCALE_DAY = 3;


    private int levelScale = LEVEL_SCALE_MINUTE;  //当前级别
    /**
     * Tick heights in raw pixels for ordinary ticks, every 5th tick and every 30th tick. The
     * longest height also sets where each label sits vertically.
     */
    int minLineHeight = 30;
    int mediumLineHeight = 50;
    int maxLineHeight = 70;
    /**
     * onDraw overwrites this before anything is drawn with screen width divided by lineCount; for
     * example, 1080 / 60 gives 18 pixels per tick.
     */
    float scapeWight = 10;  //刻度间隔

    DeviceRecodrRulerChangeListener mRulerChangeListener;

    /**
     * Always kept in minutes, from 0 to 1440, at every level. The hour and day levels divide it by
     * 2 or 24 to get a tick index.
     */
    int centreCount = 720; //在分钟级别下位于屏幕中间的刻度
    /**
     * Stays even because zooming only steps it by 2 from 60 or 180, so lineCount / 2 is exact.
     */
    int lineCount = 60; //屏幕上刻度线的条数

    //当前录像日期
    int currentDay = 170;

    public HWDeviceRecordRulerView(Context context) {
        this(context, null);
    }

    public HWDeviceRecordRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDeviceRecordRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Must run before the first draw, because both bar-drawing methods index recordTimes and
     * recordAlerterTimes by currentDay.
     */
    public void initView(Context context) {
        setBackgroundColor(0xff333333);
        mPaint = new Paint();
        mPaint.setColor(0x4dffffff);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(HWUIUtils.dip2px(11));

        mTextPaint = new Paint();
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(HWUIUtils.dip2px(11));

        mRecordPaint = new Paint();
        mRecordPaint.setColor(0xcc477f95);
        mRecordPaint.setAntiAlias(true);
        mRecordPaint.setStrokeWidth(1);

        mRecordAlerterPaint = new Paint();
        mRecordAlerterPaint.setColor(0xcc55cfff);
        mRecordAlerterPaint.setAntiAlias(true);
        mRecordAlerterPaint.setStrokeWidth(1);

        recordTimes = new ArrayList<>();
        recordAlerterTimes = new ArrayList<>();
        // Fills 356 days with the same pattern: minutes 100–299, 630–809 and 1380–1439 are flagged
        // 1.
        for (int i = 0; i < 356; i++) {
            byte[] times = new byte[24 * 60];
            for (int j = 0; j < times.length; j++) {
                if (j >= 100 && j < 300) {
                    times[j] = 1;
                }
            }

            for (int j = 0; j < times.length; j++) {
                if (j >= 630 && j < 810) {
                    times[j] = 1;
                }
            }

            for (int j = 0; j < times.length; j++) {
                if (j >= 1380 && j < 1440) {
                    times[j] = 1;
                }
            }
            recordTimes.add(times);
        }

        // Every day's alarm array flags minutes 690–749.
        for (int i = 0; i < 356; i++) {
            byte[] times = new byte[24 * 60];
            for (int j = 0; j < times.length; j++) {
                if (j >= 690 && j < 750) {
                    times[j] = 1;
                }
            }
            recordAlerterTimes.add(times);
        }
    }

    public void setRulerChangeListener(DeviceRecodrRulerChangeListener rulerChangeListener) {
        this.mRulerChangeListener = rulerChangeListener;
    }

    /**
     * One byte array per day, indexed by currentDay and its neighbours. Each array has 1440
     * entries, one per minute; a value of 1 marks that minute.
     */
    ArrayList<byte[]> recordTimes;
    ArrayList<byte[]> recordAlerterTimes;

    //绘制录像时间段
    private void drawRecordTimeSection(Canvas canvas) {
        //记录每条录像的起始点
        ArrayList<Integer> startRecordSeconds = new ArrayList<>();
        ArrayList<Integer> endRecordSeconds = new ArrayList<>();

        //绘制矩形条时使用
        int tempGeneralRulerScaleCount = centreCount - lineCount / 2;
        int tempGeneralRulerScaleCount2 = centreCount + lineCount / 2;
        int tempRulerScaleWidth = 1;
        boolean shouleLastDay = false;
        boolean shouleNextDay = false;
        if (levelScale == 2) {
            tempGeneralRulerScaleCount = centreCount - lineCount;
            tempGeneralRulerScaleCount2 = centreCount + lineCount;
            tempRulerScaleWidth = 2;
        } else if (levelScale == 3) {
            tempGeneralRulerScaleCount = centreCount - 12 * lineCount;
            tempGeneralRulerScaleCount2 = centreCount + 12 * lineCount;
            tempRulerScaleWidth = 24;
        }

        // A window edge a full day away makes the scan include two neighbouring days on that side.
        // Only the day level reaches that far: with 180 lines and a centre of 720, the left edge
        // is 720 - 2160 = -1440.
        if (tempGeneralRulerScaleCount <= -24 * 60) {
            shouleLastDay = true;
        }
        if (tempGeneralRulerScaleCount2 >= 24 * 60 * 2) {
            shouleNextDay = true;
        }
        for (int i = (currentDay - (shouleLastDay ? 2 : 1)); i <= currentDay + (shouleNextDay ? 2 : 1); i++) {
            // A day index outside the list makes get(i) throw. The exception is caught per day, so
            // that day is skipped, nothing from it has been added yet, and the other days are
            // still drawn.
            try {
                if (recordTimes.get(i) != null) {
                    // Moves day i onto currentDay's minute scale; for example, minute 30 of the
                    // next day becomes 1470.
                    int tempDayTimes = -(currentDay - i) * 24 * 60;
                    // j runs one past the last minute so that a run ending at minute 1439 is
                    // closed at 1440. The j < 1440 guard keeps the start test in range. The second
                    // end test reads times[j] only when times[j-1] is 1, and at j == length that
                    // case has already been taken by the first test.
                    for (int j = 0; j <= recordTimes.get(i).length; j++) {

                        if (j < 24 * 60 && recordTimes.get(i)[j] == 1 && (j == 0 || recordTimes.get(i)[j - 1] == 0)) {
                            startRecordSeconds.add(j + tempDayTimes);
                        }

                        if ((j == recordTimes.get(i).length) && (recordTimes.get(i)[recordTimes.get(i).length - 1] == 1)) {
                            endRecordSeconds.add(j + tempDayTimes);
                        } else if (j > 0 && recordTimes.get(i)[j - 1] == 1 && recordTimes.get(i)[j] == 0) {
                            endRecordSeconds.add(j + tempDayTimes);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                HWLogUtils.e("角标溢出了。");
            }
        }


        // Starts and ends pair by index, because each run adds its start before its end and days
        // are scanned in order. Each x is (minute - left edge) * tick width / minutes per tick.
        // Example: at the minute level with centre 720 and 60 lines, the left edge is 690, so the
        // alarm run 690–750 spans x from 0 to 60 ticks, the whole width.
        for (int i = 0; i < startRecordSeconds.size(); i++) {
            canvas.drawRect((startRecordSeconds.get(i) - tempGeneralRulerScaleCount) * scapeWight / tempRulerScaleWidth, 0,
                    (endRecordSeconds.get(i) - tempGeneralRulerScaleCount) * scapeWight / tempRulerScaleWidth,
                    getMeasuredHeight(), mRecordPaint);
        }
    }

    //绘制告警录像时间段
    private void drawRecordAlerterTimeSection(Canvas canvas) {
        //记录每条录像的起始点
        ArrayList<Integer> startRecordSeconds = new ArrayList<>();
        // Repeats drawRecordTimeSection step for step on recordAlerterTimes, using
        // mRecordAlerterPaint. onDraw calls this second, so alarm bars paint over the ordinary
        // bars.
        ArrayList<Integer> endRecordSeconds = new ArrayList<>();

        //绘制矩形条时使用
        int tempGeneralRulerScaleCount = centreCount - lineCount / 2;
        int tempGeneralRulerScaleCount2 = centreCount + lineCount / 2;
        int tempRulerScaleWidth = 1;
        boolean shouleLastDay = false;
        boolean shouleNextDay = false;
        if (levelScale == 2) {
            tempGeneralRulerScaleCount = centreCount - lineCount;
            tempGeneralRulerScaleCount2 = centreCount + lineCount;
            tempRulerScaleWidth = 2;
        } else if (levelScale == 3) {
            tempGeneralRulerScaleCount = centreCount - 12 * lineCount;
            tempGeneralRulerScaleCount2 = centreCount + 12 * lineCount;
            tempRulerScaleWidth = 24;
        }

        if (tempGeneralRulerScaleCount <= -24 * 60) {
            shouleLastDay = true;
        }
        if (tempGeneralRulerScaleCount2 >= 24 * 60 * 2) {
            shouleNextDay = true;
        }
        for (int i = (currentDay - (shouleLastDay ? 2 : 1)); i <= currentDay + (shouleNextDay ? 2 : 1); i++) {
            try {
                if (recordAlerterTimes.get(i) != null) {
                    int tempDayTimes = -(currentDay - i) * 24 * 60;
                    for (int j = 0; j <= recordAlerterTimes.get(i).length; j++) {

                        if (j < 24 * 60 && recordAlerterTimes.get(i)[j] == 1 && (j == 0 || recordAlerterTimes.get(i)[j - 1] == 0)) {
                            startRecordSeconds.add(j + tempDayTimes);
                        }

                        if ((j == recordAlerterTimes.get(i).length) && (recordAlerterTimes.get(i)[recordAlerterTimes.get(i).length - 1] == 1)) {
                            endRecordSeconds.add(j + tempDayTimes);
                        } else if (j > 0 && recordAlerterTimes.get(i)[j - 1] == 1 && recordAlerterTimes.get(i)[j] == 0) {
                            endRecordSeconds.add(j + tempDayTimes);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                HWLogUtils.e("角标溢出了。");
            }
        }


        for (int i = 0; i < startRecordSeconds.size(); i++) {
            canvas.drawRect((startRecordSeconds.get(i) - tempGeneralRulerScaleCount) * scapeWight / tempRulerScaleWidth, 0,
                    (endRecordSeconds.get(i) - tempGeneralRulerScaleCount) * scapeWight / tempRulerScaleWidth,
                    getMeasuredHeight(), mRecordAlerterPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the screen width rather than the view's measured width, and is recomputed on each
        // draw so that zoom changes to lineCount take effect.
        scapeWight = (float) HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / lineCount;
        //绘制录像时间段
        drawRecordTimeSection(canvas);
        //绘制告警录像时间段
        drawRecordAlerterTimeSection(canvas);

        // Converts the centre from minutes to a tick index for the current level.
        int tempGeneralRulerScaleCount = centreCount;
        if (levelScale == 2) {
            tempGeneralRulerScaleCount = centreCount / 2;
        } else if (levelScale == 3) {
            tempGeneralRulerScaleCount = centreCount / 24;
        }

        // Shifts by 30 so that scaleValue - 30 is the tick value: centre tick - lineCount / 2 + i.
        // Example: at the minute level with centre 720 and 60 lines, i = 30 gives scaleValue 750,
        // labelled 720, which is "12:00" at the centre. The offset of 30 does not change the % 30
        // or % 5 tests.
        tempGeneralRulerScaleCount = tempGeneralRulerScaleCount - (lineCount - 60) / 2;
        // At the hour and day levels a centre between ticks moves every line left by the fraction
        // of a tick the centre is past. For example, centre 730 at the day level gives 10/24 of a
        // tick.
        float deviationValue = 0;
        if (levelScale == 2 && centreCount % 2 != 0) {
            deviationValue = scapeWight / 2;
        } else if (levelScale == 3 && (centreCount % 24) != 0) {
            deviationValue = scapeWight * (centreCount % 24) / 24;
        }
        // The loop is inclusive, so it draws lineCount + 1 lines, and the last one falls on the
        // right screen edge.
        for (int i = 0; i <= lineCount; i++) {
            int scaleValue = i + tempGeneralRulerScaleCount;
            // Long labelled ticks fall every 30 ticks, which is every 30 minutes, 1 hour or 12
            // hours depending on the level. Medium ticks fall every 5 ticks.
            if (scaleValue % 30 == 0) {
                canvas.drawLine(i * scapeWight - deviationValue, 0
                        , i * scapeWight - deviationValue, maxLineHeight, mPaint);
                // The label sits 2dp right of the tick and just below its tip; deviationValue is
                // not applied to the label.
                canvas.drawText(getMinuteString(scaleValue - 30, levelScale), i * scapeWight + HWUIUtils.dip2px(2), maxLineHeight + HWUIUtils.dip2px(2), mTextPaint);
            } else if (scaleValue % 5 == 0) {
                canvas.drawLine(i * scapeWight - deviationValue, 0
                        , i * scapeWight - deviationValue, mediumLineHeight, mPaint);
            } else {
                canvas.drawLine(i * scapeWight - deviationValue, 0
                        , i * scapeWight - deviationValue, minLineHeight, mPaint);
            }
        }

        // The centre marker is drawn last, so it sits over the bars and ticks.
        Paint TemPaint = new Paint();
        TemPaint.setColor(0xffef8a8a);
        TemPaint.setStrokeWidth(1);
        canvas.drawLine(HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 2, 0
                , HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 2, getMeasuredHeight(), TemPaint);
    }

    /**
     * The x of finger 0 when the last scroll or zoom step was applied. The next step is measured
     * from this value.
     */
    float MoveX;
    float downX;
    /**
     * The x of the second finger when the last zoom step was applied.
     */
    float downX1;
    /**
     * isZoom is true while a second finger is down. isZooming stays true until UP or CANCEL, so
     * the finger left behind after a pinch does not scroll.
     */
    boolean isZoom;
    boolean isZooming;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets a second finger at any pointer index arrive as POINTER_DOWN or
        // POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                MoveX = event.getX();
                downX = event.getX();
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                vt.addMovement(event);
                // A new touch cancels any fling messages still queued.
                mSrcollHandler.removeMessages(SRCOLL_MESSAGE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //第二个，第三个..手指按下
                // Only the first extra finger starts a pinch; further fingers are ignored.
                if (isZoom) {
                    break;
                }
                downX1 = event.getX(1);
                isZoom = true;
                isZooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares the previous finger spread (MoveX against downX1) with the current one,
                // for either finger order. A spread that shrank by more than one tick width calls
                // rulerScaleWane. A spread that grew by more than one tick width calls
                // rulerScaleLargen.
                if (isZoom && isZooming) {
                    if (event.getX(0) > event.getX(1)) {
                        if (event.getX(1) + MoveX - event.getX(0) - downX1 > scapeWight) {
                            rulerScaleWane(event);
                        } else if (downX1 + event.getX(0) - MoveX - event.getX(1) > scapeWight) {
                            rulerScaleLargen(event);
                        }
                    } else {
                        if (downX1 + event.getX(0) - event.getX(1) - MoveX > scapeWight) {
                            rulerScaleWane(event);
                        } else if (event.getX(1) + MoveX - event.getX(0) - downX1 > scapeWight) {
                            rulerScaleLargen(event);
                        }
                    }
                    break;
                } else if (isZooming) {
                    break;
                }

                vt.addMovement(event);
                // Computes the velocity in pixels per second, which the fling check on release
                // reads again.
                vt.computeCurrentVelocity(1000);
                HWLogUtils.e("the x velocity is" + vt.getXVelocity());

                // Uses integer division: lineCount / 60 is 1 for 60–119 lines, 2 for 120–179 and 3
                // at 180. For example, 120 lines makes the threshold half a tick.
                float temScapeWight = scapeWight / (lineCount / MIN_SCALE_COUNT);
                // One step per 500 px/s, with at least one step; for example, 1200 px/s gives 2
                // steps.
                int scrollSteps = Math.abs((int) (vt.getXVelocity() / 500));
                if (scrollSteps < 1) {
                    scrollSteps = 1;

                }
                // MoveX changes only when a step is taken, so a slow drag builds up until it
                // passes the threshold. A finger moving left moves the ruler to a later time.
                if (MoveX - event.getX() > temScapeWight) {
                    srcollRight(event, scrollSteps);
                } else if (event.getX() - MoveX > temScapeWight) {
                    srcollLeft(event, scrollSteps);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                MoveX = 0;
                isZooming = false;
                HWLogUtils.e("UP:" + vt.getXVelocity());
                // Reads the velocity last computed during MOVE, because the UP event is not added
                // to the tracker.
                if (Math.abs(vt.getXVelocity()) > 1000) {
                    Message msg = mSrcollHandler.obtainMessage();
                    msg.arg1 = (int) vt.getXVelocity();
                    msg.arg2 = (int) Math.abs(vt.getXVelocity() / 1000);
                    // The handler keeps its own copy of the event instead of the one being
                    // dispatched.
                    msg.obj = MotionEvent.obtain(event);
                    msg.what = SRCOLL_MESSAGE;
                    mSrcollHandler.sendMessage(msg);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the pinch. isZooming stays set, so the remaining finger still cannot
                // scroll.
                isZoom = false;
                break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }


    /**
     * Moves the centre later by scrollSteps ticks. At the hour and day levels an unaligned centre
     * first snaps up to the next 2- or 24-minute tick instead; for example, 730 at the day level
     * becomes 744.
     */
    private void srcollRight(MotionEvent event, int scrollSteps) {
        switch (levelScale) {
            case LEVEL_SCALE_MINUTE:
                centreCount = centreCount + scrollSteps;
                break;
            case LEVEL_SCALE_HOUR:
                if (centreCount % 2 != 0) {
                    centreCount = centreCount + 1;
                } else {
                    centreCount = centreCount + scrollSteps * 2;
                }
                break;
            case LEVEL_SCALE_DAY:
                if (centreCount % 24 != 0) {
                    centreCount = centreCount + (24 - centreCount % 24);
                } else {
                    centreCount = centreCount + scrollSteps * 24;
                }
                break;
        }

        // The step past the end of the day is dropped, not carried over: at the minute level, 1438
        // + 3 becomes 0 on the next day, not 1. The day notice is sent before currentTimeChange.
        if (centreCount >= 24 * 60) {
            centreCount = 0;
            currentDay = currentDay + 1;
            if (mRulerChangeListener != null) {
                mRulerChangeListener.timeDayChange(true);
            }
        } else if (centreCount < 0) {
            centreCount = 24 * 60;
            currentDay = currentDay - 1;
            if (mRulerChangeListener != null) {
                mRulerChangeListener.timeDayChange(false);
            }
        }
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        // Moves the drag reference to the current finger, so the next step needs a new threshold's
        // worth of movement.
        MoveX = event.getX();
        invalidate();
    }

    /**
     * Mirror of srcollRight. An unaligned centre first snaps down to the previous tick (730 at the
     * day level becomes 720). Dropping below 0 moves to 1440 of the previous day; for example, 2 -
     * 5 at the minute level becomes 1440.
     */
    private void srcollLeft(MotionEvent event, int scrollSteps) {
        switch (levelScale) {
            case LEVEL_SCALE_MINUTE:
                centreCount = centreCount - scrollSteps;
                break;
            case LEVEL_SCALE_HOUR:
                if (centreCount % 2 != 0) {
                    centreCount = centreCount - 1;
                } else {
                    centreCount = centreCount - scrollSteps * 2;
                }
                break;
            case LEVEL_SCALE_DAY:
                if (centreCount % 24 != 0) {
                    centreCount = centreCount - centreCount % 24;
                } else {
                    centreCount = centreCount - scrollSteps * 24;
                }
                break;
        }

        if (centreCount >= 24 * 60) {
            centreCount = 0;
            currentDay = currentDay + 1;
            if (mRulerChangeListener != null) {
                mRulerChangeListener.timeDayChange(true);
            }
        } else if (centreCount < 0) {
            centreCount = 24 * 60;
            currentDay = currentDay - 1;
            if (mRulerChangeListener != null) {
                mRulerChangeListener.timeDayChange(false);
            }
        }
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        MoveX = event.getX();
        invalidate();
    }

    /***
     * 往外绽放
     * @param event
     */
    private void rulerScaleWane(MotionEvent event) {
        // Each pinch-in step adds two ticks. At 180 lines the ruler moves to the next coarser
        // level with 60 lines, passing that level's minutes per tick. For example, 180 minute
        // ticks cover 180 minutes, while 60 hour-level ticks cover 120. At the day level no case
        // matches, so only a redraw happens.
        if (lineCount < MAX_SCALE_COUNT) {
            lineCount = lineCount + 2;
            invalidate();
        } else {
            switch (levelScale) {
                case LEVEL_SCALE_MINUTE:
                    levelScale = LEVEL_SCALE_HOUR;
                    lineCount = MIN_SCALE_COUNT;
                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_MINUTE, LEVEL_SCALE_HOUR, 2);
                    }
                    break;
                case LEVEL_SCALE_HOUR:
                    levelScale = LEVEL_SCALE_DAY;
                    lineCount = MIN_SCALE_COUNT;
                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR, LEVEL_SCALE_DAY, 24);
                    }
                    break;
            }
            invalidate();
        }
        // Resets both finger references, so the next step needs another tick width of pinch.
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    /***
     * 往内收缩
     * @param event
     */
    private void rulerScaleLargen(MotionEvent event) {
        // Each spreading step removes two ticks. At 60 lines the ruler moves to the next finer
        // level with 180 lines. At the minute level no case matches.
        if (lineCount > MIN_SCALE_COUNT) {
            lineCount = lineCount - 2;
            invalidate();
        } else {
            switch (levelScale) {
                case LEVEL_SCALE_HOUR:
                    levelScale = LEVEL_SCALE_MINUTE;
                    lineCount = MAX_SCALE_COUNT;

                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR, LEVEL_SCALE_MINUTE, 1);
                    }
                    break;
                case LEVEL_SCALE_DAY:
                    levelScale = LEVEL_SCALE_HOUR;
                    lineCount = MAX_SCALE_COUNT;

                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_DAY, LEVEL_SCALE_HOUR, 2);
                    }
                    break;
            }
            invalidate();
        }
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    /**
     * Builds a "HH:MM" label from a tick value at the given level. onDraw calls it only for values
     * on a 30-tick boundary, and only one day of wrap-around is undone.
     */
    public String getMinuteString(int scaleValue, int levelScale) {
        final StringBuffer stringBuffer = new StringBuffer();
        // At the minute level the value is in minutes: 1470 wraps to 30, giving hour 0 and
        // "00:30".
        if (levelScale == 1) {
            if (scaleValue >= 1440) {
                scaleValue = scaleValue - 1440;
            } else if (scaleValue < 0) {
                scaleValue = scaleValue + 1440;
            }
            int hour = scaleValue / 60;
            stringBuffer.append(hour < 10 ? "0" + hour : hour);
        } else if (levelScale == 2) {
            if (scaleValue >= 720) {
                scaleValue = scaleValue - 720;
            } else if (scaleValue < 0) {
                scaleValue = scaleValue + 720;
            }
            int hour = scaleValue / 30;
            stringBuffer.append(hour < 10 ? "0" + hour : hour);
        } else {
            if (scaleValue >= 60) {
                scaleValue = scaleValue - 60;
            } else if (scaleValue < 0) {
                scaleValue = scaleValue + 60;
            }

            if (scaleValue % 60 == 0) {
                stringBuffer.append("00");
            } else {
                stringBuffer.append("12");
            }
        }
        stringBuffer.append(":");
        if (levelScale == 1) {
            stringBuffer.append(scaleValue % 60 == 0 ? "00" : "30");
        } else {
            stringBuffer.append("00");
        }

        return stringBuffer.toString();
    }

    /**
     * The scaleRatio argument of timeLevelChange is the minutes per tick of the new level.
     * currentTimeChange receives centreCount. timeDayChange(true) means the ruler moved into the
     * following day.
     */
    public interface DeviceRecodrRulerChangeListener {
        //scaleLevel 1 分钟级别   2 小时级别  3 天级别
        public void timeLevelChange(int oldScaleLevel, int newScaleLevel, int scaleRatio);

        public void currentTimeChange(int second);

        public void timeDayChange(boolean isNext);
    }


    /**
     * Obtained on the first touch and cleared on each later DOWN, so one tracker serves every
     * gesture.
     */
    private VelocityTracker vt;
    /**
     * The message code for fling messages, which lets ACTION_DOWN remove any that are still
     * pending.
     */
    final int SRCOLL_MESSAGE = 501;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * view.
     */
    class SrcollHandler extends Handler {

        public SrcollHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int XVelocity = msg.arg1;
            int XVelocityFlot = msg.arg2;
            MotionEvent event = (MotionEvent) msg.obj;
            // One step per 1000 px/s. Below 1000 in magnitude the step count is 0, so the centre
            // moves only if a level snaps it to a tick.
            int scrollSteps = Math.abs(XVelocity / 1000);
            if (XVelocity < 0) {
                srcollRight(event, scrollSteps);
                // Re-posts itself with no delay, 100 px/s slower each time, and stops before
                // reaching -500. Example: starting at -1800 sends 9 messages that move one step
                // each (-1800 to -1000), then 4 messages with zero steps (-900 to -600). arg2 is
                // passed along unchanged.
                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                message.arg1 = XVelocity + 100;
                message.arg2 = XVelocityFlot;
                message.what = SRCOLL_MESSAGE;
                if (message.arg1 < -500) {
                    mSrcollHandler.sendMessage(message);
                }
            } else if (XVelocity > 0) {
                // Positive velocity, meaning the finger moved right, scrolls to earlier times,
                // slowing toward +500 in the same way.
                srcollLeft(event, scrollSteps);
                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                message.arg1 = XVelocity - 100;
                message.arg2 = XVelocityFlot;
                message.what = SRCOLL_MESSAGE;
                if (message.arg1 > 500) {
                    mSrcollHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Created when the view is constructed, so the handler uses the Looper of that constructing
     * thread.
     */
    SrcollHandler mSrcollHandler = new SrcollHandler();
}
