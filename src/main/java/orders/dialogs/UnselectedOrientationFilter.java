/*
 * Accepts an orientation type only when it is absent from the given list, so OrientationDialog
 * never offers a type the order already has. The list is used by reference.
 */
package orders.dialogs;

import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.function.Predicate;

import java.util.List;

public final class UnselectedOrientationFilter implements Predicate {
    public final List selectedTypes;

    @Override
    public final boolean test(Object o) {
        return !this.selectedTypes.contains((OrientationType) o);
    }

    public UnselectedOrientationFilter(List selectedTypes) {
        this.selectedTypes = selectedTypes;
    }
}
