/*
 * Runs the first registration step: checks that the network is up and that the entered account is
 * an email address or a mobile number, asks the user manager whether the account can be
 * registered, then requests a verification code and opens step two with the account. The two
 * server calls are chained: the first call's success callback starts the second. One progress
 * dialog stays visible across both calls and is dismissed in whichever callback ends the chain.
 */
package com.weldarix.xinsiji.modules.my.login.register;

import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.my.login.KtAccountActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWRegisterActivityStepOne extends KtAccountActivity {

    /**
     * Shared by check_phone_available and get_verification_code, so the code request's callbacks
     * can dismiss the dialog the availability check created.
     */
    private HWCustomProgress hwCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.kt_register_account);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNextButtonClick() {
        // The checks run in order: network first, then account format. Only input that passes both
        // reaches the server; errorTip and accountString come from the base class.
        if(!HWNetUtil.isNetworkAvailable(this)){
            errorTip.setText(R.string.hw_invalid_net_hint);
        }else if(!(HWStringUtils.isEmail(accountString)||HWStringUtils.isMobileNumber(accountString))){
            errorTip.setText(R.string.hw_user_account_error_hint);
        }else {
            check_phone_available();
        }
    }

    /**
     * Shows the progress dialog and asks whether the account can be registered, passing type 0. On
     * success the dialog is kept open and the code request starts at once. Any error is shown as
     * the account-already-exists hint, whatever the cause.
     */
    private void check_phone_available(){
        hwCustomProgress = HWCustomProgress.create(this, "", true, null);
        hwCustomProgress.show();

        HWUserCallBack hwUserCallBack = new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                get_verification_code();
            }

            @Override
            public void error(Object result) {
                hwCustomProgress.dismiss();

                errorTip.setText(R.string.hw_user_account_exist_hint);
            }
        };
        HWUserManager.getInstance().HwsdkMngCheckRigster(accountString, 0, hwUserCallBack);
    }
    /**
     * Requests a registration code for the account. On success it opens step two with the account
     * under the "account" key. On failure the result is cast to String, so the manager must report
     * errors as text.
     */
    private void get_verification_code(){
        HWUserCallBack hwUserCallBack = new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();
                Intent intent = new Intent(HWRegisterActivityStepOne.this, HWRegisterActivityStepTwo.class);
                Bundle bundle = new Bundle();
                bundle.putString("account",accountString);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void error(Object result) {
                hwCustomProgress.dismiss();
                errorTip.setText((String) result);
                HWLogUtils.e("code:"+result.toString());
            }
        };
        HWUserManager.getInstance().HwsdkMngApplyRigsterCode(accountString,hwUserCallBack);
    }

    @Override
    protected int getIndicatorImageResource() {
        return R.drawable.kt_regist_indicator1;
    }


}
