/*
 * Receives a failed gateway call's text, either "HTTP <code>: <body>" or the IOException's string.
 */
package app.payment.api;

public interface ErrorCallback {
    void onError(String error);
}
