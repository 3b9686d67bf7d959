/*
 * Handles SMS_RETRIEVED broadcasts: on success it opens the Play services consent prompt from the
 * registering activity, and on timeout it only logs.
 */
package app.payment.sms;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.cashfree.result.ApiLogger;

class SmsReceiver extends BroadcastReceiver {

    SmsReceiver(SmsDetector smsDetector){

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Any status other than SUCCESS or TIMEOUT falls through the switch with no action.
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    // The Context must be an AppCompatActivity, since the consent intent is
                    // started from it; any other registering Context fails this cast.
                    AppCompatActivity activity = (AppCompatActivity) context;
                    try {
                        // The user's choice comes back to that activity's onActivityResult under
                        // SmsDetectorApi.REQUEST_CODE; if no activity handles the intent, it is
                        // silently skipped.
                        activity.startActivityForResult(messageIntent, SmsDetectorApi.REQUEST_CODE);
                    }catch (ActivityNotFoundException e){

                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    ApiLogger.debug(SmsDetectorApi.TAG, "Unable to read SMS because of timeout");
                    break;
            }

        }
    }
}
