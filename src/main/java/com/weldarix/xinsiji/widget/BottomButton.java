/*
 * Button that tints its background while pressed by laying the kt_black_4 color over it with
 * SRC_OVER, and lays the transparency color over it on release.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.weldarix.xinsiji.R;

public class BottomButton extends AppCompatButton {

    public BottomButton(Context context) {
        super(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            getBackground().setColorFilter(getResources().getColor(R.color.kt_black_4),
                    PorterDuff.Mode.SRC_OVER);
        } else {
            // Release replaces the filter rather than clearing it, so the background keeps drawing
            // through the transparency-colored overlay.
            getBackground().setColorFilter(getResources().getColor(R.color.transparency),
                    PorterDuff.Mode.SRC_OVER);
        }
    }
}
