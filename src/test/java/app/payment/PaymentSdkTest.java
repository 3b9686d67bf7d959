/*
 * Tests PaymentSdk's payWith entry points from a plain merchant activity. Bad input starts nothing
 * and finishes the merchant with a FAILED result and a message. Valid input starts the matching
 * payment screen for result, with the order id, token, stage and a fixed source as extras. A
 * second test shows the orientation setting reaching a started screen and resets it so later tests
 * are unaffected.
 */
package app.payment;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import com.dorlera.cashfreesdk.ui.amazonpay.AmazonPayActivity;
import com.dorlera.cashfreesdk.ui.gpay.GooglePayActivity;
import com.dorlera.cashfreesdk.ui.phonepe.CFPhonePayActivity;
import com.dorlera.cashfreesdk.ui.upi.CFUPIPaymentActivity;
import com.dorlera.cashfreesdk.ui.web_checkout.CFPaymentActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkTest {
  /**
   * Lets the five payWith methods be called as method references from one loop.
   */
  interface Pay {
    void pay(PaymentSdk sdk, Activity merchant, Map<String, String> params, String token, String stage);
  }

  /**
   * Each call builds a fresh activity, so started intents and results from one check never leak
   * into the next.
   */
  static Activity merchant() {
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Confirms the SDK rejected the call itself: no screen was started and the merchant is finishing
   * with its own result, whose extras are returned.
   */
  static Bundle ownResult(Activity merchant) {
    assertNull(shadowOf(merchant).getNextStartedActivityForResult());
    assertEquals(true, merchant.isFinishing());
    return shadowOf(merchant).getResultIntent().getExtras();
  }

  @Test
  public void paymentsAreCheckedThenLaunchedForResult() {
    PaymentSdk sdk = PaymentSdk.getInstance();
    Map<String, String> noPhone = order("sdk-1", "2.00");
    // Without customerPhone the UPI call fails before any screen starts, and the message names the
    // field.
    noPhone.remove("customerPhone");
    Activity merchant = merchant();
    sdk.payWithUpi(merchant, noPhone, "token", "TEST");
    Bundle result = ownResult(merchant);
    assertEquals("FAILED", result.getString("txStatus"));
    assertEquals("customerPhone not provided", result.getString("txMsg"));

    merchant = merchant();
    // An empty token is rejected with its own message.
    sdk.payWithWebCheckout(merchant, order("sdk-2", "2.00"), "", "TEST");
    assertEquals("Please provide a valid token", ownResult(merchant).getString("txMsg"));

    Pay[] pays = {PaymentSdk::payWithWebCheckout, PaymentSdk::payWithUpi, PaymentSdk::payWithPhonePe,
        PaymentSdk::payWithGooglePay, PaymentSdk::payWithAmazonPay};
    Class<?>[] screens = {CFPaymentActivity.class, CFUPIPaymentActivity.class, CFPhonePayActivity.class,
        GooglePayActivity.class, AmazonPayActivity.class};
    // pays and screens pair up by index, so each method must start the screen class at the same
    // position.
    for (int i = 0; i < pays.length; i++) {
      merchant = merchant();
      pays[i].pay(sdk, merchant, order("sdk-3", "2.00"), "token", "TEST");
      ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
      // Every screen is started with request code 9919. The token and stage pass through
      // unchanged, and source is always app-sdk.
      assertEquals(9919, started.requestCode);
      assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
      assertEquals("sdk-3", started.intent.getStringExtra("orderId"));
      assertEquals("token", started.intent.getStringExtra("tokenData"));
      assertEquals("TEST", started.intent.getStringExtra("stage"));
      assertEquals("app-sdk", started.intent.getStringExtra("source"));
    }
  }

  @Test
  public void orientationSettingReachesTheScreens() throws Exception {
    PaymentSdk sdk = PaymentSdk.getInstance();
    try {
      // The SDK comes from getInstance, and the finally block puts the setting back to 0 so later
      // tests start from the default.
      sdk.setOrientation(1);
      Activity merchant = merchant();
      sdk.payWithAmazonPay(merchant, order("sdk-4", "2.00"), "token", "TEST");
      Intent intent = shadowOf(merchant).getNextStartedActivityForResult().intent;
      // Only create is run on the screen built from the started intent, and landscape is expected
      // to be requested by then.
      Activity screen = Robolectric.buildActivity(AmazonPayActivity.class, intent).create().get();
      assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
      // With no gateway the order fails; the screen ends here, not in the next test.
      PaymentFlow.await(screen::isFinishing);
    } finally {
      sdk.setOrientation(0);
    }
  }
}
