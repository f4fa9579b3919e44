/*
 * Posted to the task executor just before the vehicles request is sent, it switches on the
 * remote-vehicles listener's progress indicator.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.RemoteVehicles;

public final class ProgressStartNotifier implements Runnable {

    public final RemoteVehicles.OnLoadEventListener listener;

    public ProgressStartNotifier(RemoteVehicles.OnLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onProgressChanged(true);
    }
}
