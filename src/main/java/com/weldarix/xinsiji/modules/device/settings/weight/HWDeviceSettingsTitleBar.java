/*
 * Builds its two children in code: a back image on the left that forwards clicks to a listener,
 * and a single-line title centred in the bar. The title's starting text comes from the
 * android:text attribute of the layout tag, and setTitleTxt replaces it later.
 */
package com.weldarix.xinsiji.modules.device.settings.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * Title bar of the settings screens: a back button on the left and a centred title (android:text
 * in the layout, or setTitleTxt).
 */
public class HWDeviceSettingsTitleBar extends RelativeLayout {

    public interface HWDeviceSettingsTitleBarBackListener {
        void titleBarBackClick(View v);
    }

    private final TextView mTitleTv;
    private HWDeviceSettingsTitleBarBackListener mBackListener;

    public HWDeviceSettingsTitleBar(Context context) {
        this(context, null);
    }

    public HWDeviceSettingsTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 48dp in pixels, such as 96px at density 2; used as the bar's minimum height and the back
        // button's height.
        int height = (int) (48 * density);
        setMinimumHeight(height);

        ImageView back = new ImageView(context);
        back.setImageResource(R.mipmap.hw_all_title_back_ing);
        back.setScaleType(ImageView.ScaleType.CENTER);
        // 12dp on each side widens the tap area around the icon.
        int padding = (int) (12 * density);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping back does nothing; the bar never finishes a screen
                // on its own.
                if (mBackListener != null) {
                    mBackListener.titleBarBackClick(v);
                }
            }
        });
        // as tall as the bar: a child matching a wrap_content bar would take the whole screen
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);

        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.parseColor("#333333"));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setSingleLine(true);
        // A one-entry attribute array, so index 0 is android:text; when the tag has no text,
        // getText gives null and the title starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitleTv.setText(a.getText(0));
        // The TypedArray must be recycled once it has been read.
        a.recycle();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleTv, titleParams);
    }

    public void setTitleTxt(String title) {
        mTitleTv.setText(title);
    }

    public void setOnTitleBarBackListener(HWDeviceSettingsTitleBarBackListener listener) {
        mBackListener = listener;
    }
}
