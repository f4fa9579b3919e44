package app.remote.load.filter;

import java8.util.function.Predicate;

// Exact match
public final class ExactValuePredicate implements Predicate {

    public final String value;

    public ExactValuePredicate(String value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object datum) {
        // datum must be a String. Another type throws ClassCastException, and a null datum throws
        // NullPointerException. A null value never matches.
        String text = (String) datum;
        return text.equals(value);
    }
}
