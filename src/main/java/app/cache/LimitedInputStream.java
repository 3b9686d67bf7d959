/*
 * Caps how many bytes can be read or skipped once a mark is set. mark stores its read limit. Each
 * single-byte read, array read and skip clamps the request to what remains and subtracts what the
 * wrapped stream actually delivered. reset restores the wrapped stream and lifts the cap again.
 */
package app.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an InputStream and, after {@link #mark(int)}, reports back no more than the mark's read
 * limit amount of bytes until {@link #reset()} is called.
 */
public class LimitedInputStream extends FilterInputStream {
  /**
   * Integer.MIN_VALUE means no mark is active; any other value is how many bytes may still pass
   * before reads report end of stream.
   */
  private int limit = Integer.MIN_VALUE;

  public LimitedInputStream(InputStream in) {
    super(in);
  }

  private long clampToLimit(long count) {
    // An exhausted limit, as after mark(4) and four one-byte reads, makes reads return -1 and skip
    // return 0.
    if (limit == 0) {
      return -1; // EOF
    }
    if (limit != Integer.MIN_VALUE && count > limit) {
      count = limit;
    }
    return count;
  }

  private void updateLimit(long value) {
    // A -1 result from the wrapped read means end of stream and consumes no limit.
    if (limit != Integer.MIN_VALUE && value != -1) {
      limit = (int) (limit - value);
    }
  }

  @Override
  public int available() throws IOException {
    return limit == Integer.MIN_VALUE ? super.available() :
        Math.min(limit, super.available());
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    limit = readlimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }

    int ret = super.read();
    updateLimit(1);

    return ret;
  }

  @Override
  public int read(byte[] b, int offset, int count) throws IOException {
    int clamped = (int) clampToLimit(count);
    if (clamped == -1) {
      return -1;
    }

    int ret = super.read(b, offset, clamped);
    updateLimit(ret);

    return ret;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    limit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long n) throws IOException {
    long clamped = clampToLimit(n);
    if (clamped == -1) {
      return 0;
    }

    long ret = super.skip(clamped);
    updateLimit(ret);

    return ret;
  }
}
