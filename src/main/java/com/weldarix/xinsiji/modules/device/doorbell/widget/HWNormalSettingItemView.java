/*
 * Builds a settings row from an inflated layout holding top and bottom dividers, an icon, a label,
 * a message text, a message image, a progress bar, an end icon and an arrow. At construction,
 * initAttrs applies XML attributes to these views, so initView must run first. Later, setters
 * update the label, message, images and divider visibility. showLoading swaps the progress bar and
 * the message text. The end icon can carry its own click listener and tag.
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
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWNormalSettingItemView extends LinearLayout {
	private View mDividerTop;
	private View mDividerBottom;
	private ImageView mIconImg;
	private TextView mLabelTxt;
	private TextView mMessageTxt;
	private ImageView mArrowImg;
	private ImageView mMessageImg;
	private ProgressBar mProgressbar;
	private ImageView mEndIconImg;
	private Context mContext;

	public HWNormalSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWNormalSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		View rootView = View.inflate(context, R.layout.hw_door_bell_settings_normal_item, this);
		mDividerTop = rootView.findViewById(R.id.divider_top);
		mDividerBottom = rootView.findViewById(R.id.divider_bottom);
		mIconImg = (ImageView) rootView.findViewById(R.id.icon_img);
		mArrowImg = (ImageView) rootView.findViewById(R.id.arrow_img);
		mLabelTxt = (TextView) rootView.findViewById(R.id.label_txt);
		mMessageTxt = (TextView) rootView.findViewById(R.id.message_txt);
		mMessageImg = (ImageView) rootView.findViewById(R.id.message_img);
		mEndIconImg = (ImageView) rootView.findViewById(R.id.end_icon_iv);
		mProgressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWNormalSettingItemView);
		// indices into R.styleable.HWNormalSettingItemView
		int visibleDividerTop = typedArray.getInt(7, 0);
		mDividerTop.setVisibility(visibleDividerTop);
		int visibleDividerBottom = typedArray.getInt(4, 0);
		mDividerBottom.setVisibility(visibleDividerBottom);
		// The bottom divider reads its margins from indices 2 and 3, and the top divider from 5
		// and 6. All four are pixel floats truncated to int, with 0 when absent.
		float divider_margin_left = typedArray.getDimension(2, 0);
		float divider_margin_right = typedArray.getDimension(3, 0);
		float divider_margin_top_left = typedArray.getDimension(5, 0);
		float divider_margin_top_right = typedArray.getDimension(6, 0);
		// The cast holds only while each divider's parent in the inflated layout is a
		// LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) mDividerBottom.getLayoutParams();
		layoutParams.leftMargin = (int) divider_margin_left;
		layoutParams.rightMargin = (int) divider_margin_right;
		mDividerBottom.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams1 = (LayoutParams) mDividerTop.getLayoutParams();
		layoutParams1.leftMargin = (int) divider_margin_top_left;
		layoutParams1.rightMargin = (int) divider_margin_top_right;
		mDividerTop.setLayoutParams(layoutParams1);
		int iconResource = typedArray.getResourceId(10, 0);
		mIconImg.setImageResource(iconResource);
		String label = typedArray.getString(11);
		mLabelTxt.setText(label);
		String message = typedArray.getString(12);
		mMessageTxt.setText(message);
		// The progress bar, message image, end icon and arrow all default to 0 (VISIBLE) when
		// their attribute is missing.
		int visibleProgressbar = typedArray.getInt(15, 0);
		mProgressbar.setVisibility(visibleProgressbar);
		int visibleMessageImg = typedArray.getInt(14, 0);
		mMessageImg.setVisibility(visibleMessageImg);
		int messageImgRes = typedArray.getResourceId(13, 0);
		mMessageImg.setImageResource(messageImgRes);

		int visibleEndIcon = typedArray.getInt(9, 0);
		mEndIconImg.setVisibility(visibleEndIcon);
		int iconEndRes = typedArray.getResourceId(8, 0);
		mEndIconImg.setImageResource(iconEndRes);

		int showArrow = typedArray.getInt(1, 0);
		mArrowImg.setVisibility(showArrow);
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
	 * Sets the fixed hw_add_device drawable as the icon's background, not its image, so any image
	 * from the icon attribute is drawn on top. API 21 and later use the theme-aware getDrawable
	 * overload.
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
     * The two views are toggled in opposite directions. With true, the spinner shows and the
     * message text is removed; with false, the message text returns.
     */
    public void showLoading(boolean isShow){
        if (mProgressbar != null){
            mProgressbar.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
        if (mMessageTxt != null){
            mMessageTxt.setVisibility(isShow?View.GONE:View.VISIBLE);
        }
    }
    public void setMessageImgVisible(boolean isVisible){
        if (mMessageImg != null){
            mMessageImg.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }
    }
    public void setMessageImg(int res){
        if (mMessageImg != null){
            mMessageImg.setImageResource(res);
        }
    }
    public void setEndIconImg(int res){
        if (mEndIconImg != null){
            mEndIconImg.setImageResource(res);
        }
    }
    /**
     * Only the end icon receives this listener; the rest of the row is unaffected.
     */
    public void setEndIconImgOnClickListener(OnClickListener listener){
        if (mEndIconImg != null ){
            mEndIconImg.setOnClickListener(listener);
        }
    }
    /**
     * The tag is stored on the end icon view itself, so a listener that receives that view in
     * onClick can read it back with getTag.
     */
    public void setEndIconImgTag(Object tag){
        if (mEndIconImg != null){
            mEndIconImg.setTag(tag);
        }
    }
    /**
     * Returns null when no tag has been set or the end icon is absent.
     */
    public Object getEndIconImgTag(){
        Object object = null;
        if (mEndIconImg != null){
            object = mEndIconImg.getTag();
        }
        return object;
    }

}
