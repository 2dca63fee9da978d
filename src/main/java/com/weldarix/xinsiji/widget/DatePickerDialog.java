package com.weldarix.xinsiji.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.weldarix.xinsiji.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog around the custom DatePicker. The positive and negative buttons in the layout have
 * their own view click listeners.
 */
public class DatePickerDialog extends Dialog implements
        DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;
    private TextView mTilte;
    private boolean mIsShowDay = true;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param month The month that was set (0-11) for compatibility
         *            with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public DatePickerDialog(Context context, OnDateSetListener callBack,
                            int year, int monthOfYear, int dayOfMonth) {
        // Theme 0 lets Dialog use the context's default dialog theme. The null title hides the
        // title view.
        this(context, 0, null, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param title 标题
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public DatePickerDialog(Context context, String title, OnDateSetListener callBack,
                                            int year, int monthOfYear, int dayOfMonth) {
        // Applies R.style.Dialog. An empty or null title hides the title view.
        this(context, R.style.Dialog, title, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param title 标题
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public DatePickerDialog(Context context,
                            @StyleRes int theme,
                            String title,
                            OnDateSetListener callBack,
                            int year,
                            int monthOfYear,
                            int dayOfMonth) {
        // The shorter constructors show both the month and the day column.
        this(context, theme, title, callBack, year, monthOfYear, dayOfMonth, true, true);

    }

    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param title 标题
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     * @param isShowDay 是否显示日列
     * @param isShowMonth 是否显示月列
     */
    public DatePickerDialog(Context context,
                            @StyleRes int theme,
                            String title,
                            OnDateSetListener callBack,
                            int year,
                            int monthOfYear,
                            int dayOfMonth,
                            boolean isShowDay,
                            boolean isShowMonth) {
        super(context, theme);

        mCallBack = callBack;
        mIsShowDay = isShowDay;

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root takes the layout parameters that
        // setContentView gives it.
        View view = inflater.inflate(com.weldarix.xinsiji.R.layout.mc_date_picker_dialog, null);
        setContentView(view);

        mDatePicker = (DatePicker) view.findViewById(com.weldarix.xinsiji.R.id.datePicker);
        // This dialog is registered as the date-change listener, but onDateChanged does nothing.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this,isShowDay,isShowMonth);

        int selectedTextColor = context.getResources().getColor(com.weldarix.xinsiji.R.color.mc_picker_selected_color);
        // The unselected colours are given in list order. The selected colour is also passed as
        // the third argument.
        List<Integer> unselectedColors = new ArrayList<>();
        unselectedColors.add(context.getResources().getColor(com.weldarix.xinsiji.R.color.mc_picker_unselected_color_one));
        unselectedColors.add(context.getResources().getColor(com.weldarix.xinsiji.R.color.mc_picker_unselected_color_two));
        mDatePicker.setTextColor(selectedTextColor, unselectedColors, selectedTextColor);
        mDatePicker.setIsDrawLine(false);
        mDatePicker.setLineHeight(context.getResources().getDimensionPixelSize(com.weldarix.xinsiji.R.dimen.mc_custom_time_picker_line_one_height),
                context.getResources().getDimensionPixelSize(com.weldarix.xinsiji.R.dimen.mc_custom_time_picker_line_two_height));

        mTilte = (TextView) view.findViewById(com.weldarix.xinsiji.R.id.title);
        if (TextUtils.isEmpty(title)) {
            mTilte.setVisibility(View.GONE);
        } else {
            mTilte.setText(title);
        }

        // The callback receives the picker's values before the dialog closes. The dialog is
        // dismissed even when there is no callback.
        findViewById(com.weldarix.xinsiji.R.id.positive_button)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mCallBack != null) {
                            mDatePicker.clearFocus();
                            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                        }
                        dismiss();
                    }
                });
        findViewById(com.weldarix.xinsiji.R.id.negative_button)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Reports the date the same way as the positive button but does not dismiss the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (mCallBack != null) {
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }

    public void onDateChanged(DatePicker view, int year,
                              int month, int day) {

    }

    /**
     * Gets the {@link DatePicker} contained in this dialog.
     *
     * @return The calendar view.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param monthOfYear The date month.
     * @param dayOfMonth The date day of month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // Animates by default.
        updateDate(year, monthOfYear, dayOfMonth, true);
    }

    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param monthOfYear The date month.
     * @param dayOfMonth The date day of month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth, boolean animate) {
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth, animate);
    }

    /**
     * Month is saved as the picker returns it, which is 0-11 according to OnDateSetListener.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        // Re-initialises the picker from the saved values and registers this dialog as its
        // listener again.
        mDatePicker.init(year, month, day, this,mIsShowDay);
    }

    /**
     * This overload takes a single unselected colour instead of a list.
     */
    public void setTextColor(int selectedTextColor, int unselectedTextColor, int dividerColor) {
        mDatePicker.setTextColor(selectedTextColor, unselectedTextColor, dividerColor);
    }

    /**
     * 设置最小年份，之前的不能选择
     */
    public void setMinYear(int minYear) {
        // Years before 1900 are raised to 1900. There is no upper limit, so minYear 1850 gives 1
        // Jan 1900.
        if (minYear < 1900) {
            minYear = 1900;
        }

        Calendar mCalendar = Calendar.getInstance();
        // Calendar.set(y, m, d) keeps the current time of day, so the minimum
        // is 1 Jan at the current clock time.
        mCalendar.set(minYear, Calendar.JANUARY, 1);
        mDatePicker.setMinDate(mCalendar.getTimeInMillis());

    }

    public void setMaxYear(int maxYear) {
        // Years after 2099 are lowered to 2099. There is no lower limit here.
        if (maxYear > 2099) {
            maxYear = 2099;
        }
        Calendar mCalendar = Calendar.getInstance();
        // The maximum is 31 Dec at the current time of day.
        mCalendar.set(maxYear, Calendar.DECEMBER, 31);
        mDatePicker.setMaxDate(mCalendar.getTimeInMillis());
    }

    /**
     * The flag is stored here and passed on to the picker.
     */
    public void setShowDayColumn(boolean isShowDay) {
        mIsShowDay = isShowDay;
        mDatePicker.setShowDayColumn(isShowDay);
    }

}
