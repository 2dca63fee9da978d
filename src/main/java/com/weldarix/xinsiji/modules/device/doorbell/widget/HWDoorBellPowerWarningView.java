/*
 * Shows the low-power warning layout as an inline view, with setters for its background image and
 * warning text. Both setters do nothing if the matching view was not found in the layout.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * 门铃 电量不足预警 UI
 */
public class HWDoorBellPowerWarningView extends RelativeLayout {
    private ImageView mBackgroundImg;
    private TextView mWarningTxt;

    public HWDoorBellPowerWarningView(Context context) {
        this(context, null);
    }

    public HWDoorBellPowerWarningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellPowerWarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.hw_door_bell_power_warning_layout, this);
        mBackgroundImg = view.findViewById(R.id.iv_background);
        // View.inflate with this as root returns this, so calling findViewById directly searches
        // the same tree as view.
        mWarningTxt = findViewById(R.id.tv_warning);
    }

    /**
     * Overloads View.setBackground by parameter type: an int id here sets the image of
     * iv_background, not the layout's own background.
     */
    public void setBackground(int drawableId) {
        if (mBackgroundImg != null) {
            mBackgroundImg.setImageResource(drawableId);
        }
    }

    public void setWarningText(String warning) {
        if (mWarningTxt != null) {
            mWarningTxt.setText(warning);
        }
    }
}
