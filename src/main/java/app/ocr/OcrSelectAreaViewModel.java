/*
 * Extends the export view model with a live-data slot. ScanTask posts the cropped bitmap, or the
 * original on failure, into that slot.
 */
package app.ocr;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import app.edit.model.ExportViewModel;

public final class OcrSelectAreaViewModel extends ExportViewModel {
    public final MutableLiveData<Bitmap> bitmapData = new MutableLiveData<>();

    public OcrSelectAreaViewModel(Application application) {
        super(application);
    }
}
