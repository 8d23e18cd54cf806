package app.pages.signature;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.edit.model.ExportViewModel;

import kotlin.jvm.internal.Intrinsics;

// Saves the signature to a temporary file.
public final class SignatureViewModel extends ExportViewModel {
	// Passthrough to handle updates to the uri when saving a new signature.
	public final MutableLiveData<Uri> signatureUri = new MutableLiveData<>();

	public SignatureViewModel(Application application) {
		super(application);

		Intrinsics.checkNotNullParameter(application, "application");
	}
}
