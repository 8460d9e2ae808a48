/*
 * Starts whichever activity the manifest marks as the launcher, using the launcher intent, then
 * prints that activity's class and the application class. It checks nothing beyond the launch not
 * throwing.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app through its launcher intent, as the host does; run as the README says. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and then the next line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity running = Robolectric.buildActivity(main, launcher).setup().get();
        System.out.println("Running: " + running.getClass().getName() + " in " + app.getClass().getName());
    }
}
