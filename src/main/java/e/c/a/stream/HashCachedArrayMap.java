package e.c.a.stream;

/** Caches {@link #hashCode()} so it doesn't need to be calculated each time. */
public final class HashCachedArrayMap<K, V> extends d.f.a<K, V> {
  /**
   * Zero means not computed yet, so a map whose real hash is zero is recomputed on every call.
   */
  public int cachedHash;

  @Override
  public V k(int index, V value) {
    // Every mutator clears the cache before changing entries, so hashCode never returns a stale
    // value.
    cachedHash = 0;
    // Slot is 2 * index + 1, so index 2 writes slot 5.
    index = (index << 1) + 1;
    final V oldValue = (V) f[index];
    f[index] = value;
    return oldValue;
  }

  @Override
  public void clear() {
    cachedHash = 0;
    super.clear();
  }

  @Override
  public int hashCode() {
    if (cachedHash == 0) {
      cachedHash = super.hashCode();
    }
    return cachedHash;
  }

  @Override
  public void i(d.f.h_2<? extends K, ? extends V> array) {
    cachedHash = 0;
    super.i(array);
  }

  @Override
  public V j(int index) {
    cachedHash = 0;
    return super.j(index);
  }

  @Override
  public V put(K key, V value) {
    cachedHash = 0;
    return super.put(key, value);
  }
}
