/*
 * Keeps only orientation types that have an old label; anything that is not an OrientationType
 * throws at the cast.
 */
package app.orientation.filter;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

public final class HasOldLabelPredicate implements Predicate<Object> {

    public static final HasOldLabelPredicate INSTANCE = new HasOldLabelPredicate();

    @Override
    public boolean test(Object orientationType) {
        // A null old label filters the type out.
        return ((OrientationType) orientationType).getOldLabel() != null;
    }
}
