package app.camera.state;

import d.v.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of FlagHolder, created from the given lifecycleOwner.
 */
public final class FlagHolderImpl implements FlagHolder {

    public FlagHolderImpl(final h_2 lifecycleOwner) {

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);

        new AtomicBoolean(false);
    }

}
