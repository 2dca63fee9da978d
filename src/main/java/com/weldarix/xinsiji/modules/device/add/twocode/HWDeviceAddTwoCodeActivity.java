/*
 * Runs a device-add flow in which the phone shows a QR code for the device to read. onCreate takes
 * the code string and Wi-Fi credentials from the launching Intent and puts the prepare step into
 * the fragment container. It then listens for search results from HWAPIManeger. A successful
 * search hands the found address and the code to the connecting fragment while that fragment is
 * visible. Add results go through UIHandler, which stops the connecting fragment's timer and shows
 * a result dialog. Fragments find each other by tag string, and isFromWifi decides whether closing
 * finishes this activity or opens the index screen.
 */
package com.weldarix.xinsiji.modules.device.add.twocode;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddConnectFailHelpFragment;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddConnectingFragment;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLocationUtil;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceAddTwoCodeActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener ,HWAPIManeger.SearchWifiResultListener{
    /**
     * Public so the prepare fragment can read it directly when it builds the comma-joined text it
     * draws as a QR image.
     */
    public String qrCodeString;
    private TextView mTitleTxt;
    private View mTitleBar;
    private UIHandler uiHandler;
    /**
     * These defaults are replaced in onCreate by the Intent extras, which are null when the
     * launcher did not supply them.
     */
    private String wifiPassword = "";
    private String wifiName = "";
    /**
     * Values for Message.what, sent to uiHandler and read back in its switch.
     */
    private final int ADD_DEVICE_SUCCEED = 1;
    private final int ADD_DEVICE_FAIL = 2;
    private final int SMART_LINK_SNED_FAIL = 3;
    /**
     * Set on the first call to connectFailDialog so the help step is pushed at most once for each
     * activity instance.
     */
    private boolean secondFailDialog = false;
    private boolean isFromWifi;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread even when
     * addSucces is called from a worker thread.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Null when the connecting step has never been added; each case then skips stopping
            // its timer.
            HWDeviceAddConnectingFragment fragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            switch (msg.what) {
                case ADD_DEVICE_SUCCEED:
                    if (fragment != null) {
                        fragment.removeTimeHandler();
                    }
                    addSucceedDialog();
                    break;
                case ADD_DEVICE_FAIL:
                    if (fragment != null) {
                        fragment.removeTimeHandler();
                    }
                    // With no reason attached the dialog text ends in a bare comma, for example
                    // "<fail text>," with an empty reason.
                    String errorDes = "";
                    if (msg.obj != null) {
                        errorDes = msg.obj.toString();
                    }
                    addFailDialog(errorDes);
                    break;
                case SMART_LINK_SNED_FAIL:
                    if (fragment != null) {
                        fragment.removeTimeHandler();
                    }
                    // When the network is available this case only stops the timer and shows
                    // nothing.
                    if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                        netErrorDialog();
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_twocode_activity);
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPassword = getIntent().getStringExtra("wifiPassword");
        isFromWifi = getIntent().getBooleanExtra("isFromWifi",false);
        // finish() only schedules closing, so the rest of onCreate still runs after the toast.
        if (HWStringUtils.isEmpty(qrCodeString)) {
            HWUIUtils.showToast(HWDeviceAddTwoCodeActivity.this, getResources().getString(R.string.hw_device_add_two_code_error));
            finish();
        }
        mTitleTxt = (TextView) findViewById(R.id.device_add_twocode_title_txt);
        uiHandler = new UIHandler();
        mTitleBar = findViewById(R.id.device_add_twocode_title_bar);
        // The cast requires the title bar's parent to be a RelativeLayout; the top margin equals
        // the status bar height so the bar sits below it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(layoutParams);

        HWShrinkBackImageView btn = (HWShrinkBackImageView) findViewById(R.id.device_add_twocode_back_btn);
        btn.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        btn.setClickListener(this);
        // The prepare step is added without a back-stack entry, so it is the bottom of this
        // activity's step stack.
        getFragmentManager().beginTransaction().replace(R.id.device_add_twocode_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment").commit();
        // Search results then arrive through SearchWifiResultCB.
        HWAPIManeger.setSearchWifiResultListener(this);
    }

    private void addFailDialog(String failReason) {
        // Skips the dialog and the list refresh while the activity is closing.
        if (isFinishing()) {
            return;
        }
        // Requests a fresh device list, so the index screen can show the outcome.
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);

        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(HWDeviceAddTwoCodeActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if(isFromWifi){
                    finish();
                }else{
                    startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                }
            }
        });
        builder.create().show();
        // The failure text is set after show(), joined to failReason with a comma.
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + failReason);
    }

    private void addSucceedDialog() {
        if (isFinishing()) {
            return;
        }
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(HWDeviceAddTwoCodeActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
        builder.updateSuccess(getString(isFromWifi ? R.string.hw_device_set_device_wifi_succeed : R.string.hw_device_add_succeed_hint));
        // Opens the index screen after 3000 ms unless the activity is finishing, so the user does
        // not have to tap the close icon.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
            }

        }, 3000);
    }

    /**
     * Called from outside this class; the flag makes repeated calls return without stacking more
     * help fragments.
     */
    public void connectFailDialog() {
        if(secondFailDialog){
            return;
        }
        secondFailDialog = true;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment");
        // The back-stack entry lets popBackStack in backBtnClick return to the step that was
        // showing before.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceAddTwoCodeActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
    }


    /**
     * Sends the account, locale and the current position with one-letter hemisphere markers for
     * the given device.
     */
    private void updateDeviceInfoToServer(String deviceId){
        String account = HWUserManager.getInstance().getAccount();
        String pass = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        String currentLanatude = String.valueOf(HWLocationUtil.getLatitude());
        String currentLongitude = String.valueOf(HWLocationUtil.getLongitude());
        // 'N'/'S' and 'E'/'W' hemisphere markers
        byte currentNorth = Double.valueOf(currentLanatude) > 0 ? (byte) 78 : (byte) 83;
        // The comparisons are strict, so a coordinate of exactly 0.0 takes the second marker
        // (southern or western).
        byte currentEast = Double.valueOf(currentLongitude) > 0 ? (byte) 69 : (byte) 87;
        HWAPIManeger.HwsdkMngReportDeviceInfo(account,pass,language,deviceId,currentNorth,currentLanatude,currentEast,currentLongitude);

    }

    public void setTitleTxt(int resId) {
        mTitleTxt.setText(resId);
    }

    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * Back-button listener. It navigates through backBtnClick().
     */
    @Override
    public void onClick() {
        backBtnClick();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * The order of checks picks one action: a confirmation while connecting or on the Wi-Fi step,
     * leaving the flow from the help step, otherwise one step back.
     */
    private void backBtnClick() {
        Fragment connectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment connectFailHelpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        Fragment wifiFragment = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");
        if (((connectingFragment != null) && connectingFragment.isVisible())) {
            stopConnectingDialog();
        } else if ((connectFailHelpFragment != null) && connectFailHelpFragment.isVisible()) {
            if(isFromWifi){
                finish();
            }else {
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
            }
        } else if ((wifiFragment != null) && wifiFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            // On the prepare step the back stack is empty, so this pop has no effect.
            getFragmentManager().popBackStack();
        }
    }

    private void stopConnectingDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceAddTwoCodeActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_stop_connecting);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isFromWifi){
                    finish();
                }else{
                    startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                }

            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void setWifiPassword(String password) {
        this.wifiPassword = password;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * The empty override swallows the system back key, so only the on-screen back button (onClick)
     * navigates.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The device that read the code joined the network and answers from its address; the connecting step,
     * if it is showing, adds it.
     */
    @Override
    public void SearchWifiResultCB(byte result,String string) {
        // The fragment lookup and the UI work are moved to the main thread because the callback
        // may arrive on another thread.
        runOnUiThread(() -> {
            HWDeviceAddConnectingFragment fragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            // Only a result of 0 with the connecting step visible starts the add; other results
            // are ignored.
            if (result == 0 && fragment != null && fragment.isVisible()) {
                fragment.gotoAddDevice(string, qrCodeString);
            }
        });
    }

    public void addSucces() {
        // Posting instead of calling addSucceedDialog directly keeps the dialog work on the UI
        // thread.
        uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);
    }
}
