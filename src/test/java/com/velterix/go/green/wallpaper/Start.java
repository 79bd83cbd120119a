/*
 * Launches the app's launcher activity under Robolectric the way a home screen would, by asking
 * the package manager for the launch intent. It then prints the activity title and the text of
 * each list row to standard output.
 */
package com.velterix.go.green.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity and
 * prints what the screen shows. Not a test; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // The intent comes from the manifest's launcher entry, so the activity class is loaded by
        // name, not named here.
        Intent launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Draining the main looper lets posted work, such as the list's layout, finish before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Only rows the RecyclerView has laid out are its children, so entries beyond the screen
        // are not printed.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView entry = (TextView) recycler.getChildAt(i).findViewById(android.R.id.text1);
            System.out.println("  entry " + (i + 1) + ": " + entry.getText());
        }
    }
}
