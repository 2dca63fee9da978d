/*
 * Builds the title bar for the doorbell screens by inflating a layout into itself and then
 * applying XML attributes to the views found there. The layout holds a back button, a setting
 * button, a main and a sub title and a divider. The constructor must call initView before
 * initAttrs, because initAttrs writes into the views that initView looks up. Both buttons share
 * one onClick, which passes each tap to whichever listener the caller registered. setLandLayout
 * restyles the bar for landscape, and the divider height can be set either from XML or later
 * through setDividerHeight.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDoorBellTitleBar extends RelativeLayout implements View.OnClickListener {
	private View mDivider;
	private ImageButton mBackBtn;
	private ImageButton mSettingBtn;
	private TextView mMainTitleTxt;
	private TextView mSubTitleTxt;
	private OnBackBtnClickListener mOnBackBtnClickListener;
	private OnSettingBtnClickListener mOnSettingBtnClickListener;
	private RelativeLayout mTitleLayout;

	public HWDoorBellTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWDoorBellTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Runs first so that every view field is assigned before initAttrs dereferences it.
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		// Passing this as the root attaches the inflated content to this RelativeLayout. A lookup
		// on rootView and a lookup on this therefore search the same tree, which is why the main
		// title can use the bare findViewById.
		View rootView = View.inflate(context, R.layout.hw_door_bell_titlebar_layout, this);
		mDivider = rootView.findViewById(R.id.divider);
		mBackBtn = (ImageButton) rootView.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mSettingBtn = (ImageButton) rootView.findViewById(R.id.setting_btn);
		mSettingBtn.setOnClickListener(this);
		mMainTitleTxt = (TextView) findViewById(R.id.main_title_txt);
		mSubTitleTxt = (TextView) rootView.findViewById(R.id.sub_title_txt);
        mTitleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDoorBellTitleBar);

		// indices into R.styleable.HWDoorBellTitleBar
		int backBtnIcon = typedArray.getResourceId(0, 0);
		// The resource id falls back to 0 when the attribute is absent.
		mBackBtn.setImageResource(backBtnIcon);

		String mainTitle = typedArray.getString(2);
		mMainTitleTxt.setText(mainTitle);

		String subTitle = typedArray.getString(3);
		mSubTitleTxt.setText(subTitle);

		// getDimension returns pixels as a float, and the cast truncates, so 2.75 becomes 2. A
		// missing attribute gives height 0, which collapses the divider.
		int divider_height = (int) typedArray.getDimension(1, 0);
		// The cast holds only while the divider's parent in the inflated layout is a
		// RelativeLayout; setDividerHeight relies on the same assumption.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) mDivider.getLayoutParams();
		layoutParams.height = divider_height;
		mDivider.setLayoutParams(layoutParams);

		// Recycled after the last read, because reading a TypedArray after recycle is not allowed.
		typedArray.recycle();
	}

	public void setMainTitle(int stringResId) {
		mMainTitleTxt.setText(getResources().getString(stringResId));
	}

	public void setMainTitle(String mainTitle) {
		mMainTitleTxt.setText(mainTitle);
	}

	public void setSubTitle(int stringResId) {
		mSubTitleTxt.setText(getResources().getString(stringResId));
	}

	/**
	 * Landscape look: the divider is removed from layout, the title area gets a new background
	 * colour, and the back button gets a different icon, a click-feedback background and
	 * HWUIUtils.dip2px(10) padding on every side.
	 */
	public void setLandLayout() {
		mDivider.setVisibility(View.GONE);
		mTitleLayout.setBackgroundColor(getResources().getColor(R.color.hw_few_80_333));
		mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing_land);
		mBackBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
		int padding = HWUIUtils.dip2px(10);
		mBackBtn.setPadding(padding, padding, padding, padding);
	}

	/**
	 * The body is empty, so calling this after setLandLayout leaves the landscape styling in
	 * place.
	 */
	public void setPortLayout() {

	}

	public void setSubTitle(String subTitle) {
		mSubTitleTxt.setText(subTitle);
	}

	/**
	 * The height is in pixels, and the divider's existing params object is updated in place before
	 * being set back.
	 */
	public void setDividerHeight(int height) {
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) mDivider.getLayoutParams();
		layoutParams.height = height;
		mDivider.setLayoutParams(layoutParams);
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setSettingBtnVisibility(int visibility) {
		mSettingBtn.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. A button whose listener is still null does nothing when
		// tapped.
		switch (v.getId()) {
		case R.id.back_btn:
			if (mOnBackBtnClickListener != null) {
				mOnBackBtnClickListener.onBackBtnClick();
			}
			break;
		case R.id.setting_btn:
			if (mOnSettingBtnClickListener != null) {
				mOnSettingBtnClickListener.onSettingBtnClick();
			}
			break;
		}
	}

	public void setOnBackBtnClickListener(OnBackBtnClickListener onBackBtnClickListener) {
		mOnBackBtnClickListener = onBackBtnClickListener;
	}

	public void setOnSettingBtnClickListener(OnSettingBtnClickListener onSettingBtnClickListener) {
		mOnSettingBtnClickListener = onSettingBtnClickListener;
	}


	public interface OnBackBtnClickListener{
		void onBackBtnClick();
	}

	public interface OnSettingBtnClickListener{
		void onSettingBtnClick();
	}
}
