/*
 * Builds a hold-to-talk button by inflating a layout with a text and an image as a single child of
 * this horizontal LinearLayout. onTouchEvent switches between the pressed and normal looks and
 * reports each change to the HWTalkPressListener. setTalkPressListener must be called before the
 * first touch, because onTouchEvent calls the listener without a null check.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWAppUtils;

/**
 * Hold-to-talk button. It switches to the pressed look on touch down and back to the normal look
 * on touch up or cancel, telling the listener each time.
 */
public class HWPressLinearLayout extends LinearLayout {
    private  TextView textView;
    private ImageView imageView;
    /**
     * Package-private and set only through setTalkPressListener.
     */
    HWTalkPressListener hwTalkPressListener;
    public HWPressLinearLayout(Context context) {
        this(context,null);
    }

    public HWPressLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HWPressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       initView(context);
    }
    private void initView(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        Addview(context);
    }

    private void Addview(Context context) {

        // With a null root, the inflated layout's own layout_ attributes are not applied. addView
        // then gives the child default LinearLayout params.
        View view = View.inflate(context, R.layout.hw_device_doorbell_calling_talk_btn_lin, null);
       textView = (TextView) view.findViewById(R.id.hw_device_doorbell_calling_talk_btn_txt);
       imageView = (ImageView) view.findViewById(R.id.hw_device_doorbell_calling_talk_btn_img);
        this.addView(view);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, UP and CANCEL change anything. Other actions, such as MOVE, are consumed with no
        // effect.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // On press, the listener is told first, and then the text is hidden so that only
                // the pressed image and background show.
                hwTalkPressListener.TalkBtnPress();
                textView.setTextColor(HWAppUtils.getContext().getResources().getColor(R.color.white));
                textView.setVisibility(GONE);
                imageView.setImageResource(R.mipmap.hw_device_doorbell_calling_talk_btn_click_pic);
                setBackground(HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_device_doorbell_calling_taik_btn_click_bg));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                textView.setVisibility(VISIBLE);
                textView.setTextColor(HWAppUtils.getContext().getResources().getColor(R.color.w_device_doorbell_calling_talk_btn_bg));
                imageView.setImageResource(R.mipmap.hw_device_doorbell_calling_talk_btn_pic);
                // On release or cancel, the listener is called after the text and image are
                // restored but before the background is reset.
                hwTalkPressListener.TalkBtnUp();
                setBackground(HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_device_doorbell_calling_taik_btn_bg));
                break;
        }
        // Returning true for every action keeps this view as the touch target, so the UP or CANCEL
        // that ends a press always arrives here.
        return true;
    }

    public void setTalkPressListener(HWTalkPressListener hwTalkPressListener) {
        this.hwTalkPressListener = hwTalkPressListener;
    }

    public interface  HWTalkPressListener{
        void  TalkBtnPress();
        void  TalkBtnUp();
    }
}
