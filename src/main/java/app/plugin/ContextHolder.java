/*
 * Builds the app-and-device identification string stored in PluginState.pluginName once an
 * asynchronous device-name lookup reports back.
 */
package app.plugin;

import android.content.Context;
import android.os.Build;

import com.jaredrummler.android.device.DeviceName;

public final class ContextHolder implements DeviceName.Callback {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Names the app and the device once the device-name lookup is done; the upload sends it as
     * its User-Agent.
     */
    @Override
    public void onFinished(DeviceName.DeviceInfo info, Exception error) {
        // If the package lookup throws, the version is empty, giving a string like "pkg/ (Maker
        // Model; Android 11)".
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        // A failed lookup passes a null info, so the plain Build.MODEL is used instead of
        // manufacturer plus marketed name.
        String device = info == null ? Build.MODEL : info.manufacturer + " " + info.getName();
        // Written under PluginState.lock because the callback can arrive on a different thread
        // from whatever reads pluginName.
        synchronized (PluginState.lock) {
            PluginState.pluginName = context.getPackageName() + "/" + version + " (" + device
                    + "; Android " + Build.VERSION.RELEASE + ")";
        }
    }
}
