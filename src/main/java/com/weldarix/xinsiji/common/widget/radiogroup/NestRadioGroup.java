/*
 * Keeps one RadioButton checked among buttons at any depth below this layout. A hierarchy listener
 * walks each child as it is added, gives RadioButtons without an id a generated one, and attaches
 * one shared listener to them. When the user checks a button, the previously recorded one is
 * unchecked; check() does the same from code. mCheckedId holds the current choice and is only
 * changed through setCheckedId, which also notifies the group listener. mProtectFromCheckedChange
 * makes the shared listener ignore state changes the group makes itself.
 */
package com.weldarix.xinsiji.common.widget.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.IdRes;

/**
 * A RadioGroup whose RadioButtons may sit inside nested layouts: checking one unchecks the
 * others, and the group reports the checked id.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, @IdRes int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignoring unchecks stops the listener from reacting to the button it has just
            // cleared. The flag drops events raised inside setCheckedStateForView.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // Comparing ids skips unchecking when the recorded button is the one that reported.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public NestRadioGroup(Context context) {
        this(context, null);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only direct children added to this layout trigger binding. Buttons already inside a
        // nested layout when it is added are reached by the recursion.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                bindRadioButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            // The group finds and tracks buttons by id, so a button left at NO_ID could never be
            // unchecked through findViewById.
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildListener);
            // A button that arrives checked becomes the group's choice and unchecks the earlier
            // one. If several buttons come pre-checked, the last one bound wins.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first walk. Views that are neither RadioButtons nor ViewGroups are ignored.
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * NO_ID clears the selection, and checking the current id does nothing. Example: with 5
     * checked, check(7) unchecks 5, checks 7 and reports 7. check(NO_ID) reports NO_ID even when
     * nothing was checked.
     */
    public void check(@IdRes int id) {
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * findViewById searches this group's whole subtree. An id that is not found, or does not
     * belong to a RadioButton, is skipped silently. The flag around setChecked makes the shared
     * child listener return early.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
