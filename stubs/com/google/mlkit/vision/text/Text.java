// Stand-in for ML Kit's com.google.mlkit.vision.text.Text (com.google.mlkit:text-recognition, not served
// on Maven Central): the result of text recognition, the whole text and its blocks.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Text {

    private final String text;
    private final List<TextBlock> textBlocks;

    public Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = new ArrayList<>(textBlocks);
    }

    /** All recognized text, the blocks joined by line breaks. */
    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return Collections.unmodifiableList(textBlocks);
    }

    /** A block of text (a paragraph or column) with its place in the image. */
    public static class TextBlock {

        /**
         * Unlike ML Kit's, a block here has no lines or corner points.
         */
        private final String text;
        private final Rect boundingBox;

        public TextBlock(String text, Rect boundingBox) {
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
}
