/*
 * Polls a condition for Robolectric tests, sleeping so background threads can run and draining the
 * main looper between checks.
 */
package com.velterix.go.green.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work from background threads (AsyncTask, Glide) has landed. */
final class Idle {
    private Idle() {
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // The 500 rounds of 10 ms cap the wait at about five seconds of sleep, after which the
        // test fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
