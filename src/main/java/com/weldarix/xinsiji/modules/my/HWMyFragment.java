/*
 * Builds the account screen: it inflates the layout, attaches this fragment as click listener to
 * the menu rows, shows the user's nickname or account and head picture, and schedules an update
 * check one second after the view is created. The check asks the user manager for client info, and
 * on success gotoUpdate builds a download dialog. The static handler updates that dialog's
 * progress through the shared builder field. autoCheckUpdate separates the delayed automatic check
 * from a manual tap, so only manual failures are shown as a toast. Sign-out clears notifications,
 * login info and device data, then restarts at the login screen, whether the phone-info report
 * succeeds or fails.
 */
package com.weldarix.xinsiji.modules.my;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.cloud.ui.HWCloudRecordActivity;
import com.weldarix.xinsiji.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.weldarix.xinsiji.modules.message.HWMessageSettingActivity;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumActivity;
import com.weldarix.xinsiji.modules.my.devicegroup.HWDeviceGroupActivity;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.service.HWDownloadApkService;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWIntentUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWMyFragment extends HWBaseFragment implements View.OnClickListener {
    private View view;
    private ImageView titleLeftImage;

    private RelativeLayout myAlbumBtn;
    private RelativeLayout myToolsBtn;
    private RelativeLayout myInfoBtn;
    private RelativeLayout myHelpBtn;
    private RelativeLayout myFeelbackBtn;
    private RelativeLayout myCheckUpdateBtn;
    private RelativeLayout myCloudBtn;
    private RelativeLayout myAboutBtn;
    private RelativeLayout mySignOutBtn;
    private RelativeLayout myDevices;

    /**
     * Update dialog built by gotoUpdate; the handler reads this field to push download progress or
     * failure, and drops messages while it is still null.
     */
    private HWCustomSpecialDialog.Builder builder;
    private HWCustomProgress hwCustomProgress;

    private TextView myUserName;
    private TextView myCheckText;
    private ImageView versionImg;
    private TextView versionText;

    private ImageView myHead;

    /**
     * Stays true for the delayed automatic check; a tap on the check-update row sets it false, so
     * that check's errors are also shown as a toast instead of only being logged.
     */
    private boolean autoCheckUpdate = true;

    /**
     * Looked up during sign-out to cancel all notifications the app has posted.
     */
    NotificationManager notificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here, since the fragment system adds the returned
        // view itself.
        view = inflater.inflate(R.layout.hw_my_fangment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        view.findViewById(R.id.scan).setOnClickListener(this);
        myInfoBtn = view.findViewById(R.id.my_fragment_my_info);
        myInfoBtn.setOnClickListener(this);
        myAlbumBtn = view.findViewById(R.id.my_fragment_my_album);
        myAlbumBtn.setOnClickListener(this);
        view.findViewById(R.id.my_fragment_message).setOnClickListener(this);
        myHelpBtn = view.findViewById(R.id.my_fragment_my_help);
        myHelpBtn.setOnClickListener(this);
        myFeelbackBtn = view.findViewById(R.id.my_fragment_my_fellback);
        myFeelbackBtn.setOnClickListener(this);
        myCheckUpdateBtn = view.findViewById(R.id.my_fragment_my_check_update);
        myCheckUpdateBtn.setOnClickListener(this);
        myCloudBtn = view.findViewById(R.id.my_fragment_my_buy_cloud);
        myCloudBtn.setOnClickListener(this);
        myAboutBtn = view.findViewById(R.id.my_fragment_my_about);
        myAboutBtn.setOnClickListener(this);
        mySignOutBtn = view.findViewById(R.id.hw_my_fragment_sign_out);
        mySignOutBtn.setOnClickListener(this);
        myToolsBtn = view.findViewById(R.id.my_fragment_my_tools);
        myToolsBtn.setOnClickListener(this);
        myUserName = view.findViewById(R.id.my_fragment_user_name);
        myHead = view.findViewById(R.id.hw_my_fragment_head);
        myDevices = view.findViewById(R.id.my_fragment_my_devices);
        myDevices.setOnClickListener(this);
        myCheckText = view.findViewById(R.id.hw_my_check_update_text);
        // init runs from onCreateView, so the fragment is expected to be attached and
        // getActivity() non-null at this point.
        myCheckText.setText(getActivity().getResources().getString(R.string.hw_check_update));
        versionText = view.findViewById(R.id.hw_my_check_update_versions_text);
        versionImg = view.findViewById(R.id.hw_my_check_update_versions_img);
        // The new-version marker stays hidden until gotoUpdate finds an update; until then the
        // installed version name is shown.
        versionImg.setVisibility(View.GONE);
        versionText.setText(HWPhoneInfoUtil.getVersionName(getActivity()));

        // An empty nickname falls back to the account: nickname "" with account "abc" shows "abc".
        // The equals call needs getNickName() to return non-null.
        if (HWUserManager.getInstance().getNickName().equals("")) {
            myUserName.setText(HWUserManager.getInstance().getAccount());
        } else {
            myUserName.setText(HWUserManager.getInstance().getNickName());
        }

        ((HWMyFramgmentAdapter) mAdapter).getHeadPicUrl(getActivity(), myHead);

        // The no-argument Handler binds to the looper of the creating thread, here the UI thread,
        // and is stored in the static field so code outside this instance can post to it. Message
        // what 1 carries an Integer progress value in obj, what 2 marks a failed download, and
        // other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (builder != null) {
                            // obj must be an Integer here, or the cast throws ClassCastException.
                            builder.updateNumberSeekBar((Integer) msg.obj);
                        }
                        break;
                    case 2:
                        if (builder != null) {
                            // The failure toast and the dialog's failure state appear only when an
                            // update dialog exists.
                            HWUIUtils.showToast(getActivity(), "下载异常");
                            builder.updateFail("下载失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        //延时检查更新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs the thread field's run() on a new thread. Because this runnable is posted
                // to the handler with a 1000 ms delay, onDestroy's removeCallbacksAndMessages
                // cancels the check if the fragment is destroyed first.
                new Thread(thread).start();
            }
        }, 1000);
    }

    /**
     * Static, so it outlives this fragment instance and is replaced, not cleared, in onDestroy.
     */
    public static Handler handler;

    /**
     * Used only as a Runnable wrapped in a fresh Thread, so this object is never started itself
     * and gotoCheckUpdate runs off the UI thread.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            super.run();
            gotoCheckUpdate();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 121 refreshes the name and head picture. requestCode, which is 110 for
        // the info screen, is not checked, so any child activity returning 121 triggers the
        // refresh.
        if (resultCode == 121) {
            if (HWUserManager.getInstance().getNickName().equals("")) {
                myUserName.setText(HWUserManager.getInstance().getAccount());
            } else {
                myUserName.setText(HWUserManager.getInstance().getNickName());
            }
            ((HWMyFramgmentAdapter) mAdapter).getHeadPicUrl(getActivity(), myHead);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pending progress messages and the delayed update check are dropped. The static field
        // then points to a new Handler with no message handling, not to null, so later posts
        // neither fail on null nor reach this fragment's dialog.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = new Handler();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // init and onActivityResult cast mAdapter to HWMyFramgmentAdapter, which matches the type
        // returned here.
        return new HWMyFramgmentAdapter();
    }

    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v,1000);
        switch (v.getId()) {
            case R.id.my_fragment_my_devices:
                Intent deviceGroupIntent = new Intent();
                deviceGroupIntent.setClass(getActivity(), HWDeviceGroupActivity.class);
                startActivity(deviceGroupIntent);
                break;
            case R.id.my_fragment_my_check_update:
                // Marks a manual check and disables the row. The row is re-enabled by the check's
                // error callback or by any of the update dialog's buttons.
                autoCheckUpdate = false;
                myCheckUpdateBtn.setEnabled(false);
                // Here the check starts on the UI thread, unlike the delayed automatic check.
                gotoCheckUpdate();
                break;
            case R.id.my_fragment_my_about:
                HWIntentUtil.startActivity(getActivity(), HWMyAboutActivity.class);
                break;
            case R.id.my_fragment_my_fellback:
                HWIntentUtil.startActivity(getActivity(), HWMyFeedbackActivity.class);
                break;
            case R.id.my_fragment_my_help:
                HWIntentUtil.startActivity(getActivity(), HWMyHelpAcvitity.class);
                break;
            case R.id.my_fragment_my_album:
                HWIntentUtil.startActivity(getActivity(), HWMyAlbumActivity.class);
                break;
            case R.id.my_fragment_my_info:
                // Started for a result so that onActivityResult can reload the name and head
                // picture when the info screen returns 121.
                startActivityForResult(new Intent(getActivity(), HWMyInfoAcitivity.class), 110);
                break;
            case R.id.my_fragment_my_buy_cloud:
                HWIntentUtil.startActivity(getActivity(), HWCloudRecordActivity.class);
                break;
            case R.id.my_fragment_my_tools:
                Intent toolsIntent = new Intent();
                toolsIntent.setClass(getActivity(), HWMyToolsActivity.class);
                startActivity(toolsIntent);
                break;
            case R.id.my_fragment_message:
                startActivity(new Intent(getActivity(), HWMessageSettingActivity.class));
                break;
            case R.id.hw_my_fragment_sign_out:
                // This local builder is the sign-out confirmation dialog and shadows the
                // update-dialog field of the same name, so the field is left untouched.
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.hw_exit_confirm));
                // The negative button carries the sign-out action and is coloured red. The
                // positive button only cancels.
                builder.setNegativeButton(getResources().getString(R.string.hw_prompt_exit),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hwCustomProgress = HWCustomProgress.create(getActivity(), getString(R.string.hw_user_sign_outing), true, null);
                                hwCustomProgress.show();

                                // Reports phone info first. finish and error then perform
                                // identical cleanup, so sign-out completes whether or not the
                                // report succeeds.
                                HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                                    @Override
                                    public void finish(Object obj) {
                                        // cancelAll removes every notification this app has
                                        // posted, so nothing from the old session remains.
                                        notificationManager = (NotificationManager) getActivity().getApplication()
                                                .getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();

                                        hwCustomProgress.dismiss();

                                        // Login info, stored device preferences and device items
                                        // are cleared before the login screen starts, so it opens
                                        // with no saved session.
                                        HWUserManager.getInstance().clearLoginInfo();
                                        HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                        HWDevicesManager.getInstance().clearAllDeviceItem();

                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), HWLoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK removes the existing
                                        // activities of the task, so back cannot return to the
                                        // signed-out screens. The extra passes loginOut under the
                                        // key account.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("account", "loginOut");
                                        startActivity(intent);
                                        // The host activity is finished as well, in case it was
                                        // not removed with the task.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void error(Object obj) {
                                        notificationManager = (NotificationManager) getActivity().getApplication()
                                                .getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();

                                        hwCustomProgress.dismiss();

                                        HWUserManager.getInstance().clearLoginInfo();
                                        HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                        HWDevicesManager.getInstance().clearAllDeviceItem();

                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), HWLoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("account", "loginOut");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                });
                            }
                        });
                builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
                builder.setPositiveButton(getResources().getString(R.string.hw_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.scan:
                startActivity(new Intent(getActivity(), HWDeviceAddQrCodeScannerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Called from the check's finish callback with the new version, update notes and download URL.
     * It swaps the version text for the new-version marker and builds the dialog into the builder
     * field that the handler updates. The confirm, skip and close controls each re-enable the
     * check-update row.
     */
    private void gotoUpdate(String newVersion, String remarks, final String appDownloadUrl) {
        versionImg.setVisibility(View.VISIBLE);
        versionText.setVisibility(View.GONE);
        builder = new HWCustomSpecialDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.hw_update_exist_new_version));
        builder.setMessage(remarks);
        // The version is wrapped in parentheses, so 2.1 is shown as (2.1).
        builder.setVersion("(" + newVersion + ")");
        builder.setPositiveButton(getResources().getString(R.string.hw_update_update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming does not dismiss the dialog. It switches into download mode
                        // and stays open as the progress view, fed by handler messages, with a
                        // close control made visible.
                        builder.gotoDownload(getResources().getString(R.string.hw_update_downloading), getResources().getString(R.string.hw_update_downloading_prompt));

                        Intent intent = new Intent(getActivity(), HWDownloadApkService.class);
                        intent.putExtra("downloadUrl", appDownloadUrl);
                        intent.putExtra("apkName", "LALINK");
                        // The download service gets the URL from the client info and a fixed apk
                        // name.
                        getActivity().startService(intent);

                        builder.VisibleClose();
                        myCheckUpdateBtn.setEnabled(true);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.hw_update_skip),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        myCheckUpdateBtn.setEnabled(true);

                    }
                });
        builder.setCloseImg(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                myCheckUpdateBtn.setEnabled(true);

            }
        });
        builder.create().show();
    }

    /**
     * Requests client info from the user manager. A result that is an HWUserInfo always opens the
     * update dialog, because no version comparison is made here. Any other result does nothing,
     * and in that case the row stays disabled after a manual tap.
     */
    private void gotoCheckUpdate() {
        HWUserManager.getInstance().HwsdkMngGetClientInfo(new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                if (obj instanceof HWUserInfo) {
                    gotoUpdate(((HWUserInfo) obj).oemNewversion, ((HWUserInfo) obj).updateInfo, ((HWUserInfo) obj).oemdownloadurl);
                }
            }

            @Override
            public void error(Object obj) {
                // Every error is logged and re-enables the row. Only a manual check, with
                // autoCheckUpdate false, also shows the error text as a toast. obj.toString()
                // needs a non-null obj.
                HWLogUtils.e("objerror=" + obj.toString());
                myCheckUpdateBtn.setEnabled(true);
                if (!autoCheckUpdate) {
                    HWUIUtils.showToast(getActivity(), "" + obj.toString());
                    String str = "yichang123" + obj.toString();
                    HWLogUtils.e(str);
                }
            }
        });
    }
}
