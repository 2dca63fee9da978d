/*
 * Provides the shared account-entry step of a multi-screen flow: one text field, a Next button, a
 * clear icon and five shortcut keys that append fixed strings. onCreate inflates the layout, casts
 * the base adapter and calls init, which wires the views. The text watcher then keeps Next and the
 * clear icon in step with the trimmed input and stores that input in accountString. Subclasses
 * supply the step indicator image and the Next action, and read accountString when Next is
 * pressed. The field starts empty and Next starts disabled.
 */
package com.weldarix.xinsiji.modules.my.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.modules.my.login.register.HWRegisterActivityStepOneAdapter;

public abstract class KtAccountActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * Trimmed copy of the field, refreshed on every text change. It is null until the first
     * change, but Next is only enabled after one, so it is set by the time onNextButtonClick runs.
     */
    protected String accountString;


    private LinearLayout comLin;
    private TextView accountTip1, accountTip2, accountTip3, accountTip4, accountTip5;
    private EditText accountBtn;
    private ImageView delPic;
    private Button nextBtn;
    private ImageView titleLeftImage;
    private HWCustomProgress hwCustomProgress;
    private HWRegisterActivityStepOneAdapter hwRegisterActivityStepOneAdapter;
    /**
     * Protected so subclasses can show their own errors here; the watcher clears it on every edit.
     */
    protected TextView errorTip;
    private ConstraintLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_regist_activity1);
        // The cast only succeeds while mAdapter holds a HWRegisterActivityStepOneAdapter. init
        // must follow setContentView because it looks up views in the inflated layout.
        hwRegisterActivityStepOneAdapter = (HWRegisterActivityStepOneAdapter) mAdapter;
        init();
    }

    @DrawableRes
    protected abstract int getIndicatorImageResource();

    protected abstract void onNextButtonClick();


    private void init() {
        nextBtn = (Button) findViewById(R.id.hw_regist_step_1_next_btn);
        nextBtn.setOnClickListener(this);
        // Starts disabled because the field starts empty; the watcher turns it on once there is
        // text.
        nextBtn.setEnabled(false);

        accountBtn = (EditText) findViewById(R.id.hw_regist_activity_account);
        accountBtn.addTextChangedListener(textWatcher);
        accountBtn.setFocusable(true);
        accountBtn.setFocusableInTouchMode(true);
        accountBtn.requestFocus();

        // Together with the focus request above, this asks for the soft keyboard to appear as soon
        // as the window gains focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        delPic = (ImageView) findViewById(R.id.hw_regiset_1_del_pic);
        // Hidden until there is text to clear; the watcher toggles it.
        delPic.setVisibility(View.GONE);
        delPic.setOnClickListener(this);

        accountTip1 = (TextView) findViewById(R.id.hw_login_keyboard_tip1);
        accountTip2 = (TextView) findViewById(R.id.hw_login_keyboard_tip2);
        // This key's label is set in code rather than taken from the layout.
        accountTip2.setText("@");
        accountTip3 = (TextView) findViewById(R.id.hw_login_keyboard_tip3);
        accountTip4 = (TextView) findViewById(R.id.hw_login_keyboard_tip4);
        accountTip5 = (TextView) findViewById(R.id.hw_login_keyboard_tip5);

        accountTip1.setOnClickListener(this);
        accountTip2.setOnClickListener(this);
        accountTip3.setOnClickListener(this);
        accountTip4.setOnClickListener(this);
        accountTip5.setOnClickListener(this);
        comLin = (LinearLayout) findViewById(R.id.hw_login_account_com);
        // Hidden here, and nothing in this class shows it again.
        comLin.setVisibility(View.GONE);

        root = (ConstraintLayout) findViewById(R.id.root);

        errorTip = (TextView) findViewById(R.id.error_tip);

        View toolbar = findViewById(R.id.toolbar);
        View back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        // getTitle() returns the activity's title, so each subclass's label appears in the shared
        // toolbar.
        title.setText(getTitle());
        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        // Each subclass chooses the image that marks which step of the flow this screen is.
        indicator.setImageResource(getIndicatorImageResource());
    }

    @Override
    public void closeInputMethod(View view) {
        super.closeInputMethod(view);
        // Clearing focus after the base call means the field no longer holds focus once the
        // keyboard is closed.
        if (accountBtn.isFocused()) {
            accountBtn.clearFocus();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Must stay a HWRegisterActivityStepOneAdapter if mAdapter is taken from here, or the cast
        // in onCreate fails.
        return new HWRegisterActivityStepOneAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_regiset_1_del_pic:
                // Setting empty text fires the watcher, which disables Next and hides this icon
                // again.
                accountBtn.setText("");
                break;
            case R.id.hw_regist_step_1_next_btn:
                onNextButtonClick();
                break;
            case R.id.hw_login_keyboard_tip1://.
                // Each shortcut appends its text and then moves the caret to the end. For example,
                // "abc" plus the .com key gives "abc.com" with the caret at 7. setText also runs
                // the watcher, so a shortcut alone can enable Next.
                accountBtn.setText(accountBtn.getText().toString() + ".");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip2://@
                accountBtn.setText(accountBtn.getText().toString() + "@");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip3://.com
                accountBtn.setText(accountBtn.getText().toString() + ".com");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip4:// .cn
                accountBtn.setText(accountBtn.getText().toString() + ".cn");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.hw_login_keyboard_tip5:// .net
                accountBtn.setText(accountBtn.getText().toString() + ".net");
                accountBtn.setSelection(accountBtn.getText().toString().length());
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * Created as a field initializer, so it already exists when init registers it. Its methods
     * read the view fields only when they are called, which is after init has set them.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means whitespace-only input such as "  " counts as empty and keeps Next
            // disabled.
            accountString = accountBtn.getText().toString().trim();
            if (!accountString.equals("")) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
            if (accountString.equals("")) {
                delPic.setVisibility(View.GONE);
            } else {
                delPic.setVisibility(View.VISIBLE);
            }
            // Any error shown for the previous input is cleared as soon as the user edits.
            errorTip.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
