/*
 * Hook that receives incoming stub calls in place of the stub's own dispatch.
 */
package app.aidl.base;

import android.os.Parcel;

public interface TransactInterceptor {
    boolean intercept(RemoteStub remoteStub, int code, Parcel data, Parcel reply, int flags);
}
