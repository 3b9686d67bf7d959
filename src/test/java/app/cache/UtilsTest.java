/*
 * Checks Utils helpers: hash combining, hex encoding, bitmap byte sizes, main-thread checks, and
 * how areEqual and bothValidHashes treat Equatable, null and zero values.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.data.model.Equatable;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
  @Test
  public void hashesCombineByThirtyOne() {
    // Combining multiplies the accumulator by 31 and adds the value: 17 * 31 + 5 = 532.
    assertEquals(532, Utils.hash(5, 17));
    // true adds 1 and null adds 0 to the accumulator times 31.
    assertEquals(17 * 31 + 1, Utils.hash(true, 17));
    assertEquals(17 * 31, Utils.hash((Object) null, 17));
    // The one-argument float hash equals hashing its int bits into 17, so 17 is the default
    // accumulator.
    assertEquals(Utils.hash(Float.floatToIntBits(1.5f), 17), Utils.hash(1.5f));
  }

  @Test
  public void hexStringHasTwoCharsPerByte() {
    // Each byte becomes two lowercase hex digits, keeping leading zeros, so 0 gives 00.
    assertEquals("3c00ff", Utils.toHexString(new byte[] {0x3c, 0, (byte) 0xff}));
    // A 32-byte array gives 64 characters, and a last byte of 1 ends the string in 0001 after the
    // preceding zero byte.
    byte[] digest = new byte[32];
    digest[31] = 1;
    String hex = Utils.toHexString(digest);
    assertEquals(64, hex.length());
    assertTrue(hex.endsWith("0001"));
    assertEquals("", Utils.toHexString(new byte[0]));
  }

  @Test
  public void bitmapSizesFollowTheConfig() {
    // 100 * 50 pixels at 4 bytes each is 20000, RGB_565 uses 2 bytes per pixel and ALPHA_8 uses 1.
    // A null config is counted as 4 bytes.
    assertEquals(20000, Utils.getBitmapSize(100, 50, Bitmap.Config.ARGB_8888));
    assertEquals(10000, Utils.getBitmapSize(100, 50, Bitmap.Config.RGB_565));
    assertEquals(5000, Utils.getBitmapSize(100, 50, Bitmap.Config.ALPHA_8));
    assertEquals(20000, Utils.getBitmapSize(100, 50, null));
    Bitmap bitmap = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
    assertEquals(200, Utils.getBitmapByteSize(bitmap));
    bitmap.recycle();
    // A recycled bitmap throws IllegalStateException instead of reporting a size.
    assertThrows(IllegalStateException.class, () -> Utils.getBitmapByteSize(bitmap));
  }

  @Test
  public void mainThreadChecksTellThreadsApart() throws Exception {
    // Under Robolectric the test thread is the main thread.
    assertTrue(Utils.isOnMainThread());
    Utils.assertMainThread();
    AtomicBoolean offMain = new AtomicBoolean();
    Thread thread = new Thread(() -> {
      offMain.set(Utils.isNotMainThread());
      try {
        // Off the main thread this throws IllegalArgumentException. If it returned instead,
        // offMain would be reset to false and the final assertion would fail.
        Utils.assertMainThread();
        offMain.set(false);
      } catch (IllegalArgumentException expected) {
        // asserted below
      }
    });
    thread.start();
    thread.join();
    assertTrue(offMain.get());
  }

  @Test
  public void areEqualAsksAnEquatableFirst() {
    Equatable anything = other -> other != null;
    // areEqual asks the first argument when it is an Equatable, so order matters: the lambda
    // accepts any non-null value, but String.equals rejects the lambda.
    assertTrue(Utils.areEqual(anything, "x"));
    assertFalse(Utils.areEqual("x", anything));
    assertTrue(Utils.areEqual(null, null));
    assertFalse(Utils.areEqual(null, "x"));
    // 0 counts as no hash, while Integer.MIN_VALUE is still a valid one.
    assertTrue(Utils.bothValidHashes(1, Integer.MIN_VALUE));
    assertFalse(Utils.bothValidHashes(0, 1));
  }
}
