package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds strong references to a limited number of values. Each time a value is
 * accessed, it is moved to the head of a queue. When a value is added to a full cache, the value at
 * the end of that queue is evicted and may become eligible for garbage collection.
 *
 * @param <T> The type of the unique key used to identify individual items in the cache.
 * @param <Y> The type of items in the cache.
 */
public class LruCache<T, Y> {
  /**
   * Constructed with accessOrder true, so iteration runs from least to most recently accessed and
   * every get or put moves its key to the end. Capacity 100 and load factor 0.75 only size the
   * hash table; the cache limit is maxSize.
   */
  private final Map<T, Y> map = new LinkedHashMap<>(100, 0.75f, true);

  private final long initialMaxSize;
  private long maxSize;
  private long currentSize;

  /**
   * Constructor for LruCache.
   *
   * @param size The maximum size of the cache, the units must match the units used in {@link
   *             #getSize}.
   */
  public LruCache(long size) {
    this.initialMaxSize = size;
    this.maxSize = size;
  }

  private void trimToMaxSize() {
    trimToSize(maxSize);
  }

  /**
   * Returns the item in the cache for the given key or null if no such item exists.
   *
   * @param key The key to check.
   */
  public synchronized Y get(T key) {
    // Synchronized even though it only reads, because a get on an access-ordered map reorders it.
    return map.get(key);
  }

  /**
   * Removes all items from the cache.
   */
  public void evictAll() {
    // Each remaining item passes through onItemEvicted on its way out.
    trimToSize(0);
  }

  /**
   * Removes the least recently used items until the current size is no larger than the given
   * size.
   *
   * @param size The size to trim the cache to.
   */
  protected synchronized void trimToSize(long size) {
    // The first entry the iterator yields is the least recently used one, so each pass evicts the
    // oldest. Loops until currentSize is at most size, so trimToSize(0) empties the map.
    while (currentSize > size) {
      Iterator<Map.Entry<T, Y>> iterator = map.entrySet().iterator();
      Map.Entry<T, Y> last = iterator.next();
      final Y toRemove = last.getValue();
      // Size is released before the callback runs, so onItemEvicted sees the reduced size.
      currentSize -= getSize(toRemove);
      final T key = last.getKey();
      iterator.remove();
      onItemEvicted(key, toRemove);
    }
  }

  /**
   * Called when an item is evicted from the cache. For example either because it was the least
   * recently used or the cache size is being shrunk.
   * Default implementation does nothing, override to perform any additional cleanup.
   *
   * @param key  The key of the evicted item.
   * @param item The evicted item.
   */
  protected void onItemEvicted(T key, Y item) {
    // optional override
  }

  /**
   * Returns the size of the given item in the same units as the value passed into the constructor.
   *
   * <p>The default implementation always returns 1.
   *
   * @param item The item to get the size of.
   */
  protected int getSize(Y item) {
    return 1;
  }

  /**
   * Returns the current maximum size of the cache.
   */
  public synchronized long getMaxSize() {
    return maxSize;
  }

  /**
   * Adds the item to the cache. If an old item with the same key already exists, it is replaced
   * and returned. An item whose size is at least the maximum size is not added; it is passed to
   * {@link #onItemEvicted} instead.
   *
   * @param key  The key to add the item at.
   * @param item The item to add.
   * @return The old item if one existed, otherwise {@code null}.
   */
  public synchronized Y put(T key, Y item) {
    final long itemSize = getSize(item);
    // An item whose size reaches maxSize is never stored. With maxSize 10 and getSize 10 it goes
    // straight to onItemEvicted and put returns null, and any old value at that key stays in
    // place.
    if (itemSize >= maxSize) {
      onItemEvicted(key, item);
      return null;
    }
    // A null item is still stored but adds nothing to currentSize.
    if (item != null) {
      currentSize += itemSize;
    }
    //noinspection SuspiciousMethodCalls
    Y old = map.put(key, item);
    if (old != null) {
      currentSize -= getSize(old);
      //noinspection SuspiciousMethodCalls
      if (!old.equals(item)) {
        onItemEvicted(key, old);
      }
    }
    // Trimming after the insert makes the new entry the most recent, so older entries are evicted
    // first.
    trimToMaxSize();
    return old;
  }

  /**
   * Removes the item at the given key and returns the removed item if present, and null otherwise.
   *
   * @param key The key to remove the item at.
   */
  public synchronized Y remove(T key) {
    // Removal releases the size but does not call onItemEvicted.
    Y value = map.remove(key);
    if (value != null) {
      currentSize -= getSize(value);
    }
    return value;
  }
}
