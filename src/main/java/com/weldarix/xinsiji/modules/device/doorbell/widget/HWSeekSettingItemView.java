/*
 * Builds a settings row with a SeekBar by inflating a layout that holds dividers, an icon, a
 * label, a message, a progress bar and the SeekBar. The row registers itself as the SeekBar's
 * listener and forwards all three callbacks to its own OnSeekBarChangeListener when one is set. At
 * construction, XML attributes are applied after the views are found. Unlike the normal item view,
 * each visibility attribute here is a flag rather than a raw visibility value.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWSeekSettingItemView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	private View mDividerTop;
	private View mDividerBottom;
	private ImageView mIconImg;
	private TextView mLabelTxt;
	private TextView mMessageTxt;
	private ProgressBar mProgressBar;
	private SeekBar mSeekBar;
	private Context mContext;
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public HWSeekSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWSeekSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View rootView = View.inflate(context, R.layout.hw_door_bell_settings_seek_item, this);
		mDividerTop = rootView.findViewById(R.id.divider_top);
		mDividerBottom = rootView.findViewById(R.id.divider_bottom);
		mIconImg = (ImageView) rootView.findViewById(R.id.icon_img);
		mLabelTxt = (TextView) rootView.findViewById(R.id.label_txt);
		mMessageTxt = (TextView) rootView.findViewById(R.id.message_txt);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		mSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
		// A SeekBar holds one change listener. Setting another through getSeekBar() would replace
		// this one and stop the forwarding.
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWSeekSettingItemView);
		// indices into R.styleable.HWSeekSettingItemView
		int visibleDividerTop = typedArray.getInt(6, 0);
		// A value of 0, or a missing attribute, shows the view; any other value, such as 1,
		// removes it with GONE. The bottom divider and progress bar follow the same rule.
		mDividerTop.setVisibility(visibleDividerTop == 0 ? View.VISIBLE : View.GONE);
		int visibleDividerBottom = typedArray.getInt(3, 0);
		mDividerBottom.setVisibility(visibleDividerBottom == 0 ? View.VISIBLE : View.GONE);
		// Only the bottom divider gets margins here. Each is a pixel float truncated to int, with
		// 0 when absent.
		float divider_margin_left = typedArray.getDimension(1, 0);
		float divider_margin_right = typedArray.getDimension(2, 0);

		// The cast holds only while the bottom divider's parent in the inflated layout is a
		// LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) mDividerBottom.getLayoutParams();
		layoutParams.leftMargin = (int) divider_margin_left;
		layoutParams.rightMargin = (int) divider_margin_right;
		mDividerBottom.setLayoutParams(layoutParams);

		int iconResource = typedArray.getResourceId(7, 0);
		mIconImg.setImageResource(iconResource);

		String label = typedArray.getString(8);
		mLabelTxt.setText(label);
		String message = typedArray.getString(10);
		mMessageTxt.setText(message);

		int visibleProgressbar = typedArray.getInt(11, 0);
		mProgressBar.setVisibility(visibleProgressbar == 0 ? View.VISIBLE : View.GONE);

		// A missing max gives 0, which pins the range to 0..0 until setMax is called.
		int progressMax = typedArray.getInt(9, 0);
		mSeekBar.setMax(progressMax);

		typedArray.recycle();
	}

	/**
	 * The body is empty and has no effect.
	 */
	public void setData() {
	}

	public void showDividerTop(boolean visible) {
		mDividerTop.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showDividerBottom(boolean visible) {
		mDividerBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the fixed hw_add_device drawable as the icon's background, using the theme-aware
	 * overload on API 21 and later.
	 */
	public void setIcon() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device, mContext.getTheme()));
		} else {
			mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device));
		}
	}

	public void setLabel(String label) {
		mLabelTxt.setText(label);
	}

	public void setMessage(String message) {
		mMessageTxt.setText(message);
	}

	/**
	 * When the progress changes through setProgress rather than a drag, this runs with fromUser
	 * set to false, so a listener can tell the two apart.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
		}
	}

	public void setMax(int max) {
		if (mSeekBar != null) {
			mSeekBar.setMax(max);
		}
	}

	/**
	 * The SeekBar clamps the value into 0..max; with max 5, setProgress(9) stores 5.
	 */
	public void setProgress(int progress) {
		if (mSeekBar != null) {
			mSeekBar.setProgress(progress);
		}
	}

	/**
	 * Passing null stops the forwarding. The SeekBar still reports to this view, but the events
	 * are dropped.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		mOnSeekBarChangeListener = onSeekBarChangeListener;
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/**
	 * Receives the events of the inner SeekBar.
	 */
	public interface OnSeekBarChangeListener{
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}
}
