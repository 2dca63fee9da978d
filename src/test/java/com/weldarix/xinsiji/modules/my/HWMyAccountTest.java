/*
 * Drives the account screens end to end under Robolectric: each test registers an account on
 * CloudServer, logs in through home(), then signs out, changes the password or cancels the
 * account, and checks the screen it lands on and what HWUserManager still holds. home() and
 * myInfo() are package-visible so that HWMyInfoAcitivityTest can reuse them to reach the profile
 * screen. Every step goes through AcctSteps and AppHost, which tap views, answer dialogs and hand
 * back the next started activity.
 */
package com.weldarix.xinsiji.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password, sign out, cancel the account: each ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HWMyAccountTest {

    @Before
    public void setUp() {
        // Runs before every test; home() then expects the start to show the login screen.
        AcctSteps.freshApp();
    }

    /** Logs in on the login screen the start shows and returns home. */
    static Activity home(String account, String pwd) throws Exception {
        // The account must exist on the server before the login below, or logIn would not lead to
        // the home screen.
        CloudServer.addAccount(account, pwd);
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, account, pwd);
        // awaitNext waits for the next started activity, and the class check makes a failed login
        // fail here rather than at a later tap.
        Activity home = AcctSteps.awaitNext("home");
        assertSame(HWIndexActivity.class, home.getClass());
        return home;
    }

    /**
     * Both taps look their views up in the given activity, so the caller must pass the home
     * activity that home() returned; the result is the profile activity.
     */
    static Activity myInfo(Activity home) throws Exception {
        AcctSteps.tap(home, R.id.index_my_rbtn);
        AcctSteps.tap(home, R.id.my_fragment_my_info);
        // Taken with next() and no wait, so the profile must already have started when the tap
        // returns.
        Activity info = AppHost.next();
        assertSame(HWMyInfoAcitivity.class, info.getClass());
        return info;
    }

    @Test
    public void signOutFromMeTabEndsOnLogin() throws Exception {
        Activity home = home("ann@example.com", "abc12345");
        AcctSteps.tap(home, R.id.index_my_rbtn);
        AcctSteps.tap(home, R.id.hw_my_fragment_sign_out);
        // Answering the sign-out confirmation with false is what leads on to the login screen
        // here.
        AcctSteps.answerDialog(false);
        Activity login = AcctSteps.awaitNext("login");
        assertSame(HWLoginActivity.class, login.getClass());
        // The home screen must be finishing, so it is not left under the login screen.
        assertTrue(home.isFinishing());
        // Sign-out empties the stored password and token but keeps the account, which the login
        // field shows prefilled.
        assertEquals("", HWUserManager.getInstance().getPassword());
        assertEquals("", HWUserManager.getInstance().getUserToken());
        assertEquals("ann@example.com",
                ((TextView) login.findViewById(R.id.login_activity_login_account)).getText().toString());
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        Activity info = myInfo(home("ann@example.com", "abc12345"));
        AcctSteps.tap(info, R.id.hw_my_info_activity_change_pwd);
        Activity change = AppHost.next();
        assertSame(HWMyChangePwdActivity.class, change.getClass());
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_old_pwd_edt, "abc12345");
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_new_pwd_edt, "new12345");
        AcctSteps.tap(change, R.id.hw_my_change_pwd_activity_finish_btn);
        // The success dialog appears only after the server answers, so its text is polled instead
        // of checked at once.
        AppHost.waitFor("confirmation", () -> AcctSteps.dialogShows(change.getString(R.string.hw_user_alter_password_succeed_exit)));
        AcctSteps.answerDialog(true);
        Activity login = AppHost.next();
        assertSame(HWLoginActivity.class, login.getClass());
        // The old password must now be refused by the server, shown as a toast.
        AcctSteps.logIn(login, "ann@example.com", "abc12345");
        AppHost.waitFor("refusal", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // Lets 1500 ms of app time pass between the refused and the accepted login.
        AppHost.idle(1500);
        AcctSteps.logIn(login, "ann@example.com", "new12345");
        assertSame(HWIndexActivity.class, AcctSteps.awaitNext("home").getClass());
    }

    @Test
    public void wrongOldPasswordIsRefusedOnThePhone() throws Exception {
        Activity info = myInfo(home("ann@example.com", "abc12345"));
        AcctSteps.tap(info, R.id.hw_my_info_activity_change_pwd);
        Activity change = AppHost.next();
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_old_pwd_edt, "abc99999");
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_new_pwd_edt, "new12345");
        AcctSteps.tap(change, R.id.hw_my_change_pwd_activity_finish_btn);
        // The toast is there straight after the tap, with no wait, and the stored password is
        // unchanged, so the old password is checked on the phone before anything is sent.
        assertEquals(change.getString(R.string.hw_user_old_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", HWUserManager.getInstance().getPassword());
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        home("ann@example.com", "abc12345");
        // Opened directly by intent while logged in, not through the Me tab.
        Activity cancel = AppHost.open(new Intent(AppHost.app(), AccountCancellationActivity.class));
        // Next stays disabled until the agreement box is ticked.
        assertFalse(cancel.findViewById(R.id.the_next_btn).isEnabled());
        ((CheckBox) cancel.findViewById(R.id.agree_checkbox)).setChecked(true);
        AcctSteps.tap(cancel, R.id.the_next_btn);
        Activity code = AcctSteps.awaitNext("code screen");
        assertSame(AccountCancellationCodeActivity.class, code.getClass());
        // The code typed is the one CloudServer issued for this account.
        AcctSteps.type(code, R.id.hw_find_pwd_activity2_login_account, CloudServer.verificationCode("ann@example.com"));
        AcctSteps.tap(code, R.id.hw_cancel_account_btn);
        AppHost.waitFor("farewell", () -> AcctSteps.dialogShows("您已成功注销账号"));
        AcctSteps.answerDialog(true);
        Activity login = AppHost.next();
        assertSame(HWLoginActivity.class, login.getClass());
        // Unlike sign-out, cancellation clears the stored account and the list of earlier users.
        assertEquals("", HWUserManager.getInstance().getAccount());
        assertTrue(HWUserManager.getInstance().getHistoryUserList().isEmpty());
        AcctSteps.logIn(login, "ann@example.com", "abc12345");
        AppHost.waitFor("refusal", () -> "This account is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no further activity starts, so the login screen stays.
        assertNull(AppHost.next());
    }
}
