/*
 * Polls a condition for up to 10 seconds, draining the Robolectric main looper before each check
 * and sleeping 10 ms between checks so that results from background threads can be posted.
 */
package com.ralvidor;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, as Android would, while background work (HTTP, billing) goes on.
 */
public class MainLooper {
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // The condition is checked once more after the deadline, so a result that landed during
        // the last sleep still passes; otherwise the test fails.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
