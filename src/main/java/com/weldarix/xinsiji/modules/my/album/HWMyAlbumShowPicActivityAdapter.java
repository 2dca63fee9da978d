/*
 * Manages the share popup for the photo viewer. showSharePopup inflates the share layout, wires
 * its five platform buttons to the caller's listener, dims the activity window to half opacity and
 * shows the popup at the bottom. On dismissal, poponDismissListener restores full opacity.
 * showSharePopup must run before dismissSharePopup or backgroundAlpha, because those use the popup
 * and activity it stores.
 */
package com.weldarix.xinsiji.modules.my.album;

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

public class HWMyAlbumShowPicActivityAdapter  extends HWBaseActivityAdapter {
   
    private PopupWindow mPopWindow;
    private Context context;

    public void showSharePopup(Activity activity, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.hw_share_popup, null);

        // The PopupWindow and context are created only on the first call; later calls reuse them
        // and swap in a newly inflated view, so the stored activity is the first one passed.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.context = activity;
        }

        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the window behind the popup; the dismiss listener sets the alpha back to 1.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());

        //微信好友分享
        ((RelativeLayout)view.findViewById(R.id.hw_share_weixin_btn)).setOnClickListener(onClickListener);
        //微信朋友圈分享
        ((RelativeLayout)view.findViewById(R.id.hw_share_wxcircle_btn)).setOnClickListener(onClickListener);
        //新浪微博分享
        ((RelativeLayout)view.findViewById(R.id.hw_share_sina_btn)).setOnClickListener(onClickListener);
        //qq分享
        ((RelativeLayout)view.findViewById(R.id.hw_share_qq_btn)).setOnClickListener(onClickListener);
        //qq空间分享
        ((RelativeLayout)view.findViewById(R.id.hw_share_qzone_btn)).setOnClickListener(onClickListener);

        View rootView = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Casts the stored context, so it needs an earlier showSharePopup call to have set it.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void dismissSharePopup(){
        mPopWindow.dismiss();
    }
}
