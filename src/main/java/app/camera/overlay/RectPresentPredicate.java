/*
 * Stateless filter, shared through one instance, that passes only overlay items whose bounds are
 * set.
 */
package app.camera.overlay;

import java8.util.function.Predicate;

public final class RectPresentPredicate implements Predicate<Object> {
    public static final RectPresentPredicate INSTANCE = new RectPresentPredicate();

    @Override
    public final boolean test(Object o) {
        OverlayItem overlayItem = (OverlayItem) o;
        return overlayItem.bounds != null;
    }
}
