/*
 * Launches the app the way the launcher does and walks through the screens it opens by itself,
 * writing a PNG of each one. It starts StubServer, then resolves the package's launch intent and
 * builds SplashActivity. After that, it repeatedly lets the main looper run, draws the current
 * activity and builds whichever activity was started next. The walk ends after five screens or
 * when nothing new is started.
 */
package com.nortazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nortazo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does (run with: mvn -q test -Dtest=StartApp): the stand-in backend runs,
 * Robolectric creates MyApplication and launches SplashActivity, and the app goes on by itself. A screenshot
 * of each screen that comes up is written to target/screens/. Not a test: `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Each round idles 500 ms before the screenshot so the screen can draw, then 3 seconds so
        // timers can start the next screen. A null next Intent ends the loop early.
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            screenshot(activity, screen);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The next screen is built from the class name in the started Intent, with that
            // Intent, so its extras reach it.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void screenshot(Activity activity, int screen) throws Exception {
        View view = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi density 2.0. NATIVE
        // graphics mode makes draw() put real pixels into the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by screen number and activity class, such as "1-SplashActivity.png".
        // Writing the same screen again replaces the file.
        String name = screen + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }
}
