/*
 * Shows a version string beside a "new" badge image, both inflated from a layout into this
 * LinearLayout. At construction, XML attributes set the text, its colour and the badge visibility,
 * and setVersionText and setNewVisible change the text and badge later. initView must run before
 * initAttrs, because initAttrs writes into the views it finds.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellVersionCheckView extends LinearLayout {
	private TextView mVersion;
	private ImageView mNew;

	public HWDoorBellVersionCheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWDoorBellVersionCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View rootView = View.inflate(context, R.layout.hw_door_bell_version_check_view, this);
		mVersion = (TextView) rootView.findViewById(R.id.tv_version);
		mNew = (ImageView) rootView.findViewById(R.id.iv_new);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellVersionCheckView);
		// indices into R.styleable.HWDoorBellVersionCheckView
		String version = typedArray.getString(1);
		// The default is false, so when the attribute is absent the new icon is hidden.
		boolean showNew = typedArray.getBoolean(0, false);
		mVersion.setText(version);
		mNew.setVisibility(showNew ? VISIBLE : GONE);
		// If the colour attribute is absent, the text falls back to the my_item_text_color
		// resource.
		int color = typedArray.getColor(2, getResources().getColor(R.color.my_item_text_color));
		mVersion.setTextColor(color);

		typedArray.recycle();
	}

	public void setVersionText(String versionText) {
		mVersion.setText(versionText);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden badge takes no space and the version text can
	 * use its width.
	 */
	public void setNewVisible(boolean visible) {
		mNew.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
