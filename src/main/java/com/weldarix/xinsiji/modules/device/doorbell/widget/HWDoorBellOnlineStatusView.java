/*
 * Shows a logo and a status text whose image, text and colour come from XML attributes when the
 * view is inflated, and can be changed later through the two setters.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellOnlineStatusView extends LinearLayout {
    private ImageView mLogo;
    private TextView mStatus;

    /**
     * There is no Context-only constructor, so this view is meant to be created with an
     * AttributeSet, as layout inflation does.
     */
    public HWDoorBellOnlineStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellOnlineStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.hw_door_bell_online_status_view, this);
        mLogo = view.findViewById(R.id.iv_logo);
        mStatus = view.findViewById(R.id.tv_status);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indexes 0, 1 and 2 refer to attribute positions in the HWDoorBellOnlineStatusView
        // styleable: logo resource, status text and text colour. A missing logo gives resource id
        // 0, which clears the image, and a missing colour falls back to my_item_text_color.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellOnlineStatusView);
        mLogo.setImageResource(attrsArray.getResourceId(0, 0));
        mStatus.setText(attrsArray.getString(1));
        mStatus.setTextColor(attrsArray.getColor(2, getResources().getColor(R.color.my_item_text_color)));
        // recycle hands the TypedArray back to the framework, so it must come after the last read.
        attrsArray.recycle();
    }

    public void setLogo(int drawableId) {
        mLogo.setImageResource(drawableId);
    }

    /**
     * Takes a string resource id, not a string.
     */
    public void setStatus(int textId) {
        mStatus.setText(textId);
    }
}
