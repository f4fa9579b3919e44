package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfigLocation;

public final class MatchIdentifierPredicate implements java8.util.function.Predicate {
    public final SettingsAccountActivity activity;

    public MatchIdentifierPredicate(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(Object o) {
        // Throws if pendingLocation is null, which logout sets. Each item must be a
        // UserConfigLocation.
        return activity.pendingLocation.equals(((UserConfigLocation) o).getIdentifier());
    }
}
