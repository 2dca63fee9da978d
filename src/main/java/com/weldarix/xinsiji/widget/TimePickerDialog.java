/*
 * Inflates the dialog layout and configures its TimePicker in order: display mode, then hour, then
 * minute. It hides the title when it is null or empty, then wires the buttons. Confirm passes the
 * picker's current hour and minute to the callback when one was given, and both buttons dismiss
 * the dialog.
 */
package com.weldarix.xinsiji.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * Dialog around TimePicker with a title and confirm / cancel buttons (layout
 * mc_time_picker_dialog). Confirm reports the time and closes the dialog.
 */
public class TimePickerDialog extends Dialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker mTimePicker;

    public TimePickerDialog(Context context, String title, final OnTimeSetListener callBack,
                            int hourOfDay, int minute, boolean is24HourView) {
        super(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.mc_time_picker_dialog, null);
        setContentView(view);

        // findViewById returns null for an id missing from the layout, and the calls that follow
        // would then throw.
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    mTimePicker.clearFocus();
                    // The values come from the fields the wheels' listener last updated, or from
                    // the setters above if no wheel was moved.
                    callBack.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                // The dialog is dismissed even when no callback was supplied.
                dismiss();
            }
        });
        view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
