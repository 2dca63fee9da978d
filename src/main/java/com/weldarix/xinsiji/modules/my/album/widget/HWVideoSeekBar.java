package com.weldarix.xinsiji.modules.my.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.weldarix.xinsiji.R;

/**
 * Wraps a SeekBar inflated from hw_video_seek_bar. It forwards the bar's events to a listener of
 * this class's own interface, so callers never need the inner bar.
 */
public class HWVideoSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener{
    private Context mContext;
    private SeekBar mSeekBar;
    
    public HWVideoSeekBar(Context context) {
        this(context, null);
    }

    public HWVideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWVideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }
    
    private void initView(Context context) {
        // Passing this as the root attaches the layout as children of this view, which is why
        // seek_bar can be found here.
        View rootView = View.inflate(context, R.layout.hw_video_seek_bar, this);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        // This view is the inner bar's only listener. Outside code listens through
        // setOnSeekBarChangeListener instead.
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HWSeekSettingItemView);
        
        ta.recycle();
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While no listener is set, events are dropped.
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar,progress,fromUser);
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
    
    public void setMax(int max){
        if(mSeekBar!=null){
            mSeekBar.setMax(max);
        }
    }
    
    public void setProgress(int progress){
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }
    
    public void getProgress(int progress){
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }
    
    /**
     * Only one listener is held, and a new one replaces the old. Passing null stops forwarding.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener){
        mOnSeekBarChangeListener = listener;
    }

    @Override
    public boolean isPressed() {
        if (mSeekBar != null) {
            return mSeekBar.isPressed();
        }
        return false;
    }
    

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
    }


    /**
     * Mirrors SeekBar.OnSeekBarChangeListener. The SeekBar passed to each method is the inner bar,
     * not this view.
     */
    public interface OnSeekBarChangeListener {
        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max
         *        was set by {@link android.widget.ProgressBar#setMax(int)}. (The default value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this
         * to disable advancing the seekbar.
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this
         * to re-enable advancing the seekbar.
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
