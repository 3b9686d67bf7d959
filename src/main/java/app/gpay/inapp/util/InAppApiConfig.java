/*
 * Exposes one fixed integer constant for other code to reference.
 */
package app.gpay.inapp.util;

public final class InAppApiConfig {
    public static final int google_pay_inapp_api_config = 2131689473;
}
