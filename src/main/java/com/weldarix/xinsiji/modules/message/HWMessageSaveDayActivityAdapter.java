/*
 * Holds the current retention period and the three option images, and applies a new choice through
 * HWMessageManager.setCacheTime. Choosing a longer period takes effect at once. Choosing a shorter
 * one opens a confirmation dialog, and the state changes only if the user continues. Each applied
 * change swaps the images so that only the chosen option is highlighted, then shows a success
 * toast.
 */
package com.weldarix.xinsiji.modules.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.Date;

public class HWMessageSaveDayActivityAdapter extends HWBaseActivityAdapter {

    private Activity activity;
    private ImageView sevevDay, fifteenDay, thirtyDay;
    /**
     * Stays at 30 until initDate supplies the stored value.
     */
    private int cacheDays = 30;

    /**
     * Must run before any gotoSelect method. Until then the image fields are null and activity is
     * unset, and both are used for the images, toasts and the dialog.
     */
    public void initDate(Activity activity, ImageView sevevDay, ImageView fifteenDay, ImageView thirtyDay, int
            cacheDays) {
        this.sevevDay = sevevDay;
        this.fifteenDay = fifteenDay;
        this.thirtyDay = thirtyDay;
        this.activity = activity;
        this.cacheDays = cacheDays;
    }

    public void gotoSelectSevevDay() {
        // Because 7 is the shortest option, any larger value goes through confirmation. Values
        // below 7 fall through both branches and change nothing.
        if (this.cacheDays == 7) {
            return;
        } else if (this.cacheDays > 7) {
            confirmShorterSaveDays(7);
        }
    }

    public void gotoSelectFifteenDay() {
        if (this.cacheDays == 15) {
            return;
        } else if (this.cacheDays > 15) {
            confirmShorterSaveDays(15);
        } else {
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
            this.cacheDays = 15;
            HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_15);
            HWUIUtils.showToast(activity, activity.getResources().getString(R.string.hw_set_succeed_hint));
        }
    }

    /**
     * Thirty is the longest option, so any change to it is applied without confirmation.
     */
    public void gotoSelectThirtyDay() {
        if (this.cacheDays == 30) {
            return;
        }
        sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
        fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
        thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty);
        this.cacheDays = 30;
        HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_30);
        HWUIUtils.showToast(activity, activity.getResources().getString(R.string.hw_set_succeed_hint));
    }

    private void confirmShorterSaveDays(final int days) {
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.hw_prompt));
        // The placeholder in the prompt is filled with the value HWDateUtil.beforNumDay returns
        // for the current time and -days.
        builder.setMessage(String.format(this.activity.getResources().getString(R.string
                        .hw_message_receive_select_save_day_prompt_message_android),
                HWDateUtil.beforNumDay(new Date(System.currentTimeMillis()), -days)));
        builder.setPositiveButton(this.activity.getResources().getString(R.string.hw_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cacheDays and the stored period change only here, inside the continue
                        // handler. Cancel leaves both as they were. Only 7 and 15 are handled; any
                        // other days value just closes the dialog.
                        if (days == 7) {
                            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven);
                            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
                            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
                            cacheDays = 7;
                            HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType
                                    .MESSAGE_CACHE_TIME_7);
                            HWUIUtils.showToast(activity, activity.getResources().getString(R.string
                                    .hw_set_succeed_hint));
                        } else if (days == 15) {
                            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
                            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
                            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
                            cacheDays = 15;
                            HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType
                                    .MESSAGE_CACHE_TIME_15);
                            HWUIUtils.showToast(activity, activity.getResources().getString(R.string
                                    .hw_set_succeed_hint));
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(this.activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
