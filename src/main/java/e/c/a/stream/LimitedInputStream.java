/*
 * Wraps a stream whose total length is known in advance and counts bytes as they are read, so an
 * early end of stream throws IOException instead of returning a quiet -1.
 */
package e.c.a.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
  public final long expectedLength;
  public int bytesRead;

  public LimitedInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  // Throws if the stream ends before the expected length was read.
  public final int countBytes(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if (expectedLength - bytesRead > 0) {
      throw new IOException("Failed to read all expected data"
          + ", expected: " + expectedLength
          + ", but read: " + bytesRead);
    }
    return read;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the bytes still expected, even if the wrapped stream offers fewer right
    // now.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    final int result = super.read();
    // A byte read counts as 1, and end of stream is passed as -1 so countBytes checks for a
    // shortfall.
    countBytes(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0 /*offset*/, buffer.length /*length*/);
  }

  @Override
  public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
    return countBytes(super.read(buffer, offset, length));
  }
}
