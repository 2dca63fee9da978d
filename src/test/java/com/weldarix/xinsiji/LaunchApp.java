/*
 * Runs the app's launcher under Robolectric, advances the main looper past the splash, then prints
 * which activity is in front with its visible texts and draws that window into a PNG. main runs
 * the same test through JUnitCore so it can be started as a plain program, printing each failure's
 * trace and exiting with 0 on success or 1 on any failure.
 */
package com.weldarix.xinsiji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher under Robolectric past the splash, prints the screen in front and its
 * texts, and saves target/screen.png. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity activity = AppHost.launch();
        // Advances 3.5 seconds of looper time so delayed posts run before front() opens whatever
        // the app started.
        AppHost.idle(3500);
        activity = AppHost.front(activity);
        View root = activity.getWindow().getDecorView();
        System.out.println("In front: " + activity.getClass().getName());
        for (String s : AppHost.texts(root)) {
            System.out.println("  " + s);
        }
        // The NATIVE graphics mode above is what makes draw() put real pixels into this bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The screenshot system property overrides the path; its directory must already exist or
        // FileOutputStream throws.
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
