/*
 * A settings screen for a device's alarm notifications. onCreate reads each current value from the
 * HWDeviceSettingsManager singleton and shows it. After that, every user change is written back at
 * once through the matching manager setter, always with a null callback. The push time range is
 * chosen in KtMessageSettingSelectTimeActivity: the day and night arrays go through HWCacheUtil
 * under the keys "days" and "nights", and the slot goes in the "timeSlot" extra. onActivityResult
 * then reads all three back. Detection switches and sensitivity live in fields that the sync
 * methods send, and the detection area is edited in KtDetectAreaActivity.
 */
package com.weldarix.xinsiji.modules.device.settings.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.SingleChoiceDialog;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.utils.HWCacheUtil;

public class DeviceSettingNotificationActivity extends HWBaseActivity implements View.OnClickListener {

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

    private CharSequence[] levelStrs;

    private CharSequence[] intervalStrs;

    /**
     * Seconds for each push interval option, in the same order as intervalStrs, so one index
     * selects both the label and the value sent to the device.
     */
    private int[] intervalSecs;

    private int senseLevel = SENSE_LOW;
    private int interval = EVERY_3_MINUTE;

    /**
     * Time window mode as updatePushTime reads it: 0 is all day, 1 is the first day range, 2 is
     * the first night range. onCreate only ever sets 0 or 1.
     */
    private int timeSlot;

    private SwitchButton pushSwitch;
    private View pushTimeLayout;
    private View pushIntervalLayout;
    private TextView pushTime;
    private TextView pushInternal;
    private View soundDetect;
    private View humanDetect;
    private View screenDetect;
    private TextView detectSense;

    private HWMessagePushTimeBean[] dayTimes;
    private HWMessagePushTimeBean[] nightTimes;

    private HWBaseDeviceItem deviceItem;

    private boolean screenDetectSwitch;
    private boolean humanDetectSwitch;
    private boolean soundDetectSwitch;

    /**
     * Index of the selected interval option. It stays 0 (the first label) when the stored interval
     * matches no entry of intervalSecs.
     */
    private int intervalIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelStrs = getResources().getTextArray(R.array.kt_detect_sense_level);
        intervalStrs = getResources().getTextArray(R.array.kt_msg_push_internal);

        setContentView(R.layout.hw_device_setting_notification_activity);
        // Multiplying by 1f changes nothing, so the options are 180, 300 and 900 seconds: 3, 5 and
        // 15 minutes, in the order of the EVERY_ constants.
        intervalSecs = new int[]{(int)(180f*1f), (int)(300f*1f), (int)(900f*1f)};
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.kt_setting_device_warning);

        humanDetect = findViewById(R.id.human_detect);
        humanDetect.setOnClickListener(this);
        screenDetect = findViewById(R.id.screen_change);
        screenDetect.setOnClickListener(this);
        soundDetect = findViewById(R.id.sound_detect);
        soundDetect.setOnClickListener(this);
        findViewById(R.id.detect_sensitivity).setOnClickListener(this);
        findViewById(R.id.detect_area).setOnClickListener(this);

        detectSense = findViewById(R.id.detect_sense_subtitle);
        // Any stored sensitivity other than 0 or 1 shows the low label, because of the fallback in
        // getSenseLevelStr.
        detectSense.setText(getSenseLevelStr(HWDeviceSettingsManager.getInstance().getSoundDetectSensitivity()));

        pushTimeLayout = findViewById(R.id.message_push_time);
        pushTimeLayout.setOnClickListener(this);
        pushTime = findViewById(R.id.push_time_subtitle);

        pushIntervalLayout = findViewById(R.id.message_push_interval);
        pushIntervalLayout.setOnClickListener(this);
        pushInternal = findViewById(R.id.push_interval_subtitle);

        // The stored interval is in seconds and is matched exactly. For example, 300 gives index
        // 1. A value such as 600 matches nothing and leaves intervalIndex at 0.
        int alarmPolicyInterval = HWDeviceSettingsManager.getInstance().getAlarmPolicyInterval();
        for(int i = 0; i < intervalSecs.length; ++i)
        {
            if(intervalSecs[i] == alarmPolicyInterval)
            {
                intervalIndex = i;
                break;
            }
        }
        pushInternal.setText(getPushIntervalStr(intervalIndex));

        pushSwitch = findViewById(R.id.push_switch);

        int alarmPolicyOnOff = HWDeviceSettingsManager.getInstance().getAlarmPolicyOnOff();
        // Only 1 counts as on. Any other value unchecks the switch and hides both the push time
        // row and the interval row.
        pushSwitch.setChecked(alarmPolicyOnOff == 1);
        pushTimeLayout.setVisibility(alarmPolicyOnOff == 1 ? View.VISIBLE : View.GONE);
        pushIntervalLayout.setVisibility(alarmPolicyOnOff == 1 ? View.VISIBLE : View.GONE);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int visible = isChecked ? View.VISIBLE : View.GONE;
                pushTimeLayout.setVisibility(visible);
                pushIntervalLayout.setVisibility(visible);

                // Inside this anonymous listener, this is the listener object, not the activity.
                // The 1/0 encoding matches what getAlarmPolicyOnOff is compared against above.
                HWDeviceSettingsManager.getInstance().setAlarmPolicyOnOff(this, isChecked ? 1 : 0, null);
            }
        });

        HWMessagePushTimeBean dayOrNight = new HWMessagePushTimeBean();
        int alarmPolicyAllDay = HWDeviceSettingsManager.getInstance().getAlarmPolicyAllDay();
        // All day maps to slot 0, and anything else to slot 1, the day range. The night slot is
        // only reached through the time chooser's result.
        timeSlot = alarmPolicyAllDay == 1 ? 0 : 1;
        // Defaults of 8:00 to 18:00. They stay in use when the stored strings are null or do not
        // split into exactly two parts.
        int fromHour = 8;
        int fromMinute = 0;
        int toHour = 18;
        int toMinute = 0;

        //全天定制
        if(alarmPolicyAllDay == 1)
        {
            pushTime.setText(R.string.hw_message_receive_all_time);
        }
        else
        {
            String startTime = HWDeviceSettingsManager.getInstance().getAlarmPolicyStartTime();
            String endTime = HWDeviceSettingsManager.getInstance().getAlarmPolicyEndTime();

            // If either string is null, the label keeps its layout text, while the bean below
            // still receives the 8:00 to 18:00 defaults.
            if(startTime != null && endTime != null)
            {
                Log.e("Policy", "startTime: " + startTime);
                Log.e("Policy", "endTime: " + endTime);

                // Each end is parsed on its own. A start of "7:30" with an end of "7" gives 7:30
                // to 18:00. A part that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                String[] startTimeStrArray = startTime.split(":");
                String[] endTimeStrArray = endTime.split(":");
                if(startTimeStrArray.length == 2)
                {
                    fromHour = Integer.parseInt(startTimeStrArray[0]);

                    fromMinute = Integer.parseInt(startTimeStrArray[1]);
                }
                if(endTimeStrArray.length == 2)
                {
                    toHour = Integer.parseInt(endTimeStrArray[0]);

                    toMinute = Integer.parseInt(endTimeStrArray[1]);
                }

                Log.e("Policy", "startHour: " + fromHour);
                Log.e("Policy", "startMin: " + fromMinute);
                Log.e("Policy", "endHour: " + toHour);
                Log.e("Policy", "endMin: " + toMinute);

                // For example, 7, 5, 18, 0 is formatted as "7:05-18:00". Only the minutes are
                // zero-padded.
                pushTime.setText(String.format("%d:%02d-%d:%02d",fromHour, fromMinute, toHour, toMinute));
            }
        }

        dayOrNight.setFromHour(fromHour);
        dayOrNight.setFromMinute(fromMinute);
        dayOrNight.setToHour(toHour);
        dayOrNight.setToMinute(toMinute);
        // dayTimes always holds exactly one bean, even in all-day mode, so the chooser always has
        // a day range to start from. nightTimes stays null until a result comes back.
        dayTimes = new HWMessagePushTimeBean[]{dayOrNight};

        // This sets the selected state of the views. The fields read next come from the same
        // manager getters and drive what the sync methods send.
        updateDetectConfig();

        screenDetectSwitch = HWDeviceSettingsManager.getInstance().getMotionDetectStatus();
        humanDetectSwitch = HWDeviceSettingsManager.getInstance().getPeopleDetectStatus();
        soundDetectSwitch = HWDeviceSettingsManager.getInstance().getSoundDetectStatus();
        // The raw stored level is kept unmapped. It is used as the checked item of the sensitivity
        // dialog and is sent back unchanged by syncSoundDetectConfig.
        senseLevel = HWDeviceSettingsManager.getInstance().getSoundDetectSensitivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message_push_interval:
            {
                SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
                builder.setTitle(getString(R.string.kt_message_push_interval));
                builder.setMessage(getString(R.string.kt_message_push_interval_desc));
                Log.e("Policy", "intervalIndex: " + intervalIndex);
                // intervalIndex preselects the current option in the dialog.
                builder.setSingleChoiceItems(intervalStrs, intervalIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is set first because both getPushIntervalStr and the lookup
                        // below read it. For example, which = 2 shows the 15-minute label and
                        // sends 900.
                        DeviceSettingNotificationActivity.this.intervalIndex = which;
                        pushInternal.setText(getPushIntervalStr(intervalIndex));
                        int interval = intervalSecs[intervalIndex];
                        HWDeviceSettingsManager.getInstance().setAlarmPolicyInterval(this, interval, null);

                        dialog.dismiss();
                    }
                });
                builder.show();
            }
                break;
            case R.id.message_push_time:
                Intent intent = new Intent(this, KtMessageSettingSelectTimeActivity.class);
                // The chooser reads these cache entries. nightTimes may still be null here.
                HWCacheUtil.saveObject(this, "days", dayTimes);
                HWCacheUtil.saveObject(this, "nights", nightTimes);
                intent.putExtra("timeSlot", timeSlot);
                startActivityForResult(intent, PUSH_TIME_REQUEST_CODE);
                break;
            case R.id.human_detect:
                // The new state is taken from the view's selected flag, not from the field, then
                // stored in the field that syncHumanDetectConfig sends. The same pattern applies
                // to the other two switches.
                humanDetectSwitch = !humanDetect.isSelected();
                humanDetect.setSelected(humanDetectSwitch);
                syncHumanDetectConfig();
                break;
            case R.id.screen_change:
                screenDetectSwitch = !screenDetect.isSelected();
                screenDetect.setSelected(screenDetectSwitch);
                syncScreenDetectConfig();
                break;
            case R.id.sound_detect:
                soundDetectSwitch = !soundDetect.isSelected();
                soundDetect.setSelected(soundDetectSwitch);
                syncSoundDetectConfig();
                break;
            case R.id.detect_sensitivity:
            {
                SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
                builder.setTitle(getString(R.string.kt_detect_sensitivity));
                // The description array gives each level a subtitle line in the dialog. senseLevel
                // is the preselected item.
                builder.setSingleChoiceItems(levelStrs, getResources().getTextArray(R.array.kt_detect_sense_level_desc), senseLevel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceSettingNotificationActivity.this.senseLevel = which;
                        detectSense.setText(getSenseLevelStr(senseLevel));

                        dialog.dismiss();

                        // All three switches are resent after a sensitivity change, but only
                        // syncSoundDetectConfig also sends senseLevel.
                        syncHumanDetectConfig();
                        syncScreenDetectConfig();
                        syncSoundDetectConfig();
                    }
                });
                builder.show();
            }
                break;
            case R.id.detect_area:
                Intent intent1 = new Intent(this, KtDetectAreaActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the slot, the arrays and the label unchanged. On
        // RESULT_OK, data is dereferenced directly.
        if (requestCode == PUSH_TIME_REQUEST_CODE && resultCode == RESULT_OK) {
            this.timeSlot = data.getIntExtra("timeSlot", 0);

            // The cached arrays written by the chooser replace both local arrays before the label
            // is rebuilt.
            dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "days");
            nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "nights");
            updatePushTime();
        }
    }

    /**
     * Maps a level to its label. Levels 0 and 1 index levelStrs directly, and any other value
     * shows the low label.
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
     * Options 0 to 2 map to their own labels. Any other index is used on intervalStrs as given.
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
                return intervalStrs[interval];
        }
    }

    /**
     * Only the first entry of the chosen array is shown. A null or empty array, or an unknown
     * slot, leaves the current text in place.
     */
    private void updatePushTime() {
        switch (timeSlot) {
            case 0:
                pushTime.setText(R.string.hw_message_receive_all_time);
                break;
            case 1:
                if(dayTimes != null && dayTimes.length > 0)
                {
                    pushTime.setText(String.format("%d:%02d-%d:%02d",
                            dayTimes[0].getFromHour(), dayTimes[0].getFromMinute(),
                            dayTimes[0].getToHour(), dayTimes[0].getToMinute()));
                }
                break;
            case 2:
                if(nightTimes != null && nightTimes.length > 0)
                {
                    pushTime.setText(String.format("%d:%02d-%d:%02d",
                            nightTimes[0].getFromHour(), nightTimes[0].getFromMinute(),
                            nightTimes[0].getToHour(), nightTimes[0].getToMinute()));
                }
                break;
            default:

                break;
        }
    }

    /**
     * <desc>
     *    更新检测配置
     * <desc/>
     *
     */
    private void updateDetectConfig()
    {
        // Copies the stored detection states onto the views' selected flags. onClick later reads
        // these flags to decide each toggle's new state.
        humanDetect.setSelected(HWDeviceSettingsManager.getInstance().getPeopleDetectStatus());
        screenDetect.setSelected(HWDeviceSettingsManager.getInstance().getMotionDetectStatus());
        soundDetect.setSelected(HWDeviceSettingsManager.getInstance().getSoundDetectStatus());
        detectSense.setText(getSenseLevelStr(HWDeviceSettingsManager.getInstance().getSoundDetectSensitivity()));
    }

    /**
     * Sends the field, not the view state, so the field must be set before this is called.
     */
    private void syncHumanDetectConfig()
    {
        HWDeviceSettingsManager.getInstance().setPeopleDetectStatus(this, humanDetectSwitch, null);
    }

    private void syncSoundDetectConfig()
    {
        HWDeviceSettingsManager.getInstance().setSoundDetectStatus(this, soundDetectSwitch, null);
        HWDeviceSettingsManager.getInstance().setSoundDetectSensitivity(this, senseLevel, null);
    }

    private void syncScreenDetectConfig()
    {
        HWDeviceSettingsManager.getInstance().setMotionDetectStatus(this, screenDetectSwitch, null);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns no adapter for the base activity.
        return null;
    }
}
