package com.ixvetro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the manifest's launcher under Robolectric, lets the app run, and writes a PNG
 * of each screen it shows to target/screens/. Not a test: surefire runs it only when asked for by name.
 * -Dstart.activity=full.class.Name opens another screen; -Dstart.extras=key=value,key2=value2 gives it extras
 * (whole numbers are put as int, decimals as double); -Dstart.seconds=N sets how long the app runs (default 15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_ALL).get(0);
            name = launcher.activityInfo.name;
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.matches("-?\\d+\\.\\d+")) {
                    intent.putExtra(key, Double.parseDouble(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        File dir = new File("target/screens");
        long seconds = Long.getLong("start.seconds", 15);
        ActivityController<? extends Activity> launch = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).create();
        // As on Android, a screen that finishes in onCreate (e.g. for the login) is not started.
        Activity activity = launch.get().isFinishing() ? launch.get() : launch.start().postCreate(null).resume().visible().get();
        int n = 1;
        System.out.println("screen: " + AppRunner.screenshot(activity, dir, n + "-" + activity.getClass().getSimpleName()));
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            AppRunner.settle(500);
            Activity next = AppRunner.openStarted();
            if (next != null) {
                activity = next;
                AppRunner.settle(1500);
                n++;
                System.out.println("screen: " + AppRunner.screenshot(activity, dir, n + "-" + activity.getClass().getSimpleName()));
            }
        }
        n++;
        System.out.println("screen: " + AppRunner.screenshot(activity, dir, n + "-" + activity.getClass().getSimpleName() + "-last"));
    }
}
