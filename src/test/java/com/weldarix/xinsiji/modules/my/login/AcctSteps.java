package com.weldarix.xinsiji.modules.my.login;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps the account tests share: start on the login screen, type, tap, answer dialogs. */
public final class AcctSteps {

    private AcctSteps() {
    }

    /**
     * Robolectric starts a new Application for each test but keeps the app's static fields within a
     * test class: the cached preferences handle, the user manager and home's page cache would carry
     * the last test's login.
     */
    public static void freshApp() {
        ReflectionHelpers.setStaticField(HWCacheUtil.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(HWUserManager.class, "mInstance", null);
        HWIndexFragmentFactory.clearAllFragment();
        // FileProvider keeps each authority's roots, which lie in the last test's directories.
        java.util.Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (roots) {
            roots.clear();
        }
    }

    /** Starts the app from its launcher and returns the login screen it ends on. */
    public static Activity startOnLogin(boolean consentGiven) throws Exception {
        if (consentGiven) {
            HWCacheUtil.putBoolean(AppHost.app(), "HW_FIRST_OPEN", false);
        }
        Activity splash = AppHost.launch();
        AppHost.idle(3000);
        return AppHost.front(splash);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        if (a.findViewById(id) == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " in " + AppHost.texts(a.getWindow().getDecorView()));
        }
        a.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** Types the credentials, ticks the agreement and taps "Log in". */
    public static void logIn(Activity login, String account, String pwd) {
        type(login, R.id.login_activity_login_account, account);
        type(login, R.id.login_activity_login_pwd, pwd);
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(login, R.id.login_activity_login_btn);
    }

    /** Waits for the app to start a screen on an answer of the SDK stand-in, and opens it. */
    public static Activity awaitNext(String what) {
        Activity[] next = new Activity[1];
        AppHost.waitFor(what, () -> {
            try {
                next[0] = AppHost.next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** True while the dialog in front shows this text. */
    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text);
    }

    /** Taps a button of the dialog in front (the app's custom dialogs). */
    public static void answerDialog(boolean positive) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        d.findViewById(positive ? R.id.hw_custom_dialog_positive_button
                : R.id.hw_custom_dialog_negative_button).performClick();
        AppHost.idle(0);
    }
}
