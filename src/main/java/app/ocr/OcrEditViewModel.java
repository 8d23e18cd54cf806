/*
 * Holds the OCR edit screen's share requests as LiveData, on top of the export behaviour it
 * inherits. UriResultCallback and ShareCallback consume these values and reset them to null.
 */
package app.ocr;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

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
     * Pairs a file Uri with an int that UriResultCallback passes to sharePdf. It is set back to
     * null after each share.
     */
    public final MutableLiveData<Pair<Uri, Integer>> uriResult = new MutableLiveData<>();
    /**
     * Uri that ShareCallback sends in an ACTION_SEND intent. It is cleared after launch.
     */
    public final MutableLiveData<Uri> selectedUri = new MutableLiveData<>();
    public final ArrayList<Uri> pendingUris = new ArrayList<>();

    public OcrEditViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
