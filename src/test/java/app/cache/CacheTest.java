/*
 * Tests an LruCache subclass and LimitedInputStream. In the cache subclass, an item's size is its
 * integer value and every evicted key is recorded, so the tests can trace eviction order and size
 * arithmetic. The stream tests show how a mark caps reads, skips and available until reset.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CacheTest {
  static class RecordingCache extends LruCache<String, Integer> {
    final List<String> evicted = new ArrayList<>();

    RecordingCache(long size) {
      super(size);
    }

    @Override
    protected int getSize(Integer item) {
      return item;
    }

    @Override
    protected void onItemEvicted(String key, Integer item) {
      evicted.add(key);
    }
  }

  @Test
  public void lruCacheEvictsLeastRecentlyUsedFirst() {
    RecordingCache cache = new RecordingCache(10);
    cache.put("a", 3);
    cache.put("b", 3);
    cache.put("c", 3);
    cache.get("a");
    // Three size-3 items total 9 of 10. Adding d would make 12, so the least recently used entry
    // goes, and the get of a just before made b the oldest.
    cache.put("d", 3);
    assertEquals(List.of("b"), cache.evicted);
    assertNull(cache.get("b"));
    assertEquals(Integer.valueOf(3), cache.get("a"));
    cache.evictAll();
    // evictAll empties the cache from oldest to newest: c, d, then a, which the last get
    // refreshed.
    assertEquals(List.of("b", "c", "d", "a"), cache.evicted);
  }

  @Test
  public void lruCacheRefusesAnItemAsLargeAsItself() {
    RecordingCache cache = new RecordingCache(10);
    cache.put("a", 2);
    // A size-10 item is as large as the limit, so put refuses it and returns null. The refused key
    // is still reported to onItemEvicted, while the stored size-2 entry stays.
    assertNull(cache.put("a", 10));
    assertEquals(List.of("a"), cache.evicted);
    assertEquals(Integer.valueOf(2), cache.get("a"));
  }

  @Test
  public void lruCacheReplacesAndRemoves() {
    RecordingCache cache = new RecordingCache(10);
    cache.put("a", 4);
    // Replacing returns the old value and reports the replaced entry as evicted.
    assertEquals(Integer.valueOf(4), cache.put("a", 5));
    assertEquals(List.of("a"), cache.evicted);
    // 5 plus 6 is 11, over 10, so a is evicted a second time.
    cache.put("b", 6);
    assertEquals(List.of("a", "a"), cache.evicted);
    assertEquals(Integer.valueOf(6), cache.remove("b"));
    assertNull(cache.remove("b"));
    cache.put("c", 9);
    // After b is removed the cache is empty and c of size 9 fits. A count still at 2 shows that
    // neither remove nor this put evicted anything.
    assertEquals(2, cache.evicted.size());
  }

  @Test
  public void limitedInputStreamStopsAtTheMarkLimitUntilReset() throws Exception {
    LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
    // mark(3) caps the stream at three bytes: the 8-byte read returns 3, and then read gives -1,
    // skip 0 and available 0.
    in.mark(3);
    byte[] buffer = new byte[8];
    assertEquals(3, in.read(buffer, 0, 8));
    assertEquals(-1, in.read());
    assertEquals(0, in.skip(2));
    assertEquals(0, in.available());
    // reset goes back to the mark, so the first byte is read again.
    in.reset();
    assertEquals(1, in.read());
    // The new mark after one byte allows 2 more bytes, so skip(5) stops at 2 and the next read
    // hits the limit.
    in.mark(2);
    assertEquals(2, in.skip(5));
    assertEquals(-1, in.read(buffer, 0, 8));
    in.reset();
    // Back at position 1, 7 of the 8 bytes remain. Skipping one passes the value 2, so the next
    // read returns 3.
    assertEquals(7, in.available());
    assertEquals(1, in.skip(1));
    assertEquals(3, in.read());
  }

  @Test
  public void limitedInputStreamPassesReadsThroughWithoutMark() throws Exception {
    // Without a mark, reads pass straight through to the wrapped stream.
    LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {9, 8}));
    byte[] buffer = new byte[4];
    assertEquals(2, in.read(buffer, 0, 4));
    assertArrayEquals(new byte[] {9, 8, 0, 0}, buffer);
    assertEquals(-1, in.read());
  }
}
