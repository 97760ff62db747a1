package com.jetbrains.ls.licensing;

import host.LicenseServerStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The licence-server clients against the refusing stand-in on loopback. */
public class LicenseServerTest {
  private static LicenseServerStandIn server;

  @BeforeClass
  public static void start() throws Exception {
    server = new LicenseServerStandIn();
    System.setProperty(ApiClient.SERVER_URL_PROPERTY, server.url());
  }

  @AfterClass
  public static void stop() {
    System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
    server.close();
  }

  private static void refusedByServer(ThrowingRunnable call) {
    assertEquals(LicenseServerStandIn.REFUSAL, assertThrows(ApiException.class, call).getMessage());
  }

  /** A request (every request goes one way) and the user-id call are refused. */
  @Test
  public void accountServerRefusesCalls() {
    refusedByServer(() -> LicenseClient.validateKey("PF", "CODE"));
    refusedByServer(() -> LicenseClient.obtainUserId("user", "password"));
  }

  /** Floating-server answers must be signed with Verifier's key, which as stored fails to load: no call goes out (every call goes one way). */
  @Test
  public void floatingServerCallsStopAtTheServerKey() {
    assertThrows(LinkageError.class, () -> FloatingLicenseClient.ping(server.url(), "PF"));
  }
}
