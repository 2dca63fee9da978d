/*
 * A screen that edits the detection region on the current device's preview image. The preview area
 * is sized to a 16:9 frame based on the screen width minus 40dp. The stored region status and
 * rectangle are read from HWDeviceSettingsManager to set up the ImageClipView. Toggling the switch
 * saves the status at once for both people and motion detection. The rectangle itself is saved
 * only in onDestroy, and only while zoneOn is true. With no current device the screen closes
 * during onCreate.
 */
package com.weldarix.xinsiji.modules.device.settings.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.model.DetectRegion;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.ImageClipView;

public class KtDetectAreaActivity extends HWBaseActivity implements View.OnClickListener {

    /**
     * 检测灵敏度：低
     */
    private static final int SENSE_LOW = 0;
    /**
     * 检测灵敏度：高
     */
    private static final int SENSE_HIGHT = 1;

    /**
     * 推送间隔：3分钟
     */
    private static final int EVERY_3_MINUTE = 0;
    /**
     * 推送间隔：5分钟
     */
    private static final int EVERY_5_MINUTE = 1;
    /**
     * 推送间隔：15分钟
     */
    private static final int EVERY_15_MINUTE = 2;

    /**
     * 选择消息推送时间请求码
     */
    private static final int PUSH_TIME_REQUEST_CODE = 111;

    private static final String DETECT_SENSE_KEY = "detect_sense";

    private static final String PUSH_INTERVAL_KEY = "push_interval";

    /**
     * Log tag used for the region rectangles and the zoneOn state.
     */
    private static final String TAG = "Rect";

    private CharSequence[] levelStrs;

    private CharSequence[] intervalStrs;

    private int senseLevel = SENSE_LOW;
    private int interval = EVERY_3_MINUTE;

    private int timeSlot;

    private boolean humanDetectSwitch;

    private HWMessagePushTimeBean[] dayTimes;
    private HWMessagePushTimeBean[] nightTimes;

    private HWBaseDeviceItem deviceItem;
    private SwitchButton detectAreaSwitch;

    private ImageClipView imageClipView;
    private FrameLayout imageLayout;
    private Bitmap rawBitmap;
    private Button btnAllArea;
    private LinearLayout areaLayout;

    private boolean screenDetectSwitch;
    private boolean soundDetectSwitch;
    /**
     * Mirrors the switch state. It decides whether the back button logs the clipped rectangle and
     * whether onDestroy saves the region.
     */
    private boolean zoneOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelStrs = getResources().getTextArray(R.array.kt_detect_sense_level);
        intervalStrs = getResources().getTextArray(R.array.kt_msg_push_internal);

        setContentView(R.layout.kt_detect_area);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.kt_detect_device_area);

        btnAllArea = findViewById(R.id.btn_all_area);
        areaLayout = findViewById(R.id.clipContainer_LineLayout_ImageClipperActivity);

        imageLayout = findViewById(R.id.clipContainer_FrameLayout_ImageClipperActivity);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the full display size, system bars included.
        wm.getDefaultDisplay().getRealMetrics(dm);
        int widthPixels = dm.widthPixels;
        widthPixels -= dip2px(KtDetectAreaActivity.this, 40);
        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        // Worked example: a width of 1080px at density 3 gives 1080 - 120 = 960, so the height is
        // 960 * 9 / 16 = 540. The height is written into the existing params object.
        params.height = widthPixels * 9 / 16;
        imageClipView = (ImageClipView) findViewById(R.id.imageClipView_ImageClipperActivity);

        detectAreaSwitch = findViewById(R.id.switch_btn);
        zoneOn = HWDeviceSettingsManager.getInstance().getPeopleDetectRegionStatus();
        Log.e(TAG, "zoneOn: " + zoneOn);
        detectAreaSwitch.setChecked(zoneOn);
        detectAreaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int visible = isChecked ? View.VISIBLE : View.GONE;
                // The view's detect-area flag is updated, then redrawn through postInvalidate.
                imageClipView.setDetectArea(isChecked);
                imageClipView.postInvalidate();
                zoneOn = isChecked;
                areaLayout.setVisibility(visible);
                HWDeviceSettingsManager.getInstance().setPeopleDetectRegionStatus(this, isChecked, null);
                // One switch controls both the people and the motion region status, with the same
                // value sent to each.
                HWDeviceSettingsManager.getInstance().setMotionDetectRegionStatus(this, isChecked, null);
            }
        });
        btnAllArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClipView.selectAllArea();
            }
        });
        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // A missing or offline device (status not 1) disables the switch and shows a toast. Only
        // the null check below actually closes the screen.
        if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
            detectAreaSwitch.setEnabled(false);
            HWUIUtils.showToast(this, R.string.hw_camera_un_line_hint);
        }
        // Visibility is computed from the stored state before the null check.
        int visible = zoneOn ? View.VISIBLE : View.GONE;
        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if(deviceItem == null){
            // zoneOn is cleared before finish so that onDestroy skips saving a region.
            zoneOn = false;
            finish();
            return;
        }
        imageClipView.setDetectArea(zoneOn);

        // 设置图片圆角
        imageClipView.setImageCorner(dip2px(this, 8));
        areaLayout.setVisibility(visible);

        // The clip border and minimum-size settings are fixed here. The raw bitmap is decoded from
        // the device's preview file and also kept in rawBitmap. BitmapFactory.decodeFile returns
        // null when the file cannot be decoded.
        ImageClipView.InputCondition condition = new ImageClipView.InputCondition.Builder()
                .setClipBorderType(ImageClipView.ClipBorderType.Rectangle)
                .setClipBorderColor(getResources().getColor(R.color.background_color))
                .setClipBorderWidth(20)
                .setClipBorderAppendWidth(20)
                .setClipBorderLayoutMinWidth(200)
                .setClipBorderLayoutMinHeight(200)
                .setShowWidthHeightValue(true)
                .setRawBitmap(rawBitmap = BitmapFactory.decodeFile(deviceItem.getPreviewPath()))
                .build();

        DetectRegion peopleDetectRegion = HWDeviceSettingsManager.getInstance().getPeopleDetectRegion();
        // A stored region is turned into a Rect from its upper-left and lower-right corners (left,
        // top, right, bottom). Without one, the view is created with no initial rectangle.
        if (peopleDetectRegion != null){
            Rect rect = new Rect(peopleDetectRegion.getLeftUpX(), peopleDetectRegion.getLeftUpY(), peopleDetectRegion.getRightBottomX(),
                    peopleDetectRegion.getRightBottomY());
            Log.e(TAG, rect.toString());
            imageClipView.onCreate(condition, 0L, rect);
        } else {
            imageClipView.onCreate(condition, 0L);
        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 8dp at density 2.75 gives
     * 22.0 + 0.5, which truncates to 22. Zero and negative inputs are returned as their int cast
     * without scaling.
     */
    public  int dip2px(Context context, float dpValue) {
        if (dpValue <= 0) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (zoneOn){
                    // Back only logs the clipped rectangle. Saving happens in onDestroy.
                    Rect clippedRect = imageClipView.getClippedRect(true);
                    Log.e(TAG, clippedRect.toString());
                }
                finish();
                break;
            case R.id.message_push_time:
                Rect clippedRect = imageClipView.getClippedRect(true);
                Log.e(TAG, clippedRect.toString());
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保存检测区域
        if (zoneOn){
            // The same selected rectangle is sent as both the people and the motion region. The
            // view is released only after it has been read.
            Rect selectRect = imageClipView.getSelectRect();
            HWDeviceSettingsManager.getInstance().setPeopleDetectRegion(this, selectRect.left, selectRect.top, selectRect.right, selectRect.bottom, null);
            HWDeviceSettingsManager.getInstance().setMotionDetectRegion(this, selectRect.left, selectRect.top, selectRect.right, selectRect.bottom, null);
        }
        imageClipView.onDestroy();
    }

    /**
     * Maps a level to its label, falling back to the low label for anything other than 0 or 1.
     */
    private CharSequence getSenseLevelStr(int senseLevel) {
        switch (senseLevel) {
            case SENSE_LOW:
                return levelStrs[SENSE_LOW];
            case SENSE_HIGHT:
                return levelStrs[SENSE_HIGHT];
            default:
                return levelStrs[SENSE_LOW];
        }
    }

    /**
     * Maps an interval option to its label, falling back to the 3-minute label for anything other
     * than 0 to 2.
     */
    private CharSequence getPushIntervalStr(int interval) {
        switch (interval) {
            case EVERY_3_MINUTE:
                return intervalStrs[EVERY_3_MINUTE];
            case EVERY_5_MINUTE:
                return intervalStrs[EVERY_5_MINUTE];
            case EVERY_15_MINUTE:
                return intervalStrs[EVERY_15_MINUTE];
            default:
                return intervalStrs[EVERY_3_MINUTE];
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns no adapter for the base activity.
        return null;
    }
}
