/*
 * Concrete binding for dialog_date_picker. The constructor maps the inflated view tree into a
 * 12-slot array, casts each slot into the base class's view fields and then marks the binding
 * dirty. The layout declares no variables or observable fields, so setVariable, onFieldChange and
 * executeBindings do no view work, and mDirtyFlags only records whether a rebind is pending.
 */
package com.weldarix.xinsiji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.widget.HWPickerView;

public class DialogDatePickerBindingImpl extends DialogDatePickerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 has no entry here and is cast to
     * llDialog.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    public DialogDatePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots are slot 0 plus the eleven ids registered in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private DialogDatePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing is observed; for example bindings[4], the year
        // wheel, goes to the seventh view parameter, mpvDialogYear.
        super(bindingComponent, root, 0, (LinearLayout)bindings[0], (LinearLayout)bindings[9], (HWPickerView)bindings[6], (HWPickerView)bindings[7], (HWPickerView)bindings[8], (HWPickerView)bindings[5], (HWPickerView)bindings[4], (TextView)bindings[11], (TextView)bindings[10], (TextView)bindings[2], (TextView)bindings[1], (TextView)bindings[3]);
        // All bits are set here, but invalidateAll below immediately replaces them with 1.
        this.mDirtyFlags = -1L;
        // Clears llDialog's tag before setRootTag stores this binding on the root view.
        this.llDialog.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // A single bit stands for a full rebind; requestRebind runs outside the lock.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the flags.
            return this.mDirtyFlags != 0L;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change ever triggers a rebind.
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing, since the layout has no variables.
        return true;
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flags is the whole rebind, because no view value depends on a variable.
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds.put(R.id.tvDialogTopCancel, 1);
        sViewsWithIds.put(R.id.tvDialogTitle, 2);
        sViewsWithIds.put(R.id.tvDialogTopConfirm, 3);
        sViewsWithIds.put(R.id.mpvDialogYear, 4);
        sViewsWithIds.put(R.id.mpvDialogMonth, 5);
        sViewsWithIds.put(R.id.mpvDialogDay, 6);
        sViewsWithIds.put(R.id.mpvDialogHour, 7);
        sViewsWithIds.put(R.id.mpvDialogMinute, 8);
        sViewsWithIds.put(R.id.llDialogBottom, 9);
        sViewsWithIds.put(R.id.tvDialogBottomConfirm, 10);
        sViewsWithIds.put(R.id.tvDialogBottomCancel, 11);
    }
}
