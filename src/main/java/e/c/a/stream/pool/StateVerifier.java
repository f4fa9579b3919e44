/*
 * Abstract base whose one default subclass holds a volatile recycled flag, so a change made on one
 * thread is seen on others.
 */
package e.c.a.stream.pool;

/**
 * Tracks whether a pooled object is in use; Pools marks it when the object leaves and re-enters
 * the pool.
 */
public abstract class StateVerifier {

    public static class Default extends StateVerifier {
        public volatile boolean recycled;
    }
}
