/*
 * Sends MamaManager.login end to end to a local JDK HttpServer. managerFor starts a server on a
 * free port that records the URL-decoded request body and replies with a chosen status and body.
 * It then points the mama.server property at that server and resets the singleton, so the new
 * manager uses that address. login blocks until the callback has run, and the tests then check the
 * result code, the parsed response, the current user and the parameters sent.
 */
package com.calnezo.mama.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A MamaManager call goes through its transaction, ApiFactory and HttpSender to an HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHttpTest {
  private HttpServer server;
  private String requestBody;
  private Transaction delivered;
  private LoginResponse result;

  private MamaManager managerFor(int status, String answer) throws Exception {
    // Port 0 lets the system choose a free port, read back below through getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/user/login", exchange -> {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      for (int b; (b = in.read()) != -1; ) body.write(b);
      requestBody = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
      byte[] out = answer.getBytes("UTF-8");
      exchange.sendResponseHeaders(status, out.length);
      OutputStream os = exchange.getResponseBody();
      os.write(out);
      os.close();
    });
    server.start();
    System.setProperty("mama.server", "http://127.0.0.1:" + server.getAddress().getPort());
    TestSupport.resetManager();
    return MamaManager.getInstance(RuntimeEnvironment.getApplication());
  }

  private void login(MamaManager manager) {
    manager.login("a@b.cn", "secret", new ResultCallback<Transaction, LoginResponse>() {
      @Override
      public void onResult(Transaction transaction, LoginResponse response) {
        delivered = transaction;
        result = response;
      }
    });
    // The callback arrives through the main looper, which waitUntil drains. delivered is the
    // signal rather than result, because failures deliver a null response.
    TestSupport.waitUntil(() -> delivered != null);
  }

  @After
  public void stop() {
    if (server != null) server.stop(0);
    System.clearProperty("mama.server");
  }

  @Test
  public void loginSendsParametersAndDeliversTheParsedAnswer() throws Exception {
    login(managerFor(200, "{success:true, user:{id:7, userNick:'ann'}, type:'login'}"));
    assertEquals(ResultCode.SUCCESS, delivered.getResultCode());
    assertTrue(result.success);
    assertEquals(7, result.user.id);
    assertEquals("ann", MamaManager.currentUser.userNick);
    assertTrue(requestBody, requestBody.contains("email=a@b.cn"));
    assertTrue(requestBody, requestBody.contains("password=secret"));
    assertTrue(requestBody, requestBody.contains("appKey=") && requestBody.contains("version="));
  }

  @Test
  public void serverErrorAndDeadServerEndAsNetworkError() throws Exception {
    // A 500 reply gives NETWORK_ERR and no parsed response, even though a body was sent.
    login(managerFor(500, "oops"));
    assertEquals(ResultCode.NETWORK_ERR, delivered.getResultCode());
    assertNull(result);

    server.stop(0);
    server = null;
    delivered = null;
    // The same instance is reused, still pointing at the stopped server's port, so the connection
    // itself fails.
    login(MamaManager.getInstance(RuntimeEnvironment.getApplication()));
    assertEquals(ResultCode.NETWORK_ERR, delivered.getResultCode());
    assertNull(result);
  }
}
