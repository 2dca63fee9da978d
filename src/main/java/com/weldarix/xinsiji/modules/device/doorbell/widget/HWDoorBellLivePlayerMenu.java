/*
 * Menu item for the live player screen, built on LinearLayout. It inflates an icon, a title and
 * left and right dividers into itself, then configures them from the HWDoorBellLivePlayerMenu
 * styleable attributes. Both constructors take an AttributeSet, which initAttrs reads. setIcon
 * replaces the icon image later.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWDoorBellLivePlayerMenu extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mLeftDivider;
    private View mRightDivider;


    public HWDoorBellLivePlayerMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HWDoorBellLivePlayerMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView must run first, because initAttrs writes into the views it finds.
        initView(context);
        initAttrs(context,attrs);
    }
    private void initView(Context context) {   //初始化布局
        View view = View.inflate(context, R.layout.hw_door_bell_live_player_menu, this);
        mIcon = (ImageView) view.findViewById(R.id.icon);
        mTitle = (TextView) view.findViewById(R.id.title);
        mLeftDivider = view.findViewById(R.id.divider_left);
        mRightDivider = view.findViewById(R.id.divider_right);
    }

    private void initAttrs(Context context, AttributeSet attrs) {   //初始化自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.HWDoorBellLivePlayerMenu);//获取属性
        // Attributes are read by position in the R.styleable.HWDoorBellLivePlayerMenu array. The
        // default resource id 0 leaves the icon without an image.
        int iconResId = mTypedArray.getResourceId(0,0);   //给图片资源赋值
        mIcon.setImageResource(iconResId);

        // A missing size falls back to WRAP_CONTENT, used directly as the layout value.
        int iconWidth = mTypedArray.getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT);
        int iconHeight = mTypedArray.getDimensionPixelSize(1, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The cast requires the icon's parent in the inflated layout to be a LinearLayout; any
        // other parent throws ClassCastException.
        LayoutParams iconLp = (LayoutParams) mIcon.getLayoutParams();
        iconLp.width = iconWidth;
        iconLp.height = iconHeight;
        mIcon.setLayoutParams(iconLp);



      	// An absent title gives null, which TextView shows as empty text.
      	String title = mTypedArray.getString(6);
        mTitle.setText(title);   //给设置标题赋值

        int showLeftDivider = mTypedArray.getInt(3,0);  //这两行代码是综合处理左右分割线的优化
        // 0, also the value when the attribute is unset, shows the divider; any other value
        // removes it from layout.
        mLeftDivider.setVisibility(showLeftDivider == 0 ? VISIBLE : GONE);
        int showRightDivider = mTypedArray.getInt(4,0);
        mRightDivider.setVisibility(showRightDivider == 0 ? VISIBLE : GONE);


        // The default colour 0 is fully transparent, so the title text is invisible unless a
        // colour is given.
        int titleTextColor = mTypedArray.getColor(5,0);
        mTitle.setTextColor(titleTextColor);

        // Recycled after the last read; the array must not be used afterwards.
        mTypedArray.recycle();
    }

    /**
     * Changes only the image; the size set from attributes stays.
     */
    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

}
