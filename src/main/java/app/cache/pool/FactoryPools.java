package app.cache.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;

import java.util.List;

/**
 * Provides factory methods for creating simple, common Pool implementations.
 */
public final class FactoryPools {

  /**
   * Returns a pool of {@link List}s with the default size of 20.
   */
  public static <T> Pool<List<T>> newListPool() {
    // 20 is the default capacity.
    return newListPool(20);
  }

  /**
   * Returns a pool of {@link List}s with the given size.
   *
   * @param size The size of the pool.
   */
  public static <T> Pool<List<T>> newListPool(int size) {
    Factory<List<T>> factory =
        new ListFactory<>();
    Resetter<List<T>> resetter = new ListResetter<>();
    return createPool(new SimplePool<List<T>>(size), factory, resetter);
  }

  /**
   * Returns a synchronized pool with the given size.
   *
   * @param size The size of the pool.
   */
  public static <T extends Poolable> Pool<T> newSynchronizedPool(int size, Factory<T> factory) {
    // Only this factory wraps SynchronizedPool; newPool and newListPool wrap SimplePool.
    return createPool(new SynchronizedPool<T>(size), factory);
  }

  private static <T extends Poolable> Pool<T> createPool(
      Pool<T> pool, Factory<T> factory) {
    // Poolable pools get a shared no-op resetter, so only the released flag changes on return.
    Resetter<T> resetter = getNoopResetter();
    return createPool(pool, factory, resetter);
  }

  private static <T> Pool<T> createPool(
      Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPools.FactoryPool<T>(pool, factory, resetter);
  }

  /**
   * Returns a pool with the given size.
   *
   * @param size The size of the pool.
   */
  public static <T extends Poolable> Pool<T> newPool(int size, Factory<T> factory) {
    return createPool(new SimplePool<T>(size), factory);
  }

  /**
   * Allows resetting of a resource before it is returned to a pool.
   *
   * @param <T> The type of the resource that needs to be reset.
   */
  public interface Resetter<T> {
    /**
     * Resets the state of the given resource for reuse.
     *
     * @param resource The resource.
     */
    void reset(T resource);
  }

  /**
   * Factory for producing instances of T for a pool.
   *
   * @param <T> The type of object the pool will contain.
   */
  public interface Factory<T> {
    /**
     * Creates a new instance of T.
     */
    T create();
  }

  /**
   * An interface to allow any implementing class to internally verify it's state.
   *
   * @see StateVerifier#setReleased(boolean)
   */
  public interface Poolable {
    /**
     * Returns a {@link StateVerifier} used to verify state.
     */
    StateVerifier getStateVerifier();
  }

  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(
        Pool<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // Null here means the wrapped pool had nothing to give, so a new instance is created.
      // Creation is logged only when verbose logging is enabled for the "FactoryPools" tag.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marks the instance as in use, so its StateVerifier can flag use after it has been
      // returned.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Flagged as released before the reset and before the wrapped pool takes it. The resetter
      // runs whatever that pool then returns.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  private static final Resetter<Object> NOOP_RESETTER = new NoopResetter();

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoopResetter() {
    // One shared instance serves every T through an unchecked cast.
    return (Resetter<T>) NOOP_RESETTER;
  }

  private static final class ListFactory<T> implements Factory<List<T>> {
    @Override
    public List<T> create() {
      return new ArrayList<>();
    }
  }

  private static final class ListResetter<T> implements Resetter<List<T>> {
    @Override
    public void reset(List<T> resource) {
      resource.clear();
    }
  }

  private static final class NoopResetter implements Resetter<Object> {
    @Override
    public void reset(Object resource) {
      // Poolable objects need no reset.
    }
  }
}
