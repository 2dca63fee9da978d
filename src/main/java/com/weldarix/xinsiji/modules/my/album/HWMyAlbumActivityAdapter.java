/*
 * Shows a share popup at the bottom of an activity and dims that activity's window to half opacity
 * while the popup is open. showSharePopup builds the PopupWindow once and reuses it, but inflates
 * a fresh content view on every call and wires all five share buttons to the caller's listener.
 * The dismiss listener restores full opacity. The Context field is set on the first showSharePopup
 * call and is the window that backgroundAlpha changes, so showSharePopup must run before the other
 * methods.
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

public class HWMyAlbumActivityAdapter extends HWBaseActivityAdapter {
   private PopupWindow mPopWindow;
   private Context context;
   /**
    * Each call inflates a new layout and swaps it in with setContentView, so the listeners are
    * attached to the view actually shown. The listener receives the clicked view and has to tell
    * the buttons apart by id.
    */
   public void showSharePopup(Activity context, View.OnClickListener mListener){
	   //1.加载布局
	   View view = LayoutInflater.from(context).inflate(R.layout.hw_share_popup, null);
	   //2.设置参数
	   if(mPopWindow == null) {
		   // 高度和宽度 弹框的 布局是 wrap-content
		   mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		   // Stored only when the popup is first created, so backgroundAlpha keeps targeting the
		   // activity from the first call.
		   this.context = context;
	   }
	   //3.添加属性
	   mPopWindow.setContentView(view);
	   mPopWindow.setFocusable(true);
	   mPopWindow.setBackgroundDrawable(new BitmapDrawable());
	   backgroundAlpha(0.5f);
	   //设置屏幕透明度
	   mPopWindow.setOnDismissListener(new poponDismissListener());//设置屏幕透明度恢复
	   // id 赋值 监听器
	   RelativeLayout shareWeixinBtn= (RelativeLayout) view.findViewById(R.id.hw_share_weixin_btn);
	   shareWeixinBtn. setOnClickListener(mListener);
	   RelativeLayout shareWxcircle= (RelativeLayout) view.findViewById(R.id.hw_share_wxcircle_btn);
	   shareWxcircle.setOnClickListener(mListener);
	   RelativeLayout shareSinaBtn= (RelativeLayout) view.findViewById(R.id.hw_share_sina_btn);
	   shareSinaBtn. setOnClickListener(mListener);
	   RelativeLayout shareQQBtn= (RelativeLayout) view.findViewById(R.id.hw_share_qq_btn);
	   shareQQBtn.setOnClickListener(mListener);
	   RelativeLayout shareQzoneBtn= (RelativeLayout) view.findViewById(R.id.hw_share_qzone_btn);
	   shareQzoneBtn.setOnClickListener(mListener);
	   
	   View  parentView = context.getWindow().getDecorView();
	   //4.设置PopupWindow显示的位置
       mPopWindow. showAtLocation(parentView, Gravity.BOTTOM, 0,0);
   }
   public void backgroundAlpha(float bgAlpha) {
       // Relies on showSharePopup having set the context field; before that call the field is
       // null.
       Activity activity = ((Activity) context);
       WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

       lp.alpha = bgAlpha; activity.getWindow().setAttributes(lp);
   }
   public void dismissSharePopup(){
	   mPopWindow. dismiss();
   }
   class poponDismissListener implements PopupWindow.OnDismissListener 
   {
		//在dismiss中恢复透明度
		@Override
		public void onDismiss() { 
        // Undoes the 0.5 dimming applied when the popup was shown.
        backgroundAlpha(1f); 
		}
   }
	
}
