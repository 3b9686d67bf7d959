/*
 * Base checkout screen that loads stored PaymentConfig settings on create and saves them on stop,
 * applies the configured orientation, adopts the launch extras and records payment events. Back
 * navigation either asks for confirmation or cancels at once through responseHandler, and each
 * logged event sends the full accumulated event log to the log API.
 */
package app.payment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import app.payment.analytics.EventLogger;
import app.payment.api.ErrorCallback;
import app.payment.api.LogApi;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants.PaymentEvent;
import app.cashfree.result.CashfreeConstants.TxStatus;
import app.payment.storage.PaymentConfig;

public class BaseCheckoutActivity extends AppCompatActivity {

    static final String TAG = "c.c.a.c.c";
    public PaymentConfig paymentManager;
    public Bundle extras;
    public EventLogger eventLogger;
    protected ResponseHandler responseHandler;

    public BaseCheckoutActivity() {
    }

    public void logPaymentEvent(String event) {
        // The event string must name a PaymentEvent constant, otherwise valueOf throws
        // IllegalArgumentException.
        this.eventLogger.addEvent(PaymentEvent.valueOf(event));
        HashMap<String, String> body = new HashMap<>();
        // The whole accumulated log is sent each time, not just the new event; send errors are
        // only logged.
        body.put("eventLog", this.eventLogger.toString());
        ApiLogger.debug(TAG, "Payment events Logged");
        LogApi apiGateway = new LogApi();
        apiGateway.sendLog(this, this.getStage(), body, null, new ErrorCallback() {
            public void onError(String error) {
                ApiLogger.debug(TAG, "Analytics Error: " + error);
            }
        });
    }

    public void onBackPressed() {
        if (isConfirmOnExit()) {
            this.showExitDialog();
        } else {
            responseHandler.cancel(this);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiLogger.init(this);
        this.paymentManager = new PaymentConfig();
        this.paymentManager.load(this);
        // Orientation 0 gives portrait; any other stored value gives landscape.
        this.setRequestedOrientation(this.getOrientation() == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.readExtras();
        // Needs extras, so readExtras must run first.
        this.eventLogger = new EventLogger(this.extras.getString("appId"), "1.4.9.5", this.extras.getString("orderId"));
    }

    protected void onStop() {
        super.onStop();
        this.paymentManager.save(this);
    }

    protected boolean isConfirmOnExit() {
        return (Boolean) this.paymentManager.get("confirmOnExit", true);
    }

    protected int getOrientation() {
        return (Integer) this.paymentManager.get("orientation", 0);
    }

    protected String getStage() {
        // Reads the stage from the launch extras, defaulting to PROD; BasePaymentActivity
        // overrides this to read stored config instead.
        return this.extras.getString("stage", "PROD");
    }

    public void showExitDialog() {
        (new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exiting payment").setMessage("Are you sure you want to exit payment?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sets the CANCELLED result before super.onBackPressed finishes the activity; the
                // NAV_BACK_EXIT event and the CANCELLED entry are then logged together in one
                // send.
                BaseCheckoutActivity.this.responseHandler.cancel(BaseCheckoutActivity.this);
                BaseCheckoutActivity.super.onBackPressed();
                eventLogger.addEvent(PaymentEvent.NAV_BACK_EXIT);
                logPaymentEvent(TxStatus.CANCELLED.toString());
            }
        }).setNegativeButton("No", null).show();
    }

    protected void readExtras() {
        Bundle bundle = this.getIntent().getExtras();
        ApiLogger.debug(TAG, "Getting values from extras bundle");
        // Extras are replaced only by a non-empty launch bundle; orderCurrency defaults to INR
        // when the caller omitted it.
        if (bundle != null && !bundle.isEmpty()) {
            this.extras = bundle;
            if (!bundle.containsKey("orderCurrency")) {
                this.extras.putString("orderCurrency", "INR");
            }
        }

    }
}
