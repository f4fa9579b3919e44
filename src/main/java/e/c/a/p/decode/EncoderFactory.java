package e.c.a.p.decode;

import e.c.a.l.Key;

/**
 * A factory interface for creating {@link Encoder}s.
 */
public interface EncoderFactory<R> {
  /**
   * May return a shared instance; the no-op factory returns the same object for every key.
   */
  Encoder<R> create(Key key, boolean isMemoryCacheable);
}
