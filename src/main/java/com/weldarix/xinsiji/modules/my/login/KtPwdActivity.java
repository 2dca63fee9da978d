/*
 * Shares the password step of the flow. The account and a code arrive from the launching intent,
 * and the user types a password with a show/hide toggle and a clear icon. Next is enabled only
 * while passWordRegex accepts the trimmed text. Subclasses provide the step image, the Next label
 * and the Next action, and read accountString, code and pwd from the protected fields.
 */
package com.weldarix.xinsiji.modules.my.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public abstract class KtPwdActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * accountString and code come from the intent extras in onCreate; pwd is the trimmed field
     * text, updated on every edit.
     */
    protected String accountString, code, pwd;

    private Button nextBtn;
    private ImageView eyeImg, picDel;
    private EditText pwdEdt;
    /**
     * Matches the masked state set in init, so the first tap on the eye reveals the password.
     */
    private boolean eyeIsOpen = false;
    private ImageView titleLeftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity3);
        // getExtras() returns null when the intent has no extras, so launchers must pass a bundle.
        // A missing key only leaves code or accountString null.
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");
        accountString = bundle.getString("account");
        init();
    }

    private void init() {
        nextBtn = (Button) findViewById(R.id.hw_regist_step_3_next_btn);
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);
        // The label comes from the subclass, so the same layout serves different final actions.
        nextBtn.setText(getNextButtonTextRes());
        pwdEdt = (EditText) findViewById(R.id.hw_regist_activity_3_pwd);
        // Starts masked, which agrees with eyeIsOpen being false.
        pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdEdt.addTextChangedListener(textWatcher);
        pwdEdt.requestFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        eyeImg = (ImageView) findViewById(R.id.hw_regist_activity_3_eye);
        eyeImg.setOnClickListener(this);

        picDel = (ImageView) findViewById(R.id.hw_regiset_3_del_pic);
        picDel.setVisibility(View.GONE);
        picDel.setOnClickListener(this);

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
    }

    @DrawableRes
    protected abstract int getIndicatorImageResource();

    protected abstract void onNextButtonClick();

    @StringRes
    protected abstract int getNextButtonTextRes();

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_regiset_3_del_pic:
                // Empty text fires the watcher, which hides this icon and disables Next.
                pwdEdt.setText("");
                break;
            case R.id.hw_regist_activity_3_eye:
                // Each branch swaps the transformation method, the eye image and the flag
                // together, so they never disagree. HideReturnsTransformationMethod shows the
                // characters as typed. Each branch also puts the caret back at the end of the
                // text.
                if (eyeIsOpen) {
                    pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.drawable.kt_eye_close));
                    eyeIsOpen = false;
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                } else {
                    pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.drawable.kt_eye_open));
                    eyeIsOpen = true;
                    pwdEdt.setSelection(pwdEdt.getText().toString().length());
                }
                break;
            case R.id.hw_regist_step_3_next_btn:
                onNextButtonClick();
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Leading and trailing spaces are dropped before validation, so " abc " is checked and
            // stored as "abc".
            pwd = pwdEdt.getText().toString().trim();
            if (pwd.length() > 0) {
                picDel.setVisibility(View.VISIBLE);
            } else {
                picDel.setVisibility(View.GONE);
            }
            // Next is enabled exactly when passWordRegex accepts the trimmed text; the password
            // rules are defined outside this class.
            if (passWordRegex(pwd)) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
