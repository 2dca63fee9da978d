/*
 * Shows a date as three scrolling LoopView wheels and keeps the chosen year, month and day in
 * fields. Every change goes through setDate, whether it comes from a caller, a new min or max
 * date, or a wheel scroll. setDate clamps the date into the allowed range, rebuilds the item lists
 * of all three wheels for the clamped year and month, and calls the listener only for changes made
 * through updateDate or the wheels. Each wheel's items start at the first month or day allowed for
 * the current year and month. A wheel's selected index therefore becomes a value by adding that
 * first value.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker of three wheels: year, month (0-11 like Calendar) and day. The month and day
 * wheels can be hidden; the choice is kept between the min and max dates (default 1900-2099).
 */
public class DatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final LoopView mYearView;
    private final LoopView mMonthView;
    private final LoopView mDayView;
    /**
     * These are the limits of the range. Their year, month and day are compared field by field
     * against the selection.
     */
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    private int mYear;
    private int mMonth;
    private int mDay;
    private OnDateChangedListener mListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mMinDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        mMaxDate.set(2099, Calendar.DECEMBER, 31, 23, 59, 59);
        mYearView = addWheel(context);
        mMonthView = addWheel(context);
        mDayView = addWheel(context);
        Calendar now = Calendar.getInstance();
        // Starts on today's date without notifying. No listener is set yet at this point.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);
    }

    private LoopView addWheel(Context context) {
        LoopView wheel = new LoopView(context);
        // setNotLoop keeps the wheel from wrapping, so scrolling stops at the first and last
        // allowed value.
        wheel.setNotLoop();
        wheel.itemsVisible = 5;
        wheel.setTextSize(18);
        wheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onWheelSelected();
            }
        });
        // A width of 0 with weight 1 splits the row into equal thirds among the visible wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener, boolean showDay) {
        init(year, monthOfYear, dayOfMonth, listener, showDay, true);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener,
                     boolean showDay, boolean showMonth) {
        mListener = listener;
        mMonthView.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        // The day wheel is shown only together with the month wheel.
        mDayView.setVisibility(showDay && showMonth ? View.VISIBLE : View.GONE);
        setDate(year, monthOfYear, dayOfMonth, false);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth, boolean animate) {
        // This path notifies the listener, but only when the clamped date differs from the current
        // one.
        setDate(year, monthOfYear, dayOfMonth, true);
    }

    public void setShowDayColumn(boolean showDay) {
        mDayView.setVisibility(showDay ? View.VISIBLE : View.GONE);
    }

    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        // Re-clamps the current selection against the new limit and rebuilds the wheels without
        // notifying.
        setDate(mYear, mMonth, mDay, false);
    }

    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        setDate(mYear, mMonth, mDay, false);
    }

    /** Selected colour, then the colours of the rows 1, 2, ... away from it. */
    public void setTextColor(int selectedColor, List<Integer> unselectedColors, int dividerColor) {
        for (LoopView wheel : new LoopView[]{mYearView, mMonthView, mDayView}) {
            wheel.setTextColors(selectedColor, unselectedColors);
            wheel.setDividerColor(dividerColor);
        }
    }

    public void setTextColor(int selectedColor, int unselectedColor, int dividerColor) {
        // A one-entry list gives every unselected row the same colour.
        List<Integer> colors = new ArrayList<>();
        colors.add(unselectedColor);
        setTextColor(selectedColor, colors, dividerColor);
    }

    public void setIsDrawLine(boolean drawLine) {
        mYearView.setDrawDivider(drawLine);
        mMonthView.setDrawDivider(drawLine);
        mDayView.setDrawDivider(drawLine);
    }

    /** Thickness of the lines above and below the selected row, in pixels. */
    public void setLineHeight(int topLineHeight, int bottomLineHeight) {
        mYearView.setDividerHeights(topLineHeight, bottomLineHeight);
        mMonthView.setDividerHeights(topLineHeight, bottomLineHeight);
        mDayView.setDividerHeights(topLineHeight, bottomLineHeight);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDayOfMonth() {
        return mDay;
    }

    private void onWheelSelected() {
        // Each wheel's index is an offset from the first value it was filled with. For the month
        // and day wheels, that first value was computed from the current mYear and mMonth. setDate
        // then clamps the combination in case the new year or month allows fewer months or days.
        int year = mMinDate.get(Calendar.YEAR) + mYearView.getSelectedItem();
        int month = firstMonth(mYear) + mMonthView.getSelectedItem();
        int day = firstDay(mYear, mMonth) + mDayView.getSelectedItem();
        setDate(year, month, day, true);
    }

    /** Clamps the date into range, refills the wheels and, when asked, tells the listener. */
    private void setDate(int year, int month, int day, boolean notify) {
        int minYear = mMinDate.get(Calendar.YEAR);
        // Keeps maxYear no smaller than minYear, so the year range is never inverted when the
        // limits are set the wrong way round.
        int maxYear = Math.max(minYear, mMaxDate.get(Calendar.YEAR));
        year = Math.max(minYear, Math.min(year, maxYear));
        // The year is clamped first, then the month within that year's limits, then the day within
        // that month. For example, with a minimum of 15 March 2020, year 2020 with month 1 and day
        // 10 becomes March 15.
        month = Math.max(firstMonth(year), Math.min(month, lastMonth(year)));
        day = Math.max(firstDay(year, month), Math.min(day, lastDay(year, month)));
        // Compared before the fields are overwritten. Re-selecting the same date therefore does
        // not notify.
        boolean changed = year != mYear || month != mMonth || day != mDay;
        mYear = year;
        mMonth = month;
        mDay = day;

        mYearView.setItems(numbers(minYear, maxYear, 0));
        mYearView.setInitPosition(year - minYear);
        // Month values run from 0 to 11 as in Calendar, but the shift of 1 labels them 01 to 12.
        mMonthView.setItems(numbers(firstMonth(year), lastMonth(year), 1));
        mMonthView.setInitPosition(month - firstMonth(year));
        mDayView.setItems(numbers(firstDay(year, month), lastDay(year, month), 0));
        mDayView.setInitPosition(day - firstDay(year, month));
        if (notify && changed && mListener != null) {
            mListener.onDateChanged(this, mYear, mMonth, mDay);
        }
    }

    private int firstMonth(int year) {
        // Only the minimum's own year can start later than January. lastMonth does the same for
        // the maximum's year and December.
        return year == mMinDate.get(Calendar.YEAR) ? mMinDate.get(Calendar.MONTH) : Calendar.JANUARY;
    }

    private int lastMonth(int year) {
        return year == mMaxDate.get(Calendar.YEAR) ? mMaxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
    }

    private int firstDay(int year, int month) {
        return year == mMinDate.get(Calendar.YEAR) && month == mMinDate.get(Calendar.MONTH)
                ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Clearing the fields first leaves no stray time or day to roll the date into another
        // month before getActualMaximum is read. For example, February 2024 gives 29, February
        // 2023 gives 28.
        c.clear();
        c.set(year, month, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mMaxDate.get(Calendar.YEAR) && month == mMaxDate.get(Calendar.MONTH)) {
            last = Math.min(last, mMaxDate.get(Calendar.DAY_OF_MONTH));
        }
        return last;
    }

    /** Labels from..to, each shown as value + shift, zero-padded to two digits. */
    private static List<String> numbers(int from, int to, int shift) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Each label is padded to at least two digits, so 5 shows as "05" while 2024 stays as
            // it is.
            list.add(String.format("%02d", i + shift));
        }
        return list;
    }
}
