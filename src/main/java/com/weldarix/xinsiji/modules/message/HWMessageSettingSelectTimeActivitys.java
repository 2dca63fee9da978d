/*
 * Lets the user choose all-day or a daily time window for message pushes, and sends each change at
 * once. onCreate reads the rules passed under msgPushRules, which must be present, and seeds one
 * window from their startTime and endTime, or from hours 9 to 18 when startTime is empty. Every
 * slot choice or accepted time pick goes through updateViews, which redraws, copies the state into
 * msgPushRules and calls setMessagePushTime, whose callbacks record whether the latest send
 * failed. updateViews also runs at the end of onCreate, so opening the screen sends the rules
 * once. onBackPressed returns the edited rules with RESULT_OK unless that last send failed.
 */
package com.weldarix.xinsiji.modules.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.TimePicker;
import com.weldarix.xinsiji.widget.TimePickerDialog;

/**
 * 消息接收指定时段
 */
public class HWMessageSettingSelectTimeActivitys extends HWBaseActivity implements View.OnClickListener {
    /**
     * 全天
     */
    private View selectDay;

    /**
     * 指定时段
     */
    private View selectTime;

    /**
     * 选择的时间段（0-User，1-All）
     */
    private int timeSlot;

    /**
     * 时间组
     */
    private Group timeGroup;

    /**
     * 开始时间
     */
    private TextView startTime;

    /**
     * 结束时间
     */
    private TextView endTime;

    /**
     * 每天的时间段
     */
    private HWMessagePushTimeBean[] dayTimes;

    private HWMessagePushTimeBean oldTime;
    private int oldSlot;
    private HWCustomProgress hwCustomProgress;
    private HWMsgPushRules msgPushRules;
    /**
     * False until a send fails; the next successful send sets it back to false.
     */
    private boolean lastSaveFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_message_setting_select_time_activity);

        // Default window: from hour 9 to hour 18.
        HWMessagePushTimeBean note = new HWMessagePushTimeBean();
        note.setFromHour(9);
        note.setToHour(18);
        // Only dayTimes[0] is ever read or written; the array holds one window.
        dayTimes = new HWMessagePushTimeBean[]{note};
        msgPushRules = (HWMsgPushRules) getIntent().getSerializableExtra("msgPushRules");
        // Both strings are split on ':' into hour and minute, e.g. "9:05" gives 9 and 5; endTime
        // is parsed whenever startTime is non-empty.
        if (!HWStringUtils.isEmpty(msgPushRules.startTime)) {
            String[] startTimes = msgPushRules.startTime.split(":");
            String[] endTimes = msgPushRules.endTime.split(":");
            HWMessagePushTimeBean noteTime = new HWMessagePushTimeBean();
            noteTime.setFromHour(Integer.parseInt(startTimes[0]));
            noteTime.setFromMinute(Integer.parseInt(startTimes[1]));
            noteTime.setToHour(Integer.parseInt(endTimes[0]));
            noteTime.setToMinute(Integer.parseInt(endTimes[1]));
            dayTimes[0] = noteTime;
        }

        // 1 means all day and 0 a chosen window, the same values as isAllDay.
        timeSlot = msgPushRules.isAllDay;
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText("" + getResources().getString(R.string.hw_message_receive_time));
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
        // %02d pads the minutes, e.g. hour 9 and minute 5 show as 9:05; updateViews sends this
        // same text as the start and end times.
        startTime.setText(String.format("%d:%02d", dayTimes[0].getFromHour(),
                dayTimes[0].getFromMinute()));
        endTime.setText(String.format("%d:%02d", dayTimes[0].getToHour(),
                dayTimes[0].getToMinute()));

        updateViews();
    }


    /**
     * Returns RESULT_OK with the locally edited rules when the last send succeeded, otherwise
     * RESULT_CANCELED. The caller reads them for request 111.
     */
    @Override
    public void onBackPressed() {
        if (lastSaveFailed) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("msgPushRules", msgPushRules);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {//判断网络
        // Every click, the on-screen back included, is refused offline; the system back key still
        // reaches onBackPressed.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.select_day:
                // A slot choice sends through updateViews even when the slot does not change.
                timeSlot = 1;
                updateViews();
                break;
            case R.id.select_time:
                timeSlot = 0;
                updateViews();
                break;
            case R.id.start_time:
                if (dayTimes == null || dayTimes.length <= 0) {
                    return;
                }
                new TimePickerDialog(this, getString(R.string.kt_start_time), new
                        TimePickerDialog
                                .OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // The start must be strictly before the end: with end
                                        // 18:00, picks of 18:00 or 18:30 are refused and 17:59 is
                                        // accepted. A refused pick changes nothing and sends
                                        // nothing.
                                        if (hourOfDay > dayTimes[0].getToHour() || hourOfDay == dayTimes[0].getToHour
                                                () && minute >= dayTimes[0].getToMinute()) {
                                            HWUIUtils.showToast(HWMessageSettingSelectTimeActivitys.this,
                                                    getResources().getString(R.string
                                                            .hw_message_receive_time_start_cannot_equal_end));
                                            return;
                                        }
                                        dayTimes[0].setFromHour(hourOfDay);
                                        dayTimes[0].setFromMinute(minute);
                                        updateViews();
                                    }
                                }, dayTimes[0].getFromHour(),
                        dayTimes[0].getFromMinute(), true)
                        .show();
                break;
            case R.id.end_time:
                if (dayTimes == null || dayTimes.length <= 0) {
                    return;
                }
                new TimePickerDialog(this, getString(R.string.kt_end_time), new
                        TimePickerDialog
                                .OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // The end must be strictly after the start: with start
                                        // 9:00, a pick of 9:00 is refused and 9:01 is accepted.
                                        if (dayTimes[0].getFromHour() > hourOfDay || dayTimes[0].getFromHour() ==
                                                hourOfDay &&
                                                dayTimes[0].getFromMinute() >= minute) {
                                            HWUIUtils.showToast(HWMessageSettingSelectTimeActivitys.this,
                                                    getResources().getString(R.string
                                                            .hw_message_receive_time_start_cannot_equal_end));
                                            return;
                                        }
                                        dayTimes[0].setToHour(hourOfDay);
                                        dayTimes[0].setToMinute(minute);
                                        updateViews();
                                    }
                                }, dayTimes[0].getToHour(),
                        dayTimes[0].getToMinute(), true)
                        .show();
                break;
        }
    }

    private void updateViews() {
        selectDay.setSelected(timeSlot == 1);
        selectTime.setSelected(timeSlot != 1);//1代表全天
        timeGroup.setVisibility(timeSlot == 1 ? View.GONE : View.VISIBLE);
        // The rules object is updated on every call, so onBackPressed returns what is on screen.
        msgPushRules.isAllDay = timeSlot;
        if (dayTimes != null && dayTimes.length > 0) {
            startTime.setText(String.format("%d:%02d", dayTimes[0].getFromHour(),
                    dayTimes[0].getFromMinute()));
            endTime.setText(String.format("%d:%02d", dayTimes[0].getToHour(),
                    dayTimes[0].getToMinute()));
            // Start and end are taken from the label text, so they keep the H:MM form that
            // onCreate parses.
            msgPushRules.startTime = startTime.getText().toString();
            msgPushRules.endTime = endTime.getText().toString();
        }
        // All-day blanks the times after they were set above; dayTimes keeps the window, so going
        // back to a chosen window restores it.
        if (timeSlot == 1) {
            msgPushRules.startTime = "";
            msgPushRules.endTime = "";
        }
        // Every call sends, including the one from onCreate.
        setMessagePushTime();
    }


    public void setMessagePushTime() {
        // A new progress dialog is made per send. Both outcomes dismiss it; a failure is shown to
        // the user.
        hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.kt_loading), true, null);
        hwCustomProgress.show();
        HWMessageManager.getInstance().setMessagePushTime(msgPushRules, new HWMessageCallBack() {
            @Override
            public void finish(Object o) {
                hwCustomProgress.dismiss();
                lastSaveFailed = false;
            }

            @Override
            public void error(String s) {
                hwCustomProgress.dismiss();
                lastSaveFailed = true;
                HWUIUtils.showToast(HWMessageSettingSelectTimeActivitys.this, s);
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
