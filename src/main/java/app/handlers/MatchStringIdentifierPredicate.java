/*
 * Matches a location whose identifier equals the string fixed at construction. Any other item type
 * makes test throw ClassCastException, and a null identifier field throws NullPointerException.
 */
package app.handlers;

import com.tallario.mobile.plugins.main.remote.UserConfigLocation;

/** Matches a location by the given identifier. */
public final class MatchStringIdentifierPredicate implements java8.util.function.Predicate<Object> {
    public final String identifier;

    public MatchStringIdentifierPredicate(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean test(Object o) {
        return identifier.equals(((UserConfigLocation) o).getIdentifier());
    }
}
