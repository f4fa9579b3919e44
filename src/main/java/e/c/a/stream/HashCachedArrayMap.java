/*
 * Keeps a computed hash in cachedHash and resets it to zero in each overridden mutator, so the
 * next hashCode call computes it again.
 */
package e.c.a.stream;

/** Caches {@link #hashCode()} so it doesn't need to be calculated each time. */
public final class HashCachedArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
  public int cachedHash;

  @Override
  public V setValueAt(int index, V value) {
    cachedHash = 0;
    return super.setValueAt(index, value);
  }

  @Override
  public void clear() {
    cachedHash = 0;
    super.clear();
  }

  @Override
  public int hashCode() {
    // Zero also means not yet computed, so a map whose real hash is zero, such as an empty one, is
    // recomputed on every call.
    if (cachedHash == 0) {
      cachedHash = super.hashCode();
    }
    return cachedHash;
  }

  @Override
  public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> array) {
    cachedHash = 0;
    super.putAll(array);
  }

  @Override
  public V removeAt(int index) {
    cachedHash = 0;
    return super.removeAt(index);
  }

  @Override
  public V put(K key, V value) {
    cachedHash = 0;
    return super.put(key, value);
  }
}
