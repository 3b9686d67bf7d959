/*
 * Carries the readiness request JSON across the binder as one string. writeToParcel writes it and
 * CREATOR reads it back in the same order; a null json stays null, since Parcel strings keep null.
 */
package app.gpay.readiness.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The readiness question sent to the Google Pay app: the in-app API's request JSON.
 */
public class ReadyToPayRequest implements Parcelable {
    public static final Creator<ReadyToPayRequest> CREATOR = new Creator<ReadyToPayRequest>() {
        public ReadyToPayRequest createFromParcel(Parcel parcel) {
            return new ReadyToPayRequest(parcel.readString());
        }

        public ReadyToPayRequest[] newArray(int size) {
            return new ReadyToPayRequest[size];
        }
    };

    private final String json;

    public ReadyToPayRequest(String json) {
        this.json = json;
    }

    public String getJson() {
        return this.json;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.json);
    }
}
