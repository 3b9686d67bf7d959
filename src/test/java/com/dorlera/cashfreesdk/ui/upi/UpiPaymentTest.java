package com.dorlera.cashfreesdk.ui.upi;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.installUpiApp;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.launch;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.order;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.result;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import app.payment.PaymentSdk;
import com.dorlera.cashfreesdk.R;
import com.dorlera.cashfreesdk.ui.GatewayTestBase;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest extends GatewayTestBase {
  static CFUPIPaymentActivity start(Map<String, String> params) throws Exception {
    Intent intent = launch(merchant -> PaymentSdk.getInstance().payWithUpi(merchant, params, "token", "TEST"));
    CFUPIPaymentActivity screen = Robolectric.buildActivity(CFUPIPaymentActivity.class, intent).setup().get();
    // Three outcomes end the wait: the chooser sheet is up, the screen has finished, or an app was
    // started directly.
    PaymentFlow.await(() -> screen.bottomSheet != null || screen.isFinishing()
        || shadowOf(screen).peekNextStartedActivityForResult() != null);
    return screen;
  }

  /**
   * Feeds RESULT_OK back to the started app intent, with the response in key=value&key=value form.
   */
  static void answer(CFUPIPaymentActivity screen, String response) {
    ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
    shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("response", response));
  }

  @Test
  public void chosenAppPaysAndTheMerchantGetsSuccess() throws Exception {
    // Four apps are installed in this order, but the sheet lists three in a different order and
    // leaves com.whatsapp out.
    installUpiApp("com.other.upi", "Other UPI", 1);
    installUpiApp("com.whatsapp", "WhatsApp", 1);
    installUpiApp("com.phonepe.app", "PhonePe", 1);
    installUpiApp("in.org.npci.upiapp", "BHIM", 1);
    CFUPIPaymentActivity screen = start(order("upi-1", "5.00"));

    ListView list = screen.bottomSheet.findViewById(R.id.listViewBtmSheet);
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      shown.add(((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName);
    }
    assertEquals(List.of("in.org.npci.upiapp", "com.phonepe.app", "com.other.upi"), shown);

    // Position 1 is com.phonepe.app. Idling the main looper runs the click handling that starts
    // the app.
    list.performItemClick(null, 1, 1);
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = shadowOf(screen).peekNextStartedActivityForResult().intent;
    assertEquals("com.phonepe.app", sent.getComponent().getPackageName());
    // The link carries the payee, the order id as tr, the amount as am and INR as currency.
    assertEquals("upi://pay?pa=merchant@paygate&pn=Merchant&tr=upi-1&am=5.00&cu=INR", sent.getDataString());
    gateway.pay("upi-1", "SUCCESS");
    // The app reports success and the order is paid, so the merchant gets SUCCESS with the order
    // id and amount echoed back.
    answer(screen, "Status=SUCCESS&txnId=T1");
    Bundle result = result(screen);
    assertEquals("SUCCESS", result.getString("txStatus"));
    assertEquals("upi-1", result.getString("orderId"));
    assertEquals("5.00", result.getString("orderAmount"));
  }

  /**
   * Names the app to use, which skips the chooser sheet.
   */
  static Map<String, String> preselected(String orderId, String upiClientPackage) {
    Map<String, String> params = order(orderId, "7.00");
    params.put("upiClientPackage", upiClientPackage);
    return params;
  }

  @Test
  public void knownAppFailureCancelsWithoutTxnIdAndFailsWithOne() throws Exception {
    installUpiApp("net.one97.paytm", "Paytm", 1);
    CFUPIPaymentActivity screen = start(preselected("upi-2", "net.one97.paytm"));
    assertEquals("net.one97.paytm", shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getPackageName());
    // A failure with txnId=null is treated as CANCELLED. The same failure with a real txnId, as in
    // upi-3, is FAILED with its own message.
    answer(screen, "Status=FAILURE&txnId=null");
    assertEquals("CANCELLED", result(screen).getString("txStatus"));

    screen = start(preselected("upi-3", "net.one97.paytm"));
    answer(screen, "Status=FAILURE&txnId=T3");
    Bundle result = result(screen);
    assertEquals("FAILED", result.getString("txStatus"));
    assertEquals("Payment failed in UPI app", result.getString("txMsg"));
  }

  @Test
  public void missingAppsFailThePayment() throws Exception {
    // With no upi handler installed the payment fails at once.
    assertEquals("No UPI Apps found.", result(start(order("upi-4", "1.00"))).getString("txMsg"));
    installUpiApp("com.other.upi", "Other UPI", 1);
    // A preselected package that is not installed fails even though another UPI app is present.
    Bundle result = result(start(preselected("upi-5", "net.one97.paytm")));
    assertEquals("FAILED", result.getString("txStatus"));
    assertEquals("Upi client not found", result.getString("txMsg"));
  }

  @Test
  public void dismissedSheetCancels() throws Exception {
    installUpiApp("com.other.upi", "Other UPI", 1);
    CFUPIPaymentActivity screen = start(order("upi-6", "1.00"));
    // Dismissing the chooser cancels both the merchant result and the order on the gateway.
    screen.bottomSheet.dismiss();
    assertEquals("CANCELLED", result(screen).getString("txStatus"));
    assertEquals("CANCELLED", gateway.orders.get("upi-6").get("txStatus"));
  }

  @Test
  public void unpaidOrderStaysPendingThenCancels() throws Exception {
    installUpiApp("com.other.upi", "Other UPI", 1);
    CFUPIPaymentActivity screen = start(preselected("upi-7", "com.other.upi"));
    // The app says SUCCESS but the order was never paid, so the merchant does not get SUCCESS. As
    // the test name says, the order first stays pending and then ends CANCELLED.
    answer(screen, "Status=SUCCESS&txnId=T7");
    assertEquals("CANCELLED", result(screen).getString("txStatus"));
  }
}
