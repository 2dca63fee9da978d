/*
 * Creates Android dialogs from the app's own style and layout resources; creatSmallDialog fills in
 * the message text and leaves showing the dialog to the caller.
 */
package com.weldarix.xinsiji.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarix.xinsiji.R;

public class HWDialogUtils {

	private static Toast toast;
	
	public static Dialog creatSmallDialog(Context context,String text,boolean cancelable)
	{
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.hw_loading_small_dialog);
		TextView messagText = (TextView) dialog.findViewById(R.id.txt_small_loading);
		messagText.setText(text);
		// When false, the back key does not dismiss the dialog, so the caller must dismiss it.
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
