/*
 * Shows a full-screen popup guide with two steps, placed over a highlighted rectangle. The
 * constructor moves and sizes the viewport view to match the given rectangle. The button either
 * advances from step 0 to the second image and text, or, on the second step, dismisses the popup.
 * show places the popup at offset 0,0 from the top-left of the root's window, with an optional
 * dismiss listener.
 */
package com.weldarix.xinsiji.modules.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldarix.xinsiji.R;

public class KtLookupGuide extends PopupWindow {

    /**
     * 0 for the first step and 1 for the second. It never goes past 1, since the next click
     * dismisses instead.
     */
    private int step;

    public KtLookupGuide(Context context, Rect rect) {
        super();

        View rootView = LayoutInflater.from(context).inflate(R.layout.kt_lookup_guide, null);

        // Example: a rect of (20, 100, 220, 300) gives margins of 20 and 100 and a 200 by 200
        // viewport. A null rect keeps the layout's own viewport size.
        if (rect != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.viewport).getLayoutParams();
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            lp.width = rect.right - rect.left;
            lp.height = rect.bottom - rect.top;
        }

        ImageView image = rootView.findViewById(R.id.image);

        TextView text = rootView.findViewById(R.id.text);

        Button button = rootView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0) {
                    image.setImageResource(R.drawable.kt_lookup_guide2);
                    text.setText(R.string.hw_device_playback_guide_hint2);
                    button.setText(R.string.hw_next);
                    step++;
                } else {
                    dismiss();
                }
            }
        });

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setClippingEnabled(false);
        // Being focusable lets the popup take touches and the back key, and back dismisses it.
        this.setFocusable(true);
    }

    public void show(View root) {
        show(root, null);
    }

    public void show(View root, OnDismissListener listener) {
        // Passing null clears any listener set by an earlier call.
        setOnDismissListener(listener);
        super.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
    }
}
