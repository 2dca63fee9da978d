/*
 * Pops up a full-width low-power warning below an anchor view, and lets the caller set its text.
 * It neither takes focus nor reacts to outside touches, and it only shows while its activity is
 * not finishing.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellPowerWarningPopupWindow extends PopupWindow {
    private Activity mActivity;
    private TextView mWarningText;

    @SuppressLint("InflateParams")
    public HWDoorBellPowerWarningPopupWindow(Activity activity) {
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hw_door_bell_power_warning_layout, null);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the window has neither focus nor outside touch, touching outside does not
        // dismiss it, so the caller has to call dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationRightToLeft);

        mWarningText = view.findViewById(R.id.tv_warning);
    }

    public void showPopupWindow(View parent) {
        // Showing a popup for a finishing activity can fail with a bad window token, so the call
        // is skipped in that case.
        if (!mActivity.isFinishing()) {
            // Anchors the window below the given view, aligned with its left edge.
            showAsDropDown(parent);
        }
    }

    public void setWarningText(String text) {
        mWarningText.setText(text);
    }
}
