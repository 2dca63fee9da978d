package com.hjq.xtoast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for XToast (com.hjq.xtoast): a floating window over an Activity, backed by a Dialog
 * whose window takes the gravity and flags set here.
 */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private final Activity mActivity;
    private final Dialog mDialog;

    public XToast(Activity activity) {
        mActivity = activity;
        // Back dismisses this Dialog, since it stays cancelable, whereas the library adds its view
        // straight to the WindowManager.
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public X setContentView(int layoutId) {
        mDialog.setContentView(layoutId);
        return (X) this;
    }

    public X setGravity(int gravity) {
        mDialog.getWindow().setGravity(gravity);
        return (X) this;
    }

    public X addWindowFlags(int flags) {
        mDialog.getWindow().addFlags(flags);
        return (X) this;
    }

    public X clearWindowFlags(int flags) {
        mDialog.getWindow().clearFlags(flags);
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        return (V) mDialog.findViewById(id);
    }

    public X setOnClickListener(int id, final OnClickListener<? extends View> listener) {
        final OnClickListener<View> viewListener = (OnClickListener<View>) listener;
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onClick(XToast.this, v);
            }
        });
        return (X) this;
    }

    public X show() {
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
        return (X) this;
    }

    public void cancel() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public Context getContext() {
        return mActivity;
    }

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }
}
