/*
 * Exercises the Me tab's feedback, help, about and update paths against CloudServer, which stores
 * feedback, serves the help and about pages on a loopback address and offers an app version for
 * download. meTab logs in and switches to the Me tab, open taps a row and returns the activity it
 * started, and fetch reads a URL so the test can check what a WebView was pointed at.
 * HWMyToolsTest reuses meTab and open to reach the Tools screen.
 */
package com.weldarix.xinsiji.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.service.HWDownloadApkService;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import standin.sdk.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Feedback, help and about, app update: from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HWMyMeTabTest {

    /**
     * The app keeps its folders in constants made at its first start in this JVM; a phone's
     * external storage stays where it was, so the FileProvider roots must lie there too.
     */
    @Before
    public void samePhoneStorage() {
        // The root is the folder above PIC_FILE's folder: for a PIC_FILE of /root/pics the storage
        // root is /root.
        ShadowEnvironment.setExternalStorageDirectory(new File(HWConstant.PIC_FILE).getParentFile().toPath());
    }

    /**
     * The account every test here uses, and HWMyToolsTest through meTab.
     */
    static final String ACC = "meg@example.com";

    /** Logs in and opens the Me tab; returns home. */
    static Activity meTab() throws Exception {
        Activity home = AppHost.loginToHome(ACC, "abc12345");
        // idle(0) runs the tasks the tab switch posted, so the Me fragment's rows exist when the
        // caller looks them up.
        home.findViewById(R.id.index_my_rbtn).performClick();
        AppHost.idle(0);
        return home;
    }

    /**
     * Works on rows of any activity, not only home: taps, drains posted tasks and returns the next
     * started activity, or null if the tap started none.
     */
    static Activity open(Activity home, int row) throws Exception {
        home.findViewById(row).performClick();
        AppHost.idle(0);
        return AppHost.next();
    }

    /**
     * Reads the whole body and decodes it as UTF-8; an HTTP error or a refused connection throws
     * and fails the test.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Activity feedback = open(meTab(), R.id.my_fragment_my_fellback);
        assertSame(HWMyFeedbackActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText("The night picture is too dark");
        ((EditText) feedback.findViewById(R.id.my_input_you_phone_edt)).setText("meg@");
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        // A contact of meg@ is refused with the account hint, and the screen stays open.
        assertEquals(feedback.getString(R.string.hw_user_account_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.my_input_you_phone_edt)).setText("meg@example.com");
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        // Sending runs in the background: the server stores the text first, and the screen closes
        // after the answer.
        AppHost.waitFor("feedback stored", () -> !CloudServer.feedback(ACC).isEmpty());
        AppHost.waitFor("feedback screen closes", feedback::isFinishing);
        String sent = CloudServer.feedback(ACC).get(0);
        // The stored entry ends with the contact, a closing bracket and then the text typed.
        assertTrue(sent, sent.endsWith("meg@example.com] The night picture is too dark"));
        AppHost.waitFor("toast", () -> feedback.getString(R.string.hw_feel_back_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The hidden commands typed as the feedback text: they send nothing. */
    @Test
    public void hiddenCommands() throws Exception {
        Activity home = meTab();
        // Seeds a DNS value so the last command's change can be seen replacing it.
        HWCacheUtil.putString(home, "HW_INIT_DNS", "###test.example###");
        Activity feedback = open(home, R.id.my_fragment_my_fellback);
        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText("wozainagepingtaitreenewbee");
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        assertEquals("当前在内测平台", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText("woyaochakandeviceidtreenewbee");
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hw_custom_dialog_edit)).setText("on");
        d.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertTrue(HWCacheUtil.getBoolean(home, "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", false));

        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText("woyaoxiugaidnstreenewbee");
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.hw_custom_dialog_edit)).setText("dns.example");
        d.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertEquals("dns.example", HWCacheUtil.getString(home, "HW_INIT_DNS", ""));
        Activity[] login = new Activity[1];
        // next() declares Exception, which the supplier cannot throw, so it is wrapped; the
        // assignment keeps the activity found for the class check below.
        AppHost.waitFor("login after the switch", () -> {
            try {
                return (login[0] = AppHost.next()) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertSame(HWLoginActivity.class, login[0].getClass());
        // None of the three commands reached the server as feedback.
        assertTrue(CloudServer.feedback(ACC).isEmpty());
    }

    @Test
    public void helpAndAboutShowTheServersPages() throws Exception {
        Activity home = meTab();
        Activity help = open(home, R.id.my_fragment_my_help);
        assertSame(HWMyHelpAcvitity.class, help.getClass());
        WebView web = help.findViewById(R.id.hw_my_help__activity_webview);
        // The help page loads asynchronously, so the URL is polled until it ends in /help; fetch
        // then proves the server serves that page.
        AppHost.waitFor("help page", () -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().endsWith("/help"));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>Help</h1>"));

        Activity about = open(home, R.id.my_fragment_my_about);
        assertSame(HWMyAboutActivity.class, about.getClass());
        WebView aboutWeb = about.findViewById(R.id.hw_my_help__activity_webview);
        // About's URL is set by the time open returns, so it is read without waiting; it must
        // point at the loopback server.
        String url = shadowOf(aboutWeb).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/about"));
        assertTrue(fetch(url).contains("<h1>About</h1>"));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Offered before login, so the update dialog can show on its own after meTab.
        CloudServer.offerApp("1.10");
        Activity home = meTab();
        Dialog[] update = new Dialog[1];
        AppHost.waitFor("update dialog", () -> {
            // Looks through every shown dialog for one still showing whose texts include the
            // version; if several match, the last one found is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("Version 1.10")) {
                    update[0] = d;
                }
            }
            return update[0] != null;
        });
        update[0].findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        // The positive button starts HWDownloadApkService with the download URL for that version;
        // Robolectric only records the started service, so the test builds and runs it itself.
        Intent start = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(HWDownloadApkService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getStringExtra("downloadUrl").endsWith("/download/app-1.10.apk"));

        // startCommand with no flags and start id 1.
        Robolectric.buildService(HWDownloadApkService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // When the download finishes the service starts the package installer, polled from the
        // application's started activities.
        AppHost.waitFor("installer", () -> (install[0] = shadowOf(home.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        File apk = new File(com.weldarix.xinsiji.utils.HWFileUtil.getApkSavePath(home), "LALINK.apk");
        // The saved file must be 4096 bytes long, the size this test expects from the server's
        // download.
        assertEquals(4096, apk.length());
    }
}
