package app.sync;

import imagesync.jobs.ImageSyncJobService;

// Shared listener instance for the sync job scheduler; it adds no behaviour of its own.
public final class SharedCallbackHolder implements ImageSyncJobService.SyncJobScheduler.Listener {

    /**
     * Created once, during class initialisation. It holds no fields, so sharing it carries no
     * state between callers.
     */
    public static final SharedCallbackHolder INSTANCE = new SharedCallbackHolder();
}
