package app.pages.signature;

import a4.u_2;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import app.room.Signature;

import kotlin.jvm.internal.Intrinsics;

public final class SignatureLayoutListener implements View.OnLayoutChangeListener {
	public final SettingsSignatureRecyclerAdapter adapter;
	public final Signature signature;
	public final SettingsSignatureRecyclerAdapter.SignatureViewHolder holder;

	public SignatureLayoutListener(SettingsSignatureRecyclerAdapter adapter, Signature signature, SettingsSignatureRecyclerAdapter.SignatureViewHolder holder) {
		this.adapter = adapter;
		this.signature = signature;
		this.holder = holder;
	}

	// Loads the signature image once the row has been laid out.
	@Override public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		Intrinsics.checkNotNullParameter(view, "view");
		// Removed first so later relayouts of a recycled row don't load the image again.
		view.removeOnLayoutChangeListener(this);

		// Uses the same sizing and 16dp corner rounding as the immediate path in the adapter.
		com.bumptech.glide.b_2.g(this.adapter.context)
				.k(Uri.parse(this.signature.getPath()))
				.h(view.getWidth(), view.getHeight())
				.o(new u_2(kotlin.math.MathKt.roundToInt(Resources.getSystem().getDisplayMetrics().density * 16f)), true)
				.w(holder.image);

		// Forward delete clicks to the listener.
		holder.deleteButton.setOnClickListener(new SignatureDeleteClickListener(this.adapter, this.signature));
	}
}
