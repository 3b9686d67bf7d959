package app.cache.pool;

/**
 * Kept by each {@link FactoryPools.Poolable}: the pool marks it released on return and in use on
 * acquire, so the object can check that it is not used while back in the pool.
 */
public final class StateVerifier {
  private volatile boolean isReleased;

  public void setReleased(boolean isReleased) {
    this.isReleased = isReleased;
  }

  public void throwIfRecycled() {
    if (isReleased) {
      throw new IllegalStateException("Already released");
    }
  }
}
