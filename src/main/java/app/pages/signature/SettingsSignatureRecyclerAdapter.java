package app.pages.signature;

import a4.u_2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.link.RemoteConfig;
import app.room.Signature;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import m0.q_2;

import kotlin.jvm.internal.Intrinsics;

// Setting signature recycler view.
public final class SettingsSignatureRecyclerAdapter extends RecyclerView.e_2<RecyclerView.a0_2> {
	public interface OnSignatureClickListener {
		public void onSignatureClick(Signature signature);
	}

	// Reference to the signatures stored in the view.
	public final ArrayList<Signature> signatures;
	public final Context context;
	public final OnSignatureClickListener listener;
	public final DisplayMetrics displayMetrics;

	public SettingsSignatureRecyclerAdapter(ArrayList<Signature> signatures, Context context, OnSignatureClickListener listener) {
		this.signatures = signatures;
		this.context = context;
		this.listener = listener;
		// The handler is created and discarded and has no effect.
		new Handler(Looper.getMainLooper());
		// System metrics give the full screen width, which is used to push the delete background
		// fully off-screen.
		this.displayMetrics = Resources.getSystem().getDisplayMetrics();
	}

	@Override public int a() {
		return this.signatures.size();
	}
	@Override public void g(RecyclerView.a0_2 holder, final int position) {
		SignatureViewHolder signatureViewHolder = (SignatureViewHolder) holder;

		Intrinsics.checkNotNullParameter(signatureViewHolder, "holder");
		final Signature signature = this.signatures.get(position);

		// Set the delete button state.
		RemoteConfig config = RemoteConfig.INSTANCE;
		signatureViewHolder.backgroundDeleteText.setText(RemoteConfig.getText("scan_documents_delete"));
		// The background starts shifted right by the screen width, hidden until the row is swiped.
		signatureViewHolder.background.setTranslationX(displayMetrics.widthPixels);

		View row = signatureViewHolder.container;

		// Check whether the row has already been laid out.
		if (!q_2.e_2.c(row) || row.isLayoutRequested()) {
			row.addOnLayoutChangeListener(new SignatureLayoutListener(this, signature, signatureViewHolder));
		} else {
			// Scales the image to the row size with rounded corners of 16dp; at density 2.0 that
			// is a radius of 32 px.
			com.bumptech.glide.b_2.g(context)
					.k(Uri.parse(signature.getPath()))
					.h(row.getWidth(), row.getHeight())
					.o(new u_2(kotlin.math.MathKt.roundToInt(Resources.getSystem().getDisplayMetrics().density * 16f)), true)
					.w(signatureViewHolder.image);

			// Forward delete clicks to the listener.
			signatureViewHolder.deleteButton.setOnClickListener(new SignatureDeleteClickListener(this, signature));
		}
	}

	@Override public RecyclerView.a0_2
			h(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		// Inflated without attaching to the parent, as RecyclerView requires.
		return new SignatureViewHolder(androidx.appcompat.widget.u_2.b(parent, R.layout.row_settings_signature_item, parent, false, "from(parent.context)\n   …                        )"));
	}

	public final class SignatureViewHolder extends RecyclerView.a0_2 {
		public final FrameLayout container;
		public final ImageView image;
		public final ImageView deleteButton;
		public final FrameLayout foreground;
		public final FrameLayout background;
		public final TextView backgroundDeleteText;

		public SignatureViewHolder(View view) {
			super(view);
			// Load view references.
			View child = view.findViewById(R.id.row_settings_signature_container);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ings_signature_container)");
			this.container = (FrameLayout) child;

			child = view.findViewById(R.id.row_settings_signature_image);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…settings_signature_image)");
			this.image = (ImageView) child;

			child = view.findViewById(R.id.row_settings_signature_delete);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ettings_signature_delete)");
			this.deleteButton = (ImageView) child;

			child = view.findViewById(R.id.row_settings_signature_foreground);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ngs_signature_foreground)");
			this.foreground = (FrameLayout) child;

			child = view.findViewById(R.id.row_settings_signature_background);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ngs_signature_background)");
			this.background = (FrameLayout) child;

			child = view.findViewById(R.id.row_settings_signature_background_delete_text);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…e_background_delete_text)");
			this.backgroundDeleteText = (TextView) child;
		}
	}
}
