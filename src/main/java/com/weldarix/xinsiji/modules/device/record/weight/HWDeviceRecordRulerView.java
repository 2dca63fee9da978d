/*
 * Draws a horizontal playback timeline. Per-second recording and alarm flags are stored for each
 * day of each year and drawn as bars under a tick ruler whose centre is the current playback
 * second. Dragging, flinging and pinching move that second or change the ruler scale.
 * setRecordInfo fills the two year maps from an HWRecordInfo, and onDraw reads centreCountSecond,
 * currentDay and currentYear to place ticks and bars. The touch code and SrcollHandler change
 * those same fields and report through the two listener interfaces. During playback,
 * updateTimeToRuler hands timestamps to PlayTimerHandler unless a drag or fling is running, and
 * paint colours switch between portrait and landscape sets on orientation change.
 */
package com.weldarix.xinsiji.modules.device.record.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The touch code, onDraw and the three Handler subclasses all share one set of instance fields.
 * Only setRecordInfo and setCurrentDate lock on this view; every other method reads and writes the
 * fields without a lock.
 */
public class HWDeviceRecordRulerView extends View {

    private final String TAG = "RulerView";

    /**
     * All paints are built in initView, and configurationChanged recolours them for the current
     * orientation.
     */
    Paint mLinePaint;
    Paint mTextPaint;
    Paint mRecordPaint;
    Paint mRecordAlerterPaint;
    Paint mIndicatorPaint;
    Paint mDivideDayLinePaint;



    /**
     * Given in dp and turned into pixels by HWUIUtils.dip2px; it is the default height of the
     * recording bars.
     */
    private final int RECORD_HEIGHT = 50;
    /**
     * rulerScaleWane and rulerScaleLargen keep lineCount between these two bounds within one
     * level. Reaching a bound changes the level and jumps lineCount to the opposite bound.
     */
    private final int MIN_SCALE_COUNT = 60;// 比例尺最小显示数目
    private final int MAX_SCALE_COUNT = 180;// 比例尺最大显示数目

    /**
     * In onDraw a tick is 1, 2 or 24 minutes at these levels. In the bar drawing code a tick is
     * 60, 120 or 1440 seconds.
     */
    private final int LEVEL_SCALE_MINUTE = 1;
    private final int LEVEL_SCALE_HOUR = 2;
    private final int LEVEL_SCALE_DAY = 3;

    // 比例尺级别，随着比例尺的增大减小变化，分三个级别
    // 1 : 分钟级别
    // 2 ：小时级别
    // 3 ：天级别

    private int levelScale = LEVEL_SCALE_MINUTE;

    /**
     * Both offsets are in dp and move each hour label left of and below the top of its tall tick.
     */
    private final int TEXT_START_X_OFFEST = -15;// 起始数字x偏移
    private final int TEXT_START_Y_OFFEST = 12;// 起始数字y偏移

    // 线的颜色
    int lineColor;
    /**
     * Each landscape value defaults to its portrait counterpart when the attribute is absent, and
     * configurationChanged chooses between the two.
     */
    int lineColorLand;// 横屏
    // 线的宽度
    int lineWight;
    // 文本颜色
    int textColor;
    int textColorLand;// 横屏
    // 文本字体
    int textSize;
    // 刻度尺录像颜色
    int recordColor;
    int recordColorLand;// 横屏
    // 刻度尺录像矩形高度
    int recordHeight;
    // 刻度尺报警录像颜色
    int alerterColor;
    int alerterColorLand;// 横屏
    // 最小分割线高度;
    int minLineHeight;
    // 中等分割线高度;
    int mediumLineHeight;
    // 最大分割线高度;
    int maxLineHeight;
    // 天分割线颜色
    int divideDayLineColor;

    // 指示器线宽度
    int indicatorLineWidth;

    // 指示器线宽度颜色
    int indicatorLineColor;

    // 指示器线宽度颜色 横屏
    int indicatorLineColorLand;

    // 整个控件背景
    Drawable background;
    Drawable backgroundLand;// 横屏


    // 比例尺 分割线密度显示刻度
    float scapeWight = 10;

    // 当前回播位置（分钟）
    int centreCount = 0;

    // 当前回播位置（秒）
    int centreCountSecond;

    /**
     * Obtained on the first ACTION_DOWN and cleared on later ones. It is fed on ACTION_MOVE and
     * read on ACTION_UP to decide whether a fling starts.
     */
    private VelocityTracker vt;

    // 移动偏移时间
    int mOffsetTime = 0;
    /**
     * Pixel shift subtracted from the x of every tick and bar so the ruler can move by less than
     * one tick. It equals scapeWight / secondsPerTick * mOffsetTime, so 30 s at minute level with
     * scapeWight 18 gives 9 px.
     */
    float mOffsetTimeSpace = 0;
    // 显示的刻度数
    int lineCount = 60;

    // 是否缩放
    boolean isZoom;
    // 是否缩放中
    boolean isZooming;

    /**
     * Cleared by the first setRecordInfo call whose day equals currentDay, so the jump to the
     * latest recording happens once. clearData does not set it back.
     */
    private boolean isFirst = true;

    /**
     * Set true on ACTION_MOVE and set false when a drag or fling ends. While it is true,
     * updateTimeToRuler ignores playback timestamps.
     */
    private boolean isMoveing;

    // 当前回播的天
    int currentDay = 1;
    // 当前回播的年
    int currentYear = 2016;

    // 监听回调
    DeviceRecordRulerChangeListener mRulerChangeListener;
    OnDeviceRecordEventListener mDeviceRecordEventListener;

    // 每次缩放的比例
    private double pix = 0.04;

    /**
     * Keyed by the year taken from the first four characters of info.date. Each list is indexed by
     * day of year and holds a zero-length array for a day not yet loaded, or 86400 bytes with one
     * byte per second, where 1 means recorded.
     */
    HashMap<Integer, ArrayList<byte[]>> yearDataRecordTimes;

    /**
     * Alarm flags in the same layout as yearDataRecordTimes; setRecordInfo builds both lists the
     * same way, so their indices match.
     */
    HashMap<Integer, ArrayList<byte[]>> yearDataRecordAlererTimes;
    
    // 回调线程
    PlayTimerHandler mPlayTimerHandler = new PlayTimerHandler();

    /**
     * Carries the delayed redraw that setRecordInfo requests after new data arrives.
     */
    InvalidateHandler mInvalidateHandler = new InvalidateHandler();

    /**
     * Message codes: PlayTimerHandler receives the first, and InvalidateHandler switches on the
     * other two.
     */
    private static final int PLAY_TIMER_HANDLER_CODE = 1001;
    private static final int HANDLER_INVALIDATE_WHAT = 2001;
    private static final int HANDLER_TIMECHANGE_WHAT = 2002;

    /**
     * Runs a fling: each message moves one step, then posts a follow-up with a lower velocity
     * until it falls below 50.
     */
    SrcollHandler mSrcollHandler = new SrcollHandler();
    final int SRCOLL_MESSAGE = 501;

    public HWDeviceRecordRulerView(Context context) {
        this(context, null);
    }

    public HWDeviceRecordRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every styleable attribute into fields, supplies defaults, then builds the paints.
     */
    public HWDeviceRecordRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is read here and recycled only after initView, which uses the copied
        // fields and not the array.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.HWDeviceRecordRulerView);

        lineColor = array
                .getColor(R.styleable.HWDeviceRecordRulerView_hwLineColor, 0x4DFFFFFF);
        lineColorLand = array.getColor(R.styleable.HWDeviceRecordRulerView_hwLandLineColor, lineColor);
        lineWight = array
                .getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_hwLineWidth, 1);

        textColor = array
                .getColor(R.styleable.HWDeviceRecordRulerView_hwTextColor, 0xFFFFFFFF);
        textColorLand = array.getColor(R.styleable.HWDeviceRecordRulerView_hwTextColorLand,textColor);
        textSize = array.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_hwTextSize,
                HWUIUtils.dip2px(11));

        recordColor = array.getColor(R.styleable.HWDeviceRecordRulerView_hwRecordColor,
                context.getResources().getColor(R.color.hw_record_color));
        recordColorLand = array.getColor(R.styleable.HWDeviceRecordRulerView_hwRecordColorLand,recordColor);

        // The default is RECORD_HEIGHT dp turned into pixels.
        recordHeight = array.getDimensionPixelSize(
                R.styleable.HWDeviceRecordRulerView_hwRecordHeight,
                HWUIUtils.dip2px(RECORD_HEIGHT));
        alerterColor = array.getColor(R.styleable.HWDeviceRecordRulerView_hwRecordAlerterColor,
                context.getResources().getColor(R.color.hw_record_alert_color));
        alerterColorLand = array.getColor(R.styleable.HWDeviceRecordRulerView_hwRecordAlerterColorLand,alerterColor);

        // Three tick heights: short for plain ticks, medium for every fifth tick and tall for
        // every thirtieth tick, which also gets a label.
        minLineHeight = array.getDimensionPixelSize(
                R.styleable.HWDeviceRecordRulerView_hwMinLineHeight, HWUIUtils.dip2px(6));
        mediumLineHeight = array.getDimensionPixelSize(
                R.styleable.HWDeviceRecordRulerView_hwMediumLineHeight, HWUIUtils.dip2px(25));
        maxLineHeight = array.getDimensionPixelSize(
                R.styleable.HWDeviceRecordRulerView_hwMaxLineHeight, HWUIUtils.dip2px(35));

        divideDayLineColor = array.getColor(R.styleable.HWDeviceRecordRulerView_hwDivideDayLineColor,
                context.getResources().getColor(R.color.hw_record_day_line_color));

        indicatorLineWidth = array.getDimensionPixelSize(
                R.styleable.HWDeviceRecordRulerView_hwIndicatorLineWidth,
                HWUIUtils.dip2px(1));
        indicatorLineColor = array
                .getColor(R.styleable.HWDeviceRecordRulerView_hwIndicatorLineColor, 0xFFEF8A8A);

        // 横屏
        indicatorLineColorLand = array
                .getColor(R.styleable.HWDeviceRecordRulerView_hwIndicatorLineColorLand,indicatorLineColor);
        // getDrawable returns null when the attribute is not set, which the checks below handle.
        background = array.getDrawable(R.styleable.HWDeviceRecordRulerView_hwBackground);
        backgroundLand = array.getDrawable(R.styleable.HWDeviceRecordRulerView_hwBackgroundLand);
        
        if(background == null){
            // With no background attribute, a translucent ColorDrawable is used.
            background = new ColorDrawable(0x08000000);
        }
        if(backgroundLand == null){
            // The landscape background falls back to the same drawable instance as the portrait
            // one.
            backgroundLand = background;
        }
        
        // initView must run after all colours are read, because it builds the paints from them and
        // then applies the current orientation.
        initView(context);

        array.recycle();
    }

    /**
     * Creates the six paints and two empty year maps, then applies the current orientation.
     * Calling it again would replace the maps and drop every loaded day.
     */
    public void initView(Context context) {

        mLinePaint = new Paint();
        mLinePaint.setColor(lineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(lineWight);
        mLinePaint.setTextSize(textSize);

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);

        mRecordPaint = new Paint();
        mRecordPaint.setColor(recordColor);
        mRecordPaint.setAntiAlias(true);
        mRecordPaint.setStrokeWidth(1);

        mRecordAlerterPaint = new Paint();
        mRecordAlerterPaint.setColor(alerterColor);
        mRecordAlerterPaint.setAntiAlias(true);
        mRecordAlerterPaint.setStrokeWidth(1);

        mDivideDayLinePaint = new Paint();
        mDivideDayLinePaint.setColor(divideDayLineColor);
        mDivideDayLinePaint.setAntiAlias(true);
        mDivideDayLinePaint.setStrokeWidth(1);

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(indicatorLineColor);
        mIndicatorPaint.setStrokeWidth(indicatorLineWidth);

        // Both maps start empty; setRecordInfo fills them and clearData empties them again.
        yearDataRecordTimes = new HashMap<>();
        yearDataRecordAlererTimes = new HashMap<>();
        
        // The starting orientation is read from resources because onConfigurationChanged only
        // fires on later changes.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        configurationChanged(portrait);
    }

    /**
     * Swaps the background and five paint colours between the portrait and landscape sets. The day
     * divider paint keeps one colour in both orientations.
     */
    private void configurationChanged(boolean isPortrait){
        
        setBackground(isPortrait ? background : backgroundLand);
        mLinePaint.setColor(isPortrait ? lineColor : lineColorLand);
        mTextPaint.setColor(isPortrait ? textColor : textColorLand);
        mRecordPaint.setColor(isPortrait ? recordColor : recordColorLand);
        mRecordAlerterPaint.setColor(isPortrait ? alerterColor : alerterColorLand);
        mIndicatorPaint.setColor(isPortrait ? indicatorLineColor : indicatorLineColorLand);
    }
    
    /**
     * 执行 orientation 切换
     */
     @Override
     protected void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         
         // Any orientation other than portrait uses the landscape set.
         boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
         configurationChanged(portrait);
     }
     
    /**
     * 当前时间 change监听
     */
    public void setOnRulerChangeListener(DeviceRecordRulerChangeListener listener) {
        this.mRulerChangeListener = listener;
    }

    /**
     * 录像事件监听
     */
    public void setOnDeviceRecordEventListener(OnDeviceRecordEventListener listener) {
        this.mDeviceRecordEventListener = listener;
    }

    /**
     * Stores an opaque value that the view only hands back through getTsContext.
     */
    public void setContext(long ts){
        mTsContext= ts;
    }
    
    public long getTsContext(){
        return mTsContext;
    }
    
    private long mTsContext;  // 设备当前的上下文标志
    /**
     * When true, the first load of the current day leaves the position where it is instead of
     * jumping near the latest recording.
     */
    boolean isFromMessage;
    
    public void setFromMessage(boolean isMessage){
        this.isFromMessage = isMessage;
    }

    /**
     * 设置某一天的录像信息
     */
    
    public void setRecordInfo(boolean isRefresh,HWRecordInfo info) {
        // Locks on the same monitor as setCurrentDate.
        synchronized (this) {

            // The first ten characters are taken as the date, the first four of them as the year,
            // and the whole is passed with " 00:00:00" appended to HWDateUtil.
            String currentDate = new String(info.date).trim();
            // An empty or short date returns early: nothing is stored and no redraw is posted.
            if(HWStringUtils.isEmpty(currentDate) || currentDate.length() < 10){
                return;
            }
            
            currentDate = currentDate.substring(0, 10);

            // Integer.parseInt throws NumberFormatException if the first four characters are not
            // digits; nothing here catches it.
            int year = Integer.parseInt(currentDate.substring(0, 4));
            // The day number from HWDateUtil.getDayFoYear is used directly as the list index
            // below.
            int currentDays = HWDateUtil
                    .getDayFoYear(HWDateUtil.getStandardTimeMillis(currentDate + " 00:00:00"));
            
            HWLogUtils.d("currentDate:"+currentDate+"   " + currentDays
                    +"   " +currentDay
                    +"   " +HWDateUtil.getHourStringDate(centreCount*60*1000));
            
            ArrayList<byte[]> recordTimes = yearDataRecordTimes.get(year);

            // A year that is already present gets a fresh zero-filled 86400-byte slot, so flags
            // from an earlier load of the same day are wiped before the copy. set throws if the
            // index is past the list size.
            if (recordTimes != null && recordTimes.size() > 0) {
                recordTimes.set(currentDays, new byte[60 * 60 * 24]);
            } else
            {
                // For a new year, the list gets info.dateMark.length entries. Only the loaded day
                // is allocated; the others stay zero-length, which the drawing and lookup code
                // treats as not loaded.
                recordTimes = new ArrayList<byte[]>();
                yearDataRecordTimes.put(Integer.parseInt(currentDate.substring(0, 4)), recordTimes);
                for (int i = 0; i < info.dateMark.length; i++) {
                    if (i == currentDays) {
                        recordTimes.add(new byte[60 * 60 * 24]);
                    } else
                    {
                        recordTimes.add(new byte[0]);
                    }
                }
            }

            // Copies as many flags as secondMark holds. A shorter array leaves the tail seconds at
            // 0; one longer than 86400 makes arraycopy throw.
            System.arraycopy(info.secondMark, 0, recordTimes.get(currentDays), 0,
                    info.secondMark.length);

            ArrayList<byte[]> recordAlererTimes = yearDataRecordAlererTimes.get(year);

            if (recordAlererTimes != null && recordAlererTimes.size() > 0) {
                recordAlererTimes.set(currentDays, new byte[60 * 60 * 24]);
            } else
            {
                recordAlererTimes = new ArrayList<byte[]>();
                yearDataRecordAlererTimes.put(Integer.parseInt(currentDate.substring(0, 4)),
                        recordAlererTimes);
                for (int i = 0; i < info.dateMark.length; i++) {
                    if (i == currentDays) {
                        recordAlererTimes.add(new byte[60 * 60 * 24]);
                    } else
                    {
                        recordAlererTimes.add(new byte[0]);
                    }
                }

            }

            // Same copy for alarm flags, into the matching slot of the alarm map.
            System.arraycopy(info.secondMarkAlm, 0, recordAlererTimes.get(currentDays), 0,
                    info.secondMarkAlm.length);

            // Initial positioning runs once, and only for the day the ruler is already showing.
            if (isFirst && currentDays == currentDay) {
                isFirst = false;
                // 查询出最后一条录像
                if (!isFromMessage) 
                {
                    int centreMin = 0;
                    int centreAlertMin = 0;
                    
                    // 最后一个有录像的分钟
                    for(int i= info.minuteMark.length -1; i>=0 ; i--){
                        
                        // Finds the last minute flagged as recorded, scanning backwards from the
                        // end of the day.
                        if(info.minuteMark[i] == 1){
                            
                            centreMin =i;
                            break;
                        }
                    }
                    
                    // 定位到最后一段录像结束前两分钟
                    for(int i= info.secondMark.length -1; i>=0 ; i--){
                        
                        // Steps back 120 seconds from the last recorded second, clamped at 0. A
                        // last flagged second of 3600 gives a position of 3480.
                        if(info.secondMark[i] == 1){
                            i = Math.max(i - 60*2, 0);
                            centreCountSecond = i;
                            break;
                        }
                    }
                    
                    for(int i= info.minuteMarkAlm.length-1; i>=0; i--){
                        
                        // Same backward scan over the alarm minute flags.
                        if(info.minuteMarkAlm[i] == 1){
                            centreAlertMin = i;
                            break;
                        }
                    }
                    
                    // 这里选择最大的那个
                    centreCount = Math.max(centreAlertMin, centreMin);
                    
                    // onDraw recomputes centreCount from centreCountSecond on every draw, so the
                    // minute chosen above lasts only until the next draw.
                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.currentTimeConfirm();
                    }
                }
            }
            // The redraw is posted 300 ms later through InvalidateHandler. invalidate then runs on
            // the looper of the thread that constructed the view.
            mInvalidateHandler.sendEmptyMessageDelayed(HANDLER_INVALIDATE_WHAT, 300);
        }
    }

    /**
     * 绘制录像时间段
     */
    private void drawRecordTimeSection(Canvas canvas) {

        // Gathers start and end seconds of recorded runs, measured from midnight of currentDay,
        // over the neighbouring days. It then turns each run into one bar.
        ArrayList<Integer> startTime = new ArrayList<Integer>();
        ArrayList<Integer> endTime = new ArrayList<Integer>();

        // 向前向后多查的天数
        int currentStartDay;
        int currentEndDay;

        // Seconds per tick for the current level: 60, 120 or 1440.
        int unit = 60;
        int beforeDay = 1;
        int afterDay = 1;
        
        if (levelScale == LEVEL_SCALE_HOUR) {
            unit = 60 * 2;
        }

        if (levelScale == LEVEL_SCALE_DAY) {
            unit = 60 * 24;
        }
        
        // Second at the left edge: the centre second minus half the visible ticks. With lineCount
        // 60, unit 60 and centreCountSecond 3600, this is 3600 - 1800 = 1800.
        float startCount = centreCountSecond - lineCount * unit / 2;
        float endCount = centreCount + lineCount * unit / 2;
        
        // When the left edge reaches back to -1440 or earlier, two days before currentDay are
        // scanned instead of one.
        if (startCount <= -60 * 24) {
            beforeDay = 2;
        }

        if (endCount >= 60 * 24 * 2) {
            afterDay = 2;
        }

        // At least three days are scanned: the day before, the current day and the day after.
        currentStartDay = currentDay - beforeDay;
        currentEndDay = currentDay + afterDay;
        
        int tempCurrentDay;
        int tempCurrentYear;
        for (int k = currentStartDay; k <= currentEndDay; k++) {
            tempCurrentDay = k;
            tempCurrentYear = currentYear;

            int maxDay = 0;

            // Leap year rule: divisible by 4 and not by 100, or divisible by 400.
            if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                maxDay = 366;
            } else
            {
                maxDay = 365;
            }

            // A day before day 1 maps into the previous year. k = 0 with a previous year of 2016,
            // a leap year, gives day 366 of 2016.
            if (k < 1) {
                if ((currentYear - 1) % 4 == 0 && (currentYear - 1) % 100 != 0
                        || (currentYear - 1) % 400 == 0) {
                    tempCurrentDay = k + 366;
                } else
                {
                    tempCurrentDay = k + 365;
                }
                tempCurrentYear = currentYear - 1;
            } else if (k > maxDay) {

                // A day past the end of the year maps to the start of the next year.
                if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                    tempCurrentDay = k - 366;
                } else
                {
                    tempCurrentDay = k - 365;
                }

                tempCurrentYear = currentYear + 1;
            }

            ArrayList<byte[]> recordTimes = null;
            byte[] recordTime;
            // A missing year, a day index outside the list, or an unloaded zero-length day all
            // skip that day without drawing.
            try {
                recordTimes = yearDataRecordTimes.get(tempCurrentYear);
                if (recordTimes == null) {
                    HWLogUtils.e("普通录像区间绘制：没有" + tempCurrentYear + "年的数据");
                    continue;
                }

                recordTime = recordTimes.get(tempCurrentDay);

                // 如果当前天录像时间戳不存在，跳过
                if (recordTime.length == 0) {
                    continue;
                }
            } catch (Exception e) {
                
                HWLogUtils.e("普通录像区间绘制：没有" + tempCurrentYear + "年的数据");
                continue;
            }
            // 相对当前天的偏移量（秒）
            int offset = ( k - currentDay ) * 60 * 60 * 24;

            // i runs one past the last index, so the final pass can close a run that lasts to the
            // end of the day. A run flagged on seconds 100 to 199 gives start 100 and end 200.
            for (int i = 0; i <= recordTime.length; i++) {

                // 保存开始时间
                if (i == 0 && recordTime[i] == 1) {
                     // offset is -86400 for the day before and +86400 for the day after, so every
                     // run shares the timeline of currentDay.
                     startTime.add(i + offset);
                } else
                {
                    // The start check is skipped on the extra pass at i == 86400, where there is
                    // no byte to read.
                    if (i < 60 * 60 * 24) {
                        if (recordTime[i] == 1 && recordTime[i - 1] == 0) {
                            startTime.add(i + offset);
                        }
                    }

                    // 保存结束时间
                    if (i == recordTime.length) {
                        // A run still on at the last second ends at the array length, 86400.
                        if (recordTime[recordTime.length - 1] == 1) {
                            endTime.add(i + offset);
                        }
                    } else if (i > 0)
                    {
                        if (recordTime[i - 1] == 1 && recordTime[i] == 0) {
                            endTime.add(i + offset);
                        }
                    }
                }

            }
        }
        
        // Each run adds one start and then one end, so the j-th start and the j-th end belong
        // together. x = (second - startCount) * scapeWight / unit - mOffsetTimeSpace; with
        // scapeWight 18, unit 60 and startCount 1800, second 2400 maps to 180 px.
        for (int j = 0; j < startTime.size(); j++) {

            float startCountTemp = startTime.get(j);
            float endCountTemp = endTime.get(j);
            startCountTemp = (startCountTemp - startCount) * scapeWight;
            endCountTemp = (endCountTemp - startCount) * scapeWight;
            // 如果宽度小于1,绘制1像素
            if (Math.abs(startCountTemp / unit - endCountTemp / unit) < 1) {
                // A run narrower than one pixel is drawn one pixel wide. Every bar is recordHeight
                // tall and centred on half the measured height.
                canvas.drawRect(startCountTemp / unit - mOffsetTimeSpace,
                        (getMeasuredHeight() / 2f) - recordHeight / 2f, (startCountTemp) / unit + 1
                        - mOffsetTimeSpace, (getMeasuredHeight() / 2f) + recordHeight / 2f,
                        mRecordPaint);
            } else
            {
                canvas.drawRect(startCountTemp / unit - mOffsetTimeSpace,
                        (getMeasuredHeight() / 2f) - recordHeight / 2f, endCountTemp / unit
                                - mOffsetTimeSpace, (getMeasuredHeight() / 2f) + recordHeight / 2f,
                        mRecordPaint);
            }
        }
    }

    /**
     * 绘制报警录像时间段
     */
    private void drawRecordAlerterTimeSection(Canvas canvas) {

        // Alarm marks hold one byte per second, as in drawRecordTimeSection. unit is seconds per
        // tick (60, 120, 1440) and the day offset is 86400 per day.
        ArrayList<Integer> startTime = new ArrayList<Integer>();
        ArrayList<Integer> endTime = new ArrayList<Integer>();

        // 向前向后多查的天数
        int currentStartDay;
        int currentEndDay;
        int beforeDay = 1;
        int afterDay = 1;

        int unit = 60;
        
        if (levelScale == LEVEL_SCALE_HOUR) {
            unit = 60 * 2;
        }

        if (levelScale == LEVEL_SCALE_DAY) {
            unit = 60 * 24;
        }
        
        // Integer arithmetic here, unlike the float edges in drawRecordTimeSection.
        int startCount = centreCountSecond - lineCount * unit / 2;
        int endCount = centreCount + lineCount * unit / 2;
        if (startCount <= -60 * 24) {
            beforeDay = 2;
        }

        if (endCount >= 60 * 24 * 2) {
            afterDay = 2;
        }

        currentStartDay = currentDay - beforeDay;
        currentEndDay = currentDay + afterDay;
        
        int tempCurrentDay;
        int tempCurrentYear;
        for (int k = currentStartDay; k <= currentEndDay; k++) {
            tempCurrentDay = k;
            tempCurrentYear = currentYear;

            int maxDay = 0;

            if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                maxDay = 366;
            } else
            {
                maxDay = 365;
            }

            if (k < 1) {
                if ((currentYear - 1) % 4 == 0 && (currentYear - 1) % 100 != 0
                        || (currentYear - 1) % 400 == 0) {
                    tempCurrentDay = k + 366;
                } else
                {
                    tempCurrentDay = k + 365;
                }
                tempCurrentYear = currentYear - 1;
            } else if (k > maxDay) {

                if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                    tempCurrentDay = k - 366;
                } else
                {
                    tempCurrentDay = k - 365;
                }

                tempCurrentYear = currentYear + 1;
            }

            ArrayList<byte[]> recordAlertTimes = null;
            byte[] recordAlertTime;
            try {
                recordAlertTimes = yearDataRecordAlererTimes.get(tempCurrentYear);

                // A missing year gives a null list, and the NullPointerException from get is
                // caught below, so that day is skipped.
                recordAlertTime = recordAlertTimes.get(tempCurrentDay);
            } catch (Exception e) {
                HWLogUtils.e("报警录像区间绘制：没有" + tempCurrentYear + "年的数据");
                continue;
            }
            // 相对当前天的偏移量（秒）
            int offset = (k - currentDay) * 60 * 60 * 24;

            // The loop stops at the last index, so a run reaching the end of the day closes at
            // index length - 1 through the branch below. A zero-length day runs no iterations.
            for (int i = 0; i < recordAlertTime.length; i++) {

                // 保存开始时间
                if (i == 0 && recordAlertTime[i] == 1) {
                     startTime.add(i + offset);
                } else
                {
                    if (i < 60 * 60 * 24) {
                        if (recordAlertTime[i] == 1 && recordAlertTime[i - 1] == 0) {
                            startTime.add(i + offset);
                        }
                    }

                    // 保存结束时间，最后一个位置仍有录像时以其为结束
                    if (i == recordAlertTime.length - 1
                            && recordAlertTime[recordAlertTime.length - 1] == 1) {
                        endTime.add(i + offset);
                    } else if (i > 0)
                    {
                        if (recordAlertTime[i - 1] == 1 && recordAlertTime[i] == 0) {
                            endTime.add(i + offset);
                        }
                    }
                }

            }
        }

        
        // Same pixel mapping and one-pixel minimum as the normal bars, drawn afterwards with the
        // alarm paint, so alarm bars cover normal ones where they overlap.
        for (int j = 0; j < startTime.size(); j++) {
            float startCountTemp = startTime.get(j);
            float endCountTemp = endTime.get(j);
            startCountTemp = (startCountTemp - startCount) * scapeWight;
            endCountTemp = (endCountTemp - startCount) * scapeWight;

            // 如果宽度小于1,绘制1像素
            if (Math.abs(startCountTemp / unit - endCountTemp / unit) < 1) {
                canvas.drawRect(startCountTemp / unit - mOffsetTimeSpace,
                        (getMeasuredHeight() / 2f) - recordHeight / 2f, (startCountTemp) / unit + 1
                                - mOffsetTimeSpace, (getMeasuredHeight() / 2f) + recordHeight / 2f,
                        mRecordAlerterPaint);
            } else
            {
                canvas.drawRect(startCountTemp / unit - mOffsetTimeSpace,
                        (getMeasuredHeight() / 2f) - recordHeight / 2f, endCountTemp / unit
                                - mOffsetTimeSpace, (getMeasuredHeight() / 2f) + recordHeight / 2f,
                        mRecordAlerterPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Ticks are spaced using the width from HWScreenUtil.getScreenWidth, not the view width. A
        // width of 1080 with lineCount 60 gives 18 px per tick.
        scapeWight = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / (float) lineCount;

        // Bars appear only in move mode, and they are drawn before the ticks so the ticks sit on
        // top.
        if (isMove) {
            drawRecordTimeSection(canvas);
            drawRecordAlerterTimeSection(canvas);
        }

        // centreCount is derived from the second position on every draw, which overrides values
        // set through setCentreCount or setRecordInfo.
        centreCount = centreCountSecond / 60;
        // Minutes per tick: 1, 2 or 24.
        int unit = 1;
        // 每个刻度代表的分钟数随比例尺级别变化
        if (levelScale == LEVEL_SCALE_HOUR) {
            unit = 2;
        } else if (levelScale == LEVEL_SCALE_DAY) {
            unit = 24;
        }

        float startOffest = 0;
        float scapeUnit = scapeWight / unit;
        float scapeWightUnit;

        // Ticks beyond 60 are split evenly to both sides; lineCount 180 gives 60 extra ticks on
        // the left.
        int paddingCount = (lineCount - 60) / 2;

        if (levelScale == LEVEL_SCALE_HOUR) {
            // At hour level, an odd centre minute shifts the ruler by one minute of pixels so that
            // ticks stay on even minutes.
            if (centreCount % 2 != 0) {
                startOffest = scapeUnit;
            }
        } else if (levelScale == LEVEL_SCALE_DAY) {
            if (centreCount % 24 != 0) {
                // At day level the shift is the centre minute modulo 24. A centreCount of 610
                // shifts by 10 minutes of pixels.
                startOffest = scapeUnit * (centreCount % 24);
            }

        }

        for (int i = 0; i <= lineCount; i++) {
            scapeWightUnit = i * scapeWight - startOffest;

            scapeWightUnit = scapeWightUnit - mOffsetTimeSpace;

            // Tick value in tick units. At minute level with lineCount 60 and centreCount 600,
            // tick i = 30, which sits at half the width under the indicator, gets value 630.
            int valueCount = i + centreCount / unit - paddingCount;

            if (valueCount % 30 == 0) {
                // The label is for value - 30, because the centre tick is 30 ticks in from the
                // left edge. Value 630 is labelled with 600, which reads "10:00".
                canvas.drawLine(scapeWightUnit, 0, scapeWightUnit, maxLineHeight, mLinePaint);
                canvas.drawText(getMinuteString(valueCount - 30, levelScale), scapeWightUnit
                        + HWUIUtils.dip2px(TEXT_START_X_OFFEST), maxLineHeight
                        + HWUIUtils.dip2px(TEXT_START_Y_OFFEST), mTextPaint);
                
                // 绘制天分割线
                if(levelScale == LEVEL_SCALE_DAY && (valueCount - 30)%60 == 0){
                    // At day level, 60 ticks of 24 minutes make one day, so a divider is drawn at
                    // each midnight.
                    canvas.drawLine(scapeWightUnit, 0, scapeWightUnit, getMeasuredHeight() / 2
                            - (HWUIUtils.dip2px(15)), mDivideDayLinePaint);
                }

            } else if (valueCount % 5 == 0) {
                canvas.drawLine(scapeWightUnit, 0, scapeWightUnit, mediumLineHeight, mLinePaint);
            } else
            {
                canvas.drawLine(scapeWightUnit, 0, scapeWightUnit, minLineHeight, mLinePaint);
            }
        }

        // The indicator sits at half the screen width, moved left by half its stroke width.
        float indicatorLineStartX = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 2;
        
        canvas.drawLine(indicatorLineStartX - indicatorLineWidth / 2f, 0,
                indicatorLineStartX - indicatorLineWidth / 2f, getMeasuredHeight(), mIndicatorPaint);
    }

    // 是否处于滑动模式
    boolean isMove = false;

    /**
     * 设置滑动模式
     */
    public void setMove(boolean move) {
        // Every call logs its own call stack at debug level by creating a throwaway Exception.
        HWLogUtils.d("HELLO", "setMove(boolean  move)=" + move);
        HWLogUtils.d("HELLO", "centreCountSecond setMove=" + centreCountSecond+",currentDay=" + currentDay);
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        for (int i = 0; i < stackElements.length; i++) {
            HWLogUtils.d("HELLO", i + "：" + stackElements[i].toString());
        }
        // Move mode turns on bar drawing and touch handling; outside it, onTouchEvent returns
        // false.
        this.isMove = move;
        invalidate();
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCountSecond);
        }

        try {
            HWLogUtils.d("HELLO", "currentDay=" + currentDay);
            // A day without a full 86400-byte array is reported as having no recording at the
            // current second. Any exception here, such as a missing year or a null listener, is
            // printed and ignored.
            if (yearDataRecordTimes.get(currentYear).get(currentDay).length != 60 * 60 * 24) {
                mDeviceRecordEventListener.srcollStop(centreCountSecond, false);
            } else
            {

                // Recording exists when either the normal or the alarm flag is 1 at the current
                // second.
                Boolean isRecord = yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1;
                Boolean isRecordAlerter = yearDataRecordAlererTimes.get(currentYear)
                        .get(currentDay)[centreCountSecond] == 1;
                // 当存在录像
                mDeviceRecordEventListener.srcollStop(centreCountSecond,
                        isRecord || isRecordAlerter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前点是否有录像
     */
    public boolean isExistRecord() {
        HWLogUtils.d("HELLO", "isExistRecord()");
        // A missing year, an unloaded day or an out-of-range second throws inside the try, and the
        // method answers false.
        try {
            if (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1
                    || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1) {
                return true;
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return false;
    }

    /**
     * 清除数据
     */
    public void clearData() {

        // Empties both year maps; isFirst keeps its value, so a later load does not reposition the
        // ruler.
        if (yearDataRecordTimes != null && yearDataRecordAlererTimes != null) {
            yearDataRecordTimes.clear();
            yearDataRecordAlererTimes.clear();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }

    float downX;
    /**
     * downX1 is the x of the second finger at the last scale step. MoveX is the x of the first
     * finger where the last drag step or scale step happened.
     */
    float downX1;
    float MoveX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        HWLogUtils.d("HELLO", "onTouchEvent(MotionEvent event)=" + event.getAction());

        // Returning false outside move mode starts no gesture and lets the parent handle the
        // touch.
        if (!isMove) {
            return false;
        }
        int action = event.getAction();
        Log.d(TAG, "onTouchEvent action & mask = " + (action & MotionEvent.ACTION_MASK));
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                MoveX = event.getX();
                downX = event.getX();
                if (vt == null) {
                    vt = VelocityTracker.obtain();// 获取速度追踪器，追踪记录触屏事件
                } else
                {
                    vt.clear();
                }
                vt.addMovement(event);// 将当前的motion 事件加入到 VelocityTracker类实例中

                // 停止惯性滑动
                mSrcollHandler.removeMessages(SRCOLL_MESSAGE);
                
                if (mDeviceRecordEventListener != null) {
                    mDeviceRecordEventListener.touch(isMoveing);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                MoveX = 0;
                isZooming = false;
                // The velocity was last computed in ACTION_MOVE with units of 10000, so it is in
                // pixels per 10 seconds. The threshold 1000 is 100 px/s.
                if (Math.abs(vt.getXVelocity()) > 1000) {
                    
                    Message message = mSrcollHandler.obtainMessage();
                    message.arg1 = (int) vt.getXVelocity();
                    message.arg2 = (int) Math.abs(vt.getXVelocity()/1000);
                    // MotionEvent.obtain copies the event, so the fling handler can keep using it
                    // after this dispatch returns.
                    message.obj = MotionEvent.obtain(event);
                    message.what = SRCOLL_MESSAGE;
                    mSrcollHandler.sendMessage(message);
                } else {
                    if (mDeviceRecordEventListener != null) {
                        
                        // With no data for the current year, the drag ends without a srcollStop
                        // report.
                        if(yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null){
                            isMoveing = false;
                            mDeviceRecordEventListener.touch(false);
                            break;
                        }
                        
                        // 分别判断是否存在录像
                        boolean isSeekPlay = false;

                        if (yearDataRecordTimes.get(currentYear).get(currentDay).length == 0) {
                            isSeekPlay = false;
                        } else if (centreCountSecond >= yearDataRecordTimes.get(currentYear).get(currentDay).length) {
                            if (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond - 1] == 1
                                || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCountSecond - 1] == 1){
                                isSeekPlay = true;
                            }
                        }else {
                            if (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1
                                || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1){
                                isSeekPlay = true;
                            }
                        }

                        // When there is no recording at the final position, touch(true) is
                        // reported before srcollStop.
                        if (!isSeekPlay) {

                            if (mDeviceRecordEventListener != null) {
                                mDeviceRecordEventListener.touch(true);
                            }
                        }

                        mDeviceRecordEventListener.srcollStop(centreCountSecond, isSeekPlay);

                    }
                    // Only a drag that ends without a fling clears isMoveing here; for a fling,
                    // SrcollHandler clears it when the fling stops.
                    isMoveing = false;
                }
                // touch(false) is reported after every ACTION_UP or ACTION_CANCEL that does not
                // leave through the no-data break above, fling or not.
                if (mDeviceRecordEventListener != null) {
                    mDeviceRecordEventListener.touch(false);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 第二根手指的动作
                if (isZoom) {
                    break;
                }
                // Remembers where the second finger landed so the MOVE branch can measure how much
                // the gap between the fingers changes.
                downX1 = event.getX(1);
                isZoom = true;
                isZooming = true;

                break;
            case MotionEvent.ACTION_POINTER_UP:// 第二根手指的动作
                // isZooming stays true until the last finger lifts, so one-finger moves after a
                // pinch are swallowed instead of scrolling.
                isZoom = false;

                break;
            case MotionEvent.ACTION_MOVE:

                // The code compares how far each finger moved since the last scale step. A gap
                // that narrows calls rulerScaleWane, giving more ticks, and a gap that widens
                // calls rulerScaleLargen. The threshold is a quarter or a half tick when finger 0
                // is on the right, and a full tick otherwise.
                if (isZoom && isZooming) {
                    // 第一个点x坐标大于第二个点x坐标
                     
                    if (event.getX(0) > event.getX(1)) {
                        
                        // 判断放大还是缩小
                    if ((event.getX(1) + MoveX - event.getX(0) - downX1 > scapeWight / 4)) {
                        rulerScaleWane(event);
                    } else if((downX1 + event.getX(0)- MoveX  - event.getX(1)  > scapeWight / 2)) {
                        rulerScaleLargen(event);
                    } 
                    } else 
                    {
                        if ((downX1 + event.getX(0)- event.getX(1) - MoveX > scapeWight )) {
                            rulerScaleWane(event);
                        } else if (event.getX(1) + MoveX - event.getX(0)  - downX1  > scapeWight ) {
                            rulerScaleLargen(event);
                        }
                    }

                    return true;
                } else if (isZooming) { // 缩放手势未结束，拦截后续的移动手势

                    return true;
                }

                // The velocity sets the step size. 100 px/s reads as 1000 here and gives 1000 /
                // 500 = 2 steps, and anything slower still moves 1 step.
                vt.addMovement(event);
                vt.computeCurrentVelocity(10000);
                float xVelocity = Math.abs(vt.getXVelocity());
                isMoveing = true;
                float xV = scapeWight / (lineCount / 60);
                
                // 每次移动的步数
                int xVMinute = Math.abs((int) (xVelocity / 500));

                if (xVMinute < 1) {
                    xVMinute = 1;
                }

                // 移动距离
                float length = Math.abs(MoveX - event.getX());
                
                // Movement beyond one sixtieth of a tick is reported as touching.
                if (mDeviceRecordEventListener != null && length > scapeWight/60) {
                    mDeviceRecordEventListener.touch(true);
                }
                
                // 当前移动像素占几个刻度间隔
                float moveYScape = length / scapeWight;

                // Seconds past the minute; 3630 gives 30.
                mOffsetTime = centreCountSecond%60;
                
                 float time = 60;
                 switch (levelScale) {
                 case LEVEL_SCALE_HOUR:
                     time = 60*2;
                     break;
                 case LEVEL_SCALE_DAY:
                     time = 24*60;
                     break;
                 default:
                     time = 60;
                     break;
                 }
                 
                 mOffsetTimeSpace = scapeWight / time * mOffsetTime;
                 
                // The shift is reset once it reaches a full tick, so it stays within one tick.
                if(mOffsetTimeSpace >= scapeWight || mOffsetTime >= 60){
                    
                    mOffsetTime = 0;
                    mOffsetTimeSpace = 0;
                }

                // Each MOVE event moves one step no matter how far the finger went. A finger
                // moving left calls srcollRight1, which moves time forward; a finger moving right
                // moves time back.
                if (MoveX - event.getX() > scapeWight/60) {
                    HWLogUtils.d("HELLO", "length="+length+",scapeWight="+scapeWight+",howMuch="+moveYScape
                            +",scrollSpace="+xV+",xVelocity="+xVelocity+",mOffsetTime="+mOffsetTime);
                    srcollRight1(event, xVMinute,moveYScape);

                } else if (event.getX() - MoveX > scapeWight/60) {
                    srcollLeft1(event, xVMinute,moveYScape);
                }

                break;

            default:
        }

        return true;
    }

    /**
     * 向左滑动，时间（秒）增加
     */
    
    private void srcollRight1(MotionEvent event, int xVMinute,float howMuch) {
        HWLogUtils.d("HELLO", "centreCountSecond 左滑="+centreCountSecond+",currentDay=" + currentDay);
        
        // 左滑增加
        // 根据比例尺不同，移动应不同
        
        int sTemp = 0;
        // The step is in seconds and scales with the level. xVMinute 3 gives +3 at minute level,
        // +6 at hour level and +72 at day level.
        switch (levelScale) {
        case LEVEL_SCALE_MINUTE:
            sTemp += xVMinute;
            centreCountSecond += sTemp;
            break;
        case LEVEL_SCALE_HOUR:
            sTemp +=  xVMinute*2;
            centreCountSecond += sTemp;
            break;
        case LEVEL_SCALE_DAY:
            sTemp +=  xVMinute*24;
            centreCountSecond += sTemp;
            break;

        default:
            break;
        }

        int tempCurrentDay = currentDay;
        int tempCurrentYear = currentYear;
        
        // A step past either end wraps centreCountSecond to the other end and moves to the next or
        // previous day, rolling the year over when needed. Every step then updates the date,
        // notifies listeners, redraws and moves MoveX.
        if (centreCountSecond >= 60 * 60 * 24) {
        
            // Overflow snaps to second 0 of the next day; the excess is dropped, so 86398 + 5
            // becomes 0, not 3.
            centreCountSecond = 0;
            tempCurrentDay = tempCurrentDay + 1;
            int maxDay = 365;

            // 判断是否闰年
            if (tempCurrentYear % 4 == 0 && tempCurrentYear % 100 != 0
                    || tempCurrentYear % 400 == 0) {
                maxDay++;
            }

            // Past day 365, or 366 in a leap year, the position moves to day 1 of the next year.
            if (tempCurrentDay > maxDay) {
                tempCurrentYear = tempCurrentYear + 1;
                tempCurrentDay = 1;
          
            }

        } else if (centreCountSecond <= -1) {
            // Going below zero moves to the last second, 86399, of the previous day; from day 1
            // that is day 365 or 366 of the previous year.
            centreCountSecond = 60 * 60 * 24 - 1;

            tempCurrentDay = tempCurrentDay - 1;

            if (1 > tempCurrentDay) {
                if ((tempCurrentYear - 1) % 4 == 0 && (tempCurrentYear - 1) % 100 != 0
                        || (tempCurrentYear - 1) % 400 == 0) {
                    tempCurrentDay = 366;
                } else
                {
                    tempCurrentDay = 365;
                }
                tempCurrentYear = tempCurrentYear - 1;
            }

            HWLogUtils.d("HELLO", "centreCountSecond 左滑="+centreCountSecond+",currentDay=" + currentDay);

        }
        {
            // 月份和日跟随更新
            setCurrentDate(tempCurrentYear, tempCurrentDay);

            if (mRulerChangeListener != null) {
                mRulerChangeListener.currentTimeChange(centreCountSecond);
            }

            // The next drag delta is measured from this x.
            MoveX = event.getX();
            invalidate();
            
            if (mDeviceRecordEventListener != null) {
                // 滑动回调
                mDeviceRecordEventListener.rightSrcoll();
            }
        }

    }
    
    /**
     * 向右滑动，时间（秒）减少
     */
    private void srcollLeft1(MotionEvent event, int xVMinute,float howMuch) {
        
        HWLogUtils.d("HELLO", "centreCountSecond 右滑="+centreCountSecond+",currentDay=" + currentDay); 
        // 根据比例尺不同，移动应不同
        int sTemp = 0;
        // Mirror of srcollRight1: the same scaled step is subtracted, and the same wrap rules
        // apply at either end of the day.
        switch (levelScale) {
        case LEVEL_SCALE_MINUTE:
            sTemp += xVMinute;
            centreCountSecond -= sTemp;
            break;
        case LEVEL_SCALE_HOUR:
            sTemp += xVMinute*2;
            centreCountSecond -= sTemp;
            break;
        case LEVEL_SCALE_DAY:
            sTemp +=  xVMinute*24;
            centreCountSecond -= sTemp;
            break;

        default:
            break;
        }
        
        int tempCurrentDay = currentDay;
        int tempCurrentYear = currentYear;
        if (centreCountSecond >= 60 * 60 * 24) {
            centreCountSecond = 0;
            tempCurrentDay = tempCurrentDay + 1;
            
            int maxDay = 365;

            // 判断是否闰年
            if (tempCurrentYear % 4 == 0 && tempCurrentYear % 100 != 0
                    || tempCurrentYear % 400 == 0) {
                maxDay++;
            }

         if (tempCurrentDay > maxDay) {
                tempCurrentYear = tempCurrentYear + 1;
                tempCurrentDay = 1;

                
        
            }

        } else if (centreCountSecond <= -1) {
            centreCountSecond = 60 * 60 * 24 - 1;

            tempCurrentDay = tempCurrentDay - 1;

            if (1 > tempCurrentDay) {
                if ((tempCurrentYear - 1) % 4 == 0 && (tempCurrentYear - 1) % 100 != 0
                        || (tempCurrentYear - 1) % 400 == 0) {
                    tempCurrentDay = 366;
                } else
                {
                    tempCurrentDay = 365;
                }
                tempCurrentYear = tempCurrentYear - 1;
            }

        }
        {
            // 月份和日跟随更新
            setCurrentDate(tempCurrentYear, tempCurrentDay);

            if (mRulerChangeListener != null) {
                mRulerChangeListener.currentTimeChange(centreCountSecond);
            }
            // The next drag delta is measured from this x.
            MoveX = event.getX();
            invalidate();
            
            if (mDeviceRecordEventListener != null) {
                // 滑动回调
                mDeviceRecordEventListener.leftSrcoll();
            }
        }

    }
    
    /**
     * 向左滑动，时间（分钟）增加
     */
    
    private void srcollRight(MotionEvent event, int xVMinute) {

        // 左滑增加
        // 根据比例尺不同，移动应不同
        switch (levelScale) {
        // Minute-based variant working on centreCount. At hour level an odd minute first snaps up
        // by one; at day level it snaps up to the next multiple of 24, so 610 becomes 624. Only
        // then does it step by 2 or 24 minutes.
        case LEVEL_SCALE_MINUTE:
            centreCount += xVMinute;
            break;
        case LEVEL_SCALE_HOUR:
            if (centreCount % 2 != 0) {
                centreCount = centreCount + 1;
            } else
            {
                centreCount += xVMinute * 2;
            }
            break;
        case LEVEL_SCALE_DAY:
            if (centreCount % 24 != 0) {
                centreCount += (24 - centreCount % 24);
            } else
            {
                centreCount += xVMinute * 24;
            }
            break;

        default:
            break;
        }

        int tempCurrentDay = currentDay;

        int tempCurrentYear = currentYear;
        // Wraps at 1440 minutes to minute 0 of the next day.
        if (centreCount >= 60 * 24) {
            centreCount = 0;

            tempCurrentDay = tempCurrentDay + 1;

            // 确保最大不能超过366
            if (tempCurrentDay > 366) {

                tempCurrentYear = tempCurrentYear + 1;
                tempCurrentDay = 1;
            }

            // Day 366 is kept only in a leap year; otherwise the position moves to day 1 of the
            // next year.
            if (tempCurrentDay > 365) {
                // 判断是否闰年
                if (tempCurrentYear % 4 == 0 && tempCurrentYear % 100 != 0
                        || tempCurrentYear % 400 == 0) {

                } else
                {
                    tempCurrentYear = tempCurrentYear + 1;
                    tempCurrentDay = 1;
                }
            }

        } else if (centreCount <= -1) {
            centreCount = 60 * 24 - 1;

            tempCurrentDay = tempCurrentDay - 1;

            if (1 > tempCurrentDay) {
                if ((tempCurrentYear - 1) % 4 == 0 && (tempCurrentYear - 1) % 100 != 0
                        || (tempCurrentYear - 1) % 400 == 0) {
                    tempCurrentDay = 366;
                    tempCurrentYear = tempCurrentYear - 1;
                } else
                {
                    tempCurrentDay = 365;
                    tempCurrentYear = tempCurrentYear - 1;
                }
            }

        }
        // 月份和日跟随更新
        setCurrentDate(tempCurrentYear, tempCurrentDay);

        if (mRulerChangeListener != null) {
            // Reports the position in minutes, unlike the seconds-based scroll methods.
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        MoveX = event.getX();
        invalidate();
        
        if (mDeviceRecordEventListener != null) {
            // 滑动回调
            mDeviceRecordEventListener.rightSrcoll();
        }

    }

    private void srcollLeft(MotionEvent event, int xVMinute) {

        // 根据比例尺不同，移动应不同
        switch (levelScale) {
        case LEVEL_SCALE_MINUTE:
            centreCount -= xVMinute;
            break;
        case LEVEL_SCALE_HOUR:
            // At hour level an odd minute snaps down by one; at day level it snaps down to a
            // multiple of 24, so 610 becomes 600.
            if (centreCount % 2 != 0) {
                centreCount = centreCount - 1;
            } else
            {
                centreCount -= xVMinute * 2;
            }
            break;
        case LEVEL_SCALE_DAY:
            if (centreCount % 24 != 0) {
                centreCount = centreCount - centreCount % 24;
            } else
            {
                centreCount -= xVMinute * 24;
            }
            break;
        default:
            break;
        }

        int tempCurrentDay = currentDay;
        int tempCurrentYear = currentYear;
        // Same day and year wrap as srcollRight.
        if (centreCount >= 60 * 24) {
            centreCount = 0;
            tempCurrentDay = tempCurrentDay + 1;
            if (tempCurrentDay > 366) {

                tempCurrentYear = tempCurrentYear + 1;
                tempCurrentDay = 1;
            }

            if (tempCurrentDay > 365) {
                if (tempCurrentYear % 4 == 0 && tempCurrentYear % 100 != 0
                        || tempCurrentYear % 400 == 0) {

                } else
                {
                    tempCurrentYear = tempCurrentYear + 1;
                    tempCurrentDay = 1;
                }
            }
        } else if (centreCount <= -1) {
            centreCount = 60 * 24 - 1;
            tempCurrentDay = tempCurrentDay - 1;
            if (1 > tempCurrentDay) {
                if ((tempCurrentYear - 1) % 4 == 0 && (tempCurrentYear - 1) % 100 != 0
                        || (tempCurrentYear - 1) % 400 == 0) {
                    tempCurrentDay = 366;
                    tempCurrentYear = tempCurrentYear - 1;
                } else
                {
                    tempCurrentDay = 365;
                    tempCurrentYear = tempCurrentYear - 1;
                }
            }
        }

        setCurrentDate(tempCurrentYear, tempCurrentDay);

        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        
        MoveX = event.getX();
        invalidate();
        
        if (mDeviceRecordEventListener != null) {
            // 滑动回调
            mDeviceRecordEventListener.leftSrcoll();
        }
    }

    // 比例尺缩小
    private void rulerScaleWane(MotionEvent event) {


        // Grows lineCount by 4 percent, truncated, capped at 180: 60 becomes 62 and 175 becomes
        // 180. At 180, minute level switches to hour and hour switches to day, with lineCount
        // reset to 60. Day level at 180 only redraws.
        if (lineCount < MAX_SCALE_COUNT) {
            lineCount = lineCount < MAX_SCALE_COUNT && lineCount * (1 + pix) > MAX_SCALE_COUNT
                    ? MAX_SCALE_COUNT : (int) (lineCount * (1 + pix));

            invalidate();
        } else
        {

            switch (levelScale) {
            case LEVEL_SCALE_MINUTE:
                levelScale = LEVEL_SCALE_HOUR;
                lineCount = MIN_SCALE_COUNT;
                if (mRulerChangeListener != null) {
                    // The third argument is the minutes per tick at the new level, matching the
                    // unit used in onDraw.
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
        // Both fingers become the new reference, so the next scale step needs fresh movement.
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    // 比例尺放大
    private void rulerScaleLargen(MotionEvent event) {

        // Shrinks lineCount by 4 percent, truncated, floored at 60: 180 becomes 172 and 62 becomes
        // 60. At 60, day level switches to hour and hour switches to minute, with lineCount set to
        // 180. Minute level at 60 only redraws.
        if (lineCount > MIN_SCALE_COUNT) {
            lineCount = lineCount > MIN_SCALE_COUNT && lineCount * (1 - pix) < MIN_SCALE_COUNT
                    ? MIN_SCALE_COUNT : (int) (lineCount * (1 - pix));
            invalidate();
        } else
        {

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
     * 设置当前日期，日期变化时回调
     */
    public synchronized void setCurrentDate(int year, int day) {

        // Does nothing when both values are unchanged. Otherwise it stores them and sends the new
        // date string through currentTimeChangeDay.
        if (year != currentYear || day != currentDay) {
            if (currentDay != day) {
                currentDay = day;
            }

            if (currentYear != year) {
                currentYear = year;
            }
            currentTimeChangeDay();
        }

    }

    /**
     * onDraw overwrites centreCount from centreCountSecond on every draw.
     */
    public void setCentreCount(int centreCount) {

        this.centreCount = centreCount;
    }

    public void setCentreCountSecond(int centreCountSecond){
        this.centreCountSecond = centreCountSecond;
    }
    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public int getCentreCount() {
        return centreCount;
    }

    /**
     * 将获取到的分钟数转为字符串
     */
    public String getMinuteString(int text, int levelScaleCurrent) {

        // text is a tick value, and each branch adds or subtracts one day's worth only once. At
        // minute level -30 wraps to 1410 and becomes "23:30".
        StringBuilder sb = new StringBuilder();

        if (levelScaleCurrent == LEVEL_SCALE_MINUTE) {

            if (text >= 24 * 60) {
                text -= 60 * 24;
            } else if (text < 0) {
                text += 60 * 24;
            }

            int H = text / 60;

            sb.append(H < 10 ? "0" + H : H);

        } else if (levelScaleCurrent == LEVEL_SCALE_HOUR) {
            if (text >= 12 * 60) {
                text -= 60 * 12;
            } else if (text < 0) {
                text += 60 * 12;
            }
            // At hour level 30 ticks of 2 minutes make an hour, so 300 becomes "10:00". The wrap
            // at 720 ticks is one day.
            int H = text / 30;

            sb.append(H < 10 ? "0" + H : H);

        } else
        {
            if (text >= 60) {
                text -= 60;
            } else if (text < 0) {
                text += 60;
            }

            // At day level 30 ticks of 24 minutes make 12 hours, so values wrap at 60 and read
            // "00:00" or "12:00"; 90 wraps to 30 and reads "12:00".
            sb.append(text % 60 == 0 ? "00" : "12");

        }
        sb.append(":");
        // 根据比例尺确定显示文本内容
        if (levelScaleCurrent == LEVEL_SCALE_MINUTE) {
            sb.append(text % 60 == 0 ? "00" : "30");
        } else
        {
            sb.append("00");
        }

        return sb.toString();
    }

    // 日期字符串
    @SuppressLint("SimpleDateFormat")
    private void currentTimeChangeDay() {

        // 将这一天的日期返回
        Calendar instance = Calendar.getInstance();
        // The other Calendar fields keep the current time. Calendar is lenient by default, so a
        // day past the end of the year rolls into the next year. Year 2016, day 1 formats as
        // "2016-01-01".
        instance.set(Calendar.YEAR, currentYear);
        instance.set(Calendar.DAY_OF_YEAR, currentDay);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(instance.getTime());

        if (mRulerChangeListener != null) {
            mRulerChangeListener.timeDayChange(format);
        }

    }

    // 指定播放监听
    public void updateTimeToRuler(long timeStamp) {

        // Playback updates are dropped while a drag or fling has isMoveing set.
        if (!isMoveing) {
            

            // 播放中同步所有数据
            Calendar instance = Calendar.getInstance();
            Date standardTimeMillis = HWDateUtil.getUtcTimeInMillis(timeStamp);
            instance.setTime(standardTimeMillis);
            setCurrentDate(instance.get(Calendar.YEAR), instance.get(Calendar.DAY_OF_YEAR));
            // Seconds within the minute, which PlayTimerHandler turns into the pixel shift.
            mOffsetTime = instance.get(Calendar.SECOND);

            // The timestamp is boxed into the message; the position fields are updated and the
            // view redrawn on the handler's looper.
            mPlayTimerHandler
                    .sendMessage(mPlayTimerHandler.obtainMessage(PLAY_TIMER_HANDLER_CODE, timeStamp));

        }
    }

    /**
     * 五个重要事件监听
     */
    public interface OnDeviceRecordEventListener {

        /**
         * Gets the final second and whether a normal or alarm recording exists there.
         */
        void srcollStop(long currentCountSecond,boolean isExistRecord);

        void touch(boolean isTouch);

        void leftSrcoll();

        void rightSrcoll();

        void resetByDate(int year, int day);

    }

    /**
     * 指定当前时间事件监听
     */
    public interface DeviceRecordRulerChangeListener {

        /**
         * setMove and the seconds-based scroll methods pass centreCountSecond. The minute-based
         * scroll methods and InvalidateHandler pass centreCount.
         */
        void currentTimeChange(int minute);

        void currentTimeConfirm();
        
        void timeDayChange(String newDay);

        /**
         * Gets the old level, the new level and the minutes per tick at the new level.
         */
        void timeLevelChange(int before, int levelScaleCurrent, int scaleRate);
    }

    class PlayTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            float second = 60;
            switch (levelScale) {
            case LEVEL_SCALE_HOUR:
                second = 60*2;
                break;
            case LEVEL_SCALE_DAY:
                second = 24*60;
                break;
            default:
                second = 60;
                break;
            }
            
            // Uses mOffsetTime stored by updateTimeToRuler, with the same formula and reset as the
            // drag code.
            mOffsetTimeSpace = scapeWight / second * mOffsetTime;
            if(mOffsetTimeSpace >= scapeWight || mOffsetTime >= 60){
                
                mOffsetTime = 0;
                mOffsetTimeSpace = 0;
            }
            
            try {
                // msg.obj holds the boxed long from updateTimeToRuler. A wrong type or a null is
                // caught and printed, and the view is still redrawn.
                long timeStamp = (long) msg.obj;
                centreCount = HWDateUtil.getMinutesByStamp(timeStamp);
                centreCountSecond = HWDateUtil.getSecondByStamp(timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            invalidate();
        }
    }

    class InvalidateHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
            case HANDLER_INVALIDATE_WHAT:
                invalidate();
                break;

            case HANDLER_TIMECHANGE_WHAT:
                if (mRulerChangeListener != null)
                {
                    // Reports centreCount, the minute position.
                    mRulerChangeListener.currentTimeChange(centreCount);
                }
                break;

            default:
                break;
            }
        }
    }
    
    class SrcollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is the fling velocity in pixels per 10 seconds; arg2 is carried forward
            // unchanged.
            int msgVt = msg.arg1;
            int msgxdown = msg.arg2;

            MotionEvent event = (MotionEvent) msg.obj;

            // 每次移动的步数
            int xVMinute = Math.abs(msgVt / 1000);

            if (mDeviceRecordEventListener != null) {
                mDeviceRecordEventListener.touch(true);
            }

            Log.d(TAG, "scrollVt = " + msgVt);
            // A negative velocity, meaning the finger moved left, moves time forward like a
            // leftward drag.
            if (msgVt < 0) {
                
                HWLogUtils.d("HELLO", "srcollVt="+msgVt);
                
                srcollRight1(event, xVMinute,0);

                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                // 速度逐步衰减
                message.arg1 = msgVt + 50;
                message.arg2 = msgxdown;
                message.what = SRCOLL_MESSAGE;

                // The fling stops after the message whose velocity was -100, because the next
                // value, -50, fails the test.
                if (message.arg1 < -50) {
                    mSrcollHandler.sendMessage(message);
                } else
                {
                    if (mDeviceRecordEventListener != null) {

                        // With no data for the current year, the fling ends without a srcollStop
                        // report.
                        if(yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null){
                            isMoveing = false;
                            mDeviceRecordEventListener.touch(false);
                            return;
                        }

                        // The && only indexes the arrays when the day is fully loaded, so an
                        // unloaded day reports false without throwing.
                        mDeviceRecordEventListener.srcollStop(centreCountSecond,
                                yearDataRecordTimes.get(currentYear).get(currentDay).length == 60 * 60 * 24
                                && (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1
                                || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1));
                        mDeviceRecordEventListener.touch(false);

                    }
                    isMoveing = false;
                }

            } else if (msgVt > 0) {
                // Positive velocity mirrors the negative case, moving time back and decaying
                // towards zero by 50 per message.
                srcollLeft1(event, xVMinute,0);

                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                // 速度逐步衰减
                message.arg1 = msgVt - 50;
                message.arg2 = msgxdown;
                message.what = SRCOLL_MESSAGE;

                // The fling stops after the message whose velocity was 100.
                if (message.arg1 > 50) {
                    mSrcollHandler.sendMessage(message);
                } else
                {
                    if (mDeviceRecordEventListener != null) {
                        
                        if(yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null){
                            isMoveing = false;
                            mDeviceRecordEventListener.touch(false);
                            return;
                        }
                        
                        // Same end-of-fling report as the forward direction: recording is reported
                        // only for a fully loaded day with either flag set.
                        mDeviceRecordEventListener.srcollStop(centreCountSecond,
                                yearDataRecordTimes.get(currentYear).get(currentDay).length == 60 * 60 * 24
                                && (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1
                                || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCountSecond] == 1));
                        mDeviceRecordEventListener.touch(false);

                    }
                    isMoveing = false;
                }

            }

        }
    }
}
