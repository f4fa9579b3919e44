/*
 * Runs image uploads as a scheduled job. It supplies the base job service with timeouts, proxy,
 * proxy credentials, request headers and the upload address, loads the next pending order record,
 * and reads image bytes through the content resolver. After each upload it updates the record's
 * synced status in storage and sends a broadcast. The session token controls three things: the
 * Authorization header, which upload path is used, and whether original quality is requested.
 * Every callback casts its entity to VehicleImageSyncEntity, so any other entity type fails with
 * ClassCastException; the one exception is a null entity in createResultBundle.
 */
package com.tallario.mobile.plugins.main.sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.order.dao.OrientationDaoImpl;
import app.guideline.model.OrderRecord;
import app.prefs.UserSessionPrefs;
import app.core.client.feature.main.sync.AutoExportTask;
import app.sync.ProxyAuthenticator;
import app.sync.SharedCallbackHolder;
import app.sync.VehicleImageSyncEntity;
import app.storage.MediaStoreFiles;
import app.plugin.PluginState;
import app.plugin.sync.SyncReceiver;
import imagesync.jobs.ImageSyncJobService;
import com.tallario.mobile.plugin.sync.entities.BaseImageSyncEntity;

import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Credentials;

public class PluginSyncService extends ImageSyncJobService {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Builds a scheduler for this service class with the shared callback and returns whatever its
     * schedule call reports.
     */
    public static boolean scheduleSync(Context context) {
        final SyncJobScheduler sync = new SyncJobScheduler();
        sync.serviceClass = PluginSyncService.class;
        sync.listener = SharedCallbackHolder.INSTANCE;
        return sync.schedule(context);
    }

    /**
     * A job counts as pending when its target service class name equals this class's name; with no
     * JobScheduler the answer is false.
     */
    public static boolean isSyncJobPending(Context context) {
        JobScheduler jobScheduler
                = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            final String serviceName = PluginSyncService.class.getName();
            for (final JobInfo info : jobScheduler.getAllPendingJobs()) {
                if (serviceName.equals(info.getService().getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Authenticator createCredentials(String user, String password) {
        Authenticator authenticator = Authenticator.NONE;
        // Both values must be non-null, or no proxy authentication is offered; example: user "u"
        // and password "p" give the header value "Basic dTpw".
        if (user != null && password != null) {
            String credentials = Credentials.basic(user, password,
                    StandardCharsets.ISO_8859_1);
            authenticator = new ProxyAuthenticator(credentials);
        }
        return authenticator;
    }

    public static Proxy createProxy(final int proxyType, final String host, final int port) {
        Proxy proxy = null;
        // A null host or a negative port yields null; port 0 passes this check.
        if (host != null && port >= 0) {
            try {
                Proxy.Type type = null;
                // Type 1 gives NO_PROXY and type 2 an HTTP proxy at host:port; type 3 resolves to
                // SOCKS but builds no proxy, so it returns null like any other number. Example:
                // type 2, port 8080 gives an HTTP proxy on 8080.
                if (proxyType == 1) {
                    type = Proxy.Type.DIRECT;
                } else if (proxyType == 2) {
                    type = Proxy.Type.HTTP;
                } else if (proxyType == 3) {
                    type = Proxy.Type.SOCKS;
                }
                if (type == Proxy.Type.DIRECT) {
                    proxy = Proxy.NO_PROXY;
                } else if (type == Proxy.Type.HTTP) {
                    InetSocketAddress address = new InetSocketAddress(host, port);
                    proxy = new Proxy(type, address);
                }
            } catch (final Exception ex) {
                // invalid proxy settings: no proxy is used
            }
        }
        return proxy;
    }

    /**
     * Connect, read and write all return the same value, 120000.
     */
    @Override
    public int getConnectTimeout() {
        return 120000;
    }

    @Override
    public int getReadTimeout() {
        return 120000;
    }

    @Override
    public int getWriteTimeout() {
        return 120000;
    }

    @Override
    public File getImageDir(Context context) {
        return MediaStoreFiles.getStorageDir(context, MediaStoreFiles.StorageFolder.IMAGES);
    }

    @Override
    public byte[] readImageBytes(Context context, final Uri uri) {
        final int flags = MediaStoreFiles.CLASS_INIT_TRIGGER;
        InputStream inputStream = null;
        // A null uri, or a failure to open it, leaves no stream and the method returns null.
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            try {
                inputStream = resolver.openInputStream(uri);
            } catch (final Exception ex) {
                inputStream = null;
            }
        }
        if (inputStream != null) {
            // Closing the buffer closes the opened stream, also after a read error.
            try (BufferedInputStream buffer = new BufferedInputStream(inputStream)) {
                // Read to the end: available() may report fewer bytes than the stream holds.
                byte[] imageBytes = ByteStreams.toByteArray(buffer);
                return imageBytes;
            } catch (final Exception ex) {
                return null;
            }
        }
        return null;
    }

    @Override
    public BaseImageSyncEntity loadEntity() {
        OrderRecord nextSync = null;
        try {
            // The cast, the query and any exception they raise are all treated as nothing to
            // synchronize, so null is returned.
            nextSync = ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).findFirstPendingSync();
        } catch (final Exception ex) {
            // nothing to synchronize
        }
        return (nextSync != null) ? new VehicleImageSyncEntity(nextSync) : null;
    }

    @Override
    public Proxy getProxy(Context context) {
        // Each secure preference is read with the plain preference of the same key as its default,
        // so a value stored only in plain form still applies.
        return createProxy(AppDataAccess.getProxyType(),
                Prefs.getSecureString("PREF_SETTINGS_PROXY_HOST", Prefs.getString("PREF_SETTINGS_PROXY_HOST")),
                AppDataAccess.getProxyPort());
    }

    @Override
    public Authenticator getProxyAuthenticator(Context context) {
        return createCredentials(Prefs.getSecureString("PREF_SETTINGS_PROXY_USR", Prefs.getString("PREF_SETTINGS_PROXY_USR")),
                Prefs.getSecureString("PREF_SETTINGS_PROXY_PWD", Prefs.getString("PREF_SETTINGS_PROXY_PWD")));
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so Timestamp holds the current epoch milliseconds at
        // the moment of the call.
        final Map<String, String> headers = new HashMap<>();
        final String token = UserSessionPrefs.getToken();
        // Without a non-empty token no Authorization header is sent, matching the /segment address
        // chosen in getUploadUrl.
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        headers.put("Cache-Control", "no-cache");
        headers.put("Content-Type", "multipart/form-data");
        headers.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        String pluginName;
        // The plugin name is read under PluginState.lock; if it is null the User-Agent entry is
        // stored as null.
        synchronized (PluginState.lock) {
            pluginName = PluginState.pluginName;
        }
        headers.put("User-Agent", pluginName);
        return headers;
    }

    @Override
    public void onImageUploadFailed(final BaseImageSyncEntity entity) {
        final VehicleImageSyncEntity container = (VehicleImageSyncEntity) entity;
        // The record is only updated while there is network; the state change broadcast is sent
        // either way.
        if (ImageSyncJobService.hasNetwork()) {
            final OrderRecord syncImage = container.image;
            syncImage.syncedStatus = "ERROR";
            AppDataAccess.updateOrientation(syncImage);
        }
        SyncReceiver.broadcastStateChange(getApplicationContext(), new Bundle());
    }

    @Override
    public void onImageStored(final BaseImageSyncEntity entity, String details) {
        final VehicleImageSyncEntity container = (VehicleImageSyncEntity) entity;
        // An empty details string is stored as "UPLOAD_ONLY"; a null one throws
        // NullPointerException.
        details = details.isEmpty() ? "UPLOAD_ONLY" : details;

        container.image.syncedStatus = details;
        final OrderRecord syncImage = container.image;
        // The record is updated before the export runs, so the export works from this in-memory
        // copy.
        AppDataAccess.updateOrientation(syncImage);

        if (AppDataAccess.isAutoExportEnabled()) {
            // The export runs on the shared pool, so it may still be running after the broadcast
            // below has been sent.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new AutoExportTask(this, syncImage));
        }

        Context context = getApplicationContext();
        String orderId = syncImage.orderId;
        int position = syncImage.position;
        Intent intent = new Intent("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.ACTION_SYNC");
        // Without an order id the broadcast carries no extras; the position is written twice under
        // the same key with the same value.
        if (orderId != null) {
            Bundle extras = new Bundle();
            extras.putString("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_REQUEST_ID", orderId);
            extras.putInt("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_POSITION", position);
            intent.putExtras(extras);
            intent.putExtra("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_POSITION", position);
        }
        intent.addCategory("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.CATEGORY_CHANGE");
        context.sendBroadcast(intent);
    }

    @Override
    public Bundle createResultBundle(final BaseImageSyncEntity entity) {
        final VehicleImageSyncEntity container = (VehicleImageSyncEntity) entity;
        Bundle extras;
        // A null entity casts to null and yields an empty bundle, as does an entity without an
        // image.
        if (container != null && container.image != null) {
            String orderId = container.image.orderId;
            int position = container.image.position;
            extras = new Bundle();
            extras.putString("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_REQUEST_ID", orderId);
            extras.putInt("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_POSITION", position);
        } else {
            extras = new Bundle();
        }
        return extras;
    }

    @Override
    public String getUploadUrl() {
        String token = UserSessionPrefs.getToken();
        // A non-empty token selects /single-segment, otherwise /segment; the same token check
        // drives isOriginalQuality and the Authorization header. The system property
        // tallario.api.service points the base address elsewhere.
        return System.getProperty("tallario.api.service", "https://api.service.example") + "/vehicle/composition"
                + ((token != null && !token.isEmpty()) ? "/single-segment" : "/segment");
    }

    @Override
    public boolean isOriginalQuality() {
        // True exactly when the token is non-null and non-empty, the same test getUploadUrl and
        // getHeaders apply.
        String token = UserSessionPrefs.getToken();
        return token != null && !token.isEmpty();
    }

    @Override
    public boolean isUploadOnly() {
        // Returns false here, so uploads never take the upload-only path.
        return false;
    }

}
