/*
 * Shows a bottom popup of five social share buttons over an activity and dims that activity's
 * window while the popup is open. showSharePopup builds the PopupWindow on its first call and
 * remembers that call's activity as context. On every call it inflates a fresh menu view and
 * routes all five buttons to the caller's single listener, which must tell them apart by view id.
 * The dismiss listener restores full opacity, so undimming follows each dismissal.
 */
package com.weldarix.xinsiji.modules.device.settings.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public class HWDeviceSettingShareActivityAdapter extends HWBaseActivityAdapter {
    private HWDeviceSettingShareActivity mActivity;
    private PopupWindow mPopWindow;
    private Context context;

    /**
     * Each call inflates a new content view, but the PopupWindow and the stored context come from
     * the first call only, so later calls dim the first activity's window.
     */
    public void showSharePopup(Activity activity,final View.OnClickListener listener){
        View menuView = LayoutInflater.from(activity).inflate(R.layout.hw_share_popup, null);
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            context = activity;
        }

        mPopWindow.setContentView(menuView);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());

        RelativeLayout weiXinShare = (RelativeLayout) menuView.findViewById(R.id.hw_share_weixin_btn);
        weiXinShare.setOnClickListener(listener);

        RelativeLayout wxCircleShare = (RelativeLayout) menuView.findViewById(R.id.hw_share_wxcircle_btn);
        wxCircleShare.setOnClickListener(listener);

        RelativeLayout sinaShare = (RelativeLayout) menuView.findViewById(R.id.hw_share_sina_btn);
        sinaShare.setOnClickListener(listener);

        RelativeLayout qqShare = (RelativeLayout) menuView.findViewById(R.id.hw_share_qq_btn);
        qqShare.setOnClickListener(listener);

        RelativeLayout qzoneShare = (RelativeLayout) menuView.findViewById(R.id.hw_share_qzone_btn);
        qzoneShare.setOnClickListener(listener);

        View view = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0,0);
    }

    /**
     * Needs the context set by showSharePopup first; sets the whole window's alpha, 0.5 to dim and
     * 1 to restore.
     */
    public void backgroundAlpha(float bgAlpha){
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Valid only after showSharePopup has created the window; dismissing triggers
     * poponDismissListener, which undims the activity.
     */
    public void dismissSharePopup(){
        mPopWindow.dismiss();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
