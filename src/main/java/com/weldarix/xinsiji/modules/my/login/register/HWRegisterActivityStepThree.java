/*
 * Runs the final registration step: sends the account, password and verification code gathered by
 * the earlier steps to the user manager. On success it shows a toast and relaunches the login
 * screen with the new credentials as extras. accountString, pwd and code are held by the base
 * class.
 */
package com.weldarix.xinsiji.modules.my.login.register;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.KtPwdActivity;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWRegisterActivityStepThree extends KtPwdActivity {
    private HWCustomProgress hwCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.kt_register_account);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNextButtonClick() {
        goto_regster();
    }

    /**
     * Shows a registering dialog, then calls regist. Both callbacks dismiss the dialog before
     * reporting the outcome.
     */
    private void goto_regster(){
        hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_registering), true, null);
        hwCustomProgress.show();

        HWUserCallBack hwUserCallBack = new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();
                String message = getResources().getString(R.string.hw_user_register_finish);
                HWUIUtils.showToast(HWRegisterActivityStepThree.this,message);

                Intent intent = new Intent();
                intent.setClass(HWRegisterActivityStepThree.this, HWLoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so back navigation from the
                // login screen cannot return to the registration steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The login screen receives the account as "registerAccount" and the password as
                // "registerPwd".
                intent.putExtra("registerAccount", accountString);
                intent.putExtra("registerPwd", pwd);
                startActivity(intent);
            }

            @Override
            public void error(Object result) {
                hwCustomProgress.dismiss();
                // The error result is cast to String and shown as a toast, so the manager must
                // report failures as text.
                HWUIUtils.showToast(HWRegisterActivityStepThree.this,(String) result);
            }
        };

        HWUserManager.getInstance().regist(accountString,pwd,code,hwUserCallBack);

    }


    @Override
    protected int getNextButtonTextRes() {
        // Replaces the base class's next-button label with the register-now text on this last
        // step.
        return R.string.kt_register_now;
    }

    @Override
    protected int getIndicatorImageResource() {
        return R.drawable.kt_regist_indicator3;
    }


}
