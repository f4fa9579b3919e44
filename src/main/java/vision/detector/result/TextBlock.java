/*
 * Holds one recognized string and its box in fractions of the full frame.
 */
package vision.detector.result;

import android.graphics.RectF;

public class TextBlock {

    public String text;
    public RectF box;

    public TextBlock(String text, RectF box) {
        this.text = text;
        this.box = box;
    }
}
