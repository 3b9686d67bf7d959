package com.dorlera.cashfreesdk.ui;

import gateway.GatewayStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Runs the gateway stand-in on the TEST stage's port for the test class that extends it. */
public abstract class GatewayTestBase {
  protected static GatewayStandIn gateway;

  @BeforeClass
  public static void startGateway() throws Exception {
    gateway = new GatewayStandIn(GatewayStandIn.PORT).start();
  }

  @AfterClass
  public static void stopGateway() {
    gateway.stop();
  }
}
