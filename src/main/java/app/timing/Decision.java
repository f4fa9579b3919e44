package app.timing;

/**
 * Holds timing settings for a job; run only notifies the listener and does not apply delay,
 * interval or repeat count.
 */
public class DelayedJob {

    public final int repeatCount;
    public final int startDelay;
    public final int interval;
    public final JobListener listener;
    public final boolean repeating;
    public final boolean cancelable;

    public DelayedJob(int startDelay, int interval, int repeatCount, JobListener listener, boolean repeating, boolean cancelable, DelayedJobBuilder builder) {
        this.startDelay = startDelay;
        this.interval = interval;
        this.repeatCount = repeatCount;
        this.listener = listener;
        this.repeating = repeating;
        this.cancelable = cancelable;
    }

    public void run() {
        // A null listener makes run a no-op.
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public interface JobListener {
        void onFinished();
    }
}
