/*
 * Button that styles itself entirely in code. The constructor reads radius, background color, text
 * color and text size from XML attributes, with defaults. It then builds a state-list background
 * of rounded rectangles, with disabled, pressed and enabled entries, and a text color list that
 * dims when the button is disabled. All styling happens in the constructor, so later changes to
 * the fields do not reach the drawables.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 *     描    述：默认样式按钮
 *     1. 支持配置背景色及圆角以及文字颜色including按钮按下及禁用状态变色；
 *     2. 支持配置文字大小
 */
public class KtButton extends AppCompatButton {
    /**
     * 按钮默认圆角值
     */
    private static final float DEFAULT_RADIUS = 8f;
    
    /**
     * 按钮默认字体大小17sp
     */
    private static final float DEFAULT_TXET_SIZE = 17f;
    
    /**
     * 按钮默认文字颜色
     */
    private static final int TEXT_COLOR = 0xFFFAFAFA;
    
    /**
     * 按钮禁用状态文字颜色
     */
    private static final int DISABLE_TEXT_COLOR = 0x40000000;
    /**
     * 按钮背景半径，单位px
     */
    private int radius;
    
    /**
     * 背景色
     */
    private int bgColor;
    
    /**
     * 文字颜色对象
     */
    private ColorStateList textColor;
    
    /**
     * 文字大小
     */
    private int textSize;
    
    /**
     * Chains to the three-argument constructor with null attributes and default style 0.
     */
    public KtButton(Context context){
        this(context, null);
    }
    
    public KtButton(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    /**
     * Attributes are read through the R.styleable.KtButton indices: background color, radius,
     * text color and text size.
     */
    public KtButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KtButton, defStyleAttr, 0);
        // The 8dp default is converted to pixels, so radius is always held in px.
        radius = a.getDimensionPixelSize(R.styleable.KtButton_ktRadius, HWUIUtils.dip2px(DEFAULT_RADIUS));
        bgColor = a.getColor(R.styleable.KtButton_ktBgColor, getContext().getResources().getColor(R.color.kt_main_color));
        // getColorStateList returns null when the attribute is absent, which triggers the built-in
        // two-state color list.
        textColor = a.getColorStateList(R.styleable.KtButton_ktTextColor);
        if (textColor == null){
            textColor = createTextColor();
        }
        // Size is read in px and applied with COMPLEX_UNIT_PX below, so it is not scaled a second
        // time.
        textSize = a.getDimensionPixelSize(R.styleable.KtButton_ktTextSize, HWUIUtils.sp2px(DEFAULT_TXET_SIZE));
        a.recycle();
        
        // createBg reads radius and bgColor, so it must run after they are loaded.
        setBackground(createBg());
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
    
    /**
     * 创建背景Drawable
     */
    private StateListDrawable createBg(){
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the order matters. A disabled
        // button, pressed or not, hits the disabled entry. An enabled pressed button hits the
        // layered entry. Any other enabled state hits the last entry.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createShapeDrawable(getContext().getResources().getColor(R.color.kt_disable_color)));
        // The press color is layered over bgColor, so a translucent press color tints the base
        // color instead of replacing it.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new LayerDrawable(new Drawable[]{
                        createShapeDrawable(bgColor),
                        createShapeDrawable(getContext().getResources().getColor(R.color.kt_press_color))}));
        drawable.addState(new int[]{android.R.attr.state_enabled}, createShapeDrawable(bgColor));
        return drawable;
    }
    
    /**
     * 创建背景的ShapeDrawable
     */
    private Drawable createShapeDrawable(int color){
        // Every state uses the same corner radius, so only the color differs between states.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }
    
    /**
     * 创建文字颜色对象
     */
    private ColorStateList createTextColor(){
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        // An empty state set matches any state, so it must come after the disabled entry.
        // Otherwise it would also catch disabled buttons.
        states[1] = new int[]{};
        int[] colors = new int[2];
        colors[0] = DISABLE_TEXT_COLOR;
        colors[1] = TEXT_COLOR;
        return new ColorStateList(states, colors);
    }
}
