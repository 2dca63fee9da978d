/*
 * Custom RelativeLayout that, when built, inflates a layout resource into itself and keeps
 * references to a title text view and a picture image view found in it.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellOfflineReasonItemView extends RelativeLayout {
    private Context mContext;

    private TextView tv_title;
    private ImageView iv_picture;

    /**
     * Each shorter constructor chains to the three-argument one, so inflation happens once
     * whichever constructor is used.
     */
    public HWDoorBellOfflineReasonItemView(Context context) {
        this(context, null);
    }

    public HWDoorBellOfflineReasonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellOfflineReasonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        // The inflated layout is attached to this view, so the title and picture lookups search
        // this view's own children.
        View view = View.inflate(context, R.layout.hw_door_bell_offline_hint_view, this);
        tv_title = view.findViewById(R.id.tv_title);
        iv_picture = view.findViewById(R.id.iv_picture);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }
}
