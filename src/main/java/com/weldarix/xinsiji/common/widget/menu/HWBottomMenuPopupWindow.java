/*
 * Shows a layout as a full-width popup at the bottom of an activity and dims the activity while
 * the popup is open. The constructor inflates the layout, walks it to give the listener to each
 * descendant that has an id, and makes the popup focusable and outside-touchable with a
 * transparent background, so a touch outside dismisses it. showPopupWindowToBottom sets the window
 * alpha to 0.5, and dismiss sets it back to 1.
 */
package com.weldarix.xinsiji.common.widget.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.weldarix.xinsiji.R;

/**
 * Menu that slides up from the bottom of the activity. Every view with an id in the menu layout
 * reports its clicks to the given listener; a tap above the menu closes it.
 */
public class HWBottomMenuPopupWindow extends PopupWindow {

    private final Activity mActivity;
    private final View mMenuView;

    /**
     * @param background drawable behind the menu, 0 for none
     */
    public HWBottomMenuPopupWindow(Activity activity, View.OnClickListener listener,
                                   @LayoutRes int layout, @DrawableRes int background) {
        super(activity);
        mActivity = activity;
        mMenuView = LayoutInflater.from(activity).inflate(layout, null);
        // 0 is never a valid resource id, so it means the layout keeps its own background.
        if (background != 0) {
            mMenuView.setBackground(ContextCompat.getDrawable(activity, background));
        }
        bindClicks(mMenuView, listener);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.HWBottomMenuPopupAnimation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Depth-first walk that skips the root itself. A child group with an id gets the listener too,
     * and its own children are still visited.
     */
    private static void bindClicks(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() != View.NO_ID) {
                    child.setOnClickListener(listener);
                }
                bindClicks(child, listener);
            }
        }
    }

    public void showPopupWindowToBottom() {
        // Guards against showing twice and against showing over an activity that is finishing.
        if (isShowing() || mActivity.isFinishing()) {
            return;
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    public View findViewById(int id) {
        return mMenuView.findViewById(id);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is restored here because closing by an outside touch also goes through dismiss, so
        // that undims the activity as well.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not a separate dim layer.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
