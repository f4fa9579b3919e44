/*
 * Serves as the remapping function for Map.compute, choosing which box a repeated recognized text
 * keeps.
 */
package vision.detector.recognizer;

import android.graphics.RectF;

import java.util.Objects;
import java.util.function.BiFunction;

public final class BoxMerger implements BiFunction<String, RectF, RectF> {
    public final TextRecognizer recognizer;
    public final RectF box;

    public BoxMerger(TextRecognizer recognizer, RectF box) {
        this.recognizer = recognizer;
        this.box = box;
    }

    @Override
    public final RectF apply(String key, RectF existing) {
        TextRecognizer textRecognizer = this.recognizer;
        RectF newBox = this.box;
        Objects.requireNonNull(textRecognizer);
        // A first entry, or the same box instance again, simply keeps the new box.
        if (existing == null || existing == newBox) {
            return newBox;
        }
        // Unless one box contains the other, the larger one wins
        if (!existing.contains(newBox) && !newBox.contains(existing)) {
            // On equal area the existing box stays; for example, a 2x3 box and a 3x2 box keep the
            // existing one.
            return !((existing.height() * existing.width()) >= (newBox.height() * newBox.width())) ? newBox : existing;
        }
        // When either box contains the other, the newer box replaces the older.
        return newBox;

    }
}
