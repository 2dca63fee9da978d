/*
 * Drives the message settings screen: fetches the push rules, keeps the on/off switch and the
 * receive-time label in step with them, and sends changes. setRecevieText must run first, because
 * it stores the activity and views, builds the Handler, and starts getDataFromNet. Every network
 * callback posts a Message to that Handler, which does all the view work. msgPushRules holds the
 * rules last fetched or returned from the select-time screen and stays null until a fetch
 * succeeds. hwCustomProgress is created in getDataFromNet and shown again by gotoSelectTimeSlot.
 */
package com.weldarix.xinsiji.modules.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWMsgPushRules;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.manager.message.HWMessageCallBack;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWMessageSettingActivityAdapter extends HWBaseActivityAdapter {
    /**
     * Null until getDataFromNet's finish callback runs; a tap on the switch layout fetches again
     * while it is null.
     */
    HWMsgPushRules msgPushRules;
    TextView textRecevie;
    Activity activity;
    RelativeLayout recevieRel;
    Handler myHandler;
    RelativeLayout saveRel;
    /**
     * A new dialog is created on each fetch; gotoSelectTimeSlot shows the latest one again.
     */
    HWCustomProgress hwCustomProgress;
    SwitchButton imageSwitch;
    /**
     * Copy of msgPushRules.isAllDay, refreshed by each updatePushTime call.
     */
    int timeSlot;

    public void setRecevieText(Activity hwMessageSettingActivity, final TextView textRecevie, final RelativeLayout
            recevieRel, final RelativeLayout saveRel, View view) {
        activity = hwMessageSettingActivity;
        this.textRecevie = textRecevie;
        this.recevieRel = recevieRel;
        // The switch is looked up inside the passed layout, not in the activity.
        imageSwitch = view.findViewById(R.id.hw_message_setting_alarm_switch);
        this.saveRel = saveRel;
        // The no-arg Handler binds to the calling thread's Looper, so network callbacks update
        // views on the thread that called setRecevieText. what 0 means off and 1 means on,
        // matching msgOn. 3 means loading failed and 5 means the update failed, each with the
        // error text in obj. Other codes do nothing.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        imageSwitch.setChecked(false, false);
                        recevieRel.setVisibility(View.GONE);
                        saveRel.setVisibility(View.GONE);
                        hwCustomProgress.dismiss();
                        updatePushTime();
                        break;
                    case 1:
                        imageSwitch.setChecked(true, false);
                        recevieRel.setVisibility(View.VISIBLE);
                        saveRel.setVisibility(View.VISIBLE);
                        hwCustomProgress.dismiss();
                        updatePushTime();
                        break;
                    case 5:
                        HWUIUtils.showToast(activity, "" + msg.obj.toString());
                        // Restores the switch to its state before the failed request.
                        imageSwitch.setChecked(msgPushRules.msgOn == 0, false);
                        break;
                    case 3:
                        hwCustomProgress.dismiss();
                        HWUIUtils.showToast(activity, "" + msg.obj);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The fetch starts before the click listener is set; the progress dialog shows until the
        // Handler gets 0, 1 or 3.
        getDataFromNet();
        // The switch is disabled so it is not toggled directly; its state is set by the layout's
        // click listener and by the Handler.
        imageSwitch.setEnabled(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HWNetUtil.isNetworkAvailable(activity)) {
                    // No rules yet, e.g. the first fetch failed, so the tap retries the fetch
                    // instead of toggling.
                    if (msgPushRules == null) {
                        getDataFromNet();
                    } else if (!imageSwitch.isChecked()) {
                        gotoSelectTimeSlot(msgPushRules);
                        imageSwitch.setChecked(true, false);
                        recevieRel.setVisibility(View.VISIBLE);
                        saveRel.setVisibility(View.VISIBLE);
                    } else {
                        // On to off asks first; the dialog's close button sends the change.
                        showDialog();
                    }
                } else {
                    HWUIUtils.showToast(activity, "" + activity.getResources().getString(R.string
                            .hw_invalid_net_hint));
                }
            }
        });
    }

    public void getDataFromNet() {
        hwCustomProgress = HWCustomProgress.create(activity, activity.getResources()
                .getString(R.string.kt_loading), true, null);
        hwCustomProgress.show();
        HWMessageManager.getInstance().getMessagePushTime(new HWMessageCallBack() {
            @Override
            public void finish(Object o) {
                msgPushRules = (HWMsgPushRules) o;
                Message message = Message.obtain();
                // Only msgOn 0 or 1 posts a message; any other value leaves the views and the
                // progress dialog as they are.
                switch (msgPushRules.msgOn) {
                    case 1:
                        message.what = 1;
                        myHandler.sendMessage(message);
                        break;
                    case 0:
                        message.what = 0;
                        myHandler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void error(String s) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = s;
                myHandler.sendMessage(message);
            }
        });
    }

    public void goToSelectActivity() {
        Intent intent = new Intent(activity, HWMessageSettingSelectTimeActivitys.class);
        // Passes the current rules to the select-time screen; its result reaches the activity
        // under request code 111.
        intent.putExtra("msgPushRules", msgPushRules);
        activity.startActivityForResult(intent, 111);
    }

    public void reSetData(HWMsgPushRules hwMsgPushRules) {
        this.msgPushRules = hwMsgPushRules;
        // Only the receive-time label is refreshed; the switch and the rows keep their state.
        updatePushTime();
    }

    /**
     * Needs msgPushRules to be non-null. isAllDay 1 shows the all-day text; otherwise start and
     * end are joined by a dash, e.g. 9:00 and 18:00 give 9:00-18:00.
     */
    private void updatePushTime() {
        timeSlot = msgPushRules.isAllDay;
        if (msgPushRules.isAllDay == 1) {
            textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_all_time));
        } else {
            textRecevie.setText(msgPushRules.startTime + "-" + msgPushRules.endTime);
        }
    }

    public void gotoSelectTimeSlot(final HWMsgPushRules msgPushRules) {
        // Inverts the switch state: checked sends 0 (off), unchecked sends 1 (on). The passed
        // object is changed in place, and both callers pass the msgPushRules field.
        msgPushRules.msgOn = imageSwitch.isChecked() ? 0 : 1;
        hwCustomProgress.show();
        HWMessageManager.getInstance().setMessagePushTime(msgPushRules, new HWMessageCallBack() {
            @Override
            public void finish(Object o) {
                hwCustomProgress.dismiss();
                Message message = Message.obtain();
                // msgOn doubles as the Handler code, so 0 and 1 reach the off and on cases.
                message.what = msgPushRules.msgOn;
                myHandler.sendMessage(message);
            }

            @Override
            public void error(String s) {
                hwCustomProgress.dismiss();
                Message message = Message.obtain();
                // msgOn keeps the value just sent, so case 5 checks the switch when 0 was sent and
                // unchecks it when 1 was sent.
                message.what = 5;
                message.obj = s;
                myHandler.sendMessage(message);
            }
        });
    }

    public void showDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.kt_turn_off_message));
        builder.setMessage(activity.getResources().getString(R.string.hw_message_receive_close_prompt_text));
        // The negative button performs the close and is colored red below; the positive button
        // only dismisses.
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_close), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The switch is still checked at this point, so gotoSelectTimeSlot sends msgOn 0.
                gotoSelectTimeSlot(msgPushRules);
                dialog.dismiss();
            }
        });
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_cancel), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
