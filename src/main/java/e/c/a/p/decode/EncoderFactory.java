package e.c.a.p.decode;

import com.bumptech.glide.load.DataSource;

/**
 * A factory interface for creating {@link Encoder}s.
 */
public interface EncoderFactory<R> {
  /**
   * May return a shared instance; the no-op factory returns the same object for every key.
   */
  Encoder<R> create(DataSource key, boolean isMemoryCacheable);
}
