/*
 * Lets the user choose whether message alerts arrive all day or only within one daytime window,
 * and edit that window's start and end times. onCreate loads the cached day and night windows,
 * then records the starting slot and a copy of the first day window as the baseline that isChanged
 * compares against. Clicks change timeSlot or edit dayTimes[0], and updateViews redraws from those
 * fields. Leaving with changes opens a dialog. Its save button caches the window through
 * setMessagePushTime, sends the policy to HWDeviceSettingsManager and returns timeSlot as the
 * activity result. While the network is unavailable, every view click that onClick handles is
 * dropped with a toast, including the back button.
 */
package com.weldarix.xinsiji.modules.device.settings.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.TimePicker;
import com.weldarix.xinsiji.widget.TimePickerDialog;

public class KtMessageSettingSelectTimeActivity extends HWBaseActivity implements View.OnClickListener{
    private int timeSlot;	//0：全天，1：时间段（白天），2：时间段（夜间）
    private TextView startTime;
    private TextView endTime;
    private HWMessagePushTimeBean[] dayTimes; // 白天
    private HWMessagePushTimeBean[] nightTimes; // 夜间
    private Group timeGroup;
    private View selectDay;
    private View selectTime;

    /**
     * Baseline for isChanged, captured in onCreate before any user edit.
     */
    private int oldSlot;
    private HWMessagePushTimeBean oldTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_message_setting_select_time_activity);

        dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "days");
        // Kept as a clone taken before any setter runs on dayTimes[0], so it still holds the
        // loaded window when isChanged compares against it.
        if (dayTimes != null && dayTimes.length > 0) oldTime = (HWMessagePushTimeBean) dayTimes[0].clone();
        nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "nights");
        Intent intent = getIntent();
        timeSlot = intent.getIntExtra("timeSlot", 0);
        // The slot comes from the device's alarm policy. A policy of 1 (all day) gives slot 0, and
        // any other value gives slot 1, so slot 2 never starts here.
        timeSlot = HWDeviceSettingsManager.getInstance().getAlarmPolicyAllDay() == 1 ? 0 : 1;
        oldSlot = timeSlot;
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getResources().getString(R.string.hw_message_receive_time));
        findViewById(R.id.back).setOnClickListener(this);
        selectDay = findViewById(R.id.select_day);
        selectDay.setOnClickListener(this);
        selectTime = findViewById(R.id.select_time);
        selectTime.setOnClickListener(this);
        findViewById(R.id.start_time).setOnClickListener(this);
        startTime = findViewById(R.id.start_time_subtitle);
        findViewById(R.id.end_time).setOnClickListener(this);
        endTime = findViewById(R.id.end_time_subtitle);
        timeGroup = findViewById(R.id.time_group);

        // Hours print without padding and minutes with two digits, so 8 and 5 show as "8:05".
        startTime.setText(String.format("%d:%02d", dayTimes[0].getFromHour(), dayTimes[0].getFromMinute()));
        endTime.setText(String.format("%d:%02d", dayTimes[0].getToHour(), dayTimes[0].getToMinute()));

        updateViews();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!isChanged()) {
            finish();
            return;
        }

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.hw_message_receive_alter_un_save_confirm));
        builder.setPositiveButton(getResources().getString(R.string.hw_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Slot 0 saves as the all-day type with no window. Any other slot saves dayTimes
                // under the day type.
                if (timeSlot == 0) {
                    setMessagePushTime(null, HWMessageManager.HWMessagePushTimeType.PNTQ_ALL);
                } else {
                    setMessagePushTime(dayTimes, HWMessageManager.HWMessagePushTimeType.PNTQ_DAY);
                }

                // 告警策略：1 为全天，0 为时间段
                int slot = timeSlot == 1 ? 0 : 1;
                Log.e("AlarmPolicy", "timeSlot: " + timeSlot);
                Log.e("AlarmPolicy", "startTime: " + startTime.getText());
                Log.e("AlarmPolicy", "endTime: " + endTime.getText());
                // The policy flips the slot numbering: timeSlot 1 sends 0 (time period), and
                // anything else sends 1 (all day). Times are sent as hour:minute without padding,
                // so 8:05 goes out as "8:5".
                HWDeviceSettingsManager.getInstance().setAlarmPolicyTime(this, slot,
                        dayTimes[0].getFromHour() + ":" + dayTimes[0].getFromMinute(),
                        dayTimes[0].getToHour() + ":" + dayTimes[0].getToMinute(), null);
                Intent intent = new Intent();
                intent.putExtra("timeSlot", timeSlot);
                // -1 is the value of Activity.RESULT_OK. The caller reads the chosen slot from the
                // "timeSlot" extra.
                setResult(-1, intent);

                finish();

                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * @Description: 判断设置是否有变化
     * @return: boolean
     */
    private boolean isChanged() {
        // A change of slot alone counts as a change. Window edits count only in slot 1, so edits
        // made and then hidden by switching to all day are ignored unless the slot itself differs.
        if (oldSlot != timeSlot) {
            return true;
        }
        if (timeSlot == 1) {
            if (dayTimes != null && dayTimes.length > 0) {
                // Equality is decided by the bean's equals against the pre-edit clone.
                if (!dayTimes[0].equals(oldTime)) return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.select_day:
                timeSlot = 0;
                updateViews();
                break;
            case R.id.select_time:
                timeSlot = 1;
                updateViews();
                break;
            case R.id.start_time:
                if (dayTimes == null || dayTimes.length <= 0) break;
                TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                        getString(R.string.kt_start_time),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // The start must be strictly before the current end. With an end
                                // of 18:00, picking 18:00 or 18:30 is rejected with a toast, while
                                // 17:59 is accepted.
                                if (hour > dayTimes[0].getToHour() || hour == dayTimes[0].getToHour()
                                        && minute >= dayTimes[0].getToMinute()) {
                                    HWUIUtils.showToast(KtMessageSettingSelectTimeActivity.this, getResources().getString(R.string.hw_message_receive_time_start_cannot_equal_end));
                                } else {
                                    dayTimes[0].setFromHour(hour);
                                    dayTimes[0].setFromMinute(minute);
                                    updateViews();
                                }
                            }
                        },
                        dayTimes[0].getFromHour(),
                        dayTimes[0].getFromMinute(),
                        true);
                timePickerDialog.show();
                break;
            case R.id.end_time:
                if (dayTimes == null || dayTimes.length <= 0) break;
                TimePickerDialog endTimePickerDialog = new TimePickerDialog(this,
                        getString(R.string.kt_end_time),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // This is the mirror check for the end time. With a start of 9:30,
                                // picking 9:30 is rejected, while 9:31 is accepted and stored.
                                if (dayTimes[0].getFromHour() > hour || dayTimes[0].getFromHour() == hour && dayTimes[0].getFromMinute() >= minute) {
                                    HWUIUtils.showToast(KtMessageSettingSelectTimeActivity.this, getResources().getString(R.string.hw_message_receive_time_start_cannot_equal_end));
                                    return;
                                } else {
                                    dayTimes[0].setToHour(hour);
                                    dayTimes[0].setToMinute(minute);
                                    updateViews();
                                }
                            }
                        },
                        dayTimes[0].getToHour(),
                        dayTimes[0].getToMinute(),
                        true);
                endTimePickerDialog.show();
                break;
        }
    }

    private void updateViews() {
        // Any non-zero slot marks the time-period option as selected and shows the start/end
        // group.
        selectDay.setSelected(timeSlot == 0);
        selectTime.setSelected(timeSlot != 0);
        timeGroup.setVisibility(timeSlot == 0 ? View.GONE : View.VISIBLE);

        // The labels are refreshed only when a day window exists, so a missing cache leaves the
        // previous text in place.
        if (dayTimes != null && dayTimes.length > 0) {
            startTime.setText(String.format("%d:%02d", dayTimes[0].getFromHour(), dayTimes[0].getFromMinute()));
            endTime.setText(String.format("%d:%02d", dayTimes[0].getToHour(), dayTimes[0].getToMinute()));
        }
    }

    /**
     * Records the chosen slot from the type and caches the window under the same "days" or
     * "nights" key that onCreate reads. A later opening therefore shows the saved times. PNTQ_ALL
     * writes nothing to the cache, which leaves the last day window in place.
     */
    public void setMessagePushTime(HWMessagePushTimeBean[] dayOrNight, HWMessageManager.HWMessagePushTimeType type) {
        HWCustomProgress progressDialog = HWCustomProgress.create(this, getResources().getString(R.string.hw_loading), true, null);
        progressDialog.show();
        progressDialog.dismiss();

        switch (type) {
            case PNTQ_ALL:
                timeSlot = 0;
                break;
            case PNTQ_DAY:
                timeSlot = 1;
                HWCacheUtil.saveObject(this, "days", dayOrNight);
                break;
            case PNTQ_NIGHT:
                timeSlot = 2;
                HWCacheUtil.saveObject(this, "nights", dayOrNight);
                break;
        }
    }
}
