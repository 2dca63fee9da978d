/*
 * Runs the second registration step. The base class calls onGetVerificationCode when the user asks
 * for a new code and onVerified once a code has been entered. Entered codes are forwarded to step
 * three, which submits them with the registration.
 */
package com.weldarix.xinsiji.modules.my.login.register;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.KtVerifyActivity;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWRegisterActivityStepTwo extends KtVerifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.kt_register_account);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetVerificationCode(String account) {
        // Held in a final local, not a field, because only this request's callbacks use it and the
        // anonymous class captures it.
        final HWCustomProgress hwCustomProgress = HWCustomProgress.create(this, null, true, null);
        hwCustomProgress.show();

        HWUserCallBack hwUserCallBack = new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                String message = getResources().getString(R.string.hw_user_code_send_finish_hint);
                HWUIUtils.showToast(HWRegisterActivityStepTwo.this,message);
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object result) {
                HWUIUtils.showToast(HWRegisterActivityStepTwo.this,(String) result);
                hwCustomProgress.dismiss();
            }
        };

        // Uses the same code-request call as step one, so a resend behaves like the first request.
        HWUserManager.getInstance().HwsdkMngApplyRigsterCode(account, hwUserCallBack);
    }

    @Override
    protected void onVerified(String account, String code) {
        Intent intent = new Intent(this, HWRegisterActivityStepThree.class);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("account",account);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getIndicatorImageResource() {
        return R.drawable.kt_regist_indicator2;
    }

}
