/*
 * Stand-in for Play services' sign-in service binder, which is not rebuilt here. It answers a
 * sign-out (102) or revoke (103) request by calling back the callbacks it receives with the same
 * code and a success status.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.aidl.base.ParcelUtils;
import app.aidl.base.RemoteStub;

public class SignInServiceStandIn extends RemoteStub {
    public SignInServiceStandIn() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 102 && code != 103) {
            return false;
        }
        IBinder callbacks = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        Parcel answerReply = Parcel.obtain();
        answer.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
        ParcelUtils.writeParcelable(answer, Status.RESULT_SUCCESS);
        try {
            return callbacks.transact(code, answer, answerReply, 0);
        } catch (RemoteException e) {
            return false;
        } finally {
            answer.recycle();
            answerReply.recycle();
        }
    }
}
