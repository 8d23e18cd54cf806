package app.pages.signature;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

// When a button action is clicked on the view.
public final class SignatureActionClickListener implements View.OnClickListener {
	/**
	 * Zero means cancel; any other value is treated as done.
	 */
	public final int actionType;
	public final CreateSignatureFragment owner;

	public SignatureActionClickListener(CreateSignatureFragment fragment, int actionType) {
		this.actionType = actionType;
		this.owner = fragment;
	}
	@Override
	public final void onClick(View view) {
		switch (this.actionType) {
			// Handle cancel clicks.
			case 0:
				// Both branches check the owner for null before acting on it.
				CreateSignatureFragment fragment = this.owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				this.owner.onCancelClicked();
				break;
			// Handle done clicks.
			default:
				CreateSignatureFragment fragment2 = this.owner;
				Intrinsics.checkNotNullParameter(fragment2, "this$0");
				// Track event.
				Analytics.logEvent(Analytics.INSTANCE, "create_signature_done_click", 0, null, null, null, 30);

				// Retrieve the current signature bitmap.
				Bitmap bitmap = owner.drawingView.getBitmap();
				// If no bitmap exists, we have an error state.
				if (bitmap == null) {
					// Track event.
					Analytics.logEvent(Analytics.INSTANCE, "signature_create_fail", 0,
							null, null, null, 30);

					// Reset the signature state.
					owner.resetSignature(null);
					break;
				}

				// Start saving the temporary signature file.
				SignatureViewModel viewModel = owner.viewModel;
				// Without a view model the bitmap is dropped silently and no Uri is published.
				if (viewModel != null) {
					Uri savedUri = viewModel.saveBitmapTemp(bitmap, Bitmap.CompressFormat.PNG);
					// Publishing the saved Uri is what triggers the insert in SignatureUriHandler.
					viewModel.signatureUri.setValue(savedUri);
				}
				break;
		}
	}
}
