// Stand-in for ML Kit: recognised text as blocks of lines of elements (words), each with its
// box in pixels of the input image.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Unlike ML Kit's Text, this one has no getText for the whole page, so the text is read from its
 * blocks.
 */
public class Text {
    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    static class TextBase {
        private final String text;
        private final Rect boundingBox;

        TextBase(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }

    public static class TextBlock extends TextBase {
        private final List<Line> lines;

        public TextBlock(String text, Rect boundingBox, List<Line> lines) {
            super(text, boundingBox);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line extends TextBase {
        private final List<Element> elements;

        public Line(String text, Rect boundingBox, List<Element> elements) {
            super(text, boundingBox);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element extends TextBase {
        public Element(String text, Rect boundingBox) {
            super(text, boundingBox);
        }
    }
}
