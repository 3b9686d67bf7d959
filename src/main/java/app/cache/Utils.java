/*
 * Static helpers for the cache layer: hash combining, bitmap byte sizes, hex encoding,
 * null-filtering copies, queue creation, equality checks and main-thread checks. Every hash
 * overload funnels into hash(int, int), so floats, booleans and objects are first turned into ints
 * and then folded into a running seed, which the single-float form starts at 17. toHexString makes
 * concurrent callers take turns on one shared buffer.
 */
package app.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import app.data.model.Equatable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public final class Utils {
  private static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  /**
   * A single buffer shared by all callers, so toHexString locks on it. The returned string spans
   * two chars per input byte; the buffer fits 32 input bytes, and more runs past the array.
   */
  private static final char[] hexBuffer = new char[64];

  public static int hash(float value) {
    return hash(value, 17);
  }

  public static int hash(@SuppressWarnings("SameParameterValue") float value, int hash) {
    // floatToIntBits maps every NaN to one bit pattern, so all NaNs hash alike, while 0.0f and
    // -0.0f hash differently.
    return hash(Float.floatToIntBits(value), hash);
  }

  public static int hash(int value, int hash) {
    // Folds one value into the running hash, for example hash(5, 17) = 17 * 31 + 5 = 532.
    return hash * 31 + value;
  }

  public static int hash(Object value, int hash) {
    // A null object contributes 0, so hash(null, h) equals hash(0, h).
    return hash(value == null ? 0 : value.hashCode(), hash);
  }

  public static int hash(boolean value, @SuppressWarnings("SameParameterValue") int hash) {
    // true adds 1 and false adds 0, so hash(true, 17) is 528.
    return hash(value ? 1 : 0, hash);
  }

  public static int getBitmapSize(int width, int height, Bitmap.Config config) {
    // Estimates from dimensions and config alone: a 100x50 RGB_565 bitmap gives 100 * 50 * 2 =
    // 10000 bytes.
    return width * height * getBytesPerPixel(config);
  }

  private static int getBytesPerPixel(Bitmap.Config config) {
    // A null config is treated as ARGB_8888.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    int bytesPerPixel;
    switch (config) {
      case ALPHA_8:
        bytesPerPixel = 1;
        break;
      case RGB_565:
      case ARGB_4444:
        bytesPerPixel = 2;
        break;
      case ARGB_8888:
      // Any config not listed above also counts as 4 bytes per pixel.
      default:
        bytesPerPixel = 4;
    }
    return bytesPerPixel;
  }

  /**
   * Returns the number of bytes used by the given bitmap. Throws for recycled bitmaps.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static int getBitmapByteSize(Bitmap bitmap) {
    if (bitmap.isRecycled()) {
      throw new IllegalStateException(
          "Cannot obtain size for recycled Bitmap: "
              + bitmap
              + "["
              + bitmap.getWidth()
              + "x"
              + bitmap.getHeight()
              + "] "
              + bitmap.getConfig());
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        // A NullPointerException here is swallowed so that the row-based size below is used
        // instead.
        return bitmap.getAllocationByteCount();
      } catch (@SuppressWarnings("PMD.AvoidCatchingNPE") NullPointerException e) {
        // Fall back to row bytes * height below.
      }
    }
    // Used below KITKAT or after the catch, for example 50 rows of 400 row bytes give 20000.
    return bitmap.getHeight() * bitmap.getRowBytes();
  }

  public static String toHexString(byte[] bytes) {
    synchronized (hexBuffer) {
      return bytesToHex(bytes, hexBuffer);
    }
  }

  private static String bytesToHex(byte[] bytes, char[] hexChars) {
    for (int i = 0; i < bytes.length; i++) {
      // The mask turns the signed byte into 0..255, so -1 becomes 255 and is written as the two
      // digits f and f.
      int v = bytes[i] & 0xFF;
      hexChars[i * 2] = HEX_DIGITS[v >>> 4];
      hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    // Only the first bytes.length * 2 chars are read, so chars left by an earlier, longer call are
    // ignored, and an empty array yields an empty string.
    return new String(hexChars, 0, bytes.length * 2);
  }

  /**
   * Returns a copy of the given collection that has had all null elements removed.
   */
  public static <T> List<T> copyNonNull(Collection<T> other) {
    List<T> result = new ArrayList<>(other.size());
    for (T o : other) {
      if (o != null) {
        result.add(o);
      }
    }
    return result;
  }

  public static <T> Queue<T> newQueue(int size) {
    return new ArrayDeque<>(size); 
  }

  public static void assertMainThread() {
    if (!isOnMainThread()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }

  public static boolean areEqual(Object a, Object b) {
    // Only the type of a decides whether isEquivalentTo or equals is used, so areEqual(a, b) and
    // areEqual(b, a) can differ.
    return a == null ? b == null : a instanceof Equatable ? ((Equatable) a).isEquivalentTo(b) : a.equals(b);
  }

  public static boolean isNotMainThread() {
    return !isOnMainThread();
  }

  private static boolean isValidHash(int hash) {
    // Positive values and Integer.MIN_VALUE count as valid; zero and every other negative value do
    // not.
    return hash > 0 || hash == Integer.MIN_VALUE;
  }

  public static boolean bothValidHashes(int oldHash, int newHash) {
    return isValidHash(oldHash) && isValidHash(newHash);
  }

  /**
   * Null-safe equivalent of {@code a.equals(b)}.
   */
  public static boolean isEqualOrNull(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean isOnMainThread() {
    // A thread with no Looper gets null from myLooper, so it is not treated as the main thread.
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
