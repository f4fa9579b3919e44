package app.detail;

import android.net.Uri;

import java8.util.function.Predicate;

/**
 * True only for a non-null Uri with a non-null path; a non-Uri argument throws ClassCastException.
 */
public final class UriPathValidator implements Predicate {
    public static final UriPathValidator INSTANCE = new UriPathValidator();

    @Override
    public final boolean test(Object obj) {
        Uri uri = (Uri) obj;
        return uri != null && uri.getPath() != null;
    }
}
