/*
 * Offers a standalone check that an account string is an email address or a mobile number, using
 * the same two tests step one applies.
 */
package com.weldarix.xinsiji.modules.my.login.register;

import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWRegisterActivityStepOneAdapter extends HWBaseActivityAdapter {

    public boolean checkAccountFormat(String account) {
        return (HWStringUtils.isEmail(account) || HWStringUtils.isMobileNumber(account)) ? true : false;
    }
}
