/*
 * Builds a settings row from an inflated layout holding top and bottom dividers, an icon, a label,
 * a message line and a SwitchButton, and passes the switch's checked changes on to a one-method
 * listener. The constructor inflates the layout and looks up the children first, then applies the
 * XML attributes, so every setter relies on those child references already being set. Toggles
 * reach the caller through onCheckedChanged, which forwards isChecked only once a listener has
 * been registered.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;

public class HWSwitchSettingItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    private View mDividerTop, mDividerBottom;
    private ImageView mIconImg;
    private TextView mLabelTxt, mMessageTxt;
    private SwitchButton mSwitchButton;


    /**
     * This is the single outside listener. It stays null until setOnCheckedChangeListener is
     * called, and a later call replaces the earlier listener.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private Context mContext;

    public HWSwitchSettingItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public HWSwitchSettingItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView registers the internal switch listener before initAttrs applies the XML checked
        // state. Any callback that the initial setChecked raises therefore finds
        // mOnCheckedChangeListener still null, so no caller is told of that state.
        initView(context);
        initAttrs(context, attrs);

    }

    private void initView(Context context){
        View view = inflate(context, R.layout.hw_door_bell_settings_switch_item, this);
        mDividerTop = view.findViewById(R.id.divider_top);
        mDividerBottom = view.findViewById(R.id.divider_bottom);
        mIconImg = (ImageView)view.findViewById(R.id.icon_img);
        mLabelTxt = (TextView)view.findViewById(R.id.label_txt);
        mMessageTxt = (TextView) view.findViewById(R.id.message_txt);
        mSwitchButton = (SwitchButton) view.findViewById(R.id.switch_btn);

        mSwitchButton.setOnCheckedChangeListener(HWSwitchSettingItemView.this);

    }

    private void initAttrs(Context context, AttributeSet attrs){
        // Attributes are read by their position in the styleable array. A missing attribute falls
        // back to the default argument: dividers shown, icon resource 0, null label and message
        // text, and the switch unchecked.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWSwitchSettingItemView);

        // 0.显示，1.隐藏
        int visibility = typedArray.getInt(7, 0);
        // Any stored value other than 0 gives GONE, so a hidden divider gives up its space instead
        // of leaving a gap.
        mDividerTop.setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);

        visibility = typedArray.getInt(4, 0);
        mDividerBottom.setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);

        mIconImg.setImageResource(typedArray.getResourceId(8, 0));

        String text = typedArray.getString(9);
        mLabelTxt.setText(text);

        text = typedArray.getString(10);
        mMessageTxt.setText(text);

        boolean checked = typedArray.getBoolean(0, false);
        mSwitchButton.setChecked(checked);

        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public void setData() {

    }

    public void showDividerTop(boolean visibility){
        mDividerTop.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showDividerBottom(boolean visibility){
        mDividerBottom.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
    /**
     * The method takes no argument and sets the same add-device mipmap as the icon's background,
     * not its image source, so an image set from XML is still drawn over it. From Lollipop on it
     * uses the theme-aware getDrawable overload, and the single-argument one on earlier releases.
     */
    public void setIcon(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device, mContext.getTheme()));
        }
        else {
            mIconImg.setBackground(mContext.getResources().getDrawable(R.mipmap.hw_add_device));
        }
    }

    public void setLabel(String label){
        mLabelTxt.setText(label);
    }
    public void setMessage(String msg){
        mMessageTxt.setText(msg);
    }

    public void setChecked(boolean check) {
        mSwitchButton.setChecked(check);
    }

    /**
     * The notify flag goes unchanged to SwitchButton's two-argument setChecked, which decides how
     * to handle it.
     */
    public void setChecked(boolean check, boolean notify) {
        mSwitchButton.setChecked(check, notify);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events from any button without the switch_btn id are ignored.
        switch (buttonView.getId()){
            case R.id.switch_btn:
                if (null != mOnCheckedChangeListener){
                    mOnCheckedChangeListener.onCheckedChanged(isChecked);
                }
                break;
            default:
                break;
        }
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener l){
        mOnCheckedChangeListener = l;
    }


    /**
     * Only the switch is enabled or disabled here; the icon, label and message keep their state.
     */
    public void setSwitchEnable(boolean enable) {
        this.mSwitchButton.setEnabled(enable);
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean isChecked);
    }
}
