/*
 * Screen titled for a device detection area, with a back button. It loads the sensitivity and
 * push-interval label arrays, takes push-time results back from a child screen and maps stored
 * level and interval codes to those labels. On a result for PUSH_TIME_REQUEST_CODE it reads the
 * chosen time slot from the intent and the day and night schedules from HWCacheUtil.
 */
package com.weldarix.xinsiji.modules.device.settings.camerainfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.widget.ImageClipView;

public class KtLogManagementActivity extends HWBaseActivity implements View.OnClickListener{

    private ImageClipView imageClipView;

    private HWBaseDeviceItem deviceItem;

    private boolean screenDetectSwitch;
    private boolean humanDetectSwitch;
    private boolean soundDetectSwitch;

    private HWMessagePushTimeBean[] dayTimes = null;
    private HWMessagePushTimeBean[] nightTimes = null;
    private int timeSlot;

    private SwitchButton detectAreaSwitch;

    private Bitmap rawBitmap = null;

    private CharSequence[] levelStrs;
    private CharSequence[] intervalStrs;

    private static final String DETECT_SENSE_KEY = "detect_sense";
    private static final String PUSH_INTERVAL_KEY = "push_interval";

    private static final int SENSE_LOW = 0;
    private static final int SENSE_HIGHT = 1;

    private int senseLevel = 0;

    private int interval = 0;

    private static final int EVERY_3_MINUTE = 0;
    private static final int EVERY_5_MINUTE = 1;
    private static final int EVERY_15_MINUTE = 2;

    private static final int PUSH_TIME_REQUEST_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded from resources alone; the label lookups below index into these arrays.
        levelStrs = this.getResources().getTextArray(R.array.kt_detect_sense_level);
        intervalStrs = this.getResources().getTextArray(R.array.kt_msg_push_internal);

        this.setContentView(R.layout.kt_detect_area);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)(findViewById(R.id.title))).setText(R.string.kt_detect_device_area);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message_push_time:
                imageClipView.getClippedRect(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 111 updates state; timeSlot defaults to 0 when the
        // extra is absent, and the schedules are whatever is cached under "days" and "nights".
        if(requestCode == PUSH_TIME_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                timeSlot = data.getIntExtra("timeSlot", 0);
                dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "days");
                nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "nights");
            }
        }
    }

    /**
     * SENSE_HIGHT (1) gives the second label; every other value, including SENSE_LOW and
     * out-of-range codes, gives the first, so levelStrs needs at least two entries.
     */
    private CharSequence getSenseLevelStr(int level) {
        if(level == SENSE_HIGHT) {
            return levelStrs[1];
        }else {
            return levelStrs[0];
        }
    }

    /**
     * Codes 0, 1 and 2 map to the first three labels in order; any other code falls back to the
     * first, e.g. 7 gives intervalStrs[0].
     */
    private CharSequence getPushIntervalStr(int interval) {
        switch (interval) {
            case EVERY_3_MINUTE:
                return intervalStrs[0];
            case EVERY_5_MINUTE:
                return intervalStrs[1];
            case EVERY_15_MINUTE:
                return intervalStrs[2];
        }
        return intervalStrs[0];
    }
}
