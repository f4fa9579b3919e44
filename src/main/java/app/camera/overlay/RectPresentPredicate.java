package app.camera.overlay;

import com.tallario.mobile.essentials.views.TallaRioCameraView;

import java8.util.function.Predicate;

public final class RectPresentPredicate implements Predicate<Object> {
    public static final RectPresentPredicate INSTANCE = new RectPresentPredicate();

    @Override
    public final boolean test(Object o) {
        // Matches only items whose bounds are set; the cast throws if given anything other than an
        // OverlayItem.
        OverlayItem overlayItem = (OverlayItem) o;
        int i = TallaRioCameraView.maxHistorySize;
        return overlayItem.bounds != null;
    }
}
