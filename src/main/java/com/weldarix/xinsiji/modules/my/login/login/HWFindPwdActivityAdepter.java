/*
 * Checks whether an account string is an email address or a mobile number, the same test
 * HWFindPwdActivity applies inline before starting recovery.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.utils.HWStringUtils;

public class HWFindPwdActivityAdepter extends HWBaseActivityAdapter {
    public boolean checkAccountFormat(String account) {
        boolean checkPass = false;
        if (HWStringUtils.isEmail(account)) {
            checkPass = true;
        } else if (HWStringUtils.isMobileNumber(account)) {
            checkPass = true;
        } else {
            checkPass = false;
        }
        return checkPass;
    }
}
