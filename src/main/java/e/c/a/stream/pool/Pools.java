package e.c.a.stream.pool;

import android.util.Log;


/**
 * Provides a factory method for creating pools of {@link Poolable} objects.
 *
 */
public final class Pools {
  /**
   * Interface for the object factory for items in the pool.
   *
   * @param <T> The type of the item that should be created.
   */
  public interface Factory<T> {

    /**
     * @return a new instance of type T.
     */
    T newInstance();
  }

  /**
   * Interface for creating a reset listener for the object pool.
   *
   * @param <T> The type of the item that should be created.
   */
  public interface ResetListener<T> {

    /**
     * Called when an object is released to the pool.
     */
    void reset(T object);
  }

  /**
   * Interface for objects that can be put in a pool. The {@link StateVerifier} of an instance is
   * marked when it is taken from the pool and when it is released to the pool.
   *
   */
  public interface Poolable {
    /**
     * @return The {@link StateVerifier} for this entry in the pool.
     */
    StateVerifier getVerifier();
  }

  /**
   * The cast holds because EMPTY_LISTENER ignores its argument.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Poolable> androidx.core.util.Pools.Pool<T> create(int maxSize, Factory<T> factory) {
    return new PoolWrapper<T>(new androidx.core.util.Pools.SynchronizedPool<T>(maxSize), factory, (ResetListener<T>) (ResetListener<?>) EMPTY_LISTENER);
  }

  public static final ResetListener<Object> EMPTY_LISTENER = new ResetListener<Object>() {
    @Override
    public void reset(Object object) {}
  };

  /**
   * Adds factory creation and recycled-flag marking around the wrapped pool.
   */
  public static final class PoolWrapper<T> implements androidx.core.util.Pools.Pool<T> {
    public final androidx.core.util.Pools.Pool<T> pool;
    public final Factory<T> factory;
    public final ResetListener<T> resetListener;

    public PoolWrapper(
        androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, ResetListener<T> resetListener
    ) {
      this.pool = pool;
      this.factory = factory;
      this.resetListener = resetListener;
    }

    @Override
    public T acquire() {
      // When the wrapped pool yields null, a new instance is made by the factory.
      T result = pool.acquire();
      if (result == null) {
        result = factory.newInstance();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          // The message is built but not logged.
          String message = "Created new " + result.getClass();
        }
      }
      // Every Poolable verifier must be a StateVerifier.Default, or this cast throws
      // ClassCastException. Clearing the flag marks the item as in use.
      if (result instanceof Poolable) {
        ((StateVerifier.Default) ((Poolable) result).getVerifier()).recycled = false;
      }
      return result;
    }

    /**
     * Marks the item recycled and runs the reset listener before handing it back. The return value
     * comes from the wrapped pool.
     */
    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((StateVerifier.Default) ((Poolable) instance).getVerifier()).recycled = true;
      }
      resetListener.reset(instance);
      return pool.release(instance);
    }
  }
}
