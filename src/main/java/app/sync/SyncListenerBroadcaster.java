/*
 * SyncBroadcastReceiver hands each received broadcast to this single instance. It forwards the
 * request id and position to every listener currently kept per activity class and skips null
 * entries.
 */
package app.sync;

// This splits sync broadcasts to any registered listener.
public final class SyncListenerBroadcaster implements SyncBroadcastReceiver.SyncListener {

    public static final SyncListenerBroadcaster INSTANCE = new SyncListenerBroadcaster();

    @Override
    public final void onResult(String requestId, int position) {
        for (SyncBroadcastReceiver.SyncListener listener : SyncBroadcastReceiver.listeners.values()) {
            if (listener == null) {
                continue;
            }
            listener.onResult(requestId, position);
        }
    }
}
