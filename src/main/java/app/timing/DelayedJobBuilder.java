package app.timing;

/**
 * The last DelayedJob constructor argument; every caller passes null.
 */
public class DelayedJobBuilder {
}
