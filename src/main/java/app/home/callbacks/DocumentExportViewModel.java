package app.home.callbacks;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.edit.model.ExportViewModel;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Export view model for home-initiated document exports.
 *
 * File structure:
 * - [DocumentExportTask]: pushes results into this model
 * - [HomeFragment]: observes the exposed live data
 */
public final class DocumentExportViewModel extends ExportViewModel {
    /**
     * Takes the application context required by the base export view model.
     */
    public DocumentExportViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    /**
     * Carries the PDF URIs and total page count from a PDF export.
     */
    public final MutableLiveData<Pair<ArrayList<Uri>, Integer>> resultLiveData = new MutableLiveData<>();
    /**
     * Carries the saved image URIs from an image export.
     */
    public final MutableLiveData<ArrayList<Uri>> urisLiveData = new MutableLiveData<>();
}
