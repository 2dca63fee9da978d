/*
 * Shows the share popup for the message detail screen at the bottom of the activity window, dims
 * the window while it is open and restores it on dismiss. showSharePopup wires the five platform
 * buttons to the caller's click listener and dismissSharePopup closes the popup. The popup and the
 * context are kept in fields between calls.
 */
package com.weldarix.xinsiji.modules.message;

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

/**
 * 消息图片详情适配器
 *
 */
public class HWMessageDetailActivityAdapter extends HWBaseActivityAdapter{
    /**
     * Created on the first showSharePopup call and reused; later calls only swap in a freshly
     * inflated content view.
     */
    private PopupWindow mPopWindow;
    /**
     * Set only on the first showSharePopup call; backgroundAlpha reads it, so showSharePopup must
     * have run before it.
     */
    private Context context;

    /**
     * 分享方法
     *
     * @param context
     * @param onClickListener
     */
    public void showSharePopup(Activity context, View.OnClickListener onClickListener) {
        View shareView = LayoutInflater.from(context).inflate(R.layout.hw_share_popup, null);
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.context = context;
        }
        mPopWindow.setContentView(shareView);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the window to half alpha while the popup shows; the dismiss listener sets it back
        // to 1.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());

        /*weixin*/
        RelativeLayout btn_hw_share_weixin = (RelativeLayout) shareView.findViewById(R.id.hw_share_weixin_btn);
        btn_hw_share_weixin.setOnClickListener(onClickListener);
        /*朋友圈*/
        RelativeLayout btn_hw_share_wxcircle = (RelativeLayout) shareView.findViewById(R.id.hw_share_wxcircle_btn);
        btn_hw_share_wxcircle.setOnClickListener(onClickListener);
        /*微博*/
        RelativeLayout btn_hw_share_sina = (RelativeLayout) shareView.findViewById(R.id.hw_share_sina_btn);
        btn_hw_share_sina.setOnClickListener(onClickListener);
        /*QQ好友*/
        RelativeLayout btn_hw_share_qq = (RelativeLayout) shareView.findViewById(R.id.hw_share_qq_btn);
        btn_hw_share_qq.setOnClickListener(onClickListener);
        /*QQ空间*/
        RelativeLayout btn_hw_share_qzone = (RelativeLayout) shareView.findViewById(R.id.hw_share_qzone_btn);
        btn_hw_share_qzone.setOnClickListener(onClickListener);

        View monitorView = context.getWindow().getDecorView();
        mPopWindow.showAtLocation(monitorView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window through its layout params: 0.5 while the
        // popup is open and 1 after it closes.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void dismissSharePopup()
    {
        // Needs showSharePopup to have created the popup; dismissing fires the listener that
        // restores full alpha.
        mPopWindow.dismiss();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        public poponDismissListener() {
        }

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
