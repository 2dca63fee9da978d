/*
 * Walks password recovery through its three screens against CloudServer: the account, the code
 * read straight from CloudServer, and the new password. The flow then returns to login with the
 * new password filled in, and that password reaches home. A second test checks that an
 * unregistered account is refused on the first screen and that no code is ever issued for it.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recover the password with a code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class HWFindPwdActivityTest {

    /**
     * Static app state survives between the tests in this class, so it is reset before each one.
     */
    @Before
    public void setUp() {
        AcctSteps.freshApp();
    }

    @Test
    public void recoverPasswordThenLogInWithIt() throws Exception {
        CloudServer.addAccount("ann@example.com", "old12345");
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.tap(login, R.id.forget_pwd);
        Activity one = AppHost.next();
        assertSame(HWFindPwdActivity.class, one.getClass());
        AcctSteps.type(one, R.id.hw_regist_activity_account, "ann@example.com");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        Activity two = AcctSteps.awaitNext("code step");
        assertSame(HWFindPwdStepTwo.class, two.getClass());
        // Reading the code from CloudServer avoids any mailbox and ties the code to the account
        // typed on step one.
        AcctSteps.type(two, R.id.hw_find_pwd_activity2_login_account, CloudServer.verificationCode("ann@example.com"));
        AcctSteps.tap(two, R.id.hw_regist_step_2_next_btn);
        Activity three = AcctSteps.awaitNext("password step");
        assertSame(HWFindPwdStepThree.class, three.getClass());
        AcctSteps.type(three, R.id.hw_regist_activity_3_pwd, "new12345");
        AcctSteps.tap(three, R.id.hw_regist_step_3_next_btn);
        // After step three, login is the screen that opens next, rather than a screen reached by
        // going back.
        login = AcctSteps.awaitNext("login");
        assertSame(HWLoginActivity.class, login.getClass());
        assertEquals("new12345", ((EditText) login.findViewById(R.id.login_activity_login_pwd)).getText().toString());
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        // Taps the login button directly instead of calling logIn, because the account and the new
        // password are already filled in.
        AcctSteps.tap(login, R.id.login_activity_login_btn);
        assertSame(HWIndexActivity.class, AcctSteps.awaitNext("home").getClass());
    }

    @Test
    public void unknownAccountGetsNoCode() throws Exception {
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.tap(login, R.id.forget_pwd);
        Activity one = AppHost.next();
        AcctSteps.type(one, R.id.hw_regist_activity_account, "nobody@example.com");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        TextView error = one.findViewById(R.id.error_tip);
        // The refusal comes back asynchronously and appears in step one's error text, so the test
        // polls instead of asserting at once.
        AppHost.waitFor("refusal", () -> one.getString(R.string.hw_user_register_un_exist).equals(error.getText().toString()));
        // No code exists for the unknown account, which shows that CloudServer was never asked to
        // send one.
        assertEquals(null, CloudServer.verificationCode("nobody@example.com"));
    }
}
