package app.home.callbacks;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.z_2;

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
    public final z_2<Pair<ArrayList<Uri>, Integer>> resultLiveData = new z_2<>();
    /**
     * Carries the saved image URIs from an image export.
     */
    public final z_2<ArrayList<Uri>> urisLiveData = new z_2<>();
}
