/*
 * Shows a bottom sheet that waits for an OTP read from an SMS with user consent, fills it in, then
 * auto-submits after a countdown. onCreateView asks for consent and onActivityCreated registers
 * the detector's receiver. A consent result with RESULT_OK is parsed by extractOtp, and a
 * non-empty OTP moves the sheet to SMS_RECEIVED, which starts OtpAutoFillTimer. The timer reads
 * otp, listener, eventLogger, statusText and dismissed directly from this fragment. Dismissing
 * sets dismissed so a running timer stops acting, unregisters the receiver and logs a cancel
 * event.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vendor.payment.sdk.R;
import app.payment.analytics.EventLogger;
import app.payment.sms.SmsDetector;
import app.payment.sms.SmsDetectorApi;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants;

public class OtpFragment extends BottomSheetDialogFragment {
    /**
     * Length passed to extractOtp when reading the OTP from the SMS extras.
     */
    private final int otpLength;
    /**
     * Length of the auto-fill countdown in seconds.
     */
    private final int timeoutSeconds;
    private TextView otpView;
    TextView statusText;
    private TextView titleText;
    private SmsDetectorApi otpDetector;
    OtpListener listener;
    String otp;
    EventLogger eventLogger;
    boolean dismissed;
    private View loaderView;

    enum OtpState{
        WAITING_SMS,
        TIMED_OUT,
        SMS_RECEIVED;
    }

    public OtpFragment(int otpLength, int timeoutSeconds) {
        this.otpLength = otpLength;
        this.timeoutSeconds = timeoutSeconds;
    }

    private void showState(OtpState state){
        switch (state){
            case WAITING_SMS:
                // This case runs from onCreateView, so eventLogger must be set before the view is
                // created.
                this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.OTP_UI_SHOWN);
                this.statusText.setText(Html.fromHtml("Please click on <b>Allow</b> when prompted to share the OTP."));
                new SmsDetector().requestConsent(getActivity());
                break;
            // Nothing in this class calls showState with this state, and the branch changes
            // nothing.
            case TIMED_OUT:

                break;

            case SMS_RECEIVED:
                this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.OTP_RECEIVED);
                this.titleText.setText("OTP RECEIVED");
                this.otpView.setText(this.otp);
                this.loaderView.setVisibility(View.INVISIBLE);
                // Seconds become milliseconds for CountDownTimer: a timeout of 5 gives a 5000 ms
                // timer that ticks every 1000 ms.
                new OtpAutoFillTimer(this, this.timeoutSeconds * 1000,  1000).start();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure here is printed and ignored, so destruction continues.
            otpDetector.unregisterReceiver(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        otpView = v.findViewById(R.id.otpET);
        statusText = v.findViewById(R.id.notifTV);
        titleText = v.findViewById(R.id.topLabel);
        loaderView = v.findViewById(R.id.loader);
        this.otpDetector = new SmsDetector();
        this.showState(OtpState.WAITING_SMS);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SMS consent result is handled. Anything else is ignored.
        if (requestCode == SmsDetectorApi.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ApiLogger.log("OtpFragment", "OTP Detector onActivityResult");
            otpDetector.requestConsent(getActivity());

            otp = otpDetector.extractOtp(this.otpLength, data.getExtras());
            // dismissed is reset so the new timer can still submit if the sheet was dismissed
            // before this result arrived.
            if(!otp.isEmpty()){
                this.dismissed = false;
                this.showState(OtpState.SMS_RECEIVED);
            }
        }
    }

    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists; unregistered in onDismiss and again in onDestroy.
        this.otpDetector.registerReceiver(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // Set before unregistering, so any later timer tick or finish returns without touching the
        // UI or the listener.
        this.setDismissed(true);
        this.otpDetector.unregisterReceiver(getActivity());
        ApiLogger.log("OtpFragment", "On Dismiss");
        this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.OTP_UI_CANCELLED);
    }

    interface OtpListener{
        void onOtpReceived(String otp);
    }
}
