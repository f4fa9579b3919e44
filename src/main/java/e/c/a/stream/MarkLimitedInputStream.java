package e.c.a.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * After mark(n), reads, skips and available are capped to the bytes the mark still covers, so
 * reset remains possible.
 */
public class MarkLimitedInputStream extends FilterInputStream {
  /**
   * MIN_VALUE means no mark is active and nothing is capped.
   */
  public int limit = Integer.MIN_VALUE;

  public MarkLimitedInputStream(InputStream in) {
    super(in);
  }

  @Override
  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    limit = readLimit;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // Reset lifts the cap until the next mark sets a new one.
    limit = Integer.MIN_VALUE;
  }


  @Override
  public int available() throws IOException {
    // With a limit of 5 and 20 bytes buffered, this reports 5.
    return limit == Integer.MIN_VALUE ? super.available() : Math.min(limit, super.available());
  }

  @Override
  public int read() throws IOException {
    if (getAvailableLimit(1L) == -1) {
      return -1;
    }

    final int result = super.read();
    updateLimit(1);

    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // The result never exceeds length, so the cast keeps the value exact.
    length = (int) getAvailableLimit(length);
    if (length == -1) {
      return -1;
    }

    final int result = super.read(buffer, offset, length);
    updateLimit(result);

    return result;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    byteCount = getAvailableLimit(byteCount);
    if (byteCount == -1) {
      return 0L;
    }

    final long result = super.skip(byteCount);
    updateLimit(result);

    return result;
  }

  /**
   * Updates the limit based on number of consumed bytes.
   * @param consumed The number of bytes consumed by the underlying stream.
   */
  public final void updateLimit(long consumed) {
    if (limit == Integer.MIN_VALUE || consumed == -1L) {
      // Ignore as we are not limited or stream was ended.
      return;
    }

    // With a limit of 10 and 4 bytes consumed, 6 remain. At 0, further reads report end of stream.
    limit = (int) (limit - consumed);
  }

  /**
   * @param desiredLimit The number of bytes consumer wants to consume from the wrapped stream.
   * @return Number of bytes that could be consumed or -1 if no more bytes available.
   */
  public final long getAvailableLimit(long desiredLimit) {
    // Zero means the mark's budget is used up, so callers see end of stream.
    if (limit == 0) {
      return -1;
    }
    // With a limit of 6, asking for 4 gives 4 and asking for 10 gives 6.
    return (limit == Integer.MIN_VALUE || desiredLimit <= limit)
        ? desiredLimit
        : limit;
  }
}
