package com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView;

/**
 * Told the index a LoopView settled on after a scroll.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
