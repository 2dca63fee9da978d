/*
 * Checks two ways a logged-in session ends. Each test first logs in once through the login screen,
 * then clears CloudServer's session so the app has only its saved token, as after a restart. One
 * test relaunches into home and then expires the session on the server side, expecting the login
 * screen, a toast, an empty token and home finishing. The other makes the server's password differ
 * before the app's change-password request, expecting a notice over a transparent activity that
 * leads to login.
 */
package com.weldarix.xinsiji.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.message.HWTransparentActivity;
import com.weldarix.xinsiji.modules.my.HWMyChangePwdActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home logs in again with the saved token; a session ended elsewhere leads back to login. */
@RunWith(RobolectricTestRunner.class)
public class HWBaseActivityLoginStateTest {

    @Before
    public void setUp() {
        AcctSteps.freshApp();
    }

    private static void loggedInEarlier(String account, String pwd) throws Exception {
        CloudServer.addAccount(account, pwd);
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, account, pwd);
        AcctSteps.awaitNext("home");
        // The phone restarts the app: the SDK holds no session until the app hands it the token.
        ReflectionHelpers.setStaticField(CloudServer.class, "session", null);
    }

    @Test
    public void autoLoginOnHomeThenExpiredSessionGoesBackToLogin() throws Exception {
        loggedInEarlier("ann@example.com", "abc12345");
        // launch() drops the app's singletons first, so home has to log in again from the token
        // the app saved.
        Activity home = AppHost.launch();
        AppHost.idle(3000);
        home = AppHost.front(home);
        assertSame(HWIndexActivity.class, home.getClass());

        // The expiry comes from CloudServer, off the main thread, so awaitNext polls until the app
        // reacts by starting an activity.
        CloudServer.expireSessions("ann@example.com");
        Activity login = AcctSteps.awaitNext("login");
        assertSame(HWLoginActivity.class, login.getClass());
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        // After logout the user manager reports an empty string, not null, as the token.
        assertEquals("", HWUserManager.getInstance().getUserToken());
        assertEquals(true, home.isFinishing());
    }

    @Test
    public void passwordChangedElsewhereAsksToLogInAgain() throws Exception {
        loggedInEarlier("ann@example.com", "abc12345");
        // Adding the account again with another password is what the test relies on to make the
        // old password typed below no longer match.
        CloudServer.addAccount("ann@example.com", "other123");
        Activity change = AppHost.open(new Intent(AppHost.app(), HWMyChangePwdActivity.class));
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_old_pwd_edt, "abc12345");
        AcctSteps.type(change, R.id.hw_my_change_pwd_activity_new_pwd_edt, "new12345");
        AcctSteps.tap(change, R.id.hw_my_change_pwd_activity_finish_btn);
        Activity notice = AcctSteps.awaitNext("password notice");
        assertSame(HWTransparentActivity.class, notice.getClass());
        // The notice text arrives only after the server's answer, so the check polls rather than
        // reading the dialog once.
        AppHost.waitFor("notice", () -> AcctSteps.dialogShows(notice.getString(R.string.hw_user_password_error_login_again)));
        AcctSteps.answerDialog(true);
        // Confirming the dialog must start the login screen at once, so next() is called without
        // waiting.
        assertSame(HWLoginActivity.class, AppHost.next().getClass());
    }
}
