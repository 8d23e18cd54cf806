package app.pages.signature;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.z_2;

import app.edit.model.ExportViewModel;

import kotlin.jvm.internal.Intrinsics;

// Saves the signature to a temporary file.
public final class SignatureViewModel extends ExportViewModel {
	// Passthrough to handle updates to the uri when saving a new signature.
	public final z_2<Uri> signatureUri = new z_2<>();

	public SignatureViewModel(Application application) {
		super(application);

		Intrinsics.checkNotNullParameter(application, "application");
	}
}
