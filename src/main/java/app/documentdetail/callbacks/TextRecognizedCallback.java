package app.documentdetail.callbacks;

import app.analytics.AnalyticsEvent;
import app.ocr.RecognizedText;
import app.room.Page;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import w9.e0_2;

/**
 * On text recognition, logs an event, hides the progress overlay and opens the OCR editor for the
 * page.
 */
public final class TextRecognizedCallback extends zm.j_2 implements ym.l_2 {
    public final DocumentDetailFragment fragment;

    public TextRecognizedCallback(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        lm.f_2 it = (lm.f_2) o;
        ArrayList params = new ArrayList<>();
        // The analytics event is sent on its own thread so the UI thread does not wait for it.
        new Thread(new AnalyticsEvent("recognize_text", 0, null, params, null)).start();
        ProgressOverlay progressController = fragment.progressController;
        if (progressController == null) {
            e0_2.s("progressController");
            progressController = null;
        }

        progressController.hide();
        // The pair carries the page first and the recognized text second.
        fragment.moveToOcrEditFragment((Page) it.a, ((RecognizedText) it.b).text);
        return lm.k_2.a;
    }
}
