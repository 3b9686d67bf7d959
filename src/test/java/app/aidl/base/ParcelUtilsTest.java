/*
 * Checks that values written with ParcelUtils and raw Parcel calls come back in write order once
 * the parcel is rewound. The values are two booleans, a Bundle, a null parcelable and an
 * interface's binder.
 */
package app.aidl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {
  @Test
  public void valuesRoundTripInOrder() {
    Binder binder = new Binder();
    IInterface iface = () -> binder;
    Bundle bundle = new Bundle();
    bundle.putString("k", "v");
    Parcel parcel = Parcel.obtain();
    // The raw ints 1 and 0 are read back with readBoolean, showing 1 maps to true and 0 to false.
    parcel.writeInt(1);
    parcel.writeInt(0);
    ParcelUtils.writeParcelable(parcel, bundle);
    ParcelUtils.writeParcelable(parcel, null);
    ParcelUtils.writeInterface(parcel, iface);
    // After the writes the position sits at the end, so reads would find nothing without this
    // rewind.
    parcel.setDataPosition(0);
    assertTrue(ParcelUtils.readBoolean(parcel));
    assertFalse(ParcelUtils.readBoolean(parcel));
    assertEquals("v", ParcelUtils.readParcelable(parcel, Bundle.CREATOR).getString("k"));
    assertNull(ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
    // writeInterface stores the interface's binder, so the same Binder instance is read back.
    assertSame(binder, parcel.readStrongBinder());
    parcel.recycle();
  }
}
