/*
 * Launches a payment screen for the chosen method and hands the outcome back to the calling
 * activity. Each public payWith method passes its PaymentMethod to startPayment. startPayment
 * picks the target activity and any method-specific extras, checks the required params and the
 * token, copies the params into the Intent, saves the shared PaymentConfig and then starts the
 * activity for a result. The instance and its config outlive single calls, so setOrientation must
 * run before a payWith call for its value to be saved with that payment.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.CashfreeConstants.PaymentMethod;
import app.cashfree.result.PaymentResultSender;
import app.payment.storage.PaymentConfig;
import app.payment.ui.BasePaymentActivity;

import com.dorlera.cashfreesdk.ui.amazonpay.AmazonPayActivity;
import com.dorlera.cashfreesdk.ui.gpay.GooglePayActivity;
import com.dorlera.cashfreesdk.ui.phonepe.CFPhonePayActivity;
import com.dorlera.cashfreesdk.ui.upi.CFUPIPaymentActivity;
import com.dorlera.cashfreesdk.ui.web_checkout.CFPaymentActivity;

import java.util.Map;

public class PaymentSdk {

    private PaymentSdk(){}

    /**
     * An empty string means the UPI Intent carries no upiClientPackage extra.
     */
    private String upiClientPackage="";

    /**
     * The single instance is created on the first call and kept in CashfreeConstants.sdk.
     */
    public static PaymentSdk getInstance() {
        if(CashfreeConstants.sdk==null){
            CashfreeConstants.sdk=new PaymentSdk();
        }
        return CashfreeConstants.sdk;
    }

    /**
     * Shared by all payments made through this instance; stage and orientation build up in it
     * until startPayment saves it.
     */
    private PaymentConfig analytics=new PaymentConfig();


    private void startPayment(Activity activity, Map<String,String> params, String tokenData, String stage,PaymentMethod method){
        Intent intent;
        if(method==PaymentMethod.UPI){
            intent= new Intent(activity,CFUPIPaymentActivity.class);
            if(!upiClientPackage.equals("")){
                intent.putExtra("upiClientPackage",upiClientPackage);
            }
        }
        else if(method==PaymentMethod.AMAZON_PAY){
            intent= new Intent(activity,AmazonPayActivity.class);
            intent.putExtra("paymentCode","amazonpay");
        }
        else if(method==PaymentMethod.GPAY) {
            intent= new Intent(activity,GooglePayActivity.class);
            intent.putExtra("paymentMode","gpay");
        }
        else if(method==PaymentMethod.PHONE_PAY) {
            intent= new Intent(activity,CFPhonePayActivity.class);
        }
        else {
            // NORMAL, and any method not matched above, opens the web checkout screen.
            intent= new Intent(activity,CFPaymentActivity.class);
        }
        intent.putExtra("stage",stage);

        // The stage is recorded before validation, so it stays in the in-memory config even when
        // the launch is aborted.
        analytics.put("stage",stage);

        // The first missing key is reported through BasePaymentActivity.finishWithError, and the
        // method returns without launching.
        String[] requiredParams={"appId","orderId","orderAmount","customerEmail","customerPhone"};
        for(String param:requiredParams){
            if(!params.containsKey(param)){
                BasePaymentActivity.finishWithError(activity,param+" not provided");
                return;
            }
        }
        // Every param becomes a String extra, including keys beyond the required five; a param
        // named stage would overwrite the stage extra set above.
        for(String key:params.keySet()){
            intent.putExtra(key,params.get(key));
        }
        intent.putExtra("tokenData",tokenData);
        intent.putExtra("source","app-sdk");
        // The token is checked only after the params, so when both are missing only the params
        // error is reported.
        if(tokenData.isEmpty()){
            PaymentResultSender.sendFailure(activity,"Please provide a valid token");
            return;
        }
        // Reached only when every check passes, so analytics is saved only for launched
        // payments, where the screens load it.
        analytics.save(activity);
        // The outcome comes back through the caller's onActivityResult under
        // CashfreeConstants.requestCode.
        activity.startActivityForResult(intent, CashfreeConstants.requestCode);
    }

    public void setOrientation(int orientation){
        // Only 0 is stored as 0; any other value, for example 2, is stored as 1.
        if(orientation==0){
            analytics.put("orientation",0);
        }
        else {
            analytics.put("orientation",1);
        }
    }

    public void payWithAmazonPay(Activity activity,Map<String,String> params,String tokenData, String stage){
        startPayment(activity,params,tokenData,stage,PaymentMethod.AMAZON_PAY);
    }

    public void payWithWebCheckout(Activity activity,Map<String,String> params,String tokenData, String stage){
        startPayment(activity,params,tokenData,stage,PaymentMethod.NORMAL);
    }

    public void payWithGooglePay(Activity activity,Map<String,String> params,String tokenData, String stage){
        startPayment(activity,params,tokenData,stage,PaymentMethod.GPAY);
    }

    public void payWithPhonePe(Activity activity, Map<String, String> params, String tokenData, String stage) {
        startPayment(activity,params,tokenData,stage,PaymentMethod.PHONE_PAY);
    }
    public void payWithUpi(Activity activity,Map<String,String> params,String tokenData, String stage){
        startPayment(activity,params,tokenData,stage,PaymentMethod.UPI);
    }
}
