/*
 * Keeps a bank customer ID across visits. Before use, the host sets storage, event logger and URL.
 * restoreCustomerId reads the stored ID and passes a non-empty one to the listener.
 * persistCustomerId then saves the current ID or deletes the stored one, depending on
 * shouldRemember. All three storage methods build the same key from the URL, so every page in the
 * same directory shares one entry. URL and storage failures are caught and printed, and storage is
 * left as it was.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import vendor.payment.sdk.R;
import app.payment.analytics.EventLogger;
import app.payment.storage.PaymentConfig;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants;

import java.net.URL;

/**
 * Asks for a bank-specific customer ID and, when remembering is on, keeps it in PaymentConfig under a
 * key derived from the page URL. A stored value is offered back through CustomerIdListener.
 */
public class CustomerIdFragment extends Fragment {
    /**
     * Defaults to true, so unless something sets it false, persistCustomerId saves rather than
     * clears.
     */
    boolean shouldRemember = true;
    String customerId;
    private String rememberLabel;
    CustomerIdListener listener;
    private CheckBox rememberCheckBox;
    private PaymentConfig storage;
    String url;
    private EventLogger eventLogger;

    public interface CustomerIdListener{

        public void onCustomerIdRestored(String customerId, String url);
        public void onCustomerIdEntered(String customerId);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView =  inflater.inflate(R.layout.fragment_customer_id, container, false);
        Button doneBtn = contentView.findViewById(R.id.continue_btn);
        rememberCheckBox = contentView.findViewById(R.id.remember_cb);
        // If setRememberLabel has not run yet, rememberLabel is null and String.format renders
        // "Remember null".
        rememberCheckBox.setText(String.format("Remember %s", rememberLabel));
        doneBtn.setOnClickListener(new CustIdNextClickListener(this));
        rememberCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        return contentView;
    }

    void setStorage(PaymentConfig storage) {
        this.storage = storage;
    }

    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    /**
     * Needs url, storage and eventLogger set first; if one is missing, the throw happens inside
     * the try and is only printed. customerId is overwritten with the stored value even when that
     * value is empty, but the listener is called only for a non-empty one.
     */
    public void restoreCustomerId(CustomerIdListener listener){
        this.listener = listener;
        if(listener != null){
            try {
                URL url = new URL(this.url);
                String path = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
                String authority = url.getProtocol() + "://" + url.getHost() + path;

                String restoredId = String.valueOf(this.storage.get("NB:"+authority, ""));
                ApiLogger.log("CFCustomerIDFragment", "restoring stored ID : "+restoredId);
                customerId = restoredId;
                if(!restoredId.isEmpty()){
                    this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.CUST_ID_RESTORED);
                    listener.onCustomerIdRestored(restoredId, this.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Window window = getActivity().getWindow();
        // Resizing shrinks the layout when the soft keyboard opens, so the input is not covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setRememberLabel(String rememberLabel) {
        this.rememberLabel = rememberLabel;
        // Before onCreateView the checkbox is null; in that case onCreateView applies the stored
        // label when the view is built.
        if(this.rememberCheckBox != null){
            this.rememberCheckBox.setText(String.format("Remember %s", rememberLabel));
        }
    }

    public void setUrl(String url){
        this.url = url;
    }

    void clearStoredId() {

        try {
            URL url = new URL(this.url);

            String path = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
            String authority = url.getProtocol() + "://" + url.getHost() + path;

            this.storage.remove("NB:"+authority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void saveStoredId() {

        // A null or empty ID leaves any stored value untouched rather than writing an empty one.
        if(this.customerId == null || this.customerId.isEmpty())
            return;

        try {
            URL url = new URL(this.url);

            String path = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
            String authority = url.getProtocol() + "://" + url.getHost() + path;

            this.storage.put("NB:"+authority, this.customerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void persistCustomerId() {
        // The saved or cleared event is logged even if saveStoredId returned early or the storage
        // call failed.
        if(this.shouldRemember){
            ApiLogger.log("CFCustomerIDFragment", "Storing ID : "+this.customerId);
            this.saveStoredId();
            this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.CUST_ID_SAVED);
        }else{
            ApiLogger.log("CFCustomerIDFragment", "clear ID :"+this.customerId);
            this.clearStoredId();
            this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.CUST_ID_CLEAR);
        }
    }
}
