/*
 * Lets the user type a recovery code and a new password on one screen for the account passed in by
 * the calling intent, then sends both to the server. A 60-second countdown on the resend button
 * starts when the screen opens. It restarts on each resend, and each resend also asks the server
 * for a fresh code. A text watcher on both fields keeps the trimmed code and password in fields
 * and enables the finish button only when both look valid. On success the account and new password
 * are stored locally and the app restarts at the login screen.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWSetNewPwdActivity extends HWBaseActivity implements View.OnClickListener {
    private EditText pwdEdt;//密码输入框
    private boolean eyeIsOpen = false;//设置密码显示或隐藏显示
    private Button timeBtn, finishBtn;//时间按钮，完成按钮
    private ImageView eyeImg, codeDel, pwdDel;//小眼睛，代码删除按钮 ， 密码删除按钮
    private TimeCount time; //倒计时
    private EditText codeEdt;//验证码输入框
    private String accountString;//账号
    /**
     * pwdString and codeString are set only by the text watcher, so they hold trimmed text as of
     * the last edit and stay null until the first one.
     */
    private String pwdString;//密码
    private String codeString;//验证码
    /**
     * Created once in init and reused by both the reset request and the resend request.
     */
    private HWCustomProgress hwCustomProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_set_new_pwd_activity);
        // The calling intent must carry extras with an account entry; without extras getExtras
        // returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        accountString = bundle.getString("account");
        init();
    }
    //初始化数据，绑定子空间，设置事件监听
    private void init() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.hw_user_sey_new_password));
        findViewById(R.id.title_left_image).setOnClickListener(HWSetNewPwdActivity.this);
        timeBtn = (Button) findViewById(R.id.hw_set_pwd_time);
        timeBtn.setClickable(false);
        timeBtn.setOnClickListener(this);
        pwdEdt = (EditText) findViewById(R.id.hw_set_pwd_pwd);
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEdt.addTextChangedListener(textWatcher);
        codeEdt = (EditText) findViewById(R.id.hw_set_pwd_code);
        codeEdt.addTextChangedListener(textWatcher);
        finishBtn = (Button) findViewById(R.id.hw_set_pwd_finish_btn);
        finishBtn.setOnClickListener(this);
        // This must follow setOnClickListener, which makes a view clickable again; the finish
        // button stays disabled until the watcher enables it.
        finishBtn.setClickable(false);
        eyeImg = (ImageView) findViewById(R.id.hw_set_pwd_eye_img);
        eyeImg.setOnClickListener(this);

        HWUIUtils.showToast(HWSetNewPwdActivity.this, getResources().getString(R.string.hw_user_code_send_finish_hint));
        // 60000 ms in total with a tick every 1000 ms, so the button text counts down one second
        // at a time for a minute.
        time = new TimeCount(60000, 1000);
        time.start();
        codeDel = (ImageView) findViewById(R.id.hw_set_new_pwd__code_del_pic);
        codeDel.setVisibility(View.GONE);
        codeDel.setOnClickListener(this);
        pwdDel = (ImageView) findViewById(R.id.hw_set_new_pwd__pwd_del_pic);
        pwdDel.setVisibility(View.GONE);
        pwdDel.setOnClickListener(this);
        // Created here but shown only when a request starts.
        hwCustomProgress = HWCustomProgress.create(this,getResources().getString(R.string.hw_loading),true,null);

    }


    /**
     * Field initializers run when the activity object is constructed, so this watcher exists
     * before init registers it on both fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher serves both fields, so every change in either one rereads both.
            codeString = codeEdt.getText().toString().trim();
            pwdString = pwdEdt.getText().toString().trim();
            // Example: code 1234 with a password that passWordRegex accepts turns the button blue
            // and clickable; code 123 is too short and leaves it grey and unclickable.
            if (codeString.length() > 3 && passWordRegex(pwdString)) {
                finishBtn.setClickable(true);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            } else {
                finishBtn.setClickable(false);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }
            // Because of trimming, a field holding only spaces counts as empty, so its delete icon
            // stays hidden.
            if (codeString.equals("")) {
                codeDel.setVisibility(View.GONE);
            } else {
                codeDel.setVisibility(View.VISIBLE);
            }
            if (pwdString.equals("")) {
                pwdDel.setVisibility(View.GONE);
            } else {
                pwdDel.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_set_pwd_eye_img:
                //通过小眼睛设置显示密码或隐藏密码
                if (eyeIsOpen) {
                    // Closed eye masks the text again; HideReturnsTransformationMethod in the
                    // other branch shows it plainly.
                    pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    eyeIsOpen = false;
                    // Puts the cursor after the last character once the transformation has been
                    // swapped.
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                } else {
                    pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    eyeIsOpen = true;
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                }
                break;
            case R.id.hw_set_pwd_time:
                //点击重新获取验证码
                HWUIUtils.showToast(HWSetNewPwdActivity.this, getResources().getString(R.string.hw_user_code_send_finish_hint));
                // Restarting the timer disables the button again on its next tick, for another
                // minute.
                time.start();
                gotoGetCode();
                break;
            case R.id.hw_set_pwd_finish_btn:
                //设置新密码
                hwCustomProgress.show();
                gotoSetPwd();
                break;
            case R.id.hw_set_new_pwd__code_del_pic:
                // Clearing the text fires the watcher, which hides this icon and disables the
                // finish button.
                codeEdt.setText("");
                break;
            case R.id.hw_set_new_pwd__pwd_del_pic:
                pwdEdt.setText("");
                break;
        }
    }





    /**
     * Drives the resend button: each tick shows the whole seconds left and keeps the button
     * unclickable, and finishing relabels it and makes it clickable.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "NewApi"})
        public void onFinish() {
            timeBtn.setText(getResources().getString(R.string.hw_update_get_again));
            timeBtn.setClickable(true);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "NewApi"})
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so for example 42700 ms left shows as 42S.
            timeBtn.setText((millisUntilFinished / 1000) + "S");
            timeBtn.setClickable(false);
        }

    }







    private void gotoSetPwd() {

        HWLogUtils.e("accountString=" + accountString);
        // Sends the trimmed values last captured by the text watcher, not the fields' current raw
        // text.
        HWUserManager.getInstance().HwsdkMngRecoverPwd(accountString, pwdString, codeString, new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                hwCustomProgress.dismiss();
                HWUserManager.getInstance().saveAccount(accountString);
                User user = new User();
                user.setName(accountString);
                user.setPassword(pwdString);
                HWUserManager.getInstance().saveHistoryUser(user);
                HWUIUtils.showToast(HWSetNewPwdActivity.this, getResources().getString(R.string.hw_user_alter_password_succeed));
                Intent intent = new Intent();
                intent.setClass(HWSetNewPwdActivity.this, HWLoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from the login screen cannot
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The login screen gets the literal loginOut under the account key, not the
                // account name.
                intent.putExtra("account", "loginOut");
                startActivity(intent);
            }

            @Override
            public void error(Object object) {
                hwCustomProgress.dismiss();
                // Expects the error object to be a String message; a null shows as the text null.
                HWUIUtils.showToast(HWSetNewPwdActivity.this, "" + (String) object);
            }
        });
    }

    /*点击重新获取验证码*/
    private void gotoGetCode() {
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                // Success only hides the dialog; the countdown was already restarted by the click
                // handler.
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object object) {
                hwCustomProgress.dismiss();
                HWUIUtils.showToast(HWSetNewPwdActivity.this, "" + (String) object);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Stops pending ticks so they cannot touch the button after the activity is destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This screen supplies no activity adapter to its base class.
        return null;
    }
}
