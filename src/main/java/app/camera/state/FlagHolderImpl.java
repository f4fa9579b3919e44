package app.camera.state;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of FlagHolder, created from the given lifecycleOwner.
 */
public final class FlagHolderImpl implements FlagHolder {

    public FlagHolderImpl(final RoomDatabase lifecycleOwner) {

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);
    }

}
