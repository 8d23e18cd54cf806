// Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions
// (com.google.mlkit:text-recognition, not served on Maven Central): options for Latin script.
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class TextRecognizerOptions implements TextRecognizerOptionsInterface {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    @Override
    public String getLanguage() {
        return "eng";
    }
}
