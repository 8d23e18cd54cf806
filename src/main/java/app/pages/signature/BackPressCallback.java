/*
 * Forwards its a() callback to the owning create-signature fragment's onCancelClicked, so this
 * path and the cancel button share one cancel flow.
 */
package app.pages.signature;

// Handles back button press.
public final class BackPressCallback extends androidx.activity.b_2 {
	public final CreateSignatureFragment owner;

	public BackPressCallback(CreateSignatureFragment fragment) {
		super(true);
		this.owner = fragment;
	}
	@Override public void a() {
		CreateSignatureFragment fragment = this.owner;
		fragment.onCancelClicked();
	}
}
