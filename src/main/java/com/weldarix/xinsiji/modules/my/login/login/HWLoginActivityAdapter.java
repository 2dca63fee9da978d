/*
 * Styles a login text view with an underline and offers an account check that accepts any input.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.graphics.Paint;
import android.widget.TextView;

import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public class HWLoginActivityAdapter extends HWBaseActivityAdapter {
    public void setStyle(TextView textView) {
        // setFlags replaces every paint flag, dropping anti-aliasing, which the next line
        // restores.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView.getPaint().setAntiAlias(true);
    }

    public boolean checkAccount(String account) {
        return true;
    }
}
