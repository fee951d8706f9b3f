package com.elmerio.callvoicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elmerio.callvoicechanger.splashexit.activity.FirstSplashActivity_cvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.InstallEventServer;

/**
 * Run by StartApp, not by surefire: starts the install-event server stand-in, launches the app from its launcher activity, lets the splash
 * run, starts each activity the app asks for and saves the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The install-event server stand-in, on the port that stubs/database.json names.
        InstallEventServer server = InstallEventServer.start(8089);
        // setup() runs create, start and resume, so the splash starts its own timers just as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(FirstSplashActivity_cvc.class).setup().get();
        System.out.println("Screen shown: " + activity.getClass().getSimpleName());
        Intent next;
        do {
            // Each pass advances the main looper by 5 seconds of delayed work, enough for the
            // splash timers, before asking what was started.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The activity is built with the intent it was started with, so extras reach it;
                // the loop ends on the first screen that starts nothing.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen shown: " + activity.getClass().getSimpleName());
            }
        } while (next != null);
        // A real-time pause, so requests sent off the main thread reach the server before its
        // package names are printed.
        Thread.sleep(500);
        System.out.println("Install server received: " + server.getPackageNames());

        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup() has laid it out; createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails if target does not
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }
}
