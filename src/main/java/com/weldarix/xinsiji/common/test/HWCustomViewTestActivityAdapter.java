/*
 * Drives demo dialogs for the test activity: plain and two-button HWCustomDialog messages, an edit
 * dialog that toasts its trimmed text, a bottom menu popup kept in a field for later dismissal,
 * and an HWCustomSpecialDialog with simulated progress. For the progress, a button posts a message
 * carrying the builder in obj and step 0 in arg1. downloadHandler then updates the seek bar and
 * reposts the next step, reading the shared isSucceed flag each time to decide when to stop and
 * which result to show.
 */
package com.weldarix.xinsiji.common.test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/** 
* 功能：自定义View测试Activity适配器
 */

public class HWCustomViewTestActivityAdapter extends HWBaseActivityAdapter{
	/**
	 * Null until showBottomMenuPopupWindow runs, so dismissBottomMenuPopupWindow needs that call
	 * first.
	 */
	HWBottomMenuPopupWindow mBottomMenuPopupWindow;
	
	/**
	 * Chooses which text the last message shows. Each dialog button sets it before posting.
	 */
	boolean isSucceed = true;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * adapter and runs handleMessage there.
	 */
	Handler downloadHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The builder travels in each message, so this one handler updates whichever dialog
			// started the run.
			final HWCustomSpecialDialog.Builder builder = (HWCustomSpecialDialog.Builder) msg.obj;
			builder.updateNumberSeekBar(msg.arg1);
			// A failed run or arg1 reaching 100 ends the sequence: it shows the success or
			// failure text and posts nothing more.
			if(!isSucceed || msg.arg1 >= 100){
				if(isSucceed){
					builder.updateSuccess(HWAppUtils.getContext().getResources().getString(R.string.hw_update_succeed));
				}else{
					builder.updateFail(HWAppUtils.getContext().getResources().getString(R.string.hw_update_fail));
				}
				return;
			}
			// Otherwise it reposts the next step after 50 ms; arg1 5 posts 6.
			int srcNumber = msg.arg1+1;
			Message newMsg = downloadHandler.obtainMessage();
			newMsg.obj = builder;
			newMsg.arg1 = srcNumber;
			downloadHandler.sendMessageDelayed(newMsg, 50);
		}
	};
	public void showDialog(Context context){
		final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
		builder.setTitle("标题");
		builder.setMessage("这里是消息balalalalala");
		builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public void showDialog1(Context context){
		final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
		builder.setTitle("标题");
		builder.setMessage("这里是消息balalalalala");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Both buttons only dismiss, and which one was pressed is not recorded.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public void showEditDialog(Context context){
		final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
		builder.setTitle("标题");
		builder.setEditHint("编辑框的提示");
		builder.setIsCancelable(true);
		builder.setPositiveButton("获得内容", new android.content.DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the field when the button is clicked, not when the dialog is built, so it
				// gets what the user typed.
				String content = builder.getEditText().getText().toString().trim();
				HWUIUtils.showToast(HWAppUtils.getContext(), content);
				dialog.dismiss();
				
			}
			
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
			
		});
		builder.create().show();
	}
	public void showBottomMenuPopupWindow(Activity activity,View.OnClickListener onClickListener){
		// The activity must be an HWBaseActivity or the cast throws.
		mBottomMenuPopupWindow = new HWBottomMenuPopupWindow((HWBaseActivity)activity, onClickListener, R.layout.hw_device_split_team_bottom_menu_layout, R.drawable.bg_item_normal_state);
	    mBottomMenuPopupWindow.showPopupWindowToBottom();
	}
	
	public void showDwonloadDialog(Activity activity){
		final HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(activity);
		builder.setTitle("1111111");
		builder.setMessage("2222222");
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// With the flag false, the step 0 message sets the bar to 0 and shows the failure
	        	// text at once. A run already in progress also stops with failure at its next
	        	// step, since the flag is read as each message is handled.
	        	isSucceed = false;
	        	int srcNumber = 0;
	        	Message msg = downloadHandler.obtainMessage();
				msg.arg1 = srcNumber;
				msg.obj = builder;
				downloadHandler.sendMessage(msg);
	        }
	    });
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Set before posting so the run counts up and the 100 message shows the success text.
	        	isSucceed = true;
	        	// Counting from 0 to 100, a run handles 101 messages with 100 delays of 50 ms,
	        	// about five seconds.
	        	builder.gotoDownload("更新标题","更新内容");
	        	int srcNumber = 0;
	        	Message msg = downloadHandler.obtainMessage();
				msg.arg1 = srcNumber;
				msg.obj = builder;
				downloadHandler.sendMessage(msg);
	        }
	    });
		builder.setCloseImg(new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        }
	    });
		builder.create().show();
	}
	
	public void dismissBottomMenuPopupWindow(){
	    mBottomMenuPopupWindow.dismiss();
	}
	
}
