/*
 * Collects the verification code for account cancellation, submits it, then clears the local
 * session and shows a confirmation dialog. A 60-second countdown starts when the screen opens and
 * keeps the resend link disabled until it ends. Tapping resend restarts the countdown and requests
 * a new code. Typing shows the clear icon from one character and enables submit from four. A
 * submit with result code 0 triggers a logout, local data is wiped in the logout callback, and the
 * dialog is raised through mHandler, whose button opens HWLoginActivity.
 */
package com.weldarix.xinsiji.modules.my;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * 输入验证码
 */
public class AccountCancellationCodeActivity extends HWBaseActivity implements View.OnClickListener {
	TimeCount time;
	/**
	 * Taken from HWUserManager when the activity is constructed; it is shown on screen and sent
	 * with both the resend and the submit requests.
	 */
	private String accountString = HWUserManager.getInstance().getAccount();
	private Button nextBtn;
	private EditText editText;
	private TextView timeBtn;
	/**
	 * Trimmed contents of the code field, refreshed by textWatcher on every edit and read by the
	 * submit request.
	 */
	private String codeEdt;
	private HWCustomProgress hwCustomProgress;
	private ImageView delPic;
	private View divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kt_account_cancellation_code_activity);
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);

		TextView account = findViewById(R.id.account);
		account.setText(accountString);

		TextView title = findViewById(R.id.title);
		title.setText(R.string.kt_cancel_account);

		nextBtn = findViewById(R.id.hw_cancel_account_btn);
		nextBtn.setOnClickListener(this);
		nextBtn.setEnabled(false);

		timeBtn = findViewById(R.id.regist_activity_time_btn);
		timeBtn.setOnClickListener(this);
		timeBtn.setEnabled(false);
		// 60000 ms in total with a 1000 ms interval: onTick rewrites the label about once a
		// second, and onFinish re-enables the link after a minute.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        time.start();
        HWUIUtils.showToast(this,getResources().getString(R.string.hw_user_code_send_finish_hint));

		editText = (EditText) findViewById(R.id.hw_find_pwd_activity2_login_account);
		editText.addTextChangedListener(textWatcher);
		editText.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		delPic = (ImageView) findViewById(R.id.hw_regiset_2_del_pic);
		delPic.setOnClickListener(this);
		divider = findViewById(R.id.divider);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			this.finish();
		} else if (id == R.id.hw_cancel_account_btn) {
			if (HWStringUtils.isEmail(accountString) || HWStringUtils.isMobileNumber(accountString)) {
				gotoAccountCancellationCode();
			} else {
				HWUIUtils.showToast(this, getResources().getString(R.string.hw_user_account_error_hint));
			}

		} else if (id == R.id.hw_regiset_2_del_pic) {
			editText.setText("");
		}else if (id == R.id.regist_activity_time_btn) {
			// Reachable only after onFinish has re-enabled the link, since init and every onTick
			// disable it; restarting the timer disables it again on its first tick.
			time.start();
			gotoGetVerificationCode();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			codeEdt = editText.getText().toString().trim();
			// For example, "12" shows the clear icon and divider but leaves submit disabled, while
			// "1234" passes the > 3 check and enables submit.
			if (codeEdt.length() >= 1) {
				delPic.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			} else {
				delPic.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			if (codeEdt.length() > 3) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}

	};

	private void gotoGetVerificationCode() {
		hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_code_obtaining),true,null);
		hwCustomProgress.show();
		HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {

			@Override
			public void finish(Object data) {
				hwCustomProgress.dismiss();
			}

			@Override
			public void error(Object data) {
				hwCustomProgress.dismiss();
				// The error payload is cast to String and shown as is.
				HWUIUtils.showToast(AccountCancellationCodeActivity.this,"" + (String)data);
			}
		});
	}

	private void gotoAccountCancellationCode() {
		hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_info_account_cancellation),true,null);
		hwCustomProgress.show();
		HWAPIManeger.HwsdkMngModifyPwd(accountString, codeEdt, "sayByeBye", "0",new HWCallBack() {

			@Override
			public void callback(Object arg0, Object arg1) {
				hwCustomProgress.dismiss();
				// arg0 is cast to Integer and 0 means success; any other value only closes the
				// progress dialog, with no message shown.
				int error = (Integer) arg0;
				if (error == 0) {
					//清除token
                    HWAPIManeger.HwsdkMngLogout(new HWCallBack() {
                        // Neither argument of the logout result is checked, so the local cleanup
                        // below runs whether or not the logout succeeded.
                        @Override
                        public void callback(Object arg0, Object arg1) {
                            // The account is read from HWUserManager before saveAccount("") below
                            // clears it; reversing these steps would build the history entry with
                            // an empty name.
                            User user = new User();
                            user.setName(HWUserManager.getInstance().getAccount());
                            HWUserManager.getInstance().deleteHistoryUser(user);
                            //清除本地数据
                            HWUserManager.getInstance().saveAccount("");
                            HWUserManager.getInstance().savePasswrod("");
                            HWUserManager.getInstance().saveUserToken("");
                            // The dialog is not built here but posted to mHandler, so it is shown
                            // on the thread that owns the handler rather than on the one running
                            // this callback.
                            mHandler.obtainMessage(1).sendToTarget();
                        }
                    });

				}
			}
		});
	}

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's looper; only what == 1 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HWCustomDialog.Builder dialog = new HWCustomDialog.Builder(AccountCancellationCodeActivity.this);
                    dialog.setAlertText(false);
                    dialog.setMessage("您已成功注销账号");
                    dialog.setPositiveButton(R.string.hw_know, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The login screen is started on top; this activity is not finished
                            // here.
                            Intent intent = new Intent(AccountCancellationCodeActivity.this, HWLoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.create().show();

                    break;

            }
        }
    };

	/**
	 * An inner, non-static class, so it can reach timeBtn and getResources of the enclosing
	 * activity.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @SuppressLint({ "ResourceAsColor", "NewApi" })
        @Override
        public void onFinish() {// 计时完毕时触发
        	timeBtn.setText(""+getResources().getString(R.string.hw_update_get_again));
        	timeBtn.setEnabled(true);
        }
        @SuppressLint({ "ResourceAsColor", "NewApi" })
        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
        	// Integer division floors the remaining time, e.g. 59500 ms shows 59.
        	timeBtn.setText(getResources().getString(R.string.kt_send_again, millisUntilFinished / 1000));
        	timeBtn.setEnabled(false);
        }
    }

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls, which would otherwise touch the
		// views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}


}
