/*
 * Handles a finished text-recognition result, given as a page paired with an ML Kit Text. It
 * starts a "recognize_text" analytics event on a separate thread, hides the document-detail
 * progress overlay and opens the OCR editor with the page and the full recognized string.
 */
package app.documentdetail.callbacks;

import app.analytics.AnalyticsEvent;
import com.google.mlkit.vision.text.Text;
import app.room.Page;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TextRecognizedCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public TextRecognizedCallback(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        kotlin.Pair it = (kotlin.Pair) o;
        ArrayList params = new ArrayList<>();
        // The event runs on its own thread, so logging does not hold up the overlay or the editor
        // below.
        new Thread(new AnalyticsEvent("recognize_text", 0, null, params, null)).start();
        ProgressOverlay progressController = fragment.progressController;
        // An unset overlay throws UninitializedPropertyAccessException naming the field, after the
        // analytics event has already started.
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            progressController = null;
        }

        progressController.hide();
        // getText returns all of the recognized text as one string, so the editor receives the
        // whole page's text rather than separate blocks.
        fragment.moveToOcrEditFragment((Page) it.getFirst(), ((Text) it.getSecond()).getText());
        return kotlin.Unit.INSTANCE;
    }
}
