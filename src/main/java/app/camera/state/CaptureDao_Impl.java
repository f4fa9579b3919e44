/*
 * Implements CaptureDao, built from a Room database. CaptureDao declares no methods, so the
 * constructor is the only member here.
 */
package app.camera.state;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of CaptureDao, created from the given database.
 */
public final class CaptureDao_Impl implements CaptureDao {

    public CaptureDao_Impl(final RoomDatabase database) {

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);
    }

}
