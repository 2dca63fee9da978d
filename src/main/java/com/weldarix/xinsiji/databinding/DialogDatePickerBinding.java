/*
 * Abstract data-binding class for the dialog_date_picker layout that exposes typed references to
 * its views. These are the dialog container and bottom bar, five HWPickerView wheels for year,
 * month, day, hour and minute, a title, and two cancel/confirm pairs, one at the top and one at
 * the bottom. The layout declares no variables, so the class only supplies view fields and
 * factories. Every inflate and bind overload ends in DataBindingUtil with the dialog_date_picker
 * id, substituting the default DataBindingComponent when none is given.
 */
package com.weldarix.xinsiji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.widget.HWPickerView;

public abstract class DialogDatePickerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llDialog;
    @NonNull
    public final LinearLayout llDialogBottom;
    /**
     * The five picker wheels share one type, so only the field name tells them apart.
     */
    @NonNull
    public final HWPickerView mpvDialogDay;
    @NonNull
    public final HWPickerView mpvDialogHour;
    @NonNull
    public final HWPickerView mpvDialogMinute;
    @NonNull
    public final HWPickerView mpvDialogMonth;
    @NonNull
    public final HWPickerView mpvDialogYear;
    /**
     * Cancel and confirm each exist twice, bottom and top, and a caller must handle whichever pair
     * the layout shows.
     */
    @NonNull
    public final TextView tvDialogBottomCancel;
    @NonNull
    public final TextView tvDialogBottomConfirm;
    @NonNull
    public final TextView tvDialogTitle;
    @NonNull
    public final TextView tvDialogTopCancel;
    @NonNull
    public final TextView tvDialogTopConfirm;

    /**
     * The view parameters are ordered alphabetically by field name, not by position in the layout,
     * so a subclass must pass each view at the matching position; for example mpvDialogYear is the
     * seventh view argument.
     */
    protected DialogDatePickerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout llDialog, LinearLayout llDialogBottom, HWPickerView mpvDialogDay, HWPickerView mpvDialogHour, HWPickerView mpvDialogMinute, HWPickerView mpvDialogMonth, HWPickerView mpvDialogYear, TextView tvDialogBottomCancel, TextView tvDialogBottomConfirm, TextView tvDialogTitle, TextView tvDialogTopCancel, TextView tvDialogTopConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llDialog = llDialog;
        this.llDialogBottom = llDialogBottom;
        this.mpvDialogDay = mpvDialogDay;
        this.mpvDialogHour = mpvDialogHour;
        this.mpvDialogMinute = mpvDialogMinute;
        this.mpvDialogMonth = mpvDialogMonth;
        this.mpvDialogYear = mpvDialogYear;
        this.tvDialogBottomCancel = tvDialogBottomCancel;
        this.tvDialogBottomConfirm = tvDialogBottomConfirm;
        this.tvDialogTitle = tvDialogTitle;
        this.tvDialogTopCancel = tvDialogTopCancel;
        this.tvDialogTopConfirm = tvDialogTopConfirm;
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true the layout is added to root; the cast relies on the layout
        // resolving to this binding type.
        return (DialogDatePickerBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_date_picker, root, attachToRoot, component);
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and does not attach, so no parent layout params are applied.
        return (DialogDatePickerBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_date_picker, (ViewGroup)null, false, component);
    }

    public static DialogDatePickerBinding bind(@NonNull View view) {
        // Delegates with the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogDatePickerBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must already be inflated from dialog_date_picker.
        return (DialogDatePickerBinding)bind(component, view, R.layout.dialog_date_picker);
    }
}
