package com.weldarix.xinsiji.modules.device.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;

/**
 * Wheel column of the date picker dialog layout (year, month, day, hour, minute).
 */
public class HWPickerView extends LoopView {

    public HWPickerView(Context context) {
        this(context, null);
    }

    public HWPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
    }
}
