/*
 * Stand-in for the Google Pay app's readiness service, which can't be had here. It reads the
 * ReadyToPayRequest and answers ready when the request allows a payment method type this "app"
 * supports. Tests and the example bind it for PaymentsClient's intent through ShadowApplication.
 */
package gpay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import app.aidl.base.ParcelUtils;
import app.gpay.readiness.aidl.IsReadyToPayService;
import app.gpay.readiness.aidl.ReadyToPayCallback;
import app.gpay.readiness.aidl.ReadyToPayRequest;

public class ReadinessServiceStandIn extends IsReadyToPayService.IsReadyToPayServiceStub {
    private final List<String> supportedTypes;

    public ReadinessServiceStandIn(String... supportedTypes) {
        this.supportedTypes = Arrays.asList(supportedTypes);
    }

    boolean isReady(ReadyToPayRequest request) {
        try {
            JSONArray methods = new JSONObject(request.getJson()).getJSONArray("allowedPaymentMethods");
            for (int i = 0; i < methods.length(); i++) {
                if (supportedTypes.contains(methods.getJSONObject(i).getString("type"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // a request it can't read is not ready
        }
        return false;
    }

    public void checkReadiness(ReadyToPayRequest request, ReadyToPayCallback callback) {
        callback.onResult(isReady(request));
    }

    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        ReadyToPayRequest request = ParcelUtils.readParcelable(data, ReadyToPayRequest.CREATOR);
        IBinder callback = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        answer.writeInterfaceToken("com.google.android.apps.nbu.paisa.inapp.aidl.IIsReadyToPayServiceCallback");
        answer.writeInt(isReady(request) ? 1 : 0);
        try {
            callback.transact(1, answer, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            answer.recycle();
        }
        return true;
    }
}
