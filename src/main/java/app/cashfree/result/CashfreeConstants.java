package app.cashfree.result;

import app.payment.PaymentSdk;

public class CashfreeConstants {

    public enum TxStatus {
        FAILED, FAILURE, SUCCESS, INCOMPLETE, PENDING, CANCELLED
    }

    public enum PaymentMethod {
        GPAY, AMAZON_PAY, UPI, PHONE_PAY, NORMAL
    }

    /**
     * Result values repeat TxStatus names, so name-based mapping between the two works for all
     * six.
     */
    public enum PaymentEvent {
        // UI Events
        WEBVIEW_CHECKOUT_OPENED, GPAY_OPENED,
        UPI_LIST_OPENED, UPI_APP_OPENED, PHONEPE_OPENED, AMAZON_PAY_OPENED,
        ACTION_TEMP_RECEIVED, ACTION_TEMP_DISABLED, ACTION_TEMP_FETCH_ERROR,
        OTP_UI_SHOWN, OTP_RECEIVED, OTP_UI_CANCELLED, OTP_UI_SUBMITTED,
        CUST_ID_UI_SHOWN, CUST_ID_SAVED, CUST_ID_CLEAR, CUST_ID_RESTORED,
        NB_LOGIN_TRIG, SET_SAVED_CUST_ID,
        // Result Events
        SUCCESS, FAILURE, FAILED, CANCELLED, INCOMPLETE, PENDING,
        // Nav Events
        NAV_BACK_PRESS, NAV_BACK_HOME, NAV_BACK_EXIT
    }

    /**
     * Static and initially null; any reader must handle the case where it has not been set yet.
     */
    public static PaymentSdk sdk = null;
    /**
     * Shared request code, so the launching activity can match the result coming back in
     * onActivityResult.
     */
    public static int requestCode = 9919;
}
