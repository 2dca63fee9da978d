/*
 * Shows a centered, dimmed progress dialog with an animated spinner and an optional message, built
 * through the static create(). show() does not display at once but posts the real show to a
 * Handler after a delay. dismiss() and window detachment clear that Handler's queue, so a dialog
 * dismissed within the delay never appears.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWCustomProgress extends Dialog {
	/**
	 * Delay in milliseconds before a requested show takes effect.
	 */
	private static final int DELAY = 500;
	private Handler mHandler;// 为了做一个延时显示

	public HWCustomProgress(Context context) {
		super(context);
		// A no-argument Handler binds to the Looper of the constructing thread, so the dialog must
		// be created on a thread that has one, normally the main thread.
		mHandler = new Handler();
	}

	public HWCustomProgress(Context context, int theme) {
		super(context, theme);
		mHandler = new Handler();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Restarts the spinner on every focus change. The spinnerImageView background must be an
		// AnimationDrawable or the cast fails.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

	public void setMessage(CharSequence message) {
		// Empty or null text leaves the current message unchanged instead of hiding it, and a
		// non-empty one makes the view visible even if create() hid it.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	/**
	 * Creates a centered progress dialog; the message view is hidden when
	 * the message is empty.
	 */
	public static HWCustomProgress create(Context context,
			CharSequence message, boolean isCancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		HWCustomProgress dialog = new HWCustomProgress(context,
				R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.hw_progress_custom);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.message)).setText(message);
		}
		dialog.setCancelable(isCancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Both operands are the same flag, so the result is simply Gravity.CENTER.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER
				| Gravity.CENTER;

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.35f;
		dialog.getWindow().setAttributes(lp);
		return dialog;

	}

	@Override
	public void show() {

		// show only after a short delay
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HWCustomProgress.super.show();
			}
		}, DELAY);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing with null removes every pending callback, including a show still waiting for
		// its delay.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacksAndMessages(null);
	}

}
