/*
 * Provides an encoder that writes nothing and always returns false, plus a factory that returns
 * one shared instance for any data source and cache flag.
 */
package e.c.a.p.decode;

import com.bumptech.glide.load.DataSource;

public class NoOpEncoder<R> implements Encoder<R> {
    public static final NoOpEncoder<?> EMPTY_ENCODER = new NoOpEncoder<>();
    public static final EncoderFactory<?> FACTORY = new NoOpEncoderFactory<>();

    @Override
    public boolean encode(R data, Options options) {
        return false;
    }

    public static class NoOpEncoderFactory<R> implements EncoderFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Encoder<R> create(DataSource key, boolean isMemoryCacheable) {
            // The unchecked cast holds because encode never touches its data, so one instance
            // serves every type.
            return (Encoder<R>) EMPTY_ENCODER;
        }
    }
}
