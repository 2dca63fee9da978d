/*
 * Runs the welcome screen, showing a twinkling image grid, a logo sized from the screen width, and
 * buttons that lead to login or registration. The animation logic lives in
 * HWLoginIndexActivityAdapter, which this activity supplies through getActivityAdapter. The
 * activity starts that adapter in onCreate and stops its animation loop in onDestroy.
 */
package com.weldarix.xinsiji.modules.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.modules.my.login.register.HWRegisterActivityStepOne;
import com.weldarix.xinsiji.modules.my.login.widget.HWTwinkleImageLayout;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;

public class HWLoginIndexActivity extends HWBaseActivity implements View.OnClickListener {


    private ImageView logoImg;
    HWLoginIndexActivityAdapter loginIndexAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_login_index_activity);
        // The cast relies on mAdapter holding the object that getActivityAdapter below returns.
        loginIndexAdapter= (HWLoginIndexActivityAdapter) mAdapter;
        HWTwinkleImageLayout twinkleImageLayout=(HWTwinkleImageLayout)findViewById(R.id.login_index_recycler);
        // init must run after the layout is inflated, because it reads the column count of the
        // grid found here.
        loginIndexAdapter.init(twinkleImageLayout);
        findViewById(R.id.login_index_login_btn).setOnClickListener(this);
        findViewById(R.id.login_index_register_btn).setOnClickListener(this);

        logoImg = (ImageView) findViewById(R.id.hw_login_activity_logo_img);
        // The logo is a square a third of the screen width, and the same value is used for its
        // left and top margins. On a 1080-pixel-wide screen, for example, the size and both
        // margins are 360.
        int logoSize = (int) ((HWScreenUtil.getScreenWidth(HWAppUtils.getContext())/3) + 0.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        int margins = logoSize;
        layoutParams.setMargins(margins, margins, 0, 0);
        logoImg.setLayoutParams(layoutParams);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping sets a flag, so the pending handler message exits without scheduling another
        // one, which ends the loop.
        loginIndexAdapter.stopAnimator();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWLoginIndexActivityAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_index_login_btn:
                // Login is started here with an explicit Intent, while registration goes through
                // the adapter's startActivity helper.
                Intent loginActivity=new Intent();
                loginActivity.setClass(this, HWLoginActivity.class);
                startActivity(loginActivity);
                break;
            case R.id.login_index_register_btn:
                loginIndexAdapter.startActivity(this, HWRegisterActivityStepOne.class);
                break;
            default:
                break;
        }
    }
}
