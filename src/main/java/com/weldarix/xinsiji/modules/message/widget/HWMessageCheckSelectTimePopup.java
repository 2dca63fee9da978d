/*
 * Shows a full-screen popup with a non-looping wheel of past dates, dims the host activity while
 * it is open, and reports the chosen date through SureBtnOnClickListener. Registering the listener
 * with setClickListener builds and shows the popup at once, so the listener is in place before the
 * confirm button can call it. The wheel's selection listener keeps selectTime and the date label
 * in step. The confirm button passes selectTime on without closing the popup, while dismissPopup
 * or the cancel button closes it and the dismiss listener then restores the background.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息查询选择时间弹出框
 */

public class HWMessageCheckSelectTimePopup {

    private Context context;
    private PopupWindow mPopWindow;
    /**
     * Initial wheel index handed to LoopView, where index 0 is the first entry, built with day
     * offset 0.
     */
    private int startPosition = 0;//开始位置
    /**
     * Text last written by the wheel listener. It is seeded with the offset-0 value when the popup
     * is built, so confirming without scrolling still passes a date.
     */
    private String selectTime = "";

    public HWMessageCheckSelectTimePopup(Context context,int startPosition){
        this.context = context;
        this.startPosition = startPosition;
    }

    /**
     * Each call builds and shows a new PopupWindow and replaces mPopWindow, so call it once per
     * popup.
     */
    public void setClickListener(SureBtnOnClickListener sureBtnOnClickListener){
        this.sureBtnOnClickListener = sureBtnOnClickListener;
        showPopupWindow();
    }
    private SureBtnOnClickListener sureBtnOnClickListener;
    public interface SureBtnOnClickListener{
        void sureBtnEven(String selectTime);
    }

    /**
     * 关闭弹出框
     */
    public void dismissPopup(){
        // Covers a call made before setClickListener has ever built the window.
        if(mPopWindow == null){
            return;
        }
        mPopWindow.dismiss();
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.hw_message_check_select_time_popu, null);
        mPopWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the whole activity window to half opacity. poponDismissListener sets it back to 1
        // whichever way the popup closes.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        RelativeLayout PackViewRel = (RelativeLayout) view.findViewById(R.id.hw_message_check_select_time_popup_packview_rel);

        final LoopView timeLoopView = new LoopView(context);
        List<String> times = new ArrayList<>();
        long time = System.currentTimeMillis();
        // Builds one entry per day offset from 0 downward while i stays above minus the cached
        // count (default 30), so a count of 30 yields 30 entries for offsets 0 through -29. The
        // count is read again on every iteration.
        for(int i = 0;i>-HWCacheUtil.getInt(HWAppUtils.getContext(), "MESSAGE_CACHE_TIME_SP_KEY",30);i--){
            String datatime = HWDateUtil.beforNumberDay(new Date(time),i);
            String dataStr;
            // Splits the first eight characters of the returned string into groups of four, two
            // and two with five spaces between them, so that string must be at least eight
            // characters long.
            dataStr = datatime.substring(0,4) + "     " + datatime.substring(4,6) + "     "+ datatime.substring(6,8);
            times.add(dataStr);
        }
        timeLoopView.setNotLoop();
        timeLoopView.setItems(times);
        timeLoopView.setInitPosition(startPosition);
        timeLoopView.setTextSize(18);
        timeLoopView.setPadding(15, 5, 15, 5);// 设置条目空间
        RelativeLayout.LayoutParams loopViewParams = new RelativeLayout.LayoutParams(0, 0);
        loopViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        PackViewRel.addView(timeLoopView, loopViewParams);
        TextView sureTV = (TextView) view.findViewById(R.id.hw_message_check_select_time_popup_sure);
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over selectTime but leaves the popup open, so the caller closes it with
                // dismissPopup.
                sureBtnOnClickListener.sureBtnEven(selectTime);
            }
        });

        TextView cancelTV = (TextView) view.findViewById(R.id.hw_message_check_select_time_popup_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        final TextView dateText = (TextView) view.findViewById(R.id.news_select_day_data_text);
        // Seeds selectTime and the label with offset 0, which matches wheel index 0.
        selectTime = HWDateUtil.beforNumDay(new Date(time),0)+"";
        dateText.setText(HWDateUtil.beforNumDay(new Date(time),0)+"");
        timeLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                long timeL = System.currentTimeMillis();
                // Wheel index n maps to day offset -n, mirroring the offsets the list was built
                // with; for example, index 3 gives offset -3.
                dateText.setText(HWDateUtil.beforNumDay(new Date(timeL),-index)+"");
                selectTime = dateText.getText().toString().trim();
            }
        });
        // The cast requires context to be an Activity, whose decor view anchors the popup centred
        // on screen.
        View activityView = ((Activity) context).getWindow().getDecorView();
        mPopWindow.showAtLocation(activityView, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The same Activity cast applies here, and the alpha changes the activity's own window,
        // not the popup.
        Activity activity =(Activity)context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 弹出框关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
