/*
 * Stream predicate that keeps a Class whose simple name equals the stored name exactly.
 */
package app.guideline.model.convert;

import java8.util.function.Predicate;

public final class SimpleNameFilter implements Predicate {

    public final String simpleName;

    public SimpleNameFilter(String simpleName) {
        this.simpleName = simpleName;
    }

    @Override
    public final boolean test(Object convertibleClassValue) {
        // Any element that is not a Class throws ClassCastException here.
        return simpleName.equals(((Class) convertibleClassValue).getSimpleName());
    }
}
