/*
 * Registers a new account through three screens and then logs in with it. The tests also check the
 * rules each screen enforces. Step one accepts only an email or a mobile number that is not yet
 * registered. Step two keeps its button disabled for a short code and refuses a wrong code. Step
 * three enables its button only for the password shapes the test accepts. Every test begins from
 * the launcher with consent given.
 */
package com.weldarix.xinsiji.modules.my.login.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register in three steps, then log in with the new account; the rules each step checks. */
@RunWith(RobolectricTestRunner.class)
public class HWRegisterActivityTest {

    @Before
    public void setUp() {
        AcctSteps.freshApp();
    }

    /**
     * Returns the screen started by the register link without checking its type; the calling tests
     * do that check.
     */
    private static Activity stepOne() throws Exception {
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.tap(login, R.id.hw_login_activity_fast_regist);
        return AppHost.next();
    }

    /**
     * Both input errors and refusals from CloudServer end up in this one text view.
     */
    private static String error(Activity a) {
        return ((TextView) a.findViewById(R.id.error_tip)).getText().toString();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        Activity one = stepOne();
        assertSame(HWRegisterActivityStepOne.class, one.getClass());
        AcctSteps.type(one, R.id.hw_regist_activity_account, "new@example.com");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        Activity two = AcctSteps.awaitNext("code step");
        assertSame(HWRegisterActivityStepTwo.class, two.getClass());
        AcctSteps.type(two, R.id.hw_find_pwd_activity2_login_account, CloudServer.verificationCode("new@example.com"));
        AcctSteps.tap(two, R.id.hw_regist_step_2_next_btn);
        Activity three = AcctSteps.awaitNext("password step");
        assertSame(HWRegisterActivityStepThree.class, three.getClass());
        AcctSteps.type(three, R.id.hw_regist_activity_3_pwd, "pass1234");
        AcctSteps.tap(three, R.id.hw_regist_step_3_next_btn);
        Activity login = AcctSteps.awaitNext("login");
        assertSame(HWLoginActivity.class, login.getClass());
        assertEquals("new@example.com",
                ((EditText) login.findViewById(R.id.login_activity_login_account)).getText().toString());
        AcctSteps.logIn(login, "new@example.com", "pass1234");
        assertSame(HWIndexActivity.class, AcctSteps.awaitNext("home").getClass());
    }

    @Test
    public void accountMustBeEmailOrMobileAndFree() throws Exception {
        // The mobile number is registered beforehand so that the last attempt hits the "account
        // exists" rule.
        CloudServer.addAccount("13800138000", "abc12345");
        Activity one = stepOne();
        // The first value has no dot after the at sign and the second is too short to be a mobile
        // number. Both are refused at once, without a server call, so the test asserts right away.
        AcctSteps.type(one, R.id.hw_regist_activity_account, "ann@example");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        assertEquals(one.getString(R.string.hw_user_account_error_hint), error(one));
        AcctSteps.type(one, R.id.hw_regist_activity_account, "12345");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        assertEquals(one.getString(R.string.hw_user_account_error_hint), error(one));
        AcctSteps.type(one, R.id.hw_regist_activity_account, "13800138000");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        // The duplicate check needs CloudServer's answer, so it is polled, and no next screen may
        // open.
        AppHost.waitFor("refusal", () -> one.getString(R.string.hw_user_account_exist_hint).equals(error(one)));
        assertEquals(null, AppHost.next());
    }

    @Test
    public void wrongCodeStopsAndPasswordMustMixLettersAndDigits() throws Exception {
        Activity one = stepOne();
        AcctSteps.type(one, R.id.hw_regist_activity_account, "13900139000");
        AcctSteps.tap(one, R.id.hw_regist_step_1_next_btn);
        Activity two = AcctSteps.awaitNext("code step");
        AcctSteps.type(two, R.id.hw_find_pwd_activity2_login_account, "123");
        // Three digits are not a full code, so the next button stays disabled.
        assertFalse(two.findViewById(R.id.hw_regist_step_2_next_btn).isEnabled());
        String code = CloudServer.verificationCode("13900139000");
        // Picks a six-digit code that is sure to differ from the real one: if the real code is
        // "000000" the test sends "111111", and otherwise "000000".
        AcctSteps.type(two, R.id.hw_find_pwd_activity2_login_account, code.equals("000000") ? "111111" : "000000");
        AcctSteps.tap(two, R.id.hw_regist_step_2_next_btn);
        AppHost.waitFor("refusal", () -> error(two).contains("Wrong verification code"));
        assertEquals(null, AppHost.next());

        AcctSteps.type(two, R.id.hw_find_pwd_activity2_login_account, code);
        AcctSteps.tap(two, R.id.hw_regist_step_2_next_btn);
        Activity three = AcctSteps.awaitNext("password step");
        // These are rejected in turn: digits only, letters only, 7 characters, 21 characters, and
        // an underscore. "12345abc" then passes, with 8 characters mixing letters and digits.
        for (String bad : new String[]{"12345678", "abcdefgh", "abc1234", "abc12345abc12345abc12", "abc_12345"}) {
            AcctSteps.type(three, R.id.hw_regist_activity_3_pwd, bad);
            assertFalse(bad, three.findViewById(R.id.hw_regist_step_3_next_btn).isEnabled());
        }
        AcctSteps.type(three, R.id.hw_regist_activity_3_pwd, "12345abc");
        assertTrue(three.findViewById(R.id.hw_regist_step_3_next_btn).isEnabled());
    }
}
