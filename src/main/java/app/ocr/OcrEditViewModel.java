package app.ocr;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.z_2;

import app.edit.model.ExportViewModel;

import java.util.ArrayList;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * OCR edit viewModel class
 *
 */
public final class OcrEditViewModel extends ExportViewModel {

    /**
     * Holds a (uri, int) pair to share; it is reset to null after each use.
     */
    public final z_2<Pair<Uri, Integer>> uriResult = new z_2<>();
    public final z_2<Uri> selectedUri = new z_2<>();
    /**
     * Plain list, not observable, so changes to it notify no one.
     */
    public final ArrayList<Uri> pendingUris = new ArrayList<>();

    public OcrEditViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
