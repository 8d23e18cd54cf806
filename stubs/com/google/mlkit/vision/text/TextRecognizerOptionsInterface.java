// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizerOptionsInterface
// (com.google.mlkit:text-recognition, not served on Maven Central): the options of a recognizer.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {

    /** The Tesseract language of the script these options recognize, e.g. "eng" for Latin. */
    String getLanguage();
}
