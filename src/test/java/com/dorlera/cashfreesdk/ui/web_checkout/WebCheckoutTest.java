/*
 * Drives the web checkout activity under Robolectric against the gateway that GatewayTestBase
 * provides. start launches payWithWebCheckout through PaymentFlow, builds and resumes
 * CFPaymentActivity, and waits until its WebView has loaded the posted form. The tests then act as
 * the checkout page would: they fetch the JavaScript interfaces registered on the WebView by name
 * and call them directly. They check the activity's result, its views, or the last script
 * evaluated into the page. Posted and delayed UI work runs only when the main looper is advanced,
 * which idle does 200 ms at a time, and smsConsent replays the SMS consent round trip a device
 * performs.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.launch;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.order;
import static com.dorlera.cashfreesdk.ui.PaymentFlow.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;
import app.payment.PaymentSdk;
import app.payment.bridge.CustIdBridge;
import app.payment.bridge.OtpBridge;
import app.payment.bridge.PaymentResponseBridge;
import com.dorlera.cashfreesdk.R;
import com.dorlera.cashfreesdk.ui.GatewayTestBase;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebCheckoutTest extends GatewayTestBase {
  /**
   * Returns only once the form page has been loaded into the WebView, so callers can read the
   * shadow's last loaded data and registered interfaces without racing the activity's setup; the
   * "token" argument reappears as the form's tokenData value.
   */
  static CFPaymentActivity start(Map<String, String> params) throws Exception {
    Intent intent = launch(merchant -> PaymentSdk.getInstance().payWithWebCheckout(merchant, params, "token", "TEST"));
    CFPaymentActivity screen = Robolectric.buildActivity(CFPaymentActivity.class, intent).setup().get();
    PaymentFlow.await(() -> shadowOf(screen.webView).getLastLoadDataWithBaseURL() != null);
    return screen;
  }

  /**
   * Gives the object the activity registered on its WebView under that interface name
   * ("PaymentJSInterface", "SMSBridge" or "NBBridge" here); callers cast it to the bridge type
   * they expect.
   */
  static Object page(CFPaymentActivity screen, String name) {
    return shadowOf(screen.webView).getJavascriptInterface(name);
  }

  @Test
  public void formPostsTheOrderAndTheToolbarShowsIt() throws Exception {
    CFPaymentActivity screen = start(order("web-1", "10.00"));
    ShadowWebView.LoadDataWithBaseURL form = shadowOf(screen.webView).getLastLoadDataWithBaseURL();
    // The form must post to the gateway's checkout/form path and carry the order id and the token
    // passed in start as named inputs.
    assertTrue(form.data.contains("action=\"http://localhost:18787/checkout/form\""));
    assertTrue(form.data.contains("name=\"orderId\" value=\"web-1\""));
    assertTrue(form.data.contains("name=\"tokenData\" value=\"token\""));
    // The action template is fetched per appId: the default order's appId has one, while replacing
    // it with "other-app" below must leave it unavailable.
    assertTrue(screen.webView.isActionTemplateAvailable());
    // The toolbar prefixes the rupee sign and a space to the order's amount string, so "10.00" is
    // shown as "₹ 10.00".
    assertEquals("₹ 10.00", ((TextView) screen.findViewById(R.id.amountTV)).getText().toString());
    Map<String, String> unknownApp = order("web-2", "11.00");
    unknownApp.put("appId", "other-app");
    assertTrue(!start(unknownApp).webView.isActionTemplateAvailable());
  }

  @Test
  public void pageResponseEndsTheScreenWithItsFields() throws Exception {
    CFPaymentActivity screen = start(order("web-3", "12.00"));
    ((PaymentResponseBridge) page(screen, "PaymentJSInterface")).paymentResponse(
        "{\"txStatus\":\"SUCCESS\",\"orderId\":\"web-3\",\"referenceId\":\"r3\"}");
    // A parsed page response ends the activity with RESULT_OK and copies its fields, such as
    // referenceId, into the result.
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals("r3", result(screen).getString("referenceId"));

    // A body that is not JSON must still end the screen, with txStatus FAILED rather than an
    // exception.
    screen = start(order("web-4", "12.00"));
    ((PaymentResponseBridge) page(screen, "PaymentJSInterface")).paymentResponse("not json");
    assertEquals("FAILED", result(screen).getString("txStatus"));
  }

  @Test
  public void pendingPageResponseEndsOkAndItsLogIsSent() throws Exception {
    CFPaymentActivity screen = start(order("web-10", "12.00"));
    ((PaymentResponseBridge) page(screen, "PaymentJSInterface")).paymentResponse("{\"txStatus\":\"PENDING\",\"orderId\":\"web-10\"}");
    assertEquals("PENDING", result(screen).getString("txStatus"));
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    // The log upload may arrive after the result is set, so the test polls. It locks gateway.logs
    // because the gateway appends to that plain list from its server thread under the same lock.
    PaymentFlow.await(() -> {
      synchronized (gateway.logs) {
        return gateway.logs.stream().anyMatch(log -> log.contains("web-10") && log.contains("PENDING"));
      }
    });
  }

  @Test
  public void cancelAsksThenEndsCancelled() throws Exception {
    CFPaymentActivity screen = start(order("web-5", "13.00"));
    // The cancel button does not end the screen at once; it opens a confirmation dialog, and only
    // its positive button ends it as CANCELLED.
    screen.findViewById(R.id.cancel_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("CANCELLED", result(screen).getString("txStatus"));
  }

  @Test
  public void linksLoadOnceOverHttpsAndGatewayPagesSkipTheActionCheck() throws Exception {
    CFPaymentActivity screen = start(order("web-12", "12.00"));
    WebViewClient client = shadowOf(screen.webView).getWebViewClient();
    // An http link is taken over by the client, which returns true, and reloaded with its scheme
    // changed to https.
    assertTrue(client.shouldOverrideUrlLoading(screen.webView, "http://bank.example/login"));
    assertEquals("https://bank.example/login", shadowOf(screen.webView).getLastLoadedUrl());
    // A page on the gateway's own host gets no checkAction call, so nothing is evaluated, while
    // the bank page gets the checkAction script with its https URL.
    client.doUpdateVisitedHistory(screen.webView, "https://www.paygate.example/pay", false);
    assertEquals(null, shadowOf(screen.webView).getLastEvaluatedJavascript());
    client.doUpdateVisitedHistory(screen.webView, "https://bank.example/login", false);
    assertTrue(shadowOf(screen.webView).getLastEvaluatedJavascript().contains(" checkAction(\"https:"));
  }

  static void idle() {
    // Runs the main-looper tasks that fall due within the next 200 ms of simulated time; sheets,
    // fragments and delayed posts appear only as the looper advances.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
  }

  /**
   * Returns after the activity has consumed the SMS and the looper has run, so callers can assert
   * on the OTP field right away.
   */
  static void smsConsent(CFPaymentActivity screen, String sms) {
    Intent consent = new Intent("consent");
    // The broadcast has a success status and a consent intent, the shape the SMS Retriever API
    // delivers.
    Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
    // On a device the receiver registered through the activity gets the activity as its context;
    // Robolectric's broadcast hands it the base context, so the test delivers it as a device does.
    for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
      if (wrapper.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)) {
        // The receiver must have been registered requiring SmsRetriever.SEND_PERMISSION.
        assertEquals(SmsRetriever.SEND_PERMISSION, wrapper.broadcastPermission);
        wrapper.broadcastReceiver.onReceive(screen, retrieved);
      }
    }
    // The receiver must launch the consent intent for a result with request code 1021. The test
    // then answers as if the user allowed it, returning the SMS text.
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals(1021, asked.requestCode);
    shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
    idle();
  }

  @Test
  public void otpFromTheSmsIsShownThenHandedToThePage() throws Exception {
    CFPaymentActivity screen = start(order("web-6", "14.00"));
    ((OtpBridge) page(screen, "SMSBridge")).showOTPScreen(2, 6);
    idle();
    TextView otpView = screen.otpSheet.getView().findViewById(R.id.otpET);
    // A five-digit number must leave the field empty, while the six-digit run in the second
    // message fills it.
    smsConsent(screen, "No code in 12345 here");
    assertEquals("", otpView.getText().toString());
    smsConsent(screen, "Your OTP is 654321, valid 10 min");
    assertEquals("654321", otpView.getText().toString());
    // The OTP reaches the page only after a delay, so the looper is advanced 15 × 200 ms = 3 s of
    // simulated time before the handleOTP call is checked.
    for (int i = 0; i < 15; i++) {
      idle();
    }
    assertEquals("handleOTP(\"654321\")", shadowOf(screen.webView).getLastEvaluatedJavascript());
  }

  static CustomerIdFragment showCustomerId(CFPaymentActivity screen, String bankUrl) {
    // Loading the bank URL first makes it the WebView's current URL, which decides the key under
    // which the customer ID is remembered and restored.
    screen.webView.loadUrl(bankUrl);
    ((CustIdBridge) page(screen, "NBBridge")).showCustIdUI("Customer ID");
    idle();
    return screen.custIdFragment;
  }

  @Test
  public void customerIdIsRememberedRestoredAndCleared() throws Exception {
    String bank = "https://netbanking.bank.example/login/page";
    CFPaymentActivity screen = start(order("web-7", "15.00"));
    CustomerIdFragment fragment = showCustomerId(screen, bank);
    // The checkbox label is built from the label the page passes, so "Customer ID" becomes
    // "Remember Customer ID".
    assertEquals("Remember Customer ID", ((TextView) fragment.getView().findViewById(R.id.remember_cb)).getText().toString());
    ((CustIdBridge) page(screen, "NBBridge")).onCustIDValueChange("CUST42");
    fragment.getView().findViewById(R.id.continue_btn).performClick();
    // Continue hands the entered ID to the page through loginTriggered.
    assertEquals(" loginTriggered(\"CUST42\");", shadowOf(screen.webView).getLastEvaluatedJavascript());
    // save persists the remembered ID so that the fresh activity started next can read it back.
    screen.paymentManager.save(screen);

    screen = start(order("web-8", "15.00"));
    fragment = showCustomerId(screen, bank);
    // On the same bank, showing the sheet restores the remembered ID into the page through
    // handleCustId.
    assertTrue(shadowOf(screen.webView).getLastEvaluatedJavascript().startsWith(" handleCustId(\"CUST42\""));
    fragment.getView().findViewById(R.id.remember_cb).performClick();
    fragment.getView().findViewById(R.id.continue_btn).performClick();
    assertEquals("", screen.paymentManager.get("NB:https://netbanking.bank.example/login", ""));

    screen = start(order("web-9", "15.00"));
    // On a different bank with nothing entered or remembered, continue evaluates no script at all,
    // neither a restore nor a login call.
    fragment = showCustomerId(screen, "https://other.bank.example/nb/login");
    fragment.getView().findViewById(R.id.continue_btn).performClick();
    assertEquals(null, shadowOf(screen.webView).getLastEvaluatedJavascript());
  }

  @Test
  public void customerIdShowsAfterAnOtpOnTheSameScreen() throws Exception {
    CFPaymentActivity screen = start(order("web-11", "16.00"));
    ((OtpBridge) page(screen, "SMSBridge")).showOTPScreen(2, 6);
    idle();
    smsConsent(screen, "Your OTP is 654321, valid 10 min");
    CustomerIdFragment fragment = showCustomerId(screen, "https://netbanking.bank.example/login/page");
    // The customer ID fragment must still be added after the OTP sheet and the consent result have
    // run on the same screen.
    assertTrue(fragment.isAdded());
  }
}
