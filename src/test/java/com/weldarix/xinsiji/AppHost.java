package com.weldarix.xinsiji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import standin.sdk.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the phone for the tests: starts the launcher, opens what the app starts, runs its looper. */
public final class AppHost {

    private AppHost() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric runs every test in one JVM and makes a new Application for each, but the app's
     * singletons stay from the test before: a phone starts a new process. This drops them.
     */
    private static final String[][] SINGLETONS = {
            {"com.weldarix.xinsiji.utils.HWCacheUtil", "mSharedPreferences"},
            {"com.weldarix.xinsiji.manager.user.HWUserManager", "mInstance"},
            {"com.weldarix.xinsiji.manager.device.HWDevicesManager", "mInstance"},
            {"com.weldarix.xinsiji.manager.message.HWMessageManager", "mInstance"},
            {"com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager", "mInstance"},
            {"com.weldarix.xinsiji.manager.device.settings.HWDeviceSingleSetting", "mInstance"},
            {"com.weldarix.xinsiji.manager.db.HWDBManager", "mInstance"},
            {"com.weldarix.xinsiji.db.HWDBHelper", "mdbHelper"},
    };

    public static void freshProcess() throws Exception {
        for (String[] s : SINGLETONS) {
            ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
        }
        HWIndexFragmentFactory.clearAllFragment();
        // FileProvider keeps each authority's roots, which lie in the last test's directories.
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (roots) {
            roots.clear();
        }
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public static Activity launch() throws Exception {
        freshProcess();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle(0);
        return activity;
    }

    /**
     * Opens the activity the app started last, or returns null when it started none; a request that names
     * no activity opens the one of the phone's apps that answers it (the gallery), if any.
     */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            ComponentName answers = intent.resolveActivity(app().getPackageManager());
            intent = answers == null ? null : new Intent(intent).setComponent(answers);
        }
        return intent == null ? null : open(intent);
    }

    /** Hands the result of a phone's app that next() opened for a request back to the app that asked, as the phone does. */
    public static void answer(Activity asker, Activity phoneApp) {
        Intent asked = new Intent(phoneApp.getIntent()).setComponent(null);
        shadowOf(asker).receiveResult(asked, shadowOf(phoneApp).getResultCode(), shadowOf(phoneApp).getResultIntent());
        idle(0);
    }

    /** Opens every activity started in turn and returns the one in front. */
    public static Activity front(Activity current) throws Exception {
        for (Activity a = next(); a != null; a = next()) {
            current = a;
        }
        return current;
    }

    /** Taps the picture of this name in the phone's gallery, which lists them by name. */
    public static void choose(Activity gallery, String name) {
        ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no picture " + name + " in the gallery");
    }

    /**
     * Starts the app with a signed-up account whose consent was given on an earlier run, logs in on
     * the login screen and returns the home screen.
     */
    public static HWIndexActivity loginToHome(String account, String pwd) throws Exception {
        freshProcess();
        CloudServer.addAccount(account, pwd);
        HWCacheUtil.putBoolean(app(), "HW_FIRST_OPEN", false);
        Activity login = launch();
        idle(3000);
        login = front(login);
        ((EditText) login.findViewById(R.id.login_activity_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_activity_login_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        login.findViewById(R.id.login_activity_login_btn).performClick();
        Activity[] home = new Activity[1];
        waitFor("home after login", () -> {
            try {
                home[0] = next();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return home[0] != null;
        });
        return (HWIndexActivity) front(home[0]);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; answers from the SDK stand-in come on its threads.
     * The bound is one that only a hang reaches: a busy machine may take long.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
