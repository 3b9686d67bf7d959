/*
 * Two int identifiers, referenced by name, with consecutive values.
 */
package app.payment;

public final class ExtraIds {

  public static final int cashfree_pay_form = 2131689472;

  public static final int google_pay_inapp_api_config = 2131689473;

}
