/*
 * Covers the login screen: consent on first run, the agreement link, and the permission request
 * that follows consent. It also covers a login that reaches home, refusals that stay on login, and
 * the popup of remembered users. Each test resets static state first and then starts from the
 * launcher. startOnLogin(true) marks consent as given beforehand, so only the first-run test sees
 * the consent dialog.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.KtH5Activity;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.AcctSteps;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** First run on the login screen, log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class HWLoginActivityTest {

    @Before
    public void setUp() {
        AcctSteps.freshApp();
    }

    @Test
    public void firstRunAsksConsentShowsAgreementAndAsksPermissions() throws Exception {
        // HW_FIRST_OPEN is left unset here, so this start behaves as a first run and shows the
        // consent dialog.
        Activity login = AcctSteps.startOnLogin(false);
        assertSame(HWLoginActivity.class, login.getClass());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_message_txt);
        assertTrue(message.getText().toString().contains("User Agreement"));

        TextView agree = login.findViewById(R.id.agree_text);
        Spanned links = (Spanned) agree.getText();
        // The first clickable span in the agreement text opens the user agreement in KtH5Activity.
        // The test checks the intent that gets started and the address the web view loads.
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(agree);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(KtH5Activity.class.getName(), page.getComponent().getClassName());
        Activity h5 = AppHost.open(page);
        assertEquals("https://www.vendor.example/agreement.html",
                shadowOf((WebView) h5.findViewById(R.id.hw_my_help__activity_webview)).getLastLoadedUrl());

        // Accepting consent clears HW_FIRST_OPEN and starts the permission request. Robolectric
        // records that request as a started-for-result intent, and the requested permission names
        // are in its extra.
        AcctSteps.answerDialog(true);
        assertFalse(HWCacheUtil.getBoolean(AppHost.app(), "HW_FIRST_OPEN", true));
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        List<String> asked = Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)));

        // A second start no longer asks.
        Dialog consent = ShadowDialog.getLatestDialog();
        // If a second start showed a consent dialog, that new dialog would become the latest one.
        // The latest dialog staying the same object proves no consent dialog was shown.
        AcctSteps.startOnLogin(false);
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithAccountAndPasswordReachesHome() throws Exception {
        CloudServer.addAccount("ann@example.com", "abc12345");
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, "ann@example.com", "abc12345");
        Activity home = AcctSteps.awaitNext("home");
        assertSame(HWIndexActivity.class, home.getClass());
        // Home opening is not enough: login must also finish, so that back does not return to it.
        assertTrue(login.isFinishing());
        assertEquals("ann@example.com", HWUserManager.getInstance().getAccount());
    }

    @Test
    public void wrongPasswordOrUnknownAccountStaysOnLogin() throws Exception {
        CloudServer.addAccount("ann@example.com", "abc12345");
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, "ann@example.com", "abc99999");
        AppHost.waitFor("refusal", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // Lets 1.5 s of looper time pass between the two refused attempts.
        AppHost.idle(1500);
        AcctSteps.logIn(login, "bob@example.com", "abc12345");
        AppHost.waitFor("refusal", () -> "This account is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Neither refusal starts a screen or stores a token.
        assertNull(AppHost.next());
        assertEquals("", HWUserManager.getInstance().getUserToken());
    }

    @Test
    public void rememberedUsersArePickedAndDeleted() throws Exception {
        CloudServer.addAccount("ann@example.com", "abc12345");
        CloudServer.addAccount("13800138000", "xyz12345");
        Activity login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, "ann@example.com", "abc12345");
        AcctSteps.awaitNext("home");
        // clearLoginInfo ends the session, but the remembered users remain, so the second login
        // adds a second entry.
        HWUserManager.getInstance().clearLoginInfo();
        login = AcctSteps.startOnLogin(true);
        AcctSteps.logIn(login, "13800138000", "xyz12345");
        AcctSteps.awaitNext("home");
        HWUserManager.getInstance().clearLoginInfo();

        login = AcctSteps.startOnLogin(true);
        EditText account = login.findViewById(R.id.login_activity_login_account);
        EditText pwd = login.findViewById(R.id.login_activity_login_pwd);
        // The account that logged in last is the one filled in.
        assertEquals("13800138000", account.getText().toString());
        AcctSteps.tap(login, R.id.hw_login_account_arrow_pic);
        AppHost.idle(100);
        PopupWindow popup = shadowOf((Application) AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list_users);
        // populateItems lays out the list's rows so getChildAt works. Row 0 is the most recent
        // account and row 1 is the earlier one.
        shadowOf(list).populateItems();
        assertEquals("ann@example.com", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // Picking a remembered user fills in both its account and its stored password.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("ann@example.com", account.getText().toString());
        assertEquals("abc12345", pwd.getText().toString());

        AcctSteps.tap(login, R.id.hw_login_account_arrow_pic);
        AppHost.idle(100);
        // Deletes row 0, the phone account, which leaves one remembered user. The chosen account
        // stays in the field, and the arrow hides once only one user remains.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, HWUserManager.getInstance().getHistoryUserList().size());
        assertEquals("ann@example.com", account.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.hw_login_account_arrow_pic).getVisibility());
    }
}
