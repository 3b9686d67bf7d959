/*
 * Base for payment-method screens that drive a payment through the order APIs. startPayment shows
 * a progress dialog and creates an order, and orderCallback stores the returned transactionId and
 * token in extras and hands the order to the subclass's onOrderCreated. verifyPayment polls the
 * verify API until the status is SUCCESS, FAILURE or FAILED or five retries are used, and
 * handleResponse finishes with that result. Every other outcome, including back navigation, goes
 * through checkTransactionStatus, which calls the cancel API and finishes as CANCELLED.
 * progressDialog, progressShowing, paymentInProgress and extras are shared by all these steps.
 */
package app.payment.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.api.CancelOrderApi;
import app.payment.api.CreateOrderApi;
import app.payment.api.ErrorCallback;
import app.payment.api.SuccessCallback;
import app.payment.api.VerifyOrderApi;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.CashfreeConstants.PaymentMethod;
import app.cashfree.result.CashfreeConstants.TxStatus;
import com.dorlera.cashfreesdk.R;

public abstract class BasePaymentActivity extends BaseCheckoutActivity {
    /**
     * Sent to the cancel and verify APIs; startPayment uses its own argument for order creation.
     */
    public PaymentMethod paymentRequest;
    /**
     * Set when order creation or verification starts, cleared when verification answers or a
     * request fails, and saved in onSaveInstanceState.
     */
    public boolean paymentInProgress;
    /**
     * True while the payer's app is open for this payment.
     */
    public boolean appLaunched;
    protected final String tag = this.getClass().getName();
    protected ProgressDialog progressDialog;
    /**
     * True from showProgress until the dialog's dismiss listener runs; verifyPayment checks it so
     * retries reuse the open dialog rather than stacking another.
     */
    protected boolean progressShowing;
    /**
     * Shared failure handler for order creation and verification: closes the dialog, clears the
     * in-progress flag and finishes as FAILED without a toast.
     */
    ErrorCallback failureCallback = new ErrorCallback() {
        public void onError(String error) {
            progressDialog.dismiss();
            markNotInProgress();
            failPayment("Unable to process request.", false);
        }
    };
    /**
     * Counts verify re-polls for the retry limit below.
     */
    int verifyRetryCount;
    SuccessCallback verifyCallback = new SuccessCallback() {
        public void onSuccess(String response) {
            ApiLogger.debug(tag, "On Response payment verification" + response);
            markNotInProgress();
            Map<String, String> responseMap = new HashMap<>();

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing txStatus throws JSONException and fails the payment. Example: PENDING
                // with count 0 re-polls after 2.5 s; after five such retries the count is 5, so
                // the next PENDING is copied to the map and handleResponse, not seeing a final
                // status, cancels through checkTransactionStatus.
                if (!jsonObject.get("txStatus").equals(CashfreeConstants.TxStatus.SUCCESS.name()) && !jsonObject.get("txStatus").equals(CashfreeConstants.TxStatus.FAILURE.name()) && !jsonObject.get("txStatus").equals(CashfreeConstants.TxStatus.FAILED.name()) && verifyRetryCount < 5) {
                    ++verifyRetryCount;
                    ApiLogger.debug(tag, "paymentVerification retryCount : " + verifyRetryCount);
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            BasePaymentActivity.this.verifyPayment();
                        }
                    }, 2500L);
                } else {
                    Iterator<String> iterator = jsonObject.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key != null) {
                            // Values are flattened to strings, so numbers and nested objects
                            // arrive as text.
                            responseMap.put(key, jsonObject.get(key).toString());
                        }
                    }
                    progressDialog.dismiss();
                    handleResponse(responseMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ApiLogger.error(tag, "onResponse(): Error in verification response JSON");
                failPayment("Error in payment verification", false);
            }
        }
    };
    SuccessCallback orderCallback = new SuccessCallback() {
        public void onSuccess(String response) {
            // Dismissed before parsing, so every path below runs without the dialog.
            progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only an exact string OK counts as success; anything else fails with the server's
                // message field.
                if (jsonObject.get("status").equals("OK")) {
                    ApiLogger.debug(tag, "Order created successfully");
                    // transactionId and token must be in extras before onOrderCreated, since later
                    // verify and cancel calls receive extras.
                    extras.putString("transactionId", jsonObject.getString("transactionId"));
                    extras.putString("token", jsonObject.getString("jwtToken"));
                    BasePaymentActivity.this.onOrderCreated(jsonObject);
                } else {
                    ApiLogger.debug(tag, "Order creation failed");
                    failPayment(jsonObject.getString("message"), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failPayment("Unable to process this request", false);
            }

        }
    };

    private void markInProgress() {
        this.paymentInProgress = true;
    }

    public static void finishWithError(Activity activity, String errorMessage) {
        Map<String, String> map = new HashMap<>();
        map.put("txStatus", "FAILED");
        map.put("txMsg", errorMessage);
        finishWithResult(activity, map);
    }

    /**
     * Always returns RESULT_OK, whatever txStatus says, so callers tell outcomes apart by the
     * extras; a map key named type would replace the CashFreeResponse marker.
     */
    public static void finishWithResult(Activity activity, Map<String, String> map) {
        Intent intent = new Intent();
        intent.putExtra("type", "CashFreeResponse");
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Orientation 0 means portrait and any other value landscape, the same rule
     * BaseCheckoutActivity.onCreate uses.
     */
    public static void setupOrientation(AppCompatActivity activity, int orientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // a missing action bar throws here and is reported below
                ActionBar actionBar = activity.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);

            } catch (Exception e) {
                ApiLogger.debug(activity.getClass().getName(), "Action bar not available");
            }
        }

        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The response lands in orderCallback or failureCallback; the argument goes only to
     * createOrder and is not stored in the paymentRequest field.
     */
    public void startPayment(PaymentMethod paymentRequest) {
        this.showProgress("Initiating Payment", "Please wait...");
        this.markInProgress();
        CreateOrderApi api = new CreateOrderApi();
        api.createOrder(this, this.getStage(), paymentRequest, this.extras, this.orderCallback, this.failureCallback);
    }

    /**
     * FAILED is a final status, so handleResponse logs it and finishes at once. Example:
     * failPayment("Timeout", true) shows a toast and returns txStatus FAILED with txMsg Timeout.
     */
    public void failPayment(String message, boolean showToast) {
        Map<String, String> result = new HashMap<>();
        result.put("txMsg", message);
        result.put("txStatus", "FAILED");
        ApiLogger.debug(tag, "failureResponse = " + message);
        if (showToast) {
            this.showToast(this, "Payment failed.");
        }

        this.handleResponse(result);
    }

    /**
     * Called after transactionId and token are stored in extras and the progress dialog is closed;
     * anything thrown here becomes the generic failure in orderCallback.
     */
    protected abstract void onOrderCreated(JSONObject jsonObject) throws NoSuchAlgorithmException, JSONException;

    protected void showProgress(String title, String message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressShowing = true;
        // Not cancelable, so the back key cannot close it while a request runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                progressShowing = false;
            }
        });
        this.progressDialog.show();
    }

    protected void handleResponse(Map<String, String> response) {
        // Only SUCCESS, FAILURE or FAILED, in any letter case, finish directly; a missing or other
        // status such as PENDING goes to checkTransactionStatus, which finishes as CANCELLED.
        if (response.containsKey("txStatus") && (response.get("txStatus").equalsIgnoreCase(CashfreeConstants.TxStatus.SUCCESS.name()) || response.get("txStatus").equalsIgnoreCase(CashfreeConstants.TxStatus.FAILURE.name()) || response.get("txStatus").equalsIgnoreCase(CashfreeConstants.TxStatus.FAILED.name()))) {
            this.logPaymentEvent(response.get("txStatus"));
            finishWithResult(this, response);
        } else {
            this.checkTransactionStatus();
        }

    }

    /**
     * Overrides the base behavior without calling super: the activity ends only through
     * checkTransactionStatus, after confirmation when confirmOnExit is set; choosing No keeps the
     * payment screen.
     */
    public void onBackPressed() {
        if (isConfirmOnExit()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle("Exiting payment");
            dialog.setMessage("Are you sure you want to exit payment?");
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ApiLogger.debug(tag, "onBackPressed");
                    BasePaymentActivity.this.checkTransactionStatus();
                }
            });
            dialog.setNegativeButton("No", null);
            dialog.show();
        } else {
            ApiLogger.debug(tag, "onBackPressed");
            this.checkTransactionStatus();
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("PAYMENT_IN_PROGRESS", this.paymentInProgress);
        // Copies all extras, including transactionId and token added after order creation, into
        // the saved state next to the in-progress flag.
        outState.putAll(this.extras);
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
        // Dismissing also runs the dismiss listener, which clears progressShowing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    public boolean isConfirmOnExit() {
        return (Boolean) this.paymentManager.get("confirmOnExit", true);
    }

    public int getOrientation() {
        return (Integer) this.paymentManager.get("orientation", 0);
    }

    public String getStage() {
        // Unlike BaseCheckoutActivity, the stage comes from stored config with PROD as default,
        // not from the launch extras.
        return this.paymentManager.get("stage", "PROD").toString();
    }

    /**
     * Calls the cancel-order API with the current extras; success and error both lead to
     * handleCancelled, so the result is CANCELLED whatever the server replies.
     */
    public void checkTransactionStatus() {
        this.showProgress("", "Please wait...");
        CancelOrderApi apiGateway = new CancelOrderApi();
        apiGateway.cancelOrder(this, this.getStage(), this.paymentRequest, this.extras, new SuccessCallback() {
            public void onSuccess(String response) {
                ApiLogger.debug(tag, response);
                progressDialog.dismiss();
                BasePaymentActivity.this.handleCancelled();
            }
        }, new ErrorCallback() {
            public void onError(String error) {
                progressDialog.dismiss();
                BasePaymentActivity.this.handleCancelled();
            }
        });
    }

    protected void handleCancelled() {
        this.logPaymentEvent(TxStatus.CANCELLED.name());
        ApiLogger.debug(tag, "message = Unable to process payment.");
        Map<String, String> result = new HashMap<>();
        // Finishes with RESULT_OK and only txStatus CANCELLED, with no message.
        result.put("txStatus", CashfreeConstants.TxStatus.CANCELLED.toString());
        finishWithResult(this, result);
    }

    /**
     * Shows the loader while the payer's app works on the payment.
     */
    protected void setupViews() {
        findViewById(R.id.loader).setVisibility(View.VISIBLE);
    }

    protected void hideLoader() {
        findViewById(R.id.loader).setVisibility(View.GONE);
    }

    protected void markNotInProgress() {
        this.paymentInProgress = false;
    }

    /**
     * Entry point for status polling, also re-run by verifyCallback on retries; results go to
     * verifyCallback or failureCallback.
     */
    protected void verifyPayment() {
        ApiLogger.debug(tag, "verifying Payment ....");
        this.markInProgress();
        if (!this.progressShowing) {
            this.showProgress("Checking", "Please wait while we check the status of your payment.");
        }

        VerifyOrderApi verifyOrderApi = new VerifyOrderApi();
        verifyOrderApi.verifyOrder(this, this.getStage(), this.paymentRequest, this.extras, this.verifyCallback, this.failureCallback);
    }
}
