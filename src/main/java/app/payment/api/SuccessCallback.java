/*
 * Receives the body of a gateway answer with status below 400, on the main thread.
 */
package app.payment.api;

public interface SuccessCallback {
    void onSuccess(String response);
}
