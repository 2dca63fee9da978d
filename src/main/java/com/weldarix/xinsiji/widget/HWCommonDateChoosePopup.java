/*
 * Shows a full-screen modal date wheel over an Activity, built from a list of date strings that
 * the constructor reformats for display. Calling setClickListener stores the callback and shows
 * the popup at once. Each wheel selection updates selectTime and the label's tag, and the confirm
 * button passes both to the callback before dismissing. Showing dims the Activity window to half
 * opacity, and the dismiss listener restores it however the popup closes. The context must be an
 * Activity, because it is cast to one both when showing the popup and when changing window alpha.
 */
package com.weldarix.xinsiji.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class HWCommonDateChoosePopup {

    private Context context;
    /**
     * Index into dateListString of the entry the wheel starts on. It must be inside the list, or
     * the get call in showPopupWindow throws.
     */
    private int startPosition=0;
    private PopupWindow mPopWindow;
    /**
     * Chosen entry with its five-space separators removed, for example "1234     56     78"
     * becomes "12345678".
     */
    private String selectTime="";
    private List<String> dateListString;
    private SureBtnOnClickListener sureBtnOnClickListener;
    public interface SureBtnOnClickListener{
        void sureBtnEven(String time,int selectPostion);
    }
    public HWCommonDateChoosePopup(Context context,int chooseItem, List<String> timeLisString){
        this.context=context;
        this.startPosition=chooseItem;
        dateListString=new ArrayList<>();
        for (int i=0;i<timeLisString.size();i++){
            // Every input needs at least eight characters, or substring throws. Characters from
            // index 8 on are dropped, and the three parts are split 4, 2 and 2, so "12345678"
            // becomes "1234     56     78".
            dateListString.add(timeLisString.get(i).substring(0,4)+"     "+timeLisString.get(i).substring(4,6)+"     "+ timeLisString.get(i).substring(6,8));
        }
    }
    /**
     * Each call inflates and shows a new popup, and mPopWindow then refers only to the latest one.
     */
    public void setClickListener(SureBtnOnClickListener sureBtnOnClickListener){
        this.sureBtnOnClickListener=sureBtnOnClickListener;
        showPopupWindow();
    }
    public void dismissPopup(){
        // Does nothing if no popup has been shown yet.
        if (mPopWindow==null){return;}
        mPopWindow.dismiss();
    }
    private void showPopupWindow(){
        View contentView= LayoutInflater.from(context).inflate(R.layout.hw_message_check_select_time_popu,null);
        // MATCH_PARENT in both directions plus focusable makes the popup cover the whole screen
        // and take key input.
        mPopWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the whole Activity window to 50%. poponDismissListener sets it back to 1 on any
        // dismissal: cancel, confirm or dismissPopup.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        RelativeLayout rel=contentView.findViewById(R.id.hw_message_check_select_time_popup_packview_rel);
        LoopView loopView=new LoopView(context);
        long currentTime=System.currentTimeMillis();
        loopView.setNotLoop();
        loopView.setItems(dateListString);
        loopView.setInitPosition(startPosition);
        loopView.setTextSize(18);
        loopView.setPadding(15,5,15,5);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(0,0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rel.addView(loopView,params);
        TextView cancelTextView=(TextView) contentView.findViewById(R.id.hw_message_check_select_time_popup_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        TextView dateText=(TextView) contentView.findViewById(R.id.news_select_day_data_text);
        // The label, tag and selectTime are seeded from startPosition and change only when the wheel
        // reports a selection. An empty list throws here.
        selectTime=dateListString.get(startPosition).replace("     ","").trim();
        dateText.setText(selectTime);
        dateText.setTag(startPosition);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The label shows the entry without separators, and the tag keeps the index so the
                // confirm button can report the position.
                dateText.setText(dateListString.get(index).replace("     ",""));
                selectTime=dateText.getText().toString().trim();
                dateText.setTag(index);
            }
        });
        TextView sureText=(TextView) contentView.findViewById(R.id.hw_message_check_select_time_popup_sure);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always an Integer, because it is set both when the popup opens and on
                // every selection. The listener was stored by setClickListener before the popup
                // was shown.
                sureBtnOnClickListener.sureBtnEven(selectTime, (Integer) dateText.getTag());
                mPopWindow.dismiss();
            }
        });
        // A context that is not an Activity throws ClassCastException here.
        View rootView= ((Activity) context).getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
    }


    /**
     * 设置添加屏幕的背景透明度
     * 设置窗口的透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha){
        // Changes the alpha in the Activity window's own attributes, so everything in that window
        // fades, not only the popup.
        Activity activity=(Activity) context;
        WindowManager.LayoutParams params=activity.getWindow().getAttributes();
        params.alpha=bgAlpha;
        activity.getWindow().setAttributes(params);
    }
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
