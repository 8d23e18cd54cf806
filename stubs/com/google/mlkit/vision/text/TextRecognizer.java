// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer (com.google.mlkit:text-recognition,
// not served on Maven Central): a client that recognizes the text in an image.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface TextRecognizer extends Closeable {

    /** Recognizes the text of the image off the calling thread; the task ends with the result. */
    Task<Text> process(InputImage image);

    @Override
    void close();
}
