/*
 * Serves both buttons of the signature settings sheet, chosen by actionType. A value of 0
 * dismisses the sheet. Any other value logs a click event on a background thread and opens the
 * create-signature sheet with slide animations.
 */
package app.pages.signature;

import android.os.Bundle;
import android.view.View;

import app.edit.model.HostFragment;

import com.torrator.scannerplus.R;

import analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

// Handles the cancel and create-signature clicks of the signature settings sheet.
public final class CreateSignatureClickListener implements View.OnClickListener {
	public final int actionType;
	public final SignatureSettingsFragment owner;

	public CreateSignatureClickListener(SignatureSettingsFragment fragment, int actionType) {
		this.actionType = actionType;
		this.owner = fragment;
	}
	@Override public final void onClick(View view) {
		switch (this.actionType) {
			case 0:
				// Handle cancel click.
				HostFragment fragment = this.owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");

				fragment.dismissByTag(null);
				break;
			default:
				// Handle create click.
				SignatureSettingsFragment fragment2 = this.owner;
				Intrinsics.checkNotNullParameter(fragment2, "this$0");

				// Create analytics.
				ArrayList additionalGroups = new ArrayList();
				AnalyticsEvent analyticsEvent =
						new AnalyticsEvent("signatures_create_signature_click", 0,
								null, additionalGroups, null);
				// AnalyticsEvent runs as a Runnable on a new thread, so the click returns without
				// waiting for it to finish.
				new Thread(analyticsEvent).start();

				// Create the signature fragment.
				CreateSignatureFragment createSignatureFragment = new CreateSignatureFragment();
				Bundle bundle = new Bundle();
				// This is set explicitly to false so the new sheet is not marked as opened from
				// the editor.
				bundle.putBoolean("is_from_edit", false);
				createSignatureFragment.setArguments(bundle);

				// The create sheet is shown over this one, entering from the bottom while this
				// sheet exits to the top.
				HostFragment.showFragment(this.owner, createSignatureFragment, "create signature action sheet", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom, false, 64, null);
				break;
		}
	}
}
