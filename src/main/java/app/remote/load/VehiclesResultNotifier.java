/*
 * Delivers the vehicles result on the executor. Progress turns off first, and a parsed result is
 * converted and passed to onLoaded whatever its status code. Only a null result falls back to
 * default combinations and an error callback.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.RemoteVehicles;

import app.dao.AppDataAccess;
import app.guideline.model.convert.Convertible;

public final class VehiclesResultNotifier implements Runnable {

    public final RemoteVehicles.OnLoadEventListener listener;

    public final Convertible result;

    public final int statusCode;

    public VehiclesResultNotifier(RemoteVehicles.OnLoadEventListener listener, Convertible result, int statusCode) {
        this.listener = listener;
        this.result = result;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        listener.onProgressChanged(false);
        if (result != null) {
            listener.onLoaded(result.convert());
        }
        else {
            AppDataAccess.ensureDefaultCombinations();
            switch (statusCode) {
                // Only 401 is singled out; status 0 from an exception and every other code go to
                // onError.
                case 401:
                    listener.onUnauthorizedError();
                    break;
                default:
                    listener.onError();
            }
        }
    }
}
