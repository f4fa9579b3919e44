/*
 * Lets a caller read through another stream and check afterwards whether it failed. The caller
 * sets wrapped, reads, inspects exception, then calls release, which clears both fields and queues
 * the instance in POOL for reuse.
 */
package e.c.a.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * An {@link InputStream} that silently consumes all exceptions coming from {@link #read()},
 * {@link #read(byte[])}, {@link #read(byte[], int, int)} and {@link #skip(long)}, and records the
 * {@link IOException} that was thrown for later use.
 */
public class ExceptionCatchingInputStream extends InputStream {
  /**
   * ArrayDeque is not thread-safe on its own, so offers are guarded by synchronizing on the queue
   * itself.
   */
  public static final Queue<ExceptionCatchingInputStream> POOL =
        new ArrayDeque<ExceptionCatchingInputStream>(0);

  public InputStream wrapped;
  /**
   * Holds the latest failure. A later failure overwrites it, and a later successful read leaves it
   * set until release.
   */
  public IOException exception;

  public void release() {
    exception = null;
    wrapped = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  @Override
  public int available() throws IOException {
    return wrapped.available();
  }

  @Override
  public void close() throws IOException {
    wrapped.close();
  }

  @Override
  public void mark(int readLimit) {
    wrapped.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public int read() {
    try {
      return wrapped.read();
    } catch (IOException e) {
      exception = e;
    }
    // A failure returns -1, which looks like end of stream, so only exception tells the two apart.
    return -1;
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return wrapped.read(buffer);
    } catch (IOException e) {
      exception = e;
    }
    return -1;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    try {
      return wrapped.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
    }
    return -1;
  }

  @Override
  public synchronized void reset() throws IOException {
    wrapped.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return wrapped.skip(byteCount);
    } catch (IOException e) {
      exception = e;
    }
    // A failed skip reports zero bytes skipped.
    return 0L;
  }
}
