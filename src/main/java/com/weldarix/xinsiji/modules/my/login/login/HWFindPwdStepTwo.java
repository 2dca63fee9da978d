/*
 * Runs the middle step of password recovery. It requests a fresh recovery code for the account on
 * demand. Once the base class reports the code verified, it opens HWFindPwdStepThree carrying both
 * the code and the account. The first code was already requested by HWFindPwdActivity before this
 * screen opened.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.KtVerifyActivity;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWFindPwdStepTwo extends KtVerifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.hw_user_password_forget);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetVerificationCode(String account) {

        final HWCustomProgress hwCustomProgress = HWCustomProgress.create(this, null, true, null);
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(account, new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                // Success only hides the dialog; nothing from the response is used on this screen.
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object object) {
                hwCustomProgress.dismiss();
                HWUIUtils.showToast(HWFindPwdStepTwo.this, "" + (String) object);
            }
        });
    }

    @Override
    protected void onVerified(String account, String code) {
        Intent intent = new Intent(this, HWFindPwdStepThree.class);
        Bundle bundle = new Bundle();
        // The code and account travel as extras so the next step can send both along with the new
        // password.
        bundle.putString("code", code);
        bundle.putString("account", account);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getIndicatorImageResource() {
        return R.drawable.kt_reset_indicator2;
    }
}
