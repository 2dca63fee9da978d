/*
 * Shows a device-offline notice with an underlined "view help" text, and forwards taps on that
 * text to a single registered Callback. The layout is inflated straight into this RelativeLayout
 * when the view is built.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellOfflineHintView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;

    private TextView tv_device_offline;
    private TextView tv_view_help;

    private Callback mCallback;

    /**
     * The shorter constructors chain to the three-argument one, so every path inflates the layout.
     */
    public HWDoorBellOfflineHintView(Context context) {
        this(context, null);
    }

    public HWDoorBellOfflineHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellOfflineHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this view and returns this, so
        // the lookups search this view's own tree.
        View view = View.inflate(context, R.layout.hw_door_bell_offline_hint_view, this);
        tv_device_offline = view.findViewById(R.id.tv_device_offline);
        tv_view_help = view.findViewById(R.id.tv_view_help);
        // The underline flag is added to the flags already on the paint, so any other flag
        // already on the paint is kept.
        tv_view_help.getPaint().setFlags(tv_view_help.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_view_help.setOnClickListener(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_view_help) {
            // When no callback is set, taps on the help text do nothing.
            if (mCallback != null) {
                mCallback.onViewHelp();
            }
        }
    }

    /**
     * Keeps only one listener: a later call replaces the earlier one, and null detaches it.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onViewHelp();
    }
}
