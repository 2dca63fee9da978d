/*
 * Runs the last step of password recovery. It sends the account, new password and code held by the
 * base class to the server. On success it records the account and password locally and restarts at
 * the login screen; failures are shown as a toast with the server's message.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.my.login.KtPwdActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWFindPwdStepThree extends KtPwdActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.hw_user_password_forget);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNextButtonClick() {
        gotoSetPwd();
    }






    private void gotoSetPwd() {
        final HWCustomProgress hwCustomProgress = HWCustomProgress.create(this,getResources().getString(R.string.hw_loading),true,null);
        HWLogUtils.e("accountString=" + accountString);
        HWUserManager.getInstance().HwsdkMngRecoverPwd(accountString, pwd, code, new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                hwCustomProgress.dismiss();
                HWUserManager.getInstance().saveAccount(accountString);
                User user = new User();
                user.setName(accountString);
                user.setPassword(pwd);
                HWUserManager.getInstance().saveHistoryUser(user);
                HWUIUtils.showToast(HWFindPwdStepThree.this, getResources().getString(R.string.hw_user_alter_password_succeed));
                Intent intent = new Intent();
                intent.setClass(HWFindPwdStepThree.this, HWLoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every recovery screen from the task, so Back
                // from the login screen does not return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The login screen receives the literal value loginOut under the account key, not
                // the account name.
                intent.putExtra("account", "loginOut");
                startActivity(intent);
            }

            @Override
            public void error(Object object) {
                hwCustomProgress.dismiss();
                // Expects the error object to be a String; prefixing an empty string turns a null
                // into the text null.
                HWUIUtils.showToast(HWFindPwdStepThree.this, "" + (String) object);
            }
        });
    }

    @Override
    protected int getIndicatorImageResource() {
        // Third of the three indicator images, following kt_reset_indicator1 and 2 on the earlier
        // screens.
        return R.drawable.kt_reset_indicator3;
    }

    @Override
    protected int getNextButtonTextRes() {
        return R.string.kt_reset_now;
    }
}
