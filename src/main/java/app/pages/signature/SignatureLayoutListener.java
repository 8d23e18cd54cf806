/*
 * Defers a settings row's image load and delete-click binding until the row has been laid out, so
 * Glide can size the request to the row's real width and height.
 */
package app.pages.signature;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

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
		// The listener removes itself first so it runs only once; later layouts of the same row do
		// not reload the image.
		view.removeOnLayoutChangeListener(this);

		// view is the row container this listener was added to, so its measured size sets the
		// Glide override.
		com.bumptech.glide.Glide.with(this.adapter.context)
				.load(Uri.parse(this.signature.getPath()))
				.override(view.getWidth(), view.getHeight())
				.transform(new RoundedCorners(kotlin.math.MathKt.roundToInt(Resources.getSystem().getDisplayMetrics().density * 16f)))
				.into(holder.image);

		// Forward delete clicks to the listener.
		holder.deleteButton.setOnClickListener(new SignatureDeleteClickListener(this.adapter, this.signature));
	}
}
