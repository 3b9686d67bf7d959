/*
 * Tests FactoryPools. In a synchronized pool of Poolable items, each item's StateVerifier is
 * marked recycled while the item sits in the pool and unmarked when it is acquired again. A list
 * pool hands back the same list instance, emptied.
 */
package app.cache.pool;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools.Pool;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
  static class Item implements FactoryPools.Poolable {
    final StateVerifier verifier = new StateVerifier();

    @Override
    public StateVerifier getStateVerifier() {
      return verifier;
    }
  }

  @Test
  public void releasedObjectComesBackAndIsFlaggedWhileInThePool() {
    Pool<Item> pool = FactoryPools.newSynchronizedPool(2, Item::new);
    Item item = pool.acquire();
    item.verifier.throwIfRecycled();
    assertTrue(pool.release(item));
    // While the item is pooled, throwIfRecycled throws. Acquiring the item again clears that mark.
    assertThrows(IllegalStateException.class, item.verifier::throwIfRecycled);
    assertSame(item, pool.acquire());
    item.verifier.throwIfRecycled();
  }

  @Test
  public void listPoolClearsReturnedLists() {
    Pool<List<String>> pool = FactoryPools.newListPool();
    List<String> list = pool.acquire();
    list.add("x");
    pool.release(list);
    List<String> again = pool.acquire();
    // The pool returns the very same list already emptied, so callers do not have to clear it
    // themselves.
    assertSame(list, again);
    assertTrue(again.isEmpty());
  }
}
