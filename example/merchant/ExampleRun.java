/*
 * Runs one payment end to end under Robolectric: it starts a local GatewayStandIn, registers two
 * UPI apps and a Google Pay readiness service, and launches MerchantActivity with the chosen
 * method. It then builds whichever screen the merchant started. For CFPaymentActivity it posts the
 * loaded form to the gateway, marks the order paid and passes the order's JSON to the page's
 * JavaScript interface. For any other screen it picks the first app in a bottom sheet, if one
 * appears, and answers the started payer app with success. The screen's result is then fed back to
 * the merchant, whose onActivityResult prints it, and the gateway is stopped whatever happens.
 */
package merchant;

import static com.dorlera.cashfreesdk.ui.PaymentFlow.installUpiApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ListView;

import app.payment.bridge.PaymentResponseBridge;
import com.dorlera.cashfreesdk.R;
import com.dorlera.cashfreesdk.ui.PaymentFlow;
import com.dorlera.cashfreesdk.ui.web_checkout.CFPaymentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import gateway.GatewayStandIn;
import gpay.ReadinessServiceStandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example merchant under Robolectric with the stand-ins, doing only the host's part:
 * the installed apps, the payer paying at the gateway and the payer's app answering the screen.
 * Takes -Dmethod (web, upi, phonepe, gpay, amazonpay), -DorderId and -Damount.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Defaults to web, which is not one of MerchantActivity's named cases and so falls through
        // to web checkout.
        String method = System.getProperty("method", "web");
        String orderId = System.getProperty("orderId", "example-order");
        // Started before the try, so the finally block can stop it after an exception or after the
        // early return.
        GatewayStandIn gateway = new GatewayStandIn(GatewayStandIn.PORT).start();
        try {
            installUpiApp("com.google.android.apps.nbu.paisa.user", "Google Pay", 1);
            installUpiApp("com.phonepe.app.preprod", "PhonePe", 100000);
            // This action and package match what PaymentsClient.isReadyToPay binds, so its
            // bindService connects to a ReadinessServiceStandIn built with "UPI".
            Intent readiness = new Intent("com.google.android.apps.nbu.paisa.inapp.IS_READY_TO_PAY").setPackage("com.google.android.apps.nbu.paisa.user");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(readiness,
                    new ComponentName("com.google.android.apps.nbu.paisa.user", "ReadinessService"), new ReadinessServiceStandIn("UPI"));

            // The amount property may be unset and so null. MerchantActivity then leaves
            // orderAmount out of the order.
            Intent order = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class)
                    .putExtra("method", method).putExtra("orderId", orderId).putExtra("orderAmount", System.getProperty("amount"));
            // setup() takes the activity through create, start and resume, so the merchant has
            // already called the SDK by the time get() returns.
            Activity merchant = Robolectric.buildActivity(MerchantActivity.class, order).setup().get();
            ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
            // If the merchant started no activity for a result, the run prints the merchant's own
            // result intent and ends here.
            if (started == null) {
                System.out.println(MerchantActivity.describe(shadowOf(merchant).getResultIntent()));
                return;
            }
            // Loads the started class by name, so the same run can drive whichever payment screen
            // the SDK picked.
            Class<? extends Activity> screenClass = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
            if (screen instanceof CFPaymentActivity) {
                WebView webView = screen.findViewById(R.id.web_view_main);
                // Waits until HTML has been loaded into the WebView, because postForm needs that
                // page.
                PaymentFlow.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
                postForm(shadowOf(webView).getLastLoadDataWithBaseURL().data);
                // Marks the order paid only after the form has reached the gateway.
                gateway.pay(orderId, "SUCCESS");
                // Acts as the page: it calls the bridge the screen registered as
                // PaymentJSInterface, passing the gateway's stored order rebuilt as a JSONObject.
                PaymentResponseBridge page = (PaymentResponseBridge) shadowOf(webView).getJavascriptInterface("PaymentJSInterface");
                page.paymentResponse(new JSONObject(gateway.orders.get(orderId)).toString());
            } else {
                // Waits for one of three outcomes: the screen finishes, it starts another app, or
                // it shows an app-choice bottom sheet.
                PaymentFlow.await(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivityForResult() != null
                        || ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
                if (ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) {
                    ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listViewBtmSheet);
                    // Clicks position 0, the first listed app. The looper idle then runs the work
                    // the click posted, so any app it starts can be read below.
                    apps.performItemClick(null, 0, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // This is null when the screen finished without starting an app. In that case
                // there is nothing to answer.
                ShadowActivity.IntentForResult payerApp = shadowOf(screen).getNextStartedActivityForResult();
                if (payerApp != null) {
                    // The order is marked paid before the answer arrives, so anything the screen
                    // asks the gateway after the answer finds it paid.
                    gateway.pay(orderId, "SUCCESS");
                    Intent answer = new Intent().putExtra("response", "Status=SUCCESS&txnId=example-txn")
                            .putExtra("paymentDataJson", "{\"paid\":true}");
                    shadowOf(screen).receiveResult(payerApp.intent, Activity.RESULT_OK, answer);
                }
            }
            // The result is read only once the screen is finishing, so its result code and intent
            // are the ones it set.
            PaymentFlow.await(screen::isFinishing);
            // Delivers the screen's result against the request that started it, which reaches
            // MerchantActivity.onActivityResult and its printed line.
            shadowOf(merchant).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } finally {
            gateway.stop();
        }
    }

    /** The web view's part: posts the form's fields to its action, as the page's onload does. */
    static void postForm(String html) throws Exception {
        // Only the first action attribute is used, and group(1) below is valid only if this find()
        // matched.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        action.find();
        StringBuilder body = new StringBuilder();
        // Each field must have name before value, with exactly one space between them. A value is
        // unescaped with Html.fromHtml and then URL-encoded: value="a&amp;b" is sent as a%26b. The
        // body keeps a trailing ampersand.
        Matcher input = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            body.append(input.group(1)).append('=').append(URLEncoder.encode(Html.fromHtml(input.group(2)).toString(), "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(action.group(1)).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Asking for the response code sends the request and waits for the answer. The response
        // body itself is not read.
        connection.getResponseCode();
        connection.disconnect();
    }
}
