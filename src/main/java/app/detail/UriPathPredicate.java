/*
 * Accepts an object only when it is a non-null Uri with a non-null path; a non-null value of any
 * other type throws ClassCastException.
 */
package app.detail;

import android.net.Uri;

import java8.util.function.Predicate;

public final class UriPathPredicate implements Predicate {
    public static final UriPathPredicate INSTANCE = new UriPathPredicate();

    @Override
    public final boolean test(Object obj) {
        Uri uri = (Uri) obj;
        return uri != null && uri.getPath() != null;
    }
}
