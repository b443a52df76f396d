package com.calnezo.mama;

import com.calnezo.mama.sdk.TestSupport;
import com.calnezo.stub.MamaServer;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app against the server replacement: one server for all tests, a fresh MamaManager and
 * no signed-in user for each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
  protected static MamaServer server;

  @Before
  public void startServer() throws IOException {
    if (server == null) {
      server = MamaServer.start(new File("stubs/school/school.json"));
    }
    System.setProperty("mama.server", server.url());
    TestSupport.resetManager();
  }

  @After
  public void clearSettings() {
    System.clearProperty("mama.server");
  }

  protected static void waitUntil(java.util.function.BooleanSupplier condition) {
    TestSupport.waitUntil(condition);
  }
}
