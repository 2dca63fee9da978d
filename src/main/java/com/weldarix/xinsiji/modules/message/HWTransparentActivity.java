/*
 * Shows, over a transparent layout, a dialog saying the password is wrong and the user must log in
 * again; the dialog is built and shown in onCreate. Its only button dismisses it and starts
 * HWLoginActivity with FLAG_ACTIVITY_NEW_TASK.
 */
package com.weldarix.xinsiji.modules.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;

/**
 * 类描述：透明页面，提示密码错误并引导重新登录
 */
public class HWTransparentActivity extends HWBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_transptarent_activity);
        HWLogUtils.e("5555555555555555555555555123456789");
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.hw_prompt));
        builder.setMessage(this.getResources().getString(R.string.hw_user_password_error_login_again));
        builder.setPositiveButton(this.getResources().getString(R.string.hw_know), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(HWTransparentActivity.this, HWLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // show() is the last real step of onCreate, so the prompt appears as soon as the activity
        // is created, and only a positive button is set on it.
        builder.create().show();
        HWLogUtils.e("5555555555555555555555555123456789222222222222222");
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


}
