// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition (com.google.mlkit:text-recognition,
// not served on Maven Central). The on-device model is not available, so recognition is handed to
// Tesseract through tess4j, over the system's libtesseract and its tessdata (Debian: tesseract-ocr and
// tesseract-ocr-eng; TESSDATA_PREFIX, when set, names another tessdata folder).
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

/**
 * Each getClient call builds a recognizer that turns the image upright on the calling thread and
 * then runs Tesseract on one shared worker thread, where ML Kit runs its own on-device model.
 * Every pass creates a fresh Tesseract, joins the trimmed non-empty block texts with newlines, and
 * keeps each block's box.
 */
public final class TextRecognition {

    private static final String DEBIAN_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    /** One worker for all clients: Tesseract runs one recognition at a time here. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TesseractRecognizer(options.getLanguage());
    }

    private static final class TesseractRecognizer implements TextRecognizer {

        private final String language;

        TesseractRecognizer(String language) {
            this.language = language;
        }

        @Override
        public Task<Text> process(InputImage image) {
            Bitmap bitmap = upright(image);
            return Tasks.call(EXECUTOR, () -> recognize(bitmap));
        }

        /**
         * Does nothing here, unlike ML Kit, where close releases the recognizer's resources.
         */
        @Override
        public void close() {
        }

        private Text recognize(Bitmap bitmap) {
            String tessdata = System.getenv("TESSDATA_PREFIX");
            Tesseract tesseract = new Tesseract();
            tesseract.setDatapath(tessdata != null ? tessdata : DEBIAN_TESSDATA);
            tesseract.setLanguage(language);

            // One recognition pass, read back block by block as ML Kit reports it.
            List<Word> words = tesseract.getWords(toBufferedImage(bitmap), ITessAPI.TessPageIteratorLevel.RIL_BLOCK);
            List<Text.TextBlock> blocks = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (Word word : words) {
                String blockText = word.getText().trim();
                if (blockText.isEmpty()) {
                    continue;
                }
                Rectangle box = word.getBoundingBox();
                blocks.add(new Text.TextBlock(blockText, new Rect(box.x, box.y, box.x + box.width, box.y + box.height)));
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(blockText);
            }
            return new Text(text.toString(), blocks);
        }

        private static Bitmap upright(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            if (image.getRotationDegrees() == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        private static BufferedImage toBufferedImage(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            return image;
        }
    }
}
