/*
 * Pull-to-refresh header for PtrFrameLayout that inflates an icon and a title and reacts to the
 * PtrUIHandler callbacks. On reset it shows a static frame. On prepare it shows the normal hint.
 * When the refresh begins, it shows the loading text and starts a frame animation, which it stops
 * on completion. While the user pulls, position changes switch the hint between normal and
 * release-ready as the pull crosses the refresh offset.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldarix.xinsiji.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部样式
 */
public class KtPtrHeader extends FrameLayout implements PtrUIHandler {
    
    private AnimationDrawable animationDrawable;
    
    private ImageView icon;
    
    private TextView title;
    
    public KtPtrHeader(@NonNull Context context){
        this(context, null);
    }
    
    public KtPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    public KtPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    private void initViews(){
        // Inflates with this as the parent, so the layout's views become children of this
        // FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kt_ptr_header, this);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        // The same AnimationDrawable instance is reused for every refresh cycle.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.spinner_up);
    }
    
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Swaps in the static frame so the animation drawable is no longer shown, then stops the
        // animation if it is still running.
        icon.setImageResource(R.drawable.kt_spinner_up_0);
        if (animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }
    
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        title.setText(R.string.xlistview_header_hint_normal);
    }
    
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        title.setText(R.string.xlistview_header_hint_loading);
        // The drawable is set as the image before start, so its frames run in the icon.
        icon.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }
    
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Stops the animation only. The icon keeps the animation's current frame until onUIReset.
        if (animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }
    
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Hints change only when the pull crosses the offset. For example, with offset 100, a move
        // from 105 to 95 shows the normal hint, and a move from 95 to 105 shows the ready hint. A
        // current position exactly equal to the offset triggers neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Applies only while the finger is down and the status is prepare, so the hint does
            // not change after release.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                title.setText(R.string.xlistview_header_hint_normal);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                title.setText(R.string.xlistview_header_hint_ready);
            }
        }
    }
    
}
