/*
 * Static helpers shared by the tests. resetManager clears MamaManager's current user and cached
 * instance and SocialLogin.qqAuth, so the next getInstance builds afresh. waitUntil polls a
 * condition while draining the main looper and fails after ten seconds.
 */
package com.calnezo.mama.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh MamaManager for each test, and waiting for what the background threads
 * deliver through the main looper.
 */
public class TestSupport {
  public static void resetManager() {
    MamaManager.currentUser = null;
    try {
      java.lang.reflect.Field instance = MamaManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      // The field is static, so the target object passed is null.
      instance.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    SocialLogin.qqAuth = null;
  }

  public static void waitUntil(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < deadline);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      // Runs work posted to the main thread, so results handed over there can make the condition
      // true.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
