/*
 * Matches orientation types whose old label equals the given label, case-sensitively.
 */
package app.orientation.filter;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

public final class OrientationLabelPredicate implements Predicate<Object> {

    public final String label;

    public OrientationLabelPredicate(String label) {
        this.label = label;
    }

    @Override
    public boolean test(Object orientationType) {
        // Calling equals on the stored label means a type with a null old label gives false, while
        // a null stored label throws.
        return this.label.equals(((OrientationType) orientationType).getOldLabel());
    }
}
