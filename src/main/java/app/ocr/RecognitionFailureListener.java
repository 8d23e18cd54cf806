package app.ocr;

import android.util.Log;

import androidx.annotation.NonNull;

import app.documentdetail.callbacks.DocumentDetailViewModel;
import app.room.Page;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure side of the page recognition started by TaskRunner kind 4: the error is logged and, unless
 * the user already cancelled, the screen's progress overlay is closed, as after a cancel, so the
 * page stays shown without recognized text. kind tells the registrations apart (2: detail OCR).
 */
public final class RecognitionFailureListener implements OnFailureListener {
    public final DocumentDetailViewModel viewModel;
    public final Page page;
    public final int kind;

    public RecognitionFailureListener(DocumentDetailViewModel viewModel, Page page, int kind) {
        this.viewModel = viewModel;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The edited file's path names the page in the log, and the exception keeps its stack
        // trace.
        Log.e("RecognitionFailure", "Text recognition failed for page " + page.getEditedFilePath(), e);
        // A user cancel has already closed the overlay, so it is not signalled twice.
        if (!viewModel.cancelRequested) {
            // postValue can be called from whatever thread the listener runs on.
            viewModel.cancelled.postValue(Boolean.TRUE);
        }
    }
}
