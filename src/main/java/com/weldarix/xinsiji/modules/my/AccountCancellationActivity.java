/*
 * Shows the account-cancellation notice and lets the user tick an agreement box, which enables the
 * next button. A tap on that button checks the stored account and starts a two-step server chain.
 * HwsdkMngCheckRigster is called with the account first, and HwsdkMngApplyRecoverPwd runs only if
 * that call finishes. One progress dialog is shown before the first call and is dismissed by
 * whichever callback ends the chain. When both calls succeed, AccountCancellationCodeActivity
 * opens with the account under the "account" extra.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * 注销账户说明确认
 */
public class AccountCancellationActivity extends HWBaseActivity implements View.OnClickListener {
	/**
	 * Read once when the activity object is constructed, so every later check and request uses
	 * this value even if the stored account changes while the screen is open.
	 */
	String accountString = HWUserManager.getInstance().getAccount();
	private TextView agreeTextView;
	private Button nextBtn;
	private CheckBox checkBox;
	private HWCustomProgress hwCustomProgress;
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kt_account_cancellation_activity);
		init();
	}
	
	private void init() {
		findViewById(R.id.back).setOnClickListener(this);

		TextView title = findViewById(R.id.title);
		title.setText(R.string.kt_cancel_account);

		agreeTextView = findViewById(R.id.agree_text);
		agreeTextView.setText("我已了解以上说明并同意注销本账户");
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// A highlight colour of 0 is fully transparent, so tapping a link in this text leaves no
		// coloured background behind.
		agreeTextView.setHighlightColor(0);

		nextBtn = findViewById(R.id.the_next_btn);
		nextBtn.setOnClickListener(this);

		checkBox = findViewById(R.id.agree_checkbox);
		// The next button follows the checkbox on every toggle; its state before the first toggle
		// comes from the layout.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cancellationButton();
			}
		});

	}

	private void cancellationButton(){
		nextBtn.setEnabled(checkBox.isChecked());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			this.finish();
		} else if (id == R.id.the_next_btn) {
			// The account must look like an email or a mobile number before any request is sent;
			// otherwise only a toast is shown and no dialog appears.
			if (HWStringUtils.isEmail(accountString) || HWStringUtils.isMobileNumber(accountString)) {
				checkPhoneAvailable();
			} else {
				HWUIUtils.showToast(this, getResources().getString(R.string.hw_user_account_error_hint));
			}
		}
	}

	private void checkPhoneAvailable(){

		hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_code_obtaining),true,null);
		hwCustomProgress.show();
		HWUserManager.getInstance().HwsdkMngCheckRigster(accountString,1,new HWUserCallBack() {

			@Override
			public void finish(Object data) {
				gotoGetVerificationCode();
			}

			@Override
			public void error(Object data) {
				// An error here ends the chain without any message; only the shared dialog is
				// closed.
				hwCustomProgress.dismiss();
			}
		});
	}

	private void gotoGetVerificationCode() {
		HWUserManager.getInstance().HwsdkMngApplyRecoverPwd(accountString, new HWUserCallBack() {

			@Override
			public void finish(Object data) {
				hwCustomProgress.dismiss();
				Intent intent = new Intent(AccountCancellationActivity.this, AccountCancellationCodeActivity.class);
				Bundle b = new Bundle();
				b.putString("account", accountString);
				intent.putExtras(b);
				AccountCancellationActivity.this.startActivity(intent);

			}

			@Override
			public void error(Object data) {
				hwCustomProgress.dismiss();
			}
		});
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}


}
