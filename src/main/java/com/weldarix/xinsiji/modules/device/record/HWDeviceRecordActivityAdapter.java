/*
 * Runs recorded-video playback for one camera, binding a scrollable time ruler and a playback
 * layout to one of two sources. When isOssExpired is true the source is the device's memory card,
 * reached through HWAPIManeger search and playback-control calls. When it is false the source is
 * cloud OSS files, whose index lines fill mOssRecordInfo, mTsContainer and mOssFileList. init must
 * run first: it wires views, listeners and handlers, then checks the card or requests an OSS
 * token. Ruler scrolls, date picks and stream changes lead to srcollStop, onSelected or reload,
 * which choose a time or file and send a control call tagged with playbackCnt. playbackStream
 * passes on only frames carrying that same tag, and several Handlers move callbacks onto the
 * creating thread's looper.
 */
package com.weldarix.xinsiji.modules.device.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWOssFileInfo;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.entity.SdcardStatus;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;
import com.weldarix.xinsiji.modules.cloud.CloudApiManager;
import com.weldarix.xinsiji.modules.cloud.OssFileWatcher;
import com.weldarix.xinsiji.modules.cloud.base.AliConfig;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.device.record.bean.OssRecord;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordPlayLayout;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordRulerView;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.DatePicker;
import com.weldarix.xinsiji.widget.DatePickerDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

class HWDeviceRecordActivityAdapter extends HWBaseActivityAdapter
        implements HWDeviceRecordRulerView.DeviceRecordRulerChangeListener,
        HWAPIManeger.SearchRecordListener, HWDeviceRecordRulerView.OnDeviceRecordEventListener,
        HWDeviceRecordPlayLayout.OnDeviceRecordStateListener,
        HWAPIManeger.PlaybackStreamListener, HWAPIManeger.HwsdkPlaybackCtlListener,
        HWDeviceRecordPlayLayout.OnDeviceRecordPlayStateListener, CloudApiManager.CloudOssResult {

    /**
     * Log tags. OSSToken marks token requests, OSSObject marks an unexpected object type in
     * onSearchResult, and CARDPlay marks memory-card search and playback.
     */
    private final String OSSTokenTAG = "OSSToken";
    private final String OSSObjectTAG = "OSSObject";
    //CAR标签
    private final String CARDObjectTAG = "CARDPlay";

    /**
     * Local cache of downloaded OSS media files. isFileExists decides between downloading a file
     * and playing it at once, getOssFile gives its path for control calls, and saveMediaFile
     * registers each new download through add.
     */
    private OssFileWatcher mOssFileWatcher;

    private Activity mContext;
    //TAG
    private final String TAG = "HWDeviceRecordActivityAdapter";
    //标题布局
    private View mTitleBarLayout;
    //横向滚动的刻度表上的View
    private HWDeviceRecordRulerView mRecordRulerView;
    //时间显示的文字
    private TextView mRecordTimeTxt;
    //时间Label
    private TextView mRecordTimeLabel;
    //时间箭头图标
    private View mTimeArrowsImg;
    //播放视频的View
    private HWDeviceRecordPlayLayout mRecordPlayLayout;
    //消息分组
    private HWMessageAlertorGroupItem hwMessageAlertorGroupItem;
    //实现录像的功能按钮
    private HWLiveToolCircleBtn mLandRecordBtn;
    //视频底部的功能按钮布局(抓图和录像)
    private View mLandBtnLayout;
    //横屏进度条按钮布局
    private View mLandTimeBarLayout;
    //抓图按钮
    private ImageView mLandPhotoBtn;
    //true为竖屏,false为横屏
    private boolean isPortScreen;
    //true为正在录像,否则为false
    private boolean isRecordRunning;
    //传感器
    private SensorManager sm1;
    /**
     * The sm1, sensor1 and listener1 trio is filled by startOrientationSensor but is not
     * registered there; listener1's own callback re-registers listener on sm and unregisters
     * itself.
     */
    private Sensor sensor1;
    private OrientationSensorListener1 listener1;
    /**
     * Accelerometer manager, sensor and listener that feed orientation angles to mHandler, which
     * rotates the activity between portrait and the two landscape directions.
     */
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;

    /**
     * what codes for the two OSS handlers. NEXT_RECORD goes to mOssHandler, and RECORD_CHANGE,
     * RECORD_BY_DATE and CARD_BY_DATE go to mOssChangeHandler; the last two both call
     * onSelected(searchTime).
     */
    private static final int CARD_BY_DATE = 3;
    private static final int RECORD_BY_DATE = 2;
    private static final int RECORD_CHANGE = 1;
    private static final int NEXT_RECORD = 0;

    /**
     * what codes for DeviceRecordHandler, which sets the ruler date or ends the scan animation
     * with success or failure.
     */
    private static final int HANDLER_DATE_WHAT = 1001;
    private static final int HANDLER_RECORD_SEARCH_EXISTS_WHAT = 1002;
    private static final int HANDLER_RECORD_SEARCH_ERROR_WHAT = 1003;
    /**
     * what codes for DeviceStateHandler. Except HANDLER_DEVICE_SCAN_NO_RECORD, each is acted on
     * only in memory-card mode.
     */
    private static final int HANDLER_DEVICE_OFF_LINE = 3001;//设备未检测到
    private static final int HANDLER_DEVICE_NO_STORAGE = 3002;//设备未检测到内存卡
    private static final int HANDLER_DEVICE_SCAN_NO_RECORD = 3003;//当前没有录像内容
    private static final int HANDLER_DEVICE_STORAGE_ABNORMAL = 3004;//摄像机内存卡异常
    private static final int HANDLER_DEVICE_OUT_STORAGE = 3005;//内存卡被移除

    //云存储请求管理者
    private CloudApiManager mCloudManager;
    //请求月信息的容器,key为年,value也为Map
    private HashMap<Integer, HashMap<Integer, Boolean>> mRequestMonthHashMap;
    //是否请求过月
    private boolean isRequestData;
    /**
     * Set false when srcollStop sends a playback request and set true again by
     * recordRequestPlayAgain.
     */
    private boolean canRequest = true;
    //是否在滚动
    private boolean isScroll;

    /**
     * Device from HWDevicesManager at init. A dev code starting with "D" selects stream type 0,
     * skips both the card check and the OSS token in init, and enables the periodic
     * RecordSearchTimerTask on resume.
     */
    private HWBaseDeviceItem mDeviceItem;

    /**
     * Set once, by the first selectTime, to the moment the picker was first opened; later calls
     * leave it unchanged.
     */
    private Calendar endSelect;
    //当前的时间,年
    private int mCurrentYear;
    //时间的这一年中的第几天
    private int mDayOfYear;

    /**
     * Main-thread handlers: this one drives the ruler date and the scan animation,
     * mDeviceStateHandler drives failure states and dialogs.
     */
    private DeviceRecordHandler mDeviceRecordHandler;
    private DeviceStateHandler mDeviceStateHandler;

    /**
     * True while the ruler is being dragged or the date picker is open. playbackStream drops
     * frames and recordRunning skips updates while it is set. saveMediaFile uses play code 3 and
     * then clears it.
     */
    private boolean isTouch;//是否是拖动进度条成
    /**
     * Set by the task's own run, so recordSearch does not schedule the same TimerTask again;
     * scheduling an already scheduled TimerTask throws IllegalStateException.
     */
    private boolean isTimerTaskRunning;  //任务是否运行
    private Timer recordSearchTimer;    //录像定时器
    private RecordSearchTimerTask recordSearchTimerTask;
    /**
     * Alarm messages of mCurrentDay from the local DB. alamHandler loads them and timeDayChange
     * refreshes them, and loadAlamImage matches recordTimeMills against their times.
     */
    private List<HWMessageAlertorInfoItem> AlertorInfoList;
    private ImageView alamIv;
    /**
     * True while the title bar, ruler and landscape controls are shown. changeMaskState flips
     * between hide and show, and MaskAnimationHandler hides only while it is true.
     */
    private boolean isMask = true;
    /**
     * Created on first use in startAutoHintMaskAnimationHandler; every cancel path checks it for
     * null first.
     */
    private MaskAnimationHandler mAnimationHandler;
    /**
     * Set by activityStop. activityStart resumes playback only when it is set and the ruler
     * reports a record at its centre.
     */
    private boolean isPause = false;

    /**
     * Time string from the launching intent when the screen is opened from a message. initDate
     * reads it by fixed character positions, and RecordSearchTimerTask searches its day instead of
     * today.
     */
    private String fromMessageTimeStr;
    private boolean isFromMessage;
    //时间
    private String mCurrentDay;
    //oss文件容器,key为天的整数表格,value为集合
    private HashMap<String, ArrayList<String>> mTsContainer;
    //oss文件
    private ArrayList<OssRecord> mOssFileList;
    /**
     * Index into the sorted mOssFileList of the file being played. Its parity picks requestObject
     * (even) or requestObject1 (odd) for downloads, so consecutive files alternate between the
     * two.
     */
    private int mOssRecordIndex;
    /**
     * Name of the current OSS file. Names are start times in epoch milliseconds as decimal text,
     * which is why Long.parseLong is applied to it to get seek offsets.
     */
    private String mCurrOssFile;
    /**
     * Session tag sent with every playback-control call and compared with playbackSessID in
     * playbackStream. Steps use playbackCnt < 0x7F ? ++playbackCnt : 0, so it stays in 0..127: 126
     * becomes 127, and 127 becomes 0.
     */
    private byte playbackCnt = 0;
    /**
     * Random OSS context in 0..499999, made anew for each non-empty token result. onReadNext
     * ignores callbacks whose context differs.
     */
    private long mOssContext;
    /**
     * Context of the latest search; searchRecord drops results with any other context. OSS sets it
     * equal to mOssContext, and card searches set it to the context the SDK returns.
     */
    private long tsContext;

    /**
     * OSS results kept in the same form as a card search result: yearMark indexed by year minus
     * 1970, dateMark by day of year minus 1, secondMark by second of the day, and date as text.
     * reload replaces it with a fresh one.
     */
    HWRecordInfo mOssRecordInfo = new HWRecordInfo();
    //当前的时间戳
    private long recordTimeMills;
    /**
     * mHandler acts on at most one orientation message per 1000 ms; this holds the time of the
     * last accepted one.
     */
    private long lastOrientationTime;
    /**
     * Playback position in epoch milliseconds. srcollStop and mOssChangeHandler set it from the
     * ruler, and recordRunning sets it from stream time. When it is positive, resume and retry
     * continue from it.
     */
    private long continueTime;
    private boolean mCalOffset = true;
    /**
     * Cleared once alamHandler has loaded the day's alarms. timeDayChange reloads alarms only
     * after that has happened.
     */
    private boolean isFirstComeIn = true;
    /**
     * Epoch milliseconds of the time asked for by the picker, the ruler day or a stream change.
     * Zero means none: searchRecord then skips CARD_BY_DATE, and parseM3U8Result replaces a
     * non-positive value by now.
     */
    private long searchTime = 0;
    /**
     * Last session index from onReadNext. It is -1 after a download starts, so saveMediaFile plays
     * the file once it is saved, and 0 after that play. mOssHandler moves to the next file only at
     * 0 and replays the current file when it is above 0.
     */
    private int sessIndex = -1;
    /**
     * Source switch taken from init. True plays from the memory card through device search and
     * playback control; false plays cloud OSS files through tokens, downloads and cloud playback
     * control.
     */
    private boolean isOssExpired = true;

    /**
     * Second of the day at the ruler centre, set in currentTimeChange. Its difference from a
     * file's start second gives the seek offset, for example 30600 − 30540 = 60.
     */
    private int mCurrentTime;
    private PopupWindow popupWindow;
    /**
     * Runs once the network fetch in initAlamImage finishes or fails, so both outcomes load the
     * day's alarms from the local DB and clear isFirstComeIn.
     */
    private Handler alamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlertorInfoList = HWMessageManager.getDayAllMsgFromDB(hwMessageAlertorGroupItem,mCurrentDay);
            isFirstComeIn = false;
        }
    };

    private DeviceOnlineBroadcastReceiver onlineBroadcastReceiver;

    /**
     * Must be called before anything else; it stores views, creates containers and handlers, and
     * registers the broadcast receiver and SDK listeners. For a dev code not starting with "D",
     * isOssExpire true checks the card and searches requestTime. isOssExpire false requests an OSS
     * token with times 0 and type "0", and onTokenResult then builds the file list. With no
     * current device it posts the offline state and stops.
     */
    public void init(Activity activity,
                     View titleBarView,
                     HWDeviceRecordRulerView recordRulerView,
                     TextView recordTimeTxt, TextView recordTimeLabel,
                     View timeArrowsImg,
                     HWDeviceRecordPlayLayout recordPlayLayout,
                     HWLiveToolCircleBtn recordBtn,
                     ImageView subtitleTitleHint,
                     View landBtnLayout,
                     View landTimeBarLayout,
                     boolean isOssExpire) {
        mContext = activity;
        mTitleBarLayout = titleBarView;
        mRecordRulerView = recordRulerView;
        mRecordTimeTxt = recordTimeTxt;
        mRecordTimeLabel = recordTimeLabel;
        mRecordTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps within 1000 ms are blocked. touch(true) stops any running playback before
                // the date picker opens.
                DoubleClickUtil.shakeClick(v, 1000);
                touch(true);
                selectTime();
            }
        });
        mTimeArrowsImg = timeArrowsImg;
        mRecordPlayLayout = recordPlayLayout;
        mRecordPlayLayout.setOnDeviceRecordStateListener(this);
        mRecordPlayLayout.setPlayStateListener(this);
        mLandRecordBtn = recordBtn;
        mLandBtnLayout = landBtnLayout;
        mLandTimeBarLayout = landTimeBarLayout;
        this.alamIv = subtitleTitleHint;
        this.isOssExpired = isOssExpire;

        // A launch from a message sets both extras. isFromMessage then changes initDate,
        // requestTime and the periodic search day.
        isFromMessage = mContext.getIntent().getBooleanExtra("isFromMessage", false);
        fromMessageTimeStr = mContext.getIntent().getStringExtra("fromMessageTimeStr");

        mRequestMonthHashMap = new HashMap<>();
        mTsContainer = new HashMap<>();
        mOssFileList = new ArrayList<>();
        mDeviceRecordHandler = new DeviceRecordHandler();
        mDeviceStateHandler = new DeviceStateHandler();
        mCloudManager = new CloudApiManager(mContext);
        //注册设备在线广播
        registerDeviceOnlineReceiver();
        HWAPIManeger.setSearchRecordListener(this);
        HWAPIManeger.setPlaybackStreamListener(this);
        HWAPIManeger.setHwsdkPlaybackCtlListener(this);
        mRecordRulerView.setOnRulerChangeListener(this);
        mRecordRulerView.setOnDeviceRecordEventListener(this);
        mDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        // With no current device nothing below can run, so only the offline state is posted.
        if (mDeviceItem == null) {
            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_OFF_LINE);
            return;
        }

        // Card-only devices use stream type 0. Their records come from recordSearch on resume, not
        // from the requests below.
        if (mDeviceItem.getDevCode().startsWith("D")) {
            HWDevicesManager.getInstance().setRecordStreamType(0);
        }

        mRecordPlayLayout.setDeviceItem(mDeviceItem);
        mRecordRulerView.setFromMessage(isFromMessage);
        // The label starts at the message time when one was given, otherwise at the current time.
        if (!HWStringUtils.isEmpty(fromMessageTimeStr)) {
            long timeMillis = HWDateUtil.getTimeMillis(fromMessageTimeStr);
            updateRecordTimeText(timeMillis);
        } else {
            updateRecordTimeText(System.currentTimeMillis());
        }
        final String requestTime = isFromMessage ?
                fromMessageTimeStr :
                HWDateUtil.getStandardDate(System.currentTimeMillis());
        // initDate fills mCurrentDay, which currentTimeChange and srcollStop prefix to every ruler
        // time, and it seeds currentMonth so timeDayChange skips the month already shown.
        initDate();

        if (!mDeviceItem.getDevCode().startsWith("D")) {
            if (isOssExpired) {
                checkStorageExists(requestTime);
            } else {
                // Type "0" marks the first request: searchOssRecord sends no follow-up message for
                // it, unlike "1" (stream change) and "2" (date change).
                HWLogUtils.d(OSSTokenTAG, "request Oss Token");
                int streamType = HWDevicesManager.getInstance().getRecordStreamType();
                mCloudManager.requestOssToken(
                        mDeviceItem.getnDevSN(),
                        streamType + "",
                        0,
                        0,
                        "0",
                        this);//初始化走这里
            }
        }
        // While a scroll is in progress, each change of the time text checks for an alarm at that
        // minute and shows its picture.
        mRecordTimeTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isScroll) {
                    loadAlamImage();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mOssFileWatcher = new OssFileWatcher();
        mOssFileWatcher.run();

        // Only the "card not ready" event for this device does anything, posting
        // HANDLER_DEVICE_OUT_STORAGE; the other device events are ignored.
        HWAPIManeger.setSDKDevEventFuncListener(new HWAPIManeger.SDKDevEventFuncListener() {
            @Override
            public void devEventSdcardNotReady(long devID) {
                if (devID == mDeviceItem.getnDevID()) {
                    mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_OUT_STORAGE);
                }
            }

            @Override
            public void devEventSdcardReady(long devID) {
            }

            @Override
            public void devEventSdcardAbnormal(long devID) {
            }

            @Override
            public void devEventResetKeyClick(long devID) {
            }

            @Override
            public void devEventResetKeyLongClick(long devID) {
            }
        });
    }

    /**
     * Moves the ruler to the day and second of date, updates the label, then plays or shows the
     * empty state. For example, a time of 08:30:00 gives second 30600, which sets the ruler
     * centre, the label and, when a record exists there, srcollStop(30600, true). With no record
     * it stops the layout, hides the alarm icon and shows a toast.
     */
    private void onSelected(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int year = cal.get(Calendar.YEAR);
        int day = HWDateUtil.getDayFoYear(date);
        //重置横向刻度表
        mRecordRulerView.setCurrentDate(year, day);
        int second = HWDateUtil.getSecondByStamp(date);
        mRecordRulerView.setCentreCountSecond(second);
        currentTimeChange(second);
        mRecordRulerView.updateTimeToRuler(date);
        boolean exist = mRecordRulerView.isExistRecord();
        if (!exist) {
            mRecordPlayLayout.stop();
            mRecordPlayLayout.notRecord();
            alamIv.setVisibility(View.GONE);
            HWUIUtils.showToast(mContext, R.string.hw_device_record_this_time_un_exist_record);
            return;
        }
        srcollStop(HWDateUtil.getSecondByStamp(date), exist);
    }

    //选择时间
    private void selectTime() {
        // Opens a date picker that starts on today and is capped at the current year. The picked
        // day keeps the current clock time, because Calendar.set(year, month, day) leaves the time
        // fields alone. After reload, the OSS path stops the current file with code 0 and requests
        // a token of type "2"; the card path checks storage and searches that date.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, 0);
        Date date = new Date();
        Calendar endSelect = Calendar.getInstance();
        endSelect.setTime(date);
        if (this.endSelect == null) {
            this.endSelect = endSelect;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, mContext.getString(R.string.strDateSelect), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);

                // searchTime must be set before reload, which moves the ruler and label to its
                // second of the day.
                searchTime = calendar.getTimeInMillis();
                touch(false);
                mRecordPlayLayout.playLoading();
                mRecordPlayLayout.stop();
                reload();
                if (!isOssExpired) {
                    int nChannal = mDeviceItem.getnChannal();
                    String path = mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath();
                    HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, nChannal, 0, path, 0, playbackCnt, getUtcms(), null);
                    HWLogUtils.d(OSSTokenTAG, "request Oss Token");
                    int streamType = HWDevicesManager.getInstance().getRecordStreamType();
                    mCloudManager.requestOssToken(
                            mDeviceItem.getnDevSN(),
                            streamType + "",
                            searchTime,
                            searchTime,
                            "2",
                            HWDeviceRecordActivityAdapter.this);

                } else {
                    String requestTime = HWDateUtil.getStandardDate(searchTime);
                    checkStorageExists(requestTime);
                }
            }
        }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMaxYear(instance.get(Calendar.YEAR));
        datePickerDialog.show();
    }

    /**
     * Drops all OSS search state before a new date or stream: record bitmaps, buckets, file list,
     * ruler data and index. Clearing isRequestData lets the next searchRecord place the ruler on
     * the newest day again.
     */
    public void reload() {
        mOssRecordInfo = new HWRecordInfo();
        mTsContainer = new HashMap<>();
        mOssFileList = new ArrayList<>();
        mRecordRulerView.clearData();
        mOssRecordIndex = 0;
        isRequestData = false;

        int second = HWDateUtil.getSecondByStamp(searchTime);
        mRecordRulerView.setCentreCountSecond(second);
        currentTimeChange(second);
    }

    /**
     * Duration of the current OSS record as read from its index line, or 0 when the list is empty;
     * it is passed with every cloud playback-control call.
     */
    private int getUtcms() {
        if (mOssFileList.size() > 0) {
            OssRecord record = mOssFileList.get(mOssRecordIndex);
            HWLogUtils.d("OSSPlay", "record=" + record.toString());
            return record.getDuration();
        } else {
            return 0;
        }
    }

    //设置时间
    private void updateRecordTimeText(long timeMillis) {
        // recordTimeMills is read later by loadAlamImage to match alarms against the shown time.
        recordTimeMills = timeMillis;
        mRecordTimeTxt.setText(HWDateUtil.formatPrettyTime(mContext, recordTimeMills));
        mRecordTimeLabel.setText(HWDateUtil.getHourAndMinuteAndSecond(timeMillis));
    }

    /**
     * Takes the first message group whose device index equals this device's id, then fetches its
     * messages from the network; alamHandler reloads the local list whether the fetch finishes or
     * fails.
     */
    public void initAlamImage() {
        List<HWMessageAlertorGroupItem> groupItemList = HWMessageManager.getMsgGroupFromDB();
        for (int i = 0; i < groupItemList.size(); i++) {
            if (groupItemList.get(i).getDeviceIndex() == mDeviceItem.getnDevID()) {
                hwMessageAlertorGroupItem = groupItemList.get(i);
                break;
            }
        }

        HWMessageManager.getMsgItemFromNet(0, 0, 0, hwMessageAlertorGroupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, "", "", new HWMessageCallBack() {
            @Override
            public void finish(Object o) {
                alamHandler.sendEmptyMessage(0);
            }

            @Override
            public void error(String error) {
                alamHandler.sendEmptyMessage(0);
            }
        });

    }

    //检索所有日期中的存在录像日期的记录
    private void recordSearch() {
        // Schedules the search at once and then every 60 000 ms. The timer and task are created on
        // demand, and activityStop cancels and nulls both, so each resume starts with fresh ones.
        if (recordSearchTimerTask == null) {
            recordSearchTimerTask = new RecordSearchTimerTask();
        }
        if (recordSearchTimer == null) {
            recordSearchTimer = new Timer();
        }

        if (!isTimerTaskRunning) {
            recordSearchTimer.schedule(recordSearchTimerTask, 0, 60 * 1000);
        }
    }

    /**
     * Moves OSS playback on when the SDK signals the end of a file through onReadNext; the
     * signal's sessIndex decides between next file and replay.
     */
    private Handler mOssHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HWLogUtils.d("OSSPlay", "sessIndex: " + sessIndex);
            switch (msg.what) {
                case NEXT_RECORD:
                    mCalOffset = false;
                    // sessIndex 0 means move on. At the last file it shows a toast, stops the
                    // layout and sends code 0 for the current file. Example: with 3 files and
                    // index 2, 2 + 1 == 3, so playback stops. Otherwise the index steps forward,
                    // and the next file is played if cached or downloaded if not.
                    if (sessIndex == 0 && mOssFileList.size() > 0) {
                        if (mOssRecordIndex + 1 == mOssFileList.size()) {
                            HWLogUtils.d("OSSPlay", "mOssRecordIndex：" + mOssRecordIndex + "mOssFileListSize：" + mOssFileList.size() + ",next record: RETUEN");
                            HWUIUtils.showToast(mContext, "已无最新视频！");
                            mRecordPlayLayout.stop();
                            mRecordPlayLayout.playStop();
                            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 0,
                                    mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(),
                                    0, playbackCnt, getUtcms(), null);
                            return;
                        }
                        mOssRecordIndex++;
                        OssRecord ossRecord = mOssFileList.get(mOssRecordIndex);
                        HWLogUtils.d("OSSPlay", "next record_index: " + mOssRecordIndex);
                        mCurrOssFile = ossRecord.getName();
                        HWLogUtils.d("OSSPlay", "next record: " + ossRecord.toString());
                        // A next file not yet cached is downloaded first; sessIndex -1 lets
                        // saveMediaFile play it once it is saved.
                        if (!mOssFileWatcher.isFileExists(mCurrOssFile)) {
                            sessIndex = -1;
                            if (mOssRecordIndex % 2 == 0) {
                                mCloudManager.requestObject(mCurrOssFile, CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, null, HWDeviceRecordActivityAdapter.this);
                            } else {
                                mCloudManager.requestObject1(mCurrOssFile, CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, null, HWDeviceRecordActivityAdapter.this);
                            }
                        } else {
                            // A cached next file is started at once with code 1 and offset 0; the
                            // callback result decides between play and the stopped state.
                            playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                            HWLogUtils.d("OSSPlay", "name=" + mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath() + ", playbackCnt=" + (int)playbackCnt);
                            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 1,
                                    mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(),
                                    0, playbackCnt, getUtcms(),
                                    new HWCallBack() {
                                @Override
                                public void callback(Object o, Object o2) {
                                    HWLogUtils.d("OSSPlay", "name=" + mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath() + ",code=" + o + ", playbackCnt=" + (int) playbackCnt);
                                    int code = (int)o;
                                    if (code == 0) {
                                        mRecordPlayLayout.play();
                                    } else {
                                        mRecordPlayLayout.stop();
                                        mRecordPlayLayout.playStop();
                                    }
                                }
                            });
                        }
                    } else if (sessIndex > 0) {
                        playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                        HWLogUtils.d("OSSPlay", "mCurrOssFile=" + mCurrOssFile);
                        HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 1,
                                mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(),
                                0, playbackCnt, getUtcms(),
                                new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o2) {
                                HWLogUtils.d("OSSPlay", "name=" + mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath() + ",code=" + o + ", playbackCnt=" + (int) playbackCnt);
                            }
                        });
                    }
                    break;
            }
        }
    };

    private Handler mOssChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HWLogUtils.d("OSSPlay", "sessIndex: " + sessIndex);
            switch (msg.what) {
                case RECORD_CHANGE:
                    // The ruler centre is read here as minutes: centre × 60 000 ms is added to
                    // mCurrentDay. Example: 510 gives 08:30. A negative centre leaves continueTime
                    // unchanged.
                    int currentTime = mRecordRulerView.getCentreCount();
                    Log.d("OssPlay", "currentTime = " + currentTime);
                    if (currentTime >= 0) {
                        String day = mCurrentDay + " " + HWDateUtil.getHourStringDate(currentTime * 60 * 1000L);
                        continueTime = HWDateUtil.getTimeMillis(day);
                    }
                    String temp = String.valueOf(continueTime);
                    // The key is the first 8 digits of the millisecond time, the same key
                    // parseM3U8Result files names under. For a 13-digit time this drops the last 5
                    // digits, so 1700000012345 maps to "17000000".
                    String key = temp.substring(0, 8);
                    ArrayList<String> strings = mTsContainer.get(key);
                    String filename = null;
                    if (strings != null && strings.size() > 0) {
                        // Walks the bucket from its end and takes the first name whose second is
                        // at or before continueTime's second. If none qualifies, the bucket's
                        // first entry is used.
                        for (int i = strings.size() - 1; i >= 0; i--) {
                            HWLogUtils.d("OSSPlay", "time list item " + strings.get(i));
                            long currentMils = continueTime / 1000;
                            long mils = Long.parseLong(strings.get(i)) / 1000;
                            if (currentMils >= mils) {
                                filename = strings.get(i);
                                break;
                            }
                        }
                        if (HWStringUtils.isEmpty(filename)) {
                            filename = strings.get(0);
                        }
                    }

                    HWLogUtils.d("OSSPlay", "HHHHHHHHHHHHHHHHHHHHHH");
                    int index = 0;

                    HWLogUtils.d("OSSPlay", "filename:" + filename);
                    if (!HWStringUtils.isEmpty(filename)) {
                        // The backward scan leaves mOssRecordIndex on the matching record. With no
                        // name at all, the first record in the list is used.
                        for (mOssRecordIndex = mOssFileList.size() - 1; mOssRecordIndex >= 0; mOssRecordIndex--) {
                            if (filename.equals(mOssFileList.get(mOssRecordIndex).getName())) {
                                HWLogUtils.d("OSSPlay", "find index = " + mOssRecordIndex + ", name = " + mOssFileList.get(mOssRecordIndex).getName());
                                break;
                            }
                        }
                    } else {
                        OssRecord ossRecord = mOssFileList.get(0);
                        filename = ossRecord.getName();
                        mOssRecordIndex = 0;
                    }

                    if (!HWStringUtils.isEmpty(filename)) {
                        // An uncached file is downloaded with sessIndex −1, so saveMediaFile plays
                        // it once saved; a cached one is played at once from offset 0 with code 1.
                        if (!mOssFileWatcher.isFileExists(filename)) {
                            sessIndex = -1;
                            HWLogUtils.d("OSSPlay", "TTTTTTTTTTTTTTTT");
                            mCurrOssFile = filename;
                            if (mOssRecordIndex % 2 == 0) {
                                mCloudManager.requestObject(mCurrOssFile, CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, null, HWDeviceRecordActivityAdapter.this);
                            } else {
                                mCloudManager.requestObject1(mCurrOssFile, CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, null, HWDeviceRecordActivityAdapter.this);
                            }
                        } else {
                            HWLogUtils.d("OSSPlay", "FFFFFFFFFFFFFFFF");
                            mCurrOssFile = filename;
                            playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                            String name = mOssFileWatcher.getOssFile(filename).getAbsolutePath();
                            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 1, name,
                                    index, playbackCnt, getUtcms(),
                                    new HWCallBack() {
                                @Override
                                public void callback(Object o, Object o2) {
                                    HWLogUtils.d("OSSPlay", "name=" + name + ",code=" + o + ", playbackCnt=" + (int) playbackCnt);
                                    int code = (int)o;
                                    if (code == 0) {
                                        mRecordPlayLayout.play();
                                    } else {
                                        mRecordPlayLayout.stop();
                                        mRecordPlayLayout.playStop();
                                    }
                                }
                            });
                        }
                    }
                    break;

                // Both date messages position playback through onSelected, after the ruler has
                // received the record bitmaps for searchTime.
                case RECORD_BY_DATE:
                    onSelected(searchTime);
                    break;
                case CARD_BY_DATE:
                    onSelected(searchTime);
                    break;

            }
        }
    };

    /**
     * Handles a token result. A non-empty list gets a new context, an M3U8 request for each object
     * that isFileHas reports as present, and a searchRecord pass over mOssRecordInfo. Then type
     * decides the follow-up: "1" (stream change) plays from the ruler, "2" (date change) calls
     * onSelected, and "0" sends nothing.
     */
    private void searchOssRecord(List<HWOssFileInfo> list, String type) {
        if (list != null && !list.isEmpty()) {//扫描该天的tss和m3u8文件
            Random random = new Random();
            // A new random context makes onReadNext ignore callbacks for earlier files. tsContext
            // is set equal so that searchRecord accepts the OSS record info.
            mOssContext = random.nextInt(500000);
            tsContext = mOssContext;
            HWLogUtils.d("OSSPlay", "generate oss context = " + mOssContext);
            for (HWOssFileInfo info : list) {
                if (Boolean.TRUE.equals(mCloudManager.isFileHas(info.objectName))) {
                    mCloudManager.requestObject(info.objectName, CloudApiManager.OBJ_TYPE.OBJ_TYPE_M3U8, null, HWDeviceRecordActivityAdapter.this);
                }
            }
            HWLogUtils.d("OSSBitMap", "Year Mart: " + HWAPIManeger.getHexString(mOssRecordInfo.yearMark));
            HWLogUtils.d("OSSBitMap", "Date Mart: " + HWAPIManeger.getHexString(mOssRecordInfo.dateMark));
            HWLogUtils.d("OSSBitMap", "Date: " + new String(mOssRecordInfo.date).trim());
            searchRecord(mOssContext, mOssRecordInfo);
            HWLogUtils.d("OSSPlay", "oss file list size = " + mOssFileList.size());
            // Orders the file list by OssRecord's own compareTo; the index searches and the
            // next-file step work on this order.
            Collections.sort(mOssFileList);
            HWLogUtils.d("OSSPlay", "sessIndex = " + sessIndex + ", isOssExpired = " + isOssExpired);
            if ("1".equals(type) && !isOssExpired) {//设备切换换质的时候走这个请求
                mOssChangeHandler.sendEmptyMessage(RECORD_CHANGE);
            }
            if ("2".equals(type) && !isOssExpired) {   //日期转换时要请求
                mOssChangeHandler.sendEmptyMessage(RECORD_BY_DATE);
            }
        } else {
            // Type "2" calls onSelected even with no files, so the ruler still moves to the picked
            // day and shows the no-record state.
            if ("2".equals(type) && !isOssExpired) {   //日期转换时要请求
                mOssChangeHandler.sendEmptyMessage(RECORD_BY_DATE);
            }
        }
    }

    //解析M3U8格式文件
    private void parseM3U8Result(GetObjectResult getObjectResult) {
        // Each line is "<startMillis> <durationMillis>"; lines that do not split into exactly two
        // fields are skipped. Example: "1700000000000 4600" gives a duration of (4600 + 500) /
        // 1000 = 5 s. It sets yearMark[year − 1970] and 5 seconds of secondMark from the start
        // second, files the name under "17000000", and adds a record with duration 4600.
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(getObjectResult.getObjectContent()));
        String line;
        ArrayList<String> timeList = null;
        String record;
        try {
            while ((line = br.readLine()) != null) {
                String[] split = line.split(" ");
                if (split.length != 2 || split[0] == null) {
                    continue;
                }

                long time = Long.valueOf(split[0]);
                long duration = Long.valueOf(split[1]);
                // Rounds milliseconds to the nearest second: 4499 gives 4, 4500 gives 5.
                duration = (duration + 500) / 1000;
                /*搜索到的录像日期置true*/
                int yearIndex = HWDateUtil.getYearByMillis(time) - 1970;
                mOssRecordInfo.yearMark[yearIndex] = 1;
                int second = HWDateUtil.getSecondByStamp(time);
                for (long i = 0; i < duration; i++) {
                    mOssRecordInfo.secondMark[second + (int) i] = 1;
                }
                record = split[0].substring(0, 8);
                if (mTsContainer.containsKey(record)) {
                    timeList = mTsContainer.get(record);
                } else {
                    timeList = new ArrayList<>();
                    mTsContainer.put(record, timeList);
                }
                timeList.add(split[0]);
                OssRecord ossRecord = new OssRecord();
                ossRecord.setName(split[0]);
                ossRecord.setDuration(Integer.valueOf(split[1]));
                mOssFileList.add(ossRecord);
            }
            //读取完毕,标记请求的日期
            if (searchTime <= 0) {
                searchTime = System.currentTimeMillis();
            }
            int dayIndex = HWDateUtil.getDayFoYear(searchTime) - 1;
            byte[] dateBytes = HWDateUtil.getStandardDate(searchTime).getBytes();
            System.arraycopy(dateBytes, 0, mOssRecordInfo.date, 0, dateBytes.length);
            HWLogUtils.d("OSSBitmap", "day index = " + dayIndex);
            mOssRecordInfo.dateMark[dayIndex] = 1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // timeList here is the bucket of the last line read.
            if (timeList != null && timeList.size() > 0)
                Collections.sort(timeList);
            try {
                // Closes the object stream whether parsing finished or failed.
                getObjectResult.getObjectContent().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //保存媒体文件
    private void saveMediaFile(String filename, String type, GetObjectResult getObjectResult) {
        // Writes the downloaded object under its name in the OSS file folder, but only if no file
        // of that name exists yet, then registers it with mOssFileWatcher. Playback starts if
        // sessIndex is −1, the user is dragging, or type is "2" (srcollStop's request); any other
        // download is only cached.
        String fileDir = OssFileWatcher.OSS_FILE_PATH();
        HWLogUtils.d("OSSPlay", "save media file to path " + fileDir);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            byte[] buffer = new byte[2048];
            int len;
            //创建文件
            File file = new File(fileDir + File.separator + filename);
            File dirFile = new File(fileDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // An existing file is kept as is and not rewritten, yet it is still registered and may
            // still be played below.
            if (!file.exists()) {
                file.createNewFile();
                HWLogUtils.d("OSSPlay", "save file to " + file.getAbsolutePath());
                fos = new FileOutputStream(file);
                is = getObjectResult.getObjectContent();

                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } else {
                HWLogUtils.d("OSSPlay", "save file to fail bc " + filename + " is has");
            }
            HWLogUtils.d("OSSPlay", file.getName() + " saved successfully");

            mOssFileWatcher.add(filename);
            HWLogUtils.d("OSSPlay", "continueTime = " + continueTime + ", filename = " + Long.parseLong(filename));

            if (sessIndex == -1 || isTouch || "2".equals(type)) {
                sessIndex = 0;
                // The offset is the ruler second minus the file's start second, with negatives
                // clamped to 0. Example: ruler at 30600 and a file starting at 30540 give 60.
                int second = mCurrentTime - HWDateUtil.getSecondByStamp(Long.parseLong(filename));
                if (second < 0) {
                    second = 0;
                }
                HWLogUtils.d("OSSPlay", "mOssContext = " + mOssContext + ", offset = " + second);
                // Code 1 plays normally; while dragging, code 3 is used and isTouch is cleared so
                // the new frames reach the layout.
                int state = 1;
                HWLogUtils.d("OSSPlay", isTouch + " saveMediaFile AND PALY");
                if (isTouch) {
                    state = 3;
                    isTouch = !isTouch;
                }
                // The tag is stepped before the request, so playbackStream drops any frames still
                // arriving from the previous one.
                playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), state,
                        file.getAbsolutePath(), second, playbackCnt, getUtcms(),
                        new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        HWLogUtils.d("OSSPlay", "name=" + file.getAbsolutePath() + ",code=" + o + ", playbackCnt=" + (int) playbackCnt);
                        int code = (int)o;
                        if (code == 0) {
                            mRecordPlayLayout.stop();
                            mRecordPlayLayout.play();
                        } else {
                            mRecordPlayLayout.stop();
                            mRecordPlayLayout.playStop();
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTokenResult(List<HWOssFileInfo> fileList, String type) {
        HWLogUtils.d("OSSPlay", "onTokenResult=");
        searchOssRecord(fileList, type);
    }

    @Override
    public void onSearchResult(String filename, CloudApiManager.OBJ_TYPE objType, String key, GetObjectResult getObjectResult) {

        switch (objType) {
            case OBJ_TYPE_M3U8:
                //解析M3U8
                parseM3U8Result(getObjectResult);
                break;
            case OBJ_TYPE_FILE:
                // Setting mCurrOssFile first lets the playback callbacks in saveMediaFile name it.
                // key is the tag from the request: "2" from srcollStop, null otherwise.
                mCurrOssFile = filename;
                //保存媒体文件
                saveMediaFile(filename, key, getObjectResult);
                break;
            default:
                HWLogUtils.e(OSSObjectTAG, "error object type");
                break;
        }
    }

    @Override
    public void onReadNext(long context, int sessIndex) {
        HWLogUtils.d("OSSPlay", "notify next record context = " + context + ", mOssContext = " + mOssContext + ", sessIndex = " + sessIndex);
        if (mOssContext == context) {
            this.sessIndex = sessIndex;
            notifyNextRecord();
        }
    }

    //通知请求下一个
    private void notifyNextRecord() {
        mOssHandler.sendEmptyMessage(NEXT_RECORD);
    }

    /*回调函数检测内存卡*/
    private void checkStorageExists(final String requestTime) {
        // Searches records only when the card reports ready; not ready and abnormal post their
        // state messages. A non-zero status code or non-status data does nothing.
        HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
            @Override
            public void callback(Object o, Object data) {
                int statusCode = (int)o;
                if (statusCode == 0) {
                    if (data != null && data instanceof HWDevStatus) {
                        HWDevStatus status = (HWDevStatus) data;
                        if (status.diskStatus == SdcardStatus.STORAGE_STATUS_READY.getId()) {
                            search(requestTime);
                        }
                        if (status.diskStatus == SdcardStatus.STORAGE_STATUS_NOT_READY.getId()) {
                            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_NO_STORAGE);
                        }
                        if (status.diskStatus == SdcardStatus.STORAGE_STATUS_ABNORMAL.getId()) {
                            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_STORAGE_ABNORMAL);
                        }
                    }
                }
            }
        });
    }

    //给摄像头发送搜索录像
    private void search(String requestTime) {
        HWLogUtils.d(CARDObjectTAG, "rec_speed初始化录像文件 " + requestTime);
        int streamType = HWDevicesManager.getInstance().getRecordStreamType();
        // On success the returned context goes to the ruler, the layout and tsContext, so
        // searchRecord accepts the matching result. Failure posts the no-record state.
        HWAPIManeger.HwsdkDevSearchRecord(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                requestTime, (byte) (0xFF), (byte) 1, (byte) streamType, new HWCallBack() {
            @Override
            public void callback(Object o, Object data) {
                int result = (int)o;
                if (result == 0) {
                    long context = (long) data;
                    HWLogUtils.d(CARDObjectTAG, "context= " + context);
                    mRecordRulerView.setContext(context);
                    mRecordPlayLayout.setPlayTsContext(context);
                    tsContext = context;
                } else {
                    mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_SCAN_NO_RECORD);
                }
            }
        });

    }

    public void showDialog(@StringRes int text) {
        // Shows at most one dialog at a time and none while the activity is finishing; its button
        // also stops the orientation sensor.
        if (!mContext.isFinishing() && (hwCustomDialog == null || !hwCustomDialog.isShowing())) {
            hwCustomDialog = new HWCustomDialog.Builder(mContext)
                    .setTitle(R.string.hw_prompt)
                    .setMessage(text)
                    .setPositiveButton(R.string.hw_understand, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hwCustomDialog.dismiss();
                            stopOrientationSensor();
                        }
                    }).create();
            hwCustomDialog.show();
        }
    }

    private HWCustomDialog hwCustomDialog = null;

    void setLandRecordAndPhotoBtn(HWLiveToolCircleBtn landRecordBtn, ImageView landPhotoBtn) {
        this.mLandRecordBtn = landRecordBtn;
        this.mLandPhotoBtn = landPhotoBtn;
    }

    /**
     * In landscape with a corridor-mode camera the orientation sensor is stopped; the cast
     * requires the current device to be a HWCamareDeviceItem.
     */
    void setPortScreen(boolean isPortScreen, int orientation) {
        this.isPortScreen = isPortScreen;
        mRecordPlayLayout.setPortScreen(orientation);
        if (!this.isPortScreen && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode()) {
            stopOrientationSensor();
        }
    }

    boolean isRecordRunning() {
        return isRecordRunning;
    }



    //初始化当前日期,年
    private void initDate() {
        // Seeds the ruler date and currentMonth. A message time is read by fixed positions: year
        // 0–4, month 5–7, hour 11–13 and minute 14–16, and the ruler centre becomes hour × 60 +
        // minute. Example: hour 08 and minute 30 give 510.
        if (!isFromMessage) {
            Calendar calendar = Calendar.getInstance();
            mCurrentYear = calendar.get(Calendar.YEAR);//当前的年
            //当前的时间是这一年的第几天
            mDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            mCurrentDay = HWDateUtil.getStandardDate(calendar.getTimeInMillis());//当天的表格形式
            currentMonth = calendar.get(Calendar.MONTH) + 1;//当代月
            mRecordRulerView.setCurrentDate(mCurrentYear, mDayOfYear);//初始化当天标尺显示可用日期
        } else {
            currentMonth = Integer.parseInt(fromMessageTimeStr.substring(5, 7));
            mRecordRulerView.setCurrentDate(Integer.parseInt(fromMessageTimeStr.substring(0, 4)),
                    HWDateUtil.getDayFoYear(HWDateUtil.getTimeMillis(fromMessageTimeStr)));
            mRecordRulerView.setCentreCount(Integer.parseInt(fromMessageTimeStr.substring(11, 13)) * 60 +
                    Integer.parseInt(fromMessageTimeStr.substring(14, 16)));
        }
    }

    private RecordCutOutCallBack mCutOutCallBack;

    public interface RecordCutOutCallBack {
        void onCutOutSuccess(String path);
    }

    /**
     * 截屏操作
     */
    void cutOutPlayPhoto(final RecordCutOutCallBack cutOutCallBack) {
        // Plays the shutter beep when the player is prepared and sound is allowed, then asks the
        // layout for a screenshot. On success, on the UI thread, it records the path in the album
        // DB and calls back; an error shows its text.
        mCutOutCallBack = cutOutCallBack;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            playBeepSound();
        }
        mRecordPlayLayout.cutOutPlayScreen(new HWFileCallBack() {
            @Override
            public void finish(final Object result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(mContext, R.string.hw_device_record_cut_out_screen_succeed);
                        String filePath = (String) result;
                        if (!TextUtils.isEmpty(filePath)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, filePath, 0, null);
                            if (cutOutCallBack != null) {
                                cutOutCallBack.onCutOutSuccess(filePath);
                            }
                        }
                    }
                });
            }

            @Override
            public void error(final Object error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(mContext,
                                error.toString());
                    }
                });
            }
        });
    }

    private static final float BEEP_VOLUME = 0.5f;

    /**
     * 判断是否播放截图蜂鸣声
     */
    private boolean isPlayBeep() {
        //是否有打开音频
        boolean isOpenAudio = HWDevicesManager.getInstance().isOpenAudio();
        // The beep plays only when audio is on in HWDevicesManager and the ringer mode is normal;
        // silent and vibrate modes suppress it.
        if (!isOpenAudio)
            return false;
        //已开启音频
        //调出管理声音类,判断当前有声音模式
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        //判断音频输出设备采用何种模式
        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void playBeepSound() {
        boolean isPlayBeep = isPlayBeep();
        //设置为媒体,且是正常模式,则进行截图蜂鸣
        if (mediaPlayer != null && isPlayBeep) {//判断先前初始化音频播放是否成功
            mediaPlayer.start();
        }
    }

    private MediaPlayer mediaPlayer;


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion lets the next screenshot start the beep from the start.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Prepares a MediaPlayer for R.raw.cutout once, on the music stream at half volume. On
     * IOException the player is released and set to null, so playBeepSound and cutOutPlayPhoto
     * skip the beep.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /*************************************
     * 录像
     *******************************************/
    //开始录像
    void startRecord() {
        mRecordPlayLayout.recordStart();
    }

    //结束录像
    void stopRecord() {
        mRecordPlayLayout.recordStop();
    }

    //结束Record Search
    void releaseSearchRecord() {
        // Detaches the search and stream listeners, clears the ruler and frees the beep player.
        // Then it stops playback with code 0 on the active source and releases the device search.
        // With no device it returns after freeing the player.
        HWAPIManeger.setSearchRecordListener(null);
        HWAPIManeger.setPlaybackStreamListener(null);
        mRecordRulerView.clearData();
        isPause = false;
        Log.d("OSSPlay", "releaseSearchRecord()");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mDeviceItem == null) {
            return;
        }

        if (!isOssExpired) {
            playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 0,
                    mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(), 0, playbackCnt, getUtcms(), null);
        } else {
            HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                    mDeviceItem.getnDevID(),
                    mDeviceItem.getnChannal(),
                    0,
                    0, "",
                    (byte) HWDevicesManager.getInstance().getRecordStreamType(),
                    playbackCnt,
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object o2) {
                            HWLogUtils.d("HwsdkDevPlaybackCtl_release::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);

                        }
                    });
        }
        HWAPIManeger.HwsdkDevReleaseSearchRecord(
                mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object o2) {
                        HWLogUtils.d("HwsdkDevReleaseSearchRecord:" + code);
                    }
                }
        );
    }

    //正常开始录像
    @Override
    public void recordStart() {
        // check() toggles the button, so it is called only when the checked state differs from the
        // recording state.
        if (!mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        mLandRecordBtn.getImageView().setImageResource(R.drawable.kt_record_video_red);
        isRecordRunning = true;
    }

    //正常结束录像
    @Override
    public void recordStop() {
        if (mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        isRecordRunning = false;
        mLandRecordBtn.getImageView().setImageResource(R.drawable.kt_record_video);

    }

    //录像失败
    @Override
    public void recordFail() {
        if (mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        mLandRecordBtn.setDefalutImgRes(R.drawable.kt_record_video);
        isRecordRunning = false;
        HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
    }

    //录像的时间
    @Override
    public void recordRunning(long total) {
        // Stream time updates the label and ruler only while playback is steady; during a drag or
        // while loading, the user's ruler position is kept.
        if (isTouch || !mRecordPlayLayout.isPlaying() || mRecordPlayLayout.isPlayLoading()) {
            return;
        }
        continueTime = total;
        HWLogUtils.d("SelectDate", "record txt " + (HWDateUtil.getFormatStringUTCDate(total)));
        updateRecordTimeText(total);
        HWLogUtils.d("SelectDate", "RecordTime txt " + (mRecordTimeTxt.getText().toString()));
        mRecordRulerView.updateTimeToRuler(total);
    }

    /*播放出错，重新开始播放录像*/
    @Override
    public void recordRequestPlayAgain() {
        // Retries from the saved position through srcollStop(−1, …), which formats continueTime;
        // without a saved position it retries from the ruler centre.
        canRequest = true;
        if (continueTime > 0) {
            srcollStop(-1, true);
        } else {
            srcollStop(mRecordRulerView.getCentreCount(), true);
        }
    }

    //停止视频播放器
    void activityStop() {
        /*--------------摄像头录像搜索任务停止----------------*/
        isPause = true;
        // Card-only devices stop the periodic search. Then the layout stops and playback is paused
        // with code 2 on the active source; isPause lets activityStart resume it later.
        HWLogUtils.d("OSSPlay", "activityStop()");
        if (mDeviceItem != null && mDeviceItem.getDevCode().startsWith("D")) {

            if (recordSearchTimer != null) {
                recordSearchTimer.cancel();
                recordSearchTimer = null;
            }

            if (recordSearchTimerTask != null) {
                recordSearchTimerTask.cancel();
                recordSearchTimerTask = null;
            }
            isTimerTaskRunning = false;
        }

        mRecordPlayLayout.stop();
        if (mDeviceItem != null) {
            if (!isOssExpired) {
                playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 2,
                        mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(), 0, playbackCnt, getUtcms(), null);
            } else {
                HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                        mDeviceItem.getnDevID(),
                        mDeviceItem.getnChannal(),
                        2,
                        0, "",
                        (byte) HWDevicesManager.getInstance().getRecordStreamType(),
                        playbackCnt,
                        new HWCallBack() {
                            @Override
                            public void callback(Object code, Object o2) {
                                HWLogUtils.d("HwsdkDevPlaybackCtl_stop::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);

                            }
                        });
            }
        }
    }

    public void initPlayBeep() {
        initBeepSound();
        initAlamImage();
    }

    //开始视频播放器
    void activityResume() {
        activityStart();
    }

    //开始视频播放器
    private void activityStart() {
        // On resume, card-only devices restart the periodic search. Playback resumes only after
        // activityStop, with a device present and a record at the ruler centre.
        if (mDeviceItem != null && mDeviceItem.getDevCode().startsWith("D")) {
            recordSearch();
        }
        boolean exist = mRecordRulerView.isExistRecord();
        HWLogUtils.d(CARDObjectTAG, " activityStart()");
        HWLogUtils.d(CARDObjectTAG, " isPause=" + isPause);
        HWLogUtils.d("OSSPlay", " activityStart()");
        if (isPause && mDeviceItem != null && exist) {
            HWLogUtils.d("OSSPlay", " activityStart()");
            mRecordPlayLayout.stop();
            mRecordPlayLayout.playLoading();
            //设置播放状态为暂停
            isPause = false;
            // Code 3 resumes from the ruler; with a saved continueTime it becomes 5 and that time
            // is sent as text to the card, or as an offset for OSS.
            int playType = 3;
            String timeStr = "";
            if (continueTime > 0) {
                playType = 5;
                timeStr = HWDateUtil.getFormatStringUTCDate(continueTime);
            }
            HWLogUtils.d("rec_speed\u5f00\u59cb\u8bf7\u6c42\u64ad\u653e\u5f55\u50cf");
            HWCallBack callBack = new HWCallBack() {
                @Override
                public void callback(Object code, Object o2) {
                    HWLogUtils.d("OSSPlay", "HwsdkDevPlaybackCtl_stop::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);
                    int stCode = (int) code;
                    if (stCode == 0) {
                        HWLogUtils.d("OSSPlay", "rec_speed\u8bf7\u6c42\u64ad\u653e\u5f55\u50cf\u6210\u529f");
                        mRecordPlayLayout.play();
                    } else {
                        HWLogUtils.d("OSSPlay", "rec_speed\u8bf7\u6c42\u64ad\u653e\u5f55\u50cf\u5931\u8d25\uff0c\u5931\u8d25code======" + code);
                        mRecordPlayLayout.stop();
                        mRecordPlayLayout.playStop();
                        alamIv.setVisibility(View.GONE);
                    }
                }
            };

            playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
            if (!isOssExpired) {
                // The OSS offset is the ruler second minus the current file's start second,
                // clamped at 0, as in saveMediaFile.
                int second = mCurrentTime - HWDateUtil.getSecondByStamp(Long.parseLong(mCurrOssFile));
                if (second < 0) {
                    second = 0;
                }
                HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), playType,
                        mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(),
                        second, playbackCnt, getUtcms(), callBack);
            } else HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                    mDeviceItem.getnDevID(),
                    mDeviceItem.getnChannal(),
                    playType,
                    0, timeStr,
                    (byte) HWDevicesManager.getInstance().getRecordStreamType(),
                    playbackCnt, callBack);
        }
    }
    /*****************************************************************************/

    /*标尺时间*/
    //当前的秒数
    @Override
    public void currentTimeChange(int currentTime) {
        // Turns the ruler second into a time on mCurrentDay: 30600 is passed as 30 600 000 ms,
        // formatted and prefixed with the day, then parsed back to epoch milliseconds for the
        // label.
        mCurrentTime = currentTime;
        HWLogUtils.d(TAG, "currentTimeChange(int currentTime)=" + currentTime);
        HWLogUtils.d(TAG, "mCurrentDay=" + mCurrentDay);
        String timeStr = mCurrentDay + " " + HWDateUtil.getHourStringDate((long)currentTime * 1000);//该天的时间
        updateRecordTimeText(HWDateUtil.getTimeMillis(timeStr));
    }
    /**
     * Month last requested from the device; initDate seeds it so timeDayChange skips the month
     * already shown.
     */
    private int currentMonth = 0;

    //刻度表滑到那一天
    @Override
    public void timeDayChange(String dayStr) {
        HWLogUtils.d(TAG, "timeDayChange(String dayStr)=" + dayStr);
        // The label update runs on the UI thread, so this callback may arrive from any thread.
        this.mCurrentDay = dayStr;
        // 设置时间
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRecordTimeText(HWDateUtil.getTimeMillis(mCurrentDay, "yyyy-MM-dd"));
            }
        });
        // Alarms are reloaded for the new day only after the first load in alamHandler has run.
        if (!isFirstComeIn && AlertorInfoList != null) {
            AlertorInfoList.clear();
            List<HWMessageAlertorInfoItem> list = HWMessageManager.getDayAllMsgFromDB(hwMessageAlertorGroupItem,mCurrentDay);
            if(list!=null){
                AlertorInfoList.addAll(list);
            }
        }

        // Entering a new month requests that month and the one before it from the device. For
        // month 3 the second request is year-03-01 with the month lowered to 02; for month 1 it is
        // (year − 1)-12-01.
        int year = Integer.parseInt(dayStr.substring(0, 4));
        int month = Integer.parseInt(dayStr.substring(5, 7));
        if (currentMonth == month) {
            return;
        }
        //向设备请求预加载月视频数据，本月和前一个月
        requestRecordTime(dayStr);
        int requestLastMonth;
        String str;
        if (month <= 1) {
            requestLastMonth = month;
            str = (year - 1) + "-" + 12 + "-01";
        } else {
            requestLastMonth = month - 1;
            str = "" + year + "-" + (requestLastMonth < 10 ? "0" : "") + requestLastMonth + "-01";
        }
        requestRecordTime(str);
        currentMonth = month;
        mCurrentYear = year;

    }

    @Override
    public void timeLevelChange(int firstLevel, int secondLevel, int thirdLevel) {

    }

    @Override
    public void currentTimeConfirm() {
        // Logs the caller stack, then posts the message that stops the scan animation and lets the
        // ruler move.
        HWLogUtils.d("HELLO", "currentTimeConfirm()");
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            HWLogUtils.d("HELLO", i + "：" + stackTraceElements[i].toString());
        }
        mDeviceRecordHandler.sendEmptyMessage(HANDLER_RECORD_SEARCH_EXISTS_WHAT);
    }

    @Override
    public void touch(boolean isTouch) {
        // Records the drag state and, in landscape, cancels the auto-hide. When a drag starts
        // during playback or loading, the layout stops; in card mode the device also gets control
        // code 0.
        this.isTouch = isTouch;
        if (!isPortScreen) {
            stopAutoHintMaskAnimationHandler();
        }
        if (isTouch && (mRecordPlayLayout.isPlaying() ||
                mRecordPlayLayout.isPlayLoading())) {
            mRecordPlayLayout.stop();
            if (isOssExpired) HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                    mDeviceItem.getnDevID(),
                    mDeviceItem.getnChannal(),
                    0,
                    0, "",
                    (byte) HWDevicesManager.getInstance().getRecordStreamType(),
                    playbackCnt,
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object o2) {
                            HWLogUtils.d("HwsdkDevPlaybackCtl_touchPause::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);

                        }
                    });
        }
    }


    @Override
    public void leftSrcoll() {
        // Scrolling left steps playback back and sets isScroll, so text changes look up alarms
        // until playStart clears it.
        mRecordPlayLayout.playBack();
        isScroll = true;
    }

    /**
     * Compares the first 17 characters of the formatted shown time with each alarm time. The first
     * match shows the icon and its picture: a local file if it exists, otherwise a placeholder and
     * a download request. Entries before a match hide the icon.
     */
    private void loadAlamImage() {
        if (AlertorInfoList == null || AlertorInfoList.size() == 0) {
            return;
        }
        for (int i = 0; i < AlertorInfoList.size(); i++) {
            if (AlertorInfoList.get(i).getAlertorTime().contains(HWDateUtil.getFormatStringUTCDate(recordTimeMills).substring(0, 17))) {
                alamIv.setVisibility(View.VISIBLE);
                if (!"".equals(AlertorInfoList.get(i).getPictures()) && AlertorInfoList.get(i).getPictures() != null) {

                    if (AlertorInfoList.get(i).getPicturePaths() != null && !"".equals(AlertorInfoList.get(i).getPicturePaths()) && AlertorInfoList.get(i).getPictureArray() != null && AlertorInfoList.get(i).getPictureArray().size() > 0) {
                        //这个数组的图片已经下载到本地
                        if (AlertorInfoList.get(i).getPicturePathArray() != null && AlertorInfoList.get(i).getPicturePathArray().size() > 0) {
                            final File file = new File(AlertorInfoList.get(i).getPicturePathArray().get(0));
                            if (file.exists()) {
                                Glide.with(mContext)
                                        .load(AlertorInfoList.get(i).getPicturePathArray().get(0))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(alamIv.getDrawable())
                                        .into(alamIv);
                            } else {
                                final int position = i;
                                Glide.with(mContext)
                                        .load(R.color.kt_placeholder_color)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.color.kt_placeholder_color)
                                        .into(alamIv);
                                HWMessageManager.getInstance().requestAlertorImg(AlertorInfoList.get(position), AlertorInfoList.get(position).getPictureArray().get(0), position);
                            }
                            break;
                        }
                    } else {
                        HWMessageManager.getInstance().requestAlertorImg(AlertorInfoList.get(i));
                        Glide.with(mContext)
                                .load(R.color.kt_placeholder_color)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.color.kt_placeholder_color)
                                .into(alamIv);

                    }
                }
                break;
            } else {
                alamIv.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void rightSrcoll() {
        mRecordPlayLayout.playAdvance();
        isScroll = true;

    }

    @Override
    public void srcollStop(long currentTime, boolean isExist) {
        // Hides the alarm icon and, in landscape, restarts the auto-hide timer before deciding
        // anything.
        alamIv.setVisibility(View.GONE);
        if (!isPortScreen) {
            startAutoHintMaskAnimationHandler();
        }
        // In card mode, a missing or offline device shows the offline state and sends no request.
        if (isOssExpired && (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0)) {
            mRecordPlayLayout.deviceOffLineRecord();
            alamIv.setVisibility(View.GONE);
            return;
        }
        //如果当前时间没有播放内容,则显示播放底图
        if (!isExist) {
            mRecordPlayLayout.stop();
            mRecordPlayLayout.notRecord();
            alamIv.setVisibility(View.GONE);
            return;
        }
        canRequest = false;
        mRecordPlayLayout.stop();
        mRecordPlayLayout.playLoading();
        String timeStr = "";
        Log.d("OssPlay", "currentTime = " + currentTime);
        // A value of 0 or more is a ruler second turned into continueTime; −1 keeps continueTime
        // as it was.
        if (currentTime >= 0) {
            timeStr = mCurrentDay + " " + HWDateUtil.getHourStringDate(currentTime * 1000);
            continueTime = HWDateUtil.getTimeMillis(timeStr);
        } else {
            timeStr = HWDateUtil.getFormatStringUTCDate(continueTime);
        }

        byte streamType = (byte) (HWDevicesManager.getInstance().getRecordStreamType());
        HWLogUtils.v("SelectDate HwsdkDevPlaybackCtl_scrollStop::::" + "timeStr:" + timeStr + "; playbackCnt=" + (int) playbackCnt);
        HWLogUtils.d("rec_speed " + "SelectDate" + " \u5728srcollStop()\u65b9\u6cd5\u4e2d\u8bf7\u6c42\u64ad\u653e\u5f55\u50cf\uff0c\u64ad\u653e\u7c7b\u578b\u4e3aRC_PLAY");

        if (!isOssExpired) {
            HWLogUtils.d("OSSPlay", "play time " + continueTime);
            String filename = null;
            // Uses the same 8-digit bucket key and backward search as mOssChangeHandler to find
            // the file covering continueTime.
            String temp = String.valueOf(continueTime).substring(0, 8);
            ArrayList<String> strings = mTsContainer.get(temp);
            if (strings != null && strings.size() > 0) {
                for (int i = strings.size() - 1; i >= 0; i--) {
                    HWLogUtils.d("OSSPlay", "time list item " + strings.get(i));
                    long currentMils = continueTime / 1000;
                    long mils = Long.parseLong(strings.get(i)) / 1000;
                    if (currentMils >= mils) {
                        filename = strings.get(i);
                        break;
                    }
                }

                if (HWStringUtils.isEmpty(filename)) {
                    filename = strings.get(0);
                }
            }
            // With no file in the bucket it returns, leaving the layout stopped in its loading
            // state.
            if (filename == null) {
                return;
            }

            for (mOssRecordIndex = mOssFileList.size() - 1; mOssRecordIndex >= 0; mOssRecordIndex--) {
                if (filename.equals(mOssFileList.get(mOssRecordIndex).getName())) {
                    HWLogUtils.d("OSSPlay", "find index = " + mOssRecordIndex + ", name = " + mOssFileList.get(mOssRecordIndex).getName() +
                    ",second = " + HWDateUtil.getSecondByStamp(Long.parseLong(filename)) + ",mCurrentTime = " + mCurrentTime);
                    break;
                }
            }

            if (!HWStringUtils.isEmpty(filename)) {
                if (!mOssFileWatcher.isFileExists(filename)) {
                    HWLogUtils.d("OSSPlay", "TTTTTTTTTTTTTTTT");
                    // An uncached file is downloaded with key "2", so saveMediaFile plays it on
                    // arrival with the ruler offset.
                    mCloudManager.requestObject(filename, CloudApiManager.OBJ_TYPE.OBJ_TYPE_FILE, "2", this);
                } else {
                    HWLogUtils.d("OSSPlay", "FFFFFFFFFFFFFFFF");
                    mCurrOssFile = filename;
                    playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
                    // A cached file is played with code 3 from the ruler's time, and the player starts on
                    // success, as saveMediaFile does after a download.
                    int offset = (int) Math.max(0, (continueTime - Long.parseLong(filename)) / 1000);
                    // Example: a file starting at T and continueTime T + 60 000 give offset 60; a
                    // continueTime before T gives 0.
                    HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 3,
                            mOssFileWatcher.getOssFile(filename).getAbsolutePath(), offset, playbackCnt, getUtcms(),
                            new HWCallBack() {
                        @Override
                        public void callback(Object code, Object o2) {
                            if ((int) code == 0) {
                                mRecordPlayLayout.play();
                            } else {
                                mRecordPlayLayout.stop();
                                mRecordPlayLayout.playStop();
                            }
                        }
                    });
                }
            }
            mCalOffset = true;
        }  else {
            // Card mode sends code 3 with the formatted time on the current stream type; the
            // callback result decides between play and the stopped state.
            HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                    mDeviceItem.getnDevID(),
                    mDeviceItem.getnChannal(),
                    3,
                    0, timeStr,
                    streamType,
                    playbackCnt,
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object o2) {
                            HWLogUtils.d(CARDObjectTAG, "SelectDate" + " HwsdkDevPlaybackCtl_scrollStop::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt + "; playType=" + 3);
                            int stCode = (int) code;
                            if (stCode == 0) {
                                mRecordPlayLayout.play();
                            } else {
                                mRecordPlayLayout.stop();
                                mRecordPlayLayout.playStop();
                            }
                        }
                    });
        }
    }

    @Override
    public void resetByDate(int year, int day) {
        HWLogUtils.d("HELLO", "tempYear=" + year + ",tempDay=" + day + ",day=" +
                HWDateUtil.getFormatStringDateFromPath(HWDateUtil.getDayForYear(year, day)));
        mRecordPlayLayout.playLoading();
        mRecordPlayLayout.stop();
        int currentDeviceID = mDeviceItem.getnDevID();
        int currentDeviceChanel = mDeviceItem.getnChannal();
        if (!isOssExpired) {
            String path = mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath();
            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, currentDeviceChanel, 0, path, 0, playbackCnt, getUtcms(), null);
            HWLogUtils.d(OSSTokenTAG, "request Oss Token");
            searchTime = HWDateUtil.getDayForYear(year, day);
            reload();
            int streamType = HWDevicesManager.getInstance().getRecordStreamType();
            mCloudManager.requestOssToken(
                    mDeviceItem.getnDevSN(),
                    streamType + "",
                    searchTime,
                    searchTime,
                    "2",
                    this);
        }
    }

    @Override
    public void searchRecord(final long context, HWRecordInfo recordInfo) {
        HWLogUtils.d(CARDObjectTAG, "搜索到录像数据，second mark length = " + recordInfo.secondMark.length);
        /*取出该天是否有数据*/
        String requstDay = HWStringUtils.byteToString(recordInfo.date);//请求返回的日期
        long requestTime = HWDateUtil.getTimeMillis(requstDay, "yyyy-MM-dd");
        int requestDayForYear = HWDateUtil.getDayFoYear(requestTime);
        HWLogUtils.d(CARDObjectTAG, "搜索到录像数据，tsContext = " + tsContext + ", context = " + context + ",date:" + new String(recordInfo.date).trim());
        // Results of a superseded search are dropped, using the context stored by search,
        // requestRecordTime, the timer task or searchOssRecord.
        if (context != tsContext) {//别的上下文数据
            return;
        }
        // dateMark is indexed by day of year minus 1: a dateMark[40] of 0 for day 41 means no
        // record that day.
        if (recordInfo.dateMark[requestDayForYear - 1] == 0) {//该天没有录像
            HWLogUtils.d(CARDObjectTAG, "HANDLER_DEVICE_SCAN_NO_RECORD");
            currentTimeConfirm();
            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_SCAN_NO_RECORD);
            return;
        }

        if (hwCustomDialog != null && hwCustomDialog.isShowing()) {
            return;
        }

        byte[] yearMark = recordInfo.yearMark;
        byte[] dateMark = recordInfo.dateMark;
        String date = new String(recordInfo.date);
        date = date.trim();
        if (HWStringUtils.isEmpty(date) || date.length() < 10) {
            return;
        }

        date = date.substring(0, 10);
        String month = date.substring(5, 7);
        int currentMonth = Integer.parseInt(month);
        int currentYearIndex;
        int currentDateIndex;

        // Each year with records that is not yet in mRequestMonthHashMap gets the months of
        // dateMark's set days as false: known to have records but not yet requested.
        for (currentYearIndex = yearMark.length - 1;
             currentYearIndex >= 0; currentYearIndex--) {
            if (yearMark[currentYearIndex] == 1) {
                final int markYear = (currentYearIndex + 1970);
                HWLogUtils.d(CARDObjectTAG, markYear + "年有录像");

                HashMap<Integer, Boolean> monthHashMap = mRequestMonthHashMap.get(markYear);
                //如果该年份没记录过
                if (monthHashMap == null) {
                    monthHashMap = new HashMap<>();
                    mRequestMonthHashMap.put(markYear, monthHashMap);
                    for (int markDay = 0; markDay < dateMark.length; markDay++) {
                        if (dateMark[markDay] == 1) {
                            Calendar markCal = Calendar.getInstance();
                            markCal.clear();
                            markCal.set(Calendar.YEAR, markYear);
                            markCal.set(Calendar.DAY_OF_YEAR, markDay + 1);
                            int markMonth = markCal.get(Calendar.MONTH) + 1;
                            if (monthHashMap.get(markMonth) == null) {
                                monthHashMap.put(markMonth, false);
                            }
                        }
                    }
                }
            }
        }
        // First result after a reset: the ruler moves to the latest day with records on or before
        // today, and only in the current year. If none qualifies it returns before the ruler gets
        // the data.
        if (!isRequestData) {
            mRecordPlayLayout.setPlayTsContext(context);
            if (!isFromMessage) {
                //设置当前日期为有录像的最新日期
                int year = 1970;
                for (currentYearIndex = yearMark.length - 1;
                     currentYearIndex >= 0; currentYearIndex--) {
                    if (yearMark[currentYearIndex] == 1 && !isRequestData
                            && 1970 + currentYearIndex <= mCurrentYear) {
                        year = 1970 + currentYearIndex;
                        break;
                    }
                }
                //当年的第几天
                currentDateIndex = -1;
                for (int i = dateMark.length - 1; i >= 0; i--) {
                    if (dateMark[i] == 1 && year == mCurrentYear && i + 1 <= mDayOfYear) {
                        currentDateIndex = i + 1;
                        break;
                    }
                }

                if (currentDateIndex <= -1 || year <= 1970) {
                    return;
                }
                mRecordRulerView.setCurrentDate(year, currentDateIndex);
                String str;
                if (currentMonth <= 1) {
                    str = (year - 1) + "-" + 12 + "-01";
                } else {
                    int m = currentMonth - 1;
                    str = "" + year + "-" + (m < 10 ? "0" : "") + m + "-01";
                }
            }
            isRequestData = true;
        }
        mRecordRulerView.setRecordInfo(isOssExpired, recordInfo);
        // A picked date posts CARD_BY_DATE, so onSelected positions playback after the ruler has
        // the data.
        if (searchTime != 0) {
            mOssChangeHandler.sendEmptyMessage(CARD_BY_DATE);
        }
    }

    @Override
    public void playbackStream(long context, HWFrameInfo frameInfo, byte playbackSessID) {
        HWLogUtils.d("rec_speed" + "==========================\u8bf7\u6c42\u64ad\u653e\u5f55\u50cf\u6210\u529f\u4e4b\u540eSDK\u63a5\u53e3\u5f00\u59cb\u56de\u8c03\u975e\u5b9e\u65f6\u6d41\u6570\u636e\u8fc7\u6765\u4e86\uff0c\u975e\u5b9e\u65f6\u6d41\u4e0a\u4e0b\u6587context=========================="
        + context);
        HWLogUtils.d("isTouch == " + isTouch);
        if (isTouch) return;//拖动不更新视频流
        if (frameInfo != null) {
            if (playbackCnt == playbackSessID) {
                HWLogUtils.d("frameInfo:" + frameInfo.nFrameNo + ",context:" + context);
                if (frameInfo.nFrameAV == 0) {
                    if (frameInfo.nFrameIdr == 1) {
                        switch (frameInfo.mFrameData[4] & 0x1F) {
                            default:
                                break;
                        }

                    }
                }

                mRecordPlayLayout.setPlayStream(context, frameInfo);
            } else {
                HWLogUtils.d("rec_speed" + "playbackCnt != playbackSessID, (playbackCnt, playbackSessID)======" + "(" + playbackCnt + ", " + playbackSessID + ")");
            }
        } else {
            HWLogUtils.d("rec_speed" + "返回的帧数据为null");
        }
    }


    //录像播放成功
    @Override
    public void playStart() {
        // A successful start hides the alarm icon and ends the scroll state, so later text changes
        // no longer look up alarms.
        alamIv.setVisibility(View.GONE);
        isScroll = false;
    }

    //录像播放失败
    @Override
    public void playFail() {
        // Stops the layout and sends control code 0 on the active source, stepping the tag first
        // in OSS mode.
        Log.d("OSSPlay", "playFail()");
        mRecordPlayLayout.stop();
        alamIv.setVisibility(View.GONE);
        if (!isOssExpired) {
            playbackCnt = playbackCnt < 0x7F ? ++playbackCnt : 0;
            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, mDeviceItem.getnChannal(), 0,
                    mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath(), 0, playbackCnt, getUtcms(), null);
        } else
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                mDeviceItem.getnDevID(),
                mDeviceItem.getnChannal(),
                0,
                0, "",
                (byte) HWDevicesManager.getInstance().getRecordStreamType(),
                playbackCnt,
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_palyFail::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);

                    }
                });
    }



    //减少帧率
    @Override
    public void onReduFrameRate() {
        if (mDeviceItem == null) {
            return;
        }
    }

    //增加帧率
    @Override
    public void onReSumeFrameRate() {
        if (mDeviceItem == null) {
            return;
        }
    }

    //请求录像时间
    private void requestRecordTime(String dateStr) {
        // Asks the device for a month's records unless that month is already marked requested. On
        // success it marks the month true, only if searchRecord had already listed it, and stores
        // the returned context. A non-numeric year returns at once.
        HWLogUtils.d("HwsdkDevSearchRecord_requestRecordTime::::" + "timeStr=" + dateStr);

        int year = 0;
        try {
            year = Integer.parseInt(dateStr.substring(0, 4));
        } catch (NumberFormatException e) {
            return;
        }
        HashMap<Integer, Boolean> monthHashMap = mRequestMonthHashMap.get(year);
        if (monthHashMap != null) {
            int month = Integer.parseInt(dateStr.substring(5, 7));
            if (monthHashMap.get(month) != null) {
                boolean isRequest = monthHashMap.get(month);
                if (isRequest) return;
            }

        }
        final String timeStr = dateStr;
        HWAPIManeger.HwsdkDevSearchRecord(
                mDeviceItem.getnDevID(),
                mDeviceItem.getnChannal(),
                timeStr, (byte) (0xFF), (byte) 2, (byte) 0,
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        int codeInt = (int)code;
                        if (codeInt == 0) {
                            int year = Integer.parseInt(timeStr.substring(0, 4));
                            HashMap<Integer, Boolean> monthHashMap = mRequestMonthHashMap.get(year);
                            if (monthHashMap != null) {
                                int month = Integer.parseInt(timeStr.substring(5, 7));
                                if (monthHashMap.get(month) != null)
                                    monthHashMap.put(month, true);
                            }
                            mRecordRulerView.setContext((long) data);
                            mRecordPlayLayout.setPlayTsContext((long) data);
                            tsContext = (long) data;

                        }
                    }
                });
    }

    /**
     * After 500 ms it slides the scan image across the ruler width plus its own width. If either
     * view is not laid out yet, it waits for the first pre-draw, when the widths are known.
     */
    void startScan(final ImageView scanImageView) {
        scanImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecordRulerView.getWidth() == 0 || scanImageView.getWidth() == 0) {
                    final ViewTreeObserver viewTreeObserver = scanImageView.getViewTreeObserver();
                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver obs = scanImageView.getViewTreeObserver();
                            if (obs.isAlive()) {
                                obs.removeOnPreDrawListener(this);
                            }
                            startAnim(scanImageView, (mRecordRulerView.getWidth() + scanImageView.getWidth()));
                            return true;
                        }
                    });
                } else {
                    startAnim(scanImageView, (mRecordRulerView.getWidth() + scanImageView.getWidth()));
                }
            }
        }, 500);
    }

    //扫描动画重复次数,达到3次后结束扫描
    private int mAnimationRepeatCount;

    private void startAnim(View view, int len) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, len, 0, 0);
        animation.setDuration(2000);
        // Repeat count 3 gives four 2000 ms passes, 8 s in all, with three onAnimationRepeat calls
        // per start.
        animation.setRepeatCount(3);
        animation.setRepeatMode(TranslateAnimation.RESTART);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The count lives in a field and adds up across startAnim calls; from 3 on, each
                // repeat ends the scan as failed and posts the no-record state after 500 ms.
                mAnimationRepeatCount++;
                if (mAnimationRepeatCount >= 3) {
                    mDeviceRecordHandler.sendEmptyMessageDelayed(HANDLER_RECORD_SEARCH_ERROR_WHAT, 500);
                    mDeviceStateHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_SCAN_NO_RECORD, 500);
                }
            }
        });
    }

    void startOrientationSensor() {
        // Registers only the first listener; listener1 is created here for the later swap that
        // listener1 performs itself.
        sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        sm1 = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1();
    }

    /**
     * Maps angles to orientation: 46–134 gives reverse landscape, 226–314 landscape, and 316–359
     * or 1–44 portrait, each only when the mode differs. 0, 45, 135–225, 315 and −1 (unknown)
     * change nothing. It acts at most once per 1000 ms and never while zoomed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            long now = new Date().getTime();
            if (now - lastOrientationTime >= 1000 && !mRecordPlayLayout.isZoom()) {
                lastOrientationTime = now;
                if (message.what == 888) {
                    int orientation = message.arg1;
                    if (orientation > 45 && orientation < 135) {
                        if (isPortScreen) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);//反方向横屏
                            isPortScreen = false;
                        }
                    } else if (orientation > 225 && orientation < 315) {
                        if (isPortScreen) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//正方向横屏
                            isPortScreen = false;
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        // 正方向竖屏
                        if (!isPortScreen) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            isPortScreen = true;
                        }
                    }
                }
            }
        }
    };

    void stopOrientationSensor() {
        // Both listeners are unregistered together; sm is set only by startOrientationSensor,
        // which also sets sm1.
        if (sm != null) {
            sm.unregisterListener(listener);
            sm1.unregisterListener(listener1);
        }
    }

    /**
     * Flips between portrait and normal landscape and updates isPortScreen to match.
     */
    void toggleScreen() {
        if (isPortScreen) {
            isPortScreen = false;
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortScreen = true;
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private void registerDeviceOnlineReceiver() {
        onlineBroadcastReceiver = new DeviceOnlineBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        // The receiver stays registered until unregisterDeviceOnlineReceiver is called.
        mContext.registerReceiver(onlineBroadcastReceiver, iFilter);
    }

    void unregisterDeviceOnlineReceiver() {
        if (onlineBroadcastReceiver != null) {
            mContext.unregisterReceiver(onlineBroadcastReceiver);
        }
    }

    class DeviceStateHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_DEVICE_OFF_LINE:
                    // Reports offline only in card mode with a missing or offline device; the
                    // online broadcast posts this message as a check after 1000 ms.
                    if (isOssExpired && (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0)) {
                        mRecordPlayLayout.playFail();
                        alamIv.setVisibility(View.GONE);
                        showDialog(R.string.hw_device_video_offline);
                    }
                    break;
                case HANDLER_DEVICE_NO_STORAGE:
                    if (isOssExpired) {
                        mRecordPlayLayout.playFail();
                        alamIv.setVisibility(View.GONE);
                        showDialog(R.string.hw_device_record_camera_not_sd_card);
                    }
                    break;
                // Shown in both modes: it follows failed searches, empty days and the end of the
                // scan animation.
                case HANDLER_DEVICE_SCAN_NO_RECORD:
                    mRecordPlayLayout.playFail();
                    alamIv.setVisibility(View.GONE);
                    showDialog(R.string.hw_device_record_scan_not_record);
                    break;
                case HANDLER_DEVICE_STORAGE_ABNORMAL:
                    if (isOssExpired) {
                        mRecordPlayLayout.playFail();
                        alamIv.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_DEVICE_OUT_STORAGE:
                    if (isOssExpired) {
                        mRecordPlayLayout.playFail();
                        alamIv.setVisibility(View.GONE);
                        showDialog(R.string.hw_device_record_camera_out_sd_card);
                    }
                    break;
            }
        }
    }

    class DeviceRecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DATE_WHAT:
                    mRecordRulerView.setCurrentDate(msg.arg1, msg.arg2);
                    break;
                case HANDLER_RECORD_SEARCH_EXISTS_WHAT:
                    stopScan(mContext.findViewById(R.id.device_record_scan_img), true);
                    break;
                case HANDLER_RECORD_SEARCH_ERROR_WHAT:
                    stopScan(mContext.findViewById(R.id.device_record_scan_img), false);
                    break;
            }
        }
    }

    /**
     * setMove(isScan) lets the ruler move only after a successful search; the scan image is then
     * hidden.
     */
    private void stopScan(View scan, boolean isScan) {
        mRecordRulerView.setMove(isScan);
        scan.clearAnimation();
        scan.setVisibility(View.GONE);
    }


    //码流发生变化
    private void recordStreamChange(byte type) {
        HWLogUtils.d("OSSPlay","切换码流>>type=" + type);
        HWLogUtils.d(CARDObjectTAG,"切换码流>>type=" + type);
        HWDevicesManager.getInstance().setRecordStreamType(type);
        //获取上一次位置,重置录像列表
        searchTime = HWDateUtil.getTimeMillis(mCurrentDay + " " + HWDateUtil.getHourStringDate((long)mCurrentTime * 1000));
        if (isOssExpired) {
            if (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0) {
                mRecordPlayLayout.deviceOffLineRecord();
                return;
            }
        } else {
            // The OSS path swaps "fhd_video" and "sd_video": type 2 selects the first replacement
            // and any other type the second. The token of type "1" then plays from the ruler
            // through mOssChangeHandler.
            AliConfig.OSS_RES_PATH = "2".equals("" + type) ?
                    AliConfig.OSS_RES_PATH.replace("fhd_video", "sd_video") :
                    AliConfig.OSS_RES_PATH.replace("sd_video", "fhd_video");
            HWLogUtils.d("OSSPlay", "OSS_RES_PATH:" + AliConfig.OSS_RES_PATH);
            reload();
            mCloudManager.requestOssToken(
                    mDeviceItem.getnDevSN(),
                    type + "",
                    searchTime,
                    searchTime,
                    "1",
                    this);
        }
        mRecordPlayLayout.playLoading();
        mRecordPlayLayout.stop();
        int currentDeviceID = mDeviceItem.getnDevID();
        int currentDeviceChanel = mDeviceItem.getnChannal();
        if (!isOssExpired) {
            HWLogUtils.d("OSSPlay", "mOssFileListSIZE=" + mOssFileList.size() + "mTsContainerSIZE=" + mTsContainer.size());
            String path = mOssFileWatcher.getOssFile(mCurrOssFile).getAbsolutePath();
            String oldName, newName;
            // The stream type was set above, so type 2 rewrites "sdvideo" to "hdvideo" in the stop
            // path, and other types the reverse.
            if (2 == HWDevicesManager.getInstance().getRecordStreamType()) {
                oldName = "sdvideo";
                newName = "hdvideo";
            } else {
                oldName = "hdvideo";
                newName = "sdvideo";
            }
            path = path.replace(oldName, newName);
            HWLogUtils.d("OSSPlay", "path=" + path);
            HWLogUtils.d("OSSPlay", "mCurrOssFile=" + mCurrOssFile);
            HWAPIManeger.HwsdkCloudPlaybackCtlChntype(mOssContext, currentDeviceChanel, 0,
                    path, 0, playbackCnt, getUtcms(),
                    null);
        } else HWAPIManeger.HwsdkDevPlaybackCtlChntype(
                currentDeviceID,
                currentDeviceChanel,
                0,
                0, "",
                type,
                playbackCnt,
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_swPause::::" + "code=" + code + "; playbackCnt=" + (int) playbackCnt);
                        // After the device stops, the tag is stepped, the list is reset, and the
                        // card is checked and searched again at searchTime's date.
                        playbackCnt = playbackCnt >= 0x7F ? 0 : ++playbackCnt;
                        //录像列表的时间
                        reload();
                        String timeStr = HWDateUtil.getStandardDate(searchTime);
                        checkStorageExists(timeStr);
                    }
                });
    }


    void removeResolutionPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    TextView resolutionTxt;

    /**
     * 画质切换点击事件
     */
    void showResolutionPopupWindow(final View view,
                                   final TextView resolutionTxt,
                                   final ImageView arrowsImg) {
        // Builds the quality popup with the auto option hidden. The current stream type is
        // highlighted: 0 highlights the first option and 1 the second.
        this.resolutionTxt = resolutionTxt;
        if (!isPortScreen) {//横屏
            stopAutoHintMaskAnimationHandler();
        }
        View liveSwitchPopupLayout = View.inflate(mContext,
                R.layout.hw_device_live_resolution_popupwindow_layout, null);
        popupWindow = new PopupWindow(liveSwitchPopupLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView autoTxt = liveSwitchPopupLayout.findViewById(R.id.device_live_resolution_auto);
        autoTxt.setVisibility(View.GONE);
        final TextView bdTxt = liveSwitchPopupLayout.findViewById(R.id.device_live_resolution_bd);
        final TextView hdTxt = liveSwitchPopupLayout.findViewById(R.id.device_live_resolution_hd);
        int recordStreamType = HWDevicesManager.getInstance().getRecordStreamType();
        switch (recordStreamType) {

            case 0:
                bdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                hdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_waiting));
                break;

            case 1:
                bdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_waiting));
                hdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                break;

            default:
                break;
        }
        popupWindow.setTouchable(true);

        bdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The first option switches to type 2 only when the type is not already 2; the
                // second switches to 0 only when it is 2.
                if (HWDevicesManager.getInstance().getRecordStreamType() != 2) {
                    resolutionTxt.setText(R.string.hw_resolution_bd_unit);
                    recordStreamChange((byte) 2);
                }
            }
        });
        hdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (HWDevicesManager.getInstance().getRecordStreamType() == 2) {
                    resolutionTxt.setText(R.string.hw_resolution_hd_unit);
                    recordStreamChange((byte) 0);
                }
            }
        });

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.hw_few_80_333));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isPortScreen) {
                    startAutoHintMaskAnimationHandler();
                }
                arrowsImg.setImageResource(R.mipmap.hw_arrows_white_down);
            }
        });
        arrowsImg.setImageResource(R.mipmap.hw_arrows_white_up);
        if (isPortScreen) {//竖屏
            // In portrait the popup opens above the anchor, raised by the anchor's height plus 50
            // dp; in landscape it drops below it.
            popupWindow.showAsDropDown(view, 0, -(view.getHeight() + HWUIUtils.dip2px(50)));
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    void changeMaskState() {
        // Flips the overlay: hides it when shown, shows it when hidden.
        if (isMask) {
            hideAnimationStart();
        } else {
            showAnimationStart();
        }
    }

    /**
     * Cancels the pending auto-hide and puts every overlay view back at margin 0 with no
     * animation, marking the overlay shown.
     */
    void cancelAnimation() {
        //取消隐藏事件
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        isMask = true;
        mTitleBarLayout.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBarLayout
                .getLayoutParams();
        layoutParams.topMargin = 0;
        mTitleBarLayout.setLayoutParams(layoutParams);

        mRecordRulerView.clearAnimation();
        layoutParams = (RelativeLayout.LayoutParams) mRecordRulerView
                .getLayoutParams();
        layoutParams.bottomMargin = 0;
        mRecordRulerView.setLayoutParams(layoutParams);
        mRecordTimeTxt.setVisibility(View.VISIBLE);
        mLandTimeBarLayout.setVisibility(View.VISIBLE);

        mLandTimeBarLayout.clearAnimation();
        layoutParams = (RelativeLayout.LayoutParams) mLandTimeBarLayout
                .getLayoutParams();
        layoutParams.bottomMargin = 0;
        mLandTimeBarLayout.setLayoutParams(layoutParams);

        mLandBtnLayout.clearAnimation();
        layoutParams = (RelativeLayout.LayoutParams) mLandBtnLayout
                .getLayoutParams();
        layoutParams.rightMargin = 0;
        mLandBtnLayout.setLayoutParams(layoutParams);
    }

    //消失动画
    private void hideAnimationStart() {
        //取消隐藏事件
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        isMask = false;
        // Negative margins place each view just outside its edge, by its own height or width. Each
        // 300 ms translate starts from the old on-screen spot and slides out, so the views appear
        // to leave rather than jump.
        mLandTimeBarLayout.setBackgroundColor(0);
        mRecordTimeTxt.setVisibility(View.GONE);

        mLandTimeBarLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBarLayout
                .getLayoutParams();

        layoutParams.topMargin = -mTitleBarLayout.getHeight();
        mTitleBarLayout.setLayoutParams(layoutParams);
        mTitleBarLayout.clearAnimation();
        TranslateAnimation animations = new TranslateAnimation(0, 0, mTitleBarLayout.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mTitleBarLayout.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mRecordRulerView
                .getLayoutParams();
        layoutParams.bottomMargin = -mRecordRulerView.getHeight();
        mRecordRulerView.setLayoutParams(layoutParams);
        mRecordRulerView.clearAnimation();
        animations = new TranslateAnimation(0, 0, -mRecordRulerView.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mRecordRulerView.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mLandTimeBarLayout
                .getLayoutParams();
        layoutParams.bottomMargin = -mLandTimeBarLayout.getHeight();
        mLandTimeBarLayout.setLayoutParams(layoutParams);
        mLandTimeBarLayout.clearAnimation();
        animations = new TranslateAnimation(0, 0, -mLandTimeBarLayout.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mLandTimeBarLayout.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mLandBtnLayout
                .getLayoutParams();
        layoutParams.rightMargin = -mLandBtnLayout.getWidth();
        mLandBtnLayout.setLayoutParams(layoutParams);
        mLandBtnLayout.clearAnimation();
        animations = new TranslateAnimation(-mLandBtnLayout.getWidth(), 0, 0, 0);
        animations.setDuration(300);
        mLandBtnLayout.startAnimation(animations);
    }

    //出现动画
    private void showAnimationStart() {
        //取消隐藏事件
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        // Showing restarts the 3000 ms auto-hide, then slides each view in from the edge it left
        // by.
        startAutoHintMaskAnimationHandler();
        isMask = true;
        mRecordTimeTxt.setVisibility(View.VISIBLE);
        mLandTimeBarLayout.setVisibility(View.VISIBLE);
        mLandTimeBarLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hw_black));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBarLayout
                .getLayoutParams();

        layoutParams.topMargin = 0;
        mTitleBarLayout.setLayoutParams(layoutParams);
        mTitleBarLayout.clearAnimation();
        TranslateAnimation animations = new TranslateAnimation(0, 0, -mTitleBarLayout.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mTitleBarLayout.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mRecordRulerView
                .getLayoutParams();
        layoutParams.bottomMargin = 0;
        mRecordRulerView.setLayoutParams(layoutParams);
        mRecordRulerView.clearAnimation();
        animations = new TranslateAnimation(0, 0, mRecordRulerView.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mRecordRulerView.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mLandTimeBarLayout
                .getLayoutParams();
        layoutParams.bottomMargin = 0;
        mLandTimeBarLayout.setLayoutParams(layoutParams);
        mLandTimeBarLayout.clearAnimation();
        animations = new TranslateAnimation(0, 0, mLandTimeBarLayout.getHeight(), 0);
        animations.setDuration(300);
        animations.setFillAfter(true);
        mLandTimeBarLayout.startAnimation(animations);

        layoutParams = (RelativeLayout.LayoutParams) mLandBtnLayout
                .getLayoutParams();
        layoutParams.rightMargin = 0;
        mLandBtnLayout.setLayoutParams(layoutParams);
        mLandBtnLayout.clearAnimation();
        animations = new TranslateAnimation(mLandBtnLayout.getWidth(), 0, 0, 0);
        animations.setDuration(300);
        mLandBtnLayout.startAnimation(animations);
    }

    //延时隐藏事件
    void startAutoHintMaskAnimationHandler() {

        // Restarts the 3000 ms auto-hide; any earlier pending hide is dropped first, so only the
        // last call counts.
        if (mAnimationHandler == null) {
            mAnimationHandler = new MaskAnimationHandler();
        }
        if (mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        mAnimationHandler.sendEmptyMessageDelayed(MASK_ANIMATION_HINT, 3000);
    }

    //取消隐藏事件
    private void stopAutoHintMaskAnimationHandler() {
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
    }

    //设备在线的广播
    class DeviceOnlineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device-online broadcast posts the offline check after 1000 ms; a multi-playback
            // broadcast shows a dialog that another user is playing back.
            HWDevicesManager.HWDevicesManagerBroadcastType types = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            switch (types) {
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    mDeviceStateHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_OFF_LINE, 1000);
                    break;
                case HWDeviceManagerBroadcastTypeMutliPlayback:
                    showDialog(R.string.hw_device_record_playback_by_other);
                    break;
            }
        }
    }

    class MaskAnimationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            //隐藏动画
            if (isMask) {
                // Hides only while the overlay is shown, so a late message after a manual hide
                // does nothing.
                hideAnimationStart();
            }
        }
    }

    private static final int MASK_ANIMATION_HINT = 1004;

    /**
     * Turns accelerometer readings into an angle of 0–359, or −1 when the device lies too flat,
     * and sends it to the given handler as message 888.
     */
    private class OrientationSensorListener implements SensorEventListener {

        private final int _DATA_X = 0;
        private final int _DATA_Y = 1;
        private final int _DATA_Z = 2;

        private Handler rotateHandler;
        final int ORIENTATION_UNKNOWN = -1;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // The angle counts only when X² + Y² is at least a quarter of Z². Example: values
            // (9.8, 0, 0) give X = −9.8 and Y = 0, so atan2 yields 180°. 90 − 180 = −90 normalizes
            // to 270, which mHandler maps to landscape.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y value
            if (magnitude * 4 >= Z * Z) {
                //屏幕旋转时
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                Message message = rotateHandler.obtainMessage(888, orientation, 0);
                message.sendToTarget();
            }
        }
    }

    /**
     * Waits until the angle matches the current mode, landscape in 226–314 or portrait in 316–359
     * and 1–44. Then it registers listener on sm again and unregisters itself.
     */
    private class OrientationSensorListener1 implements SensorEventListener {
        private final int _DATA_X = 0;
        private final int _DATA_Y = 1;
        private final int _DATA_Z = 2;

        final int ORIENTATION_UNKNOWN = -1;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y value
            if (magnitude * 4 >= Z * Z) {
                //屏幕旋转时
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
                if (orientation > 225 && orientation < 315) {
                    //水平方向
                    if (!isPortScreen) {
                        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                        sm1.unregisterListener(listener1);
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (isPortScreen) {
                        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                        sm1.unregisterListener(listener1);
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer thread every 60 s for card-only devices, searching today's records, or the
     * message's day. A returned context goes to the ruler, the layout and tsContext; failure posts
     * the no-record state.
     */
    private class RecordSearchTimerTask extends TimerTask {
        @Override
        public void run() {
            isTimerTaskRunning = true;
            String timeStr = "";
            if (isFromMessage) {
                timeStr = fromMessageTimeStr;
            } else {
                timeStr = HWDateUtil.getStandardDate(System.currentTimeMillis());//当天的表格形式
            }
            HWLogUtils.d("HwsdkDevSearchRecord_timeTask::::" + "timeStr=" + timeStr);

            HWAPIManeger.HwsdkDevSearchRecord(
                    mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), timeStr, (byte) (0xFF), (byte) 2, (byte) 0,
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object data) {
                            int codeInt = (int)code;
                            if (codeInt == 0) {
                                mRecordRulerView.setContext((long) data);
                                mRecordPlayLayout.setPlayTsContext((long) data);
                                tsContext = (long) data;
                            } else {
                                mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_SCAN_NO_RECORD);
                            }
                        }
                    });
        }
    }

}
