/*
 * Declares a writer for data of type R that reports success as a boolean.
 */
package e.c.a.p.decode;

public interface Encoder<R> {
    boolean encode(R data, Options options);

    interface Options { }
}
