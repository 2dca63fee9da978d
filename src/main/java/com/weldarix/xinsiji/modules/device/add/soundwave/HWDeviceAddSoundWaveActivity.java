/*
 * Hosts the sound-wave device-add flow and handles its back navigation. On first creation it puts
 * a reset fragment into the fragment container and lowers the title bar by the status-bar height.
 * The system back key and the back image button both go through backBtnClick. That method checks
 * which tagged fragment is visible and then finishes the activity, asks before stopping, or pops
 * the back stack. Child fragments change the bar through setTitleTxt and goneTitleBar.
 */
package com.weldarix.xinsiji.modules.device.add.soundwave;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddResetFragment;
import com.weldarix.xinsiji.modules.device.add.weight.HWShrinkBackImageView;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceAddSoundWaveActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener {
    private View mTitleBar;
    private TextView mTitleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_soundwave_activity);

        mTitleTxt = (TextView) findViewById(R.id.device_add_smartlink_title_txt);
        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);
        // The cast requires the title bar's parent to be a RelativeLayout. The top margin equal to
        // the status-bar height places the bar just below the status bar.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        relativeParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(relativeParams);

        HWShrinkBackImageView shrinkBackImageView = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
        shrinkBackImageView.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        shrinkBackImageView.setClickListener(this);
        // Only a fresh start adds the reset fragment. After recreation the fragment manager
        // restores the previous fragments, and replacing here would throw that restored step away.
        if (savedInstanceState == null) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment")
                .commit();
        }

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    public void setTitleTxt(int resId) {
        mTitleTxt.setText(resId);
    }

    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    /**
     * The checks run in a fixed order and the first visible tagged fragment wins. The prepare and
     * connect-fail-help steps finish at once, while the connecting and reset steps ask for
     * confirmation first. Any other step, such as a fragment added with addToBackStack, pops one
     * back-stack entry.
     */
    private void backBtnClick() {
        Fragment prepareFragment = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment connectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment connectFailHelpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        Fragment resetFragment = getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");

        if (prepareFragment != null && prepareFragment.isVisible()) {
            finish();
        } else if (connectingFragment != null && connectingFragment.isVisible()) {
            stopConnectingDialog();
        } else if (connectFailHelpFragment != null && connectFailHelpFragment.isVisible()) {
            finish();
        } else if (resetFragment != null && resetFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Confirmation before leaving: OK dismisses the dialog and finishes the activity, while Cancel
     * only dismisses it and keeps the user on the current step.
     */
    private void stopConnectingDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceAddSoundWaveActivity.this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_stop_connecting);
        builder.setPositiveButton(R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onClick() {
        backBtnClick();
    }
}
