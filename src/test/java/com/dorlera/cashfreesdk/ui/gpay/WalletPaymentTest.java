/*
 * Runs GooglePayActivity and AmazonPayActivity against the gateway started by GatewayTestBase.
 * Each helper launches the SDK call and builds the screen from the captured intent. It then waits
 * until the screen finishes or starts the external app. Tests answer that app with a result and
 * read the merchant's result extras. Whether gateway.pay marked the order paid decides whether an
 * OK answer ends as SUCCESS.
 */
package com.dorlera.cashfreesdk.ui.gpay;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.launch;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.order;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.result;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import app.payment.PaymentSdk;
import com.dorlera.cashfreesdk.ui.GatewayTestBase;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import com.dorlera.cashfreesdk.ui.amazonpay.AmazonPayActivity;
import gpay.ReadinessServiceStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest extends GatewayTestBase {
  static GooglePayActivity startGooglePay(String orderId, String... supportedTypes) throws Exception {
    // Binding with this action and package is routed to a local readiness service built from
    // supportedTypes, and the screen's readiness check reaches that service.
    Intent readiness = new Intent("com.google.android.apps.nbu.paisa.inapp.IS_READY_TO_PAY").setPackage("com.google.android.apps.nbu.paisa.user");
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(readiness,
        new ComponentName("com.google.android.apps.nbu.paisa.user", "ReadinessService"), new ReadinessServiceStandIn(supportedTypes));
    Intent intent = launch(merchant -> PaymentSdk.getInstance().payWithGooglePay(merchant, order(orderId, "4.00"), "token", "TEST"));
    GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
    // Either outcome ends the wait: finishing covers the not-ready failure, and a started activity
    // covers the ready path.
    PaymentFlow.await(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivityForResult() != null);
    return screen;
  }

  static AmazonPayActivity startAmazonPay(String orderId) throws Exception {
    Intent intent = launch(merchant -> PaymentSdk.getInstance().payWithAmazonPay(merchant, order(orderId, "6.00"), "token", "TEST"));
    AmazonPayActivity screen = Robolectric.buildActivity(AmazonPayActivity.class, intent).setup().get();
    PaymentFlow.await(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivityForResult() != null);
    return screen;
  }

  @Test
  public void googlePayReadyAndPaidSucceeds() throws Exception {
    // With UPI among the supported types the screen counts as ready and starts the payment app
    // package.
    GooglePayActivity screen = startGooglePay("gp-1", "UPI");
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals("com.google.android.apps.nbu.paisa.user", sent.intent.getPackage());
    // The order is marked paid before the app answers, so the status the screen gets is SUCCESS.
    gateway.pay("gp-1", "SUCCESS");
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("paymentDataJson", "{\"paid\":true}"));
    assertEquals("SUCCESS", result(screen).getString("txStatus"));
    // The app's paymentDataJson extra is passed on and stored on the gateway's order.
    assertEquals("{\"paid\":true}", gateway.orders.get("gp-1").get("paymentDataJson"));
  }

  @Test
  public void googlePayNotReadyFails() throws Exception {
    // With only CARD supported, the screen finishes as FAILED without starting any app.
    Bundle result = result(startGooglePay("gp-2", "CARD"));
    assertEquals("FAILED", result.getString("txStatus"));
    assertEquals("Google Pay is not ready to pay.", result.getString("txMsg"));
  }

  @Test
  public void amazonPayPaidSucceedsAndUnpaidCancels() throws Exception {
    AmazonPayActivity screen = startAmazonPay("ap-1");
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    // AmazonPayActivity opens a local pay URL built from the order id instead of targeting a
    // package.
    assertEquals("http://localhost:18787/pay/ap-1", sent.intent.getDataString());
    gateway.pay("ap-1", "SUCCESS");
    // A null result intent is enough here, because success comes from the order being paid.
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
    assertEquals("SUCCESS", result(screen).getString("txStatus"));

    screen = startAmazonPay("ap-2");
    sent = shadowOf(screen).getNextStartedActivityForResult();
    // A cancelled answer on an unpaid order gives CANCELLED.
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
    assertEquals("CANCELLED", result(screen).getString("txStatus"));
  }
}
