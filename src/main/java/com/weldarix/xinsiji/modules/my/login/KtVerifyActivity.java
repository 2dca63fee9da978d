/*
 * Runs the code-verification step. On opening, it starts a 60-second countdown that keeps the
 * resend control disabled, shows the code-sent hint and waits for a code. Next checks
 * connectivity, then sends the account and trimmed code to HWUserManager. On success both values
 * go to the subclass through onVerified; on failure the message appears in errorTip. When the
 * countdown ends the resend control is enabled, and tapping it restarts the countdown and calls
 * the subclass's onGetVerificationCode. The timer is cancelled in onDestroy.
 */
package com.weldarix.xinsiji.modules.my.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public abstract class KtVerifyActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * accountString comes from the intent extras; codeEdt is the trimmed field text kept by the
     * watcher and sent for checking.
     */
    private String accountString, codeEdt;
    private Button nextBtn;
    private TextView timeBtn;
    private ImageView delPic, titleLeftImage;
    private EditText editText;
    /**
     * Owned by this activity; it drives timeBtn's label and enabled state.
     */
    private TimeCount time;
    private View divider;
    private HWCustomProgress hwCustomProgress;
    private TextView errorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity2);
        Bundle bundle = getIntent().getExtras();
        // getExtras() is null when the intent has no extras, so the launcher must pass a bundle
        // that holds the account.
        accountString = bundle.getString("account");
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so the timer no longer updates views of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    private void init() {
        nextBtn = (Button) findViewById(R.id.hw_regist_step_2_next_btn);
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);

        timeBtn = (TextView) findViewById(R.id.regist_activity_time_btn);
        timeBtn.setOnClickListener(this);
        // Stays disabled until the countdown finishes.
        timeBtn.setEnabled(false);

        // 60000 ms in 1000 ms steps gives about one label update per second for one minute.
        time = new TimeCount(60000, 1000);
        time.start();
        // The hint appears as soon as the screen opens, without any request being made by this
        // class.
        HWUIUtils.showToast(KtVerifyActivity.this, getResources().getString(R.string.hw_user_code_send_finish_hint));

        editText = (EditText) findViewById(R.id.hw_find_pwd_activity2_login_account);
        editText.addTextChangedListener(textWatcher);
        editText.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        delPic = (ImageView) findViewById(R.id.hw_regiset_2_del_pic);
        delPic.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        View toolbar = findViewById(R.id.toolbar);
        View back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(getTitle());
        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        indicator.setImageResource(getIndicatorImageResource());

        hwCustomProgress = HWCustomProgress.create(this, null, true, null);
        errorTip = (TextView) findViewById(R.id.error_tip);
    }

    @DrawableRes
    protected abstract int getIndicatorImageResource();

    private void getVerificationCode() {
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngApplyRigsterCode(accountString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                HWUIUtils.showToast(KtVerifyActivity.this, getResources().getString(R.string.hw_user_code_send_finish_hint));
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(final Object obj) {
                HWUIUtils.showToast(KtVerifyActivity.this, (String) obj);
                hwCustomProgress.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_regiset_2_del_pic:
                editText.setText("");
                break;
            case R.id.hw_regist_step_2_next_btn:
                onNextButtonClick();
                break;
            case R.id.regist_activity_time_btn:
                // timeBtn is only enabled after onFinish, so this starts the countdown again from
                // 60 s and disables the control before the subclass requests a new code.
                time.start();
                onGetVerificationCode(accountString);
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    protected void onNextButtonClick() {
        // With no network, the error is shown and no request is made; the progress dialog is not
        // opened on this path.
        if (!HWNetUtil.isNetworkAvailable(KtVerifyActivity.this)) {
            errorTip.setText(R.string.hw_invalid_net_hint);
            return;
        }
        gotoCheckCode();
    }

    protected abstract void onGetVerificationCode(String account);

    protected abstract void onVerified(String account, String code);

    private void gotoCheckCode() {
        hwCustomProgress.show();
        // Sends the stored account and the latest trimmed code. Because Next is only enabled for
        // longer codes, codeEdt has more than three characters here.
        HWUserManager.getInstance().HwsdkMngCheckCfgCode(accountString, codeEdt, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                // Progress is dismissed before the subclass takes over with the verified pair.
                onVerified(accountString, codeEdt);
            }

            @Override
            public void error(final Object obj) {
                // The error path switches to the UI thread before touching the dialog and
                // errorTip.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hwCustomProgress.dismiss();
                        errorTip.setText((String) obj);
                    }
                });
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            codeEdt = editText.getText().toString().trim();
            // The clear icon and the divider appear for any non-empty code.
            if (codeEdt.length() >= 1) {
                delPic.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                delPic.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // Next needs at least four characters: "123" leaves it disabled and "1234" enables it.
            if (codeEdt.length() > 3) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
            // A previous check failure is cleared as soon as the code is edited.
            errorTip.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An inner class, so its callbacks can reach timeBtn and the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "NewApi"})
        public void onFinish() {
            // Ends the countdown by offering the resend action.
            timeBtn.setText(getResources().getString(R.string.hw_update_get_again));
            timeBtn.setEnabled(true);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "NewApi"})
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, truncated, so 45300 ms remaining shows 45.
            timeBtn.setText(getResources().getString(R.string.kt_send_again, millisUntilFinished / 1000));
            timeBtn.setEnabled(false);
        }
    }
}
