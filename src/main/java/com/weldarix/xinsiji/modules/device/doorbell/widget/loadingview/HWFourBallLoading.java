/*
 * Draws a looping loading indicator in which four ball images each slide back and forth along one
 * axis while the whole group turns steadily around its centre. The constructor inflates the layout
 * and starts all the animations at once. setBellSize can later resize the group and the balls and
 * restart the animations with a new travel factor. That factor, ballTimes, is shared by
 * setBellSize and initAnimation and sets how far each ball moves, measured in multiples of the
 * ball's own size.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWFourBallLoading extends RelativeLayout {
    private Context context;
    private View view;
    private RelativeLayout ballParentRel;
    private ImageView bell_1, bell_2, bell_3, bell_4;
    /**
     * This is the travel distance as a multiple of each ball's own width or height, 1.08 unless
     * setBellSize changes it.
     */
    private float ballTimes;

    public HWFourBallLoading(Context context) {
        this(context,null);
    }

    public HWFourBallLoading(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HWFourBallLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.ballTimes = 1.08f;
        initView();
    }

    private void initView(){
        // The layout is inflated without a root and then added as a child. The inflated root
        // therefore takes the default layout parameters from addView, not those declared for it in
        // XML.
        view = inflate(context, R.layout.hw_four_ball_loading_rel, null);
        ballParentRel = (RelativeLayout)view.findViewById(R.id.hw_four_ball_rel);
        bell_1 = (ImageView)view.findViewById(R.id.ball_1);
        bell_2 = (ImageView)view.findViewById(R.id.ball_2);
        bell_3 = (ImageView)view.findViewById(R.id.ball_3);
        bell_4 = (ImageView)view.findViewById(R.id.ball_4);
        initAnimation();
        addView(view);
    }

    /**
     * Sizes are given in dp and turned into pixels by HWUIUtils.dip2px. The group becomes
     * parentSize square and each ball imageSize square. For example, setBellSize(40, 10, 1.5f)
     * makes each ball 10 dp wide and lets it travel 15 dp. The casts need every one of these views
     * to carry RelativeLayout parameters, or a ClassCastException is thrown.
     */
    public void setBellSize(int parentSize,int imageSize, float timies){

        LayoutParams layoutParams1 = (LayoutParams) ballParentRel.getLayoutParams();
        layoutParams1.height = HWUIUtils.dip2px(parentSize);
        layoutParams1.width = HWUIUtils.dip2px(parentSize);
        ballParentRel.setLayoutParams(layoutParams1);

        LayoutParams layoutParams2 = (LayoutParams) bell_1.getLayoutParams();
        layoutParams2.height = HWUIUtils.dip2px(imageSize);
        layoutParams2.width = HWUIUtils.dip2px(imageSize);
        bell_1.setLayoutParams(layoutParams2);

        LayoutParams layoutParams3 = (LayoutParams) bell_2.getLayoutParams();
        layoutParams3.height = HWUIUtils.dip2px(imageSize);
        layoutParams3.width = HWUIUtils.dip2px(imageSize);
        bell_2.setLayoutParams(layoutParams3);

        LayoutParams layoutParams4 = (LayoutParams) bell_3.getLayoutParams();
        layoutParams4.height = HWUIUtils.dip2px(imageSize);
        layoutParams4.width = HWUIUtils.dip2px(imageSize);
        bell_3.setLayoutParams(layoutParams4);

        LayoutParams layoutParams5 = (LayoutParams) bell_4.getLayoutParams();
        layoutParams5.height = HWUIUtils.dip2px(imageSize);
        layoutParams5.width = HWUIUtils.dip2px(imageSize);
        bell_4.setLayoutParams(layoutParams5);

        // The new factor takes effect only through the initAnimation call below. That call starts
        // fresh animations that replace the running ones on each view.
        this.ballTimes = timies;

        initAnimation();
    }


    /**
     * Each ball moves from its place by ballTimes times its own size in one direction: ball_1
     * down, ball_2 left, ball_3 up and ball_4 right. With the default 1.08 and a 20 px ball, that
     * comes to 21.6 px. REVERSE with INFINITE repeats plays each 1000 ms leg forward and then
     * back, without end. Calling this again restarts every animation.
     */
    public void initAnimation(){
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,ballTimes);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        bell_1.startAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,-ballTimes,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0);
        translateAnimation2.setDuration(1000);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setRepeatMode(Animation.REVERSE);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        bell_2.startAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,-ballTimes);
        translateAnimation3.setDuration(1000);
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setRepeatMode(Animation.REVERSE);
        translateAnimation3.setRepeatCount(Animation.INFINITE);
        bell_3.startAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,ballTimes,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0);
        translateAnimation4.setDuration(1000);
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setRepeatMode(Animation.REVERSE);
        translateAnimation4.setRepeatCount(Animation.INFINITE);
        bell_4.startAnimation(translateAnimation4);

        //旋转动画
        RotateAnimation rotateAni = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The whole inflated view turns from 0 to 359 degrees about its centre every 3000 ms, and
        // the linear interpolator keeps the turning speed even through each cycle.
        rotateAni.setRepeatCount(Animation.INFINITE);
        rotateAni.setDuration(3000);
        rotateAni.setFillAfter(true);
        rotateAni.setFillBefore(false);
        rotateAni.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAni);
    }
}
