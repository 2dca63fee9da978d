/*
 * Builds two LoopView wheels of equal weight side by side. It fills the minute wheel with 00 to
 * 59, fills the hour wheel through setIs24HourView, and keeps mHour and mMinute as the selected
 * indices. Both wheels share a listener that rereads both indices whenever either wheel selects an
 * item. The setters clamp a value and move the wheel to it. The hour list always holds 24 entries
 * in hour-of-day order, so the index equals the hour in either display mode.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Time picker of two looping wheels, hour (0-23) and minute (0-59). In 12-hour view the hour
 * wheel is labelled "12 AM" .. "11 PM"; the value stays the hour of the day.
 */
public class TimePicker extends LinearLayout {

    private final LoopView mHourView;
    private final LoopView mMinuteView;
    private int mHour;
    private int mMinute;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The hour wheel is added first, so it sits on the left of the minute wheel.
        mHourView = addWheel(context);
        mMinuteView = addWheel(context);
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        mMinuteView.setItems(minutes);
        // Starts in 24-hour labels, with the hour wheel positioned at mHour (0).
        setIs24HourView(true);
    }

    private LoopView addWheel(Context context) {
        LoopView wheel = new LoopView(context);
        wheel.itemsVisible = 5;
        wheel.setTextSize(18);
        wheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each wheel's list starts at 0 and counts up by one, so a selected index is
                // directly the hour or minute.
                mHour = mHourView.getSelectedItem();
                mMinute = mMinuteView.getSelectedItem();
            }
        });
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setIs24HourView(boolean is24HourView) {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (is24HourView) {
                hours.add(String.format("%02d", i));
            } else {
                // Example labels: i=0 gives "12 AM", i=12 gives "12 PM", and i=13 gives "1 PM".
                hours.add((i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " AM" : " PM"));
            }
        }
        mHourView.setItems(hours);
        // After the items are replaced, the wheel is repositioned at the stored hour, so switching
        // modes keeps the same hour of the day.
        mHourView.setInitPosition(mHour);
    }

    public void setCurrentHour(int hourOfDay) {
        // Clamped rather than rejected, so 25 becomes 23 and -1 becomes 0.
        mHour = Math.max(0, Math.min(hourOfDay, 23));
        mHourView.setInitPosition(mHour);
    }

    public void setCurrentMinute(int minute) {
        mMinute = Math.max(0, Math.min(minute, 59));
        mMinuteView.setInitPosition(mMinute);
    }

    public int getCurrentHour() {
        return mHour;
    }

    public int getCurrentMinute() {
        return mMinute;
    }
}
