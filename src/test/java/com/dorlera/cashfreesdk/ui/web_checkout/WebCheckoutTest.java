package com.dorlera.cashfreesdk.ui.web_checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.payment.PaymentSdk;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest {
  static Map<String, String> order(String orderId, String amount) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", "test-app");
    params.put("orderId", orderId);
    params.put("orderAmount", amount);
    params.put("customerEmail", "payer@example.com");
    params.put("customerPhone", "9999999999");
    return params;
  }

  @Test
  public void webCheckoutLoadsTheOrderFormIntoTheWebView() throws Exception {
    Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
    PaymentSdk.getInstance().payWithWebCheckout(merchant, order("order-1", "10.00"), "token", "TEST");
    ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
    assertEquals(9919, started.requestCode);

    CFPaymentActivity screen = Robolectric.buildActivity(CFPaymentActivity.class, started.intent).setup().get();
    ShadowWebView webView = shadowOf(screen.webView);
    for (int i = 0; i < 100 && webView.getLastLoadDataWithBaseURL() == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    ShadowWebView.LoadDataWithBaseURL form = webView.getLastLoadDataWithBaseURL();
    assertNotNull(form);
    assertTrue(form.data.contains("action=\"http://localhost:18787/checkout/form\""));
    assertTrue(form.data.contains("name=\"orderId\" value=\"order-1\""));
    assertTrue(form.data.contains("name=\"tokenData\" value=\"token\""));
  }
}
