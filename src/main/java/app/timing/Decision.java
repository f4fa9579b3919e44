/*
 * An immutable description of one action. The click listener reads needsConfirmation to choose
 * between running it at once and confirming first.
 */
package app.timing;

/**
 * One action offered on a photo: its icon, tint colour and title resource ids, and the listener
 * that run notifies.
 */
public class Decision {

    public final int titleId;
    public final int iconId;
    public final int colorId;
    public final JobListener listener;
    public final boolean needsConfirmation;
    /**
     * Not read anywhere in this class.
     */
    public final boolean cancelable;

    /**
     * The arguments come in icon, colour, title order, unlike the fields. All three are ints, so a
     * mix-up still compiles.
     */
    public Decision(int iconId, int colorId, int titleId, JobListener listener, boolean needsConfirmation, boolean cancelable, DelayedJobBuilder builder) {
        this.iconId = iconId;
        this.colorId = colorId;
        this.titleId = titleId;
        this.listener = listener;
        this.needsConfirmation = needsConfirmation;
        this.cancelable = cancelable;
    }

    public void run() {
        // A null listener makes run a no-op.
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    /**
     * Implemented by the detail actions, such as CaptureAction and RetrySyncCallback.
     */
    public interface JobListener {
        void onFinished();
    }
}
