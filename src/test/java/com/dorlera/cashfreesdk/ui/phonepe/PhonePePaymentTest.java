/*
 * Tests CFPhonePayActivity. The screen needs the com.phonepe.app.preprod package installed at a
 * high enough version. It starts that package with a local pay URL for the order. After the app
 * answers, the merchant result follows the gateway's order state: SUCCESS when the order is paid,
 * CANCELLED on a cancelled answer, and PENDING when an OK answer meets an unpaid order.
 */
package com.dorlera.cashfreesdk.ui.phonepe;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.installUpiApp;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.launch;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.order;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.result;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import app.payment.PaymentSdk;
import com.dorlera.cashfreesdk.ui.GatewayTestBase;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhonePePaymentTest extends GatewayTestBase {
  static CFPhonePayActivity start(String orderId) throws Exception {
    Intent intent = launch(merchant -> PaymentSdk.getInstance().payWithPhonePe(merchant, order(orderId, "3.00"), "token", "TEST"));
    CFPhonePayActivity screen = Robolectric.buildActivity(CFPhonePayActivity.class, intent).setup().get();
    // The wait ends when the screen either fails early by finishing or starts the app.
    PaymentFlow.await(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivityForResult() != null);
    return screen;
  }

  @Test
  public void phonePePaysAndTheMerchantGetsSuccess() throws Exception {
    // Version 94034 is accepted here, while 94033 leads to FAILED in the next test.
    installUpiApp("com.phonepe.app.preprod", "PhonePe", 94034);
    CFPhonePayActivity screen = start("pp-1");
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals("com.phonepe.app.preprod", sent.intent.getPackage());
    // The intent is aimed at the installed package explicitly and carries the order's pay URL as
    // its data.
    assertEquals("http://localhost:18787/pay/pp-1", sent.intent.getDataString());
    gateway.pay("pp-1", "SUCCESS");
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("txnResult", "ok"));
    Bundle result = result(screen);
    assertEquals("SUCCESS", result.getString("txStatus"));
    // A paid order also gives the merchant a referenceId.
    assertEquals("ref-pp-1", result.getString("referenceId"));
  }

  @Test
  public void phonePeMissingOrTooOldFails() throws Exception {
    // With no matching app installed the screen fails with this message. An install at 94033 still
    // fails.
    assertEquals("Valid PhonePe app doesn't exist.", result(start("pp-2")).getString("txMsg"));
    installUpiApp("com.phonepe.app.preprod", "PhonePe", 94033);
    assertEquals("FAILED", result(start("pp-3")).getString("txStatus"));
  }

  @Test
  public void phonePeCancelledOnAnUnpaidOrderCancels() throws Exception {
    // 100000 passes the version check, so the app is started.
    installUpiApp("com.phonepe.app.preprod", "PhonePe", 100000);
    CFPhonePayActivity screen = start("pp-4");
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
    assertEquals("CANCELLED", result(screen).getString("txStatus"));
  }

  @Test
  public void phonePeOkOnAnUnpaidOrderEndsPendingAfterTheRetries() throws Exception {
    installUpiApp("com.phonepe.app.preprod", "PhonePe", 100000);
    CFPhonePayActivity screen = start("pp-5");
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    // An OK answer on an unpaid order keeps the screen checking. It ends PENDING once its retries
    // run out, and await's simulated looper time is what lets those delayed retries run.
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
    assertEquals("PENDING", result(screen).getString("txStatus"));
  }
}
