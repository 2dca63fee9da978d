/*
 * Runs the first step of password recovery. It checks that the typed account looks like an email
 * address or a mobile number. It then asks the server whether that account is registered, asks it
 * to send a recovery code, and opens HWFindPwdStepTwo with the account. The two server calls are
 * chained, so the second starts only from the first one's success callback. One progress dialog,
 * held in a field, stays on screen across both calls until one of them ends the chain.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.KtAccountActivity;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWFindPwdActivity extends KtAccountActivity {
    /**
     * Shared by the two chained requests; created in checkPhoneAvailable and dismissed by
     * whichever callback ends the chain.
     */
    private HWCustomProgress hwCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.hw_user_password_forget);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNextButtonClick() {
        if (HWStringUtils.isEmail(accountString)
                || HWStringUtils.isMobileNumber(accountString)) {
            checkPhoneAvailable();
        } else {
            errorTip.setText(R.string.hw_user_account_error_hint);
        }
    }

    private void checkPhoneAvailable() {
        hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_code_obtaining), true, null);
        hwCustomProgress.show();
        // Any failure of this check, whatever its cause, is shown to the user as the account not
        // being registered.
        HWUserManager.getInstance().HwsdkMngCheckRigster(accountString, 1, new HWUserCallBack() {
            @Override
            public void finish(Object o) {
                // The dialog is left showing here; gotoGetVerificationCode dismisses it when its
                // own request ends.
                gotoGetVerificationCode();
            }

            @Override
            public void error(Object o) {
                hwCustomProgress.dismiss();
                errorTip.setText(R.string.hw_user_register_un_exist);
            }
        });
    }

    private void gotoGetVerificationCode() {
        HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object o) {
                hwCustomProgress.dismiss();
                Intent intent = new Intent(HWFindPwdActivity.this, HWFindPwdStepTwo.class);
                Bundle bundle = new Bundle();
                bundle.putString("account", accountString);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void error(Object o) {
                hwCustomProgress.dismiss();
                // Expects the error object to be the server's message as a String.
                errorTip.setText((String) o);
            }
        });
    }

    @Override
    protected int getIndicatorImageResource() {
        // First of the three indicator images, matching kt_reset_indicator2 and 3 on the later
        // recovery screens.
        return R.drawable.kt_reset_indicator1;
    }
}
