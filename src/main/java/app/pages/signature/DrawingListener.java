/*
 * Disables the create-signature fragment's views while a stroke is being drawn and re-enables them
 * when it ends, keeping its controls inactive mid-stroke.
 */
package app.pages.signature;

import com.torrator.scannerplus.ui.SignatureDrawingView;

// Handles UI state on initial draw.
public final class DrawingListener implements SignatureDrawingView.StrokeCallback {
	public final CreateSignatureFragment owner;

	public DrawingListener(CreateSignatureFragment fragment) {
		this.owner = fragment;
	}

	@Override public void onStrokeStart() {
		this.owner.setViewsEnabled(false, this.owner.requireView());
	}

	@Override public void onStrokeEnd() {
		this.owner.setViewsEnabled(true, this.owner.requireView());
	}
}
