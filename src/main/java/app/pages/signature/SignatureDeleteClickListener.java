/*
 * On a row's delete-icon click, logs a delete click event on a new thread, then passes the row's
 * signature to the adapter listener's onSignatureClick.
 */
package app.pages.signature;

import android.view.View;

import app.room.Signature;

import analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SignatureDeleteClickListener implements View.OnClickListener {
	public final SettingsSignatureRecyclerAdapter adapter;
	public final Signature signature;

	public SignatureDeleteClickListener(SettingsSignatureRecyclerAdapter adapter, Signature signature) {
		this.adapter = adapter;
		this.signature = signature;
	}

	@Override public final void onClick(View view) {
		// Create analytics.
		ArrayList additionalGroups = (0x1e & 8) != 0 ? new ArrayList() : null;

		// (0x1e & 8) evaluates to 8, which is nonzero, so the list above is always created and
		// this null check never throws.
		Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
		new Thread(new AnalyticsEvent("signatures_delete_signature_click", 0, null, additionalGroups, null)).start();

		this.adapter.listener.onSignatureClick(this.signature);
	}
}
