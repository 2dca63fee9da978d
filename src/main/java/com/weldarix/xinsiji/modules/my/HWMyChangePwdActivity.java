/*
 * Lets a signed-in user change their password. Two masked fields share one TextWatcher. On each
 * edit it caches both trimmed values, shows or hides each clear icon, and makes the finish button
 * clickable only when the new value passes passWordRegex. Pressing finish compares the cached old
 * value with the password HWUserManager holds, and goto_chage_pwd then shows a progress dialog and
 * asks HWUserManager to modify the password. On success the new credentials are saved as a history
 * user, and a dialog that cannot be cancelled clears login info and reopens the login screen in a
 * fresh task; on error the returned message is toasted.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWMyChangePwdActivity extends HWBaseActivity implements View.OnClickListener{
    private ImageView titleLeftImage , oldEye , newEye , oldDel , newDel;
    private Button finishBtn;
    private EditText oldEdt , newEdt;
    /**
     * These record whether each field currently shows plain text. Both start false, matching the
     * masking that init applies.
     */
    private boolean oldEyeIsOpen = false , newEyeIsOpen = false;
    /**
     * Trimmed snapshots that the watcher refreshes on every edit in either field. onClick and
     * goto_chage_pwd read these values, not the EditTexts.
     */
    private String oldString , newString;
    /**
     * Kept in a field so both request callbacks can dismiss the dialog that goto_chage_pwd
     * creates.
     */
    private HWCustomProgress hwCustomProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_change_pwd_activity);
        init();
    }
    private void init(){
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_alter_password));

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        oldEye = (ImageView)findViewById(R.id.hw_my_change_pwd_old_eye);
        oldEye.setOnClickListener(this);
        newEye = (ImageView)findViewById(R.id.hw_my_change_pwd_new_eye);
        newEye.setOnClickListener(this);

        oldEdt = (EditText)findViewById(R.id.hw_my_change_pwd_activity_old_pwd_edt);
        newEdt = (EditText) findViewById(R.id.hw_my_change_pwd_activity_new_pwd_edt);

        // Both fields start masked. Because the same watcher serves both fields, an edit in either
        // one re-evaluates both clear icons and the button.
        oldEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        oldEdt.addTextChangedListener(textWatcher);
        newEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newEdt.addTextChangedListener(textWatcher);

        finishBtn = (Button)findViewById(R.id.hw_my_change_pwd_activity_finish_btn);
        finishBtn.setOnClickListener(this);
        // The button stays unclickable until the watcher sees a new password that passes
        // passWordRegex, so the finish branch normally runs only after the watcher has filled
        // oldString.
        finishBtn.setClickable(false);

        oldDel = (ImageView)findViewById(R.id.hw_my_change_pwd_old_del);
        newDel = (ImageView)findViewById(R.id.hw_my_change_pwd_new_del);
        oldDel.setOnClickListener(this);
        newDel.setOnClickListener(this);
    }
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_my_change_pwd_old_del:
                // Setting empty text fires the watcher, which then hides this clear icon because
                // the field is now empty.
                oldEdt.setText("");
                break;
            case R.id.hw_my_change_pwd_new_del:
                newEdt.setText("");
                break;
            case R.id.hw_my_change_pwd_activity_finish_btn:

                // The check runs locally before any request, using the trimmed text. For example,
                // typing " abc " compares "abc". A mismatch shows a toast and returns without
                // calling goto_chage_pwd.
                if(!oldString.equals(HWUserManager.getInstance().getPassword())){
                    HWUIUtils.showToast(this , getResources().getString(R.string.hw_user_old_password_error));
                    return;
                }

                goto_chage_pwd();
                break;
            case R.id.hw_my_change_pwd_old_eye:
                // Each press flips between masked text and plain text
                // (HideReturnsTransformationMethod hides only line breaks) and swaps the eye icon
                // to match.
                if(oldEyeIsOpen) {
                    oldEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    oldEyeIsOpen = false;
                    // After the transformation changes, the cursor is put back at the end of the
                    // existing text so typing continues from there.
                    oldEdt.setSelection(oldEdt.getText().toString().length());
                }else {
                    oldEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    oldEyeIsOpen = true;
                    oldEdt.setSelection(oldEdt.getText().toString().length());
                }
                break;
            case R.id.hw_my_change_pwd_new_eye:

                if(newEyeIsOpen) {
                    newEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    newEyeIsOpen = false;
                    newEdt.setSelection(newEdt.getText().toString().length());
                }else {
                    newEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newEye.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    newEyeIsOpen = true;
                    newEdt.setSelection(newEdt.getText().toString().length());
                }
                break;

            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            oldString = oldEdt.getText().toString().trim();
            newString = newEdt.getText().toString().trim();

            // A clear icon shows only when its field is non-empty and has focus. Since both checks
            // run on every edit, typing in one field hides the other field's icon.
            if(oldString.length()>0&&oldEdt.hasFocus()){
                oldDel.setVisibility(View.VISIBLE);
            }else {
                oldDel.setVisibility(View.GONE);
            }

            if(newString.length()>0&&newEdt.hasFocus()){
                newDel.setVisibility(View.VISIBLE);
            }else {
                newDel.setVisibility(View.GONE);
            }

            // Only the new password gates the button, shown blue when clickable and grey when not.
            // For example, an empty old field with a valid new one still enables it, and the local
            // comparison in onClick then rejects the old value.
            if(passWordRegex(newString)){
                finishBtn.setClickable(true);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }else{
                finishBtn.setClickable(false);
                finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void goto_chage_pwd() {
        // The dialog is assigned to the field before the request, so whichever callback fires can
        // dismiss it.
        hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_info_pwd_resetting), true, null);
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngModifyPwd(HWUserManager.getInstance().getAccount(), oldString, newString,new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                hwCustomProgress.dismiss();

                // The saved account and new password are stored as a history user, so the stored
                // pair matches the changed password.
                User account = new User();
                account.setName(HWUserManager.getInstance().getAccount());
                account.setPassword(newString);

                HWUserManager.getInstance().saveHistoryUser(account);
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMyChangePwdActivity.this);
                builder.setTitle(R.string.hw_prompt);
                builder.setMessage(R.string.hw_user_alter_password_succeed_exit);
                // The dialog cannot be cancelled, so pressing OK is the only way out of it, and
                // that is the step that clears login info and opens the login screen.
                builder.setIsCancelable(false);
                builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HWUserManager.getInstance().clearLoginInfo();

                        Intent it = new Intent();
                        it.setClass(HWMyChangePwdActivity.this, HWLoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task,
                        // including this one, so pressing back cannot return to signed-in screens.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // This tag tells the login screen it was opened after a logout.
                        it.putExtra("account", "loginOut");
                        startActivity(it);
                    }
                });
                builder.create().show();
            }

            @Override
            public void error(Object object) {
                hwCustomProgress.dismiss();

                // The cast throws ClassCastException if object is not a String. A null object
                // becomes the text "null" through the concatenation.
                HWUIUtils.showToast(HWMyChangePwdActivity.this,""+(String) object);
            }

        });
    }
}
