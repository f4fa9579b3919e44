package app.timing;

/**
 * The last Decision constructor argument; every caller passes null.
 */
public class DelayedJobBuilder {
}
