/*
 * Binds each stored Signature to a settings row showing its image and a delete icon. Because the
 * image is sized to the row, binding loads it through Glide at once if the row already has a valid
 * layout. Otherwise it hands the same work to a SignatureLayoutListener that runs after the next
 * layout. Each row also has a delete-label background that starts shifted one screen width to the
 * right.
 */
package app.pages.signature;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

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

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

// Setting signature recycler view.
public final class SettingsSignatureRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface OnSignatureClickListener {
		public void onSignatureClick(Signature signature);

		/** Asks whether to delete the signature (the row's delete icon and the swipe). */
		public void showDeleteSignatureAlertDialog(Signature signature);
	}

	// Reference to the signatures stored in the view.
	public final ArrayList<Signature> signatures;
	public final Context context;
	public final OnSignatureClickListener listener;
	/**
	 * These are the metrics of the whole device display from Resources.getSystem(), not of this
	 * context; their width is used to push the delete background off-screen.
	 */
	public final DisplayMetrics displayMetrics;

	public SettingsSignatureRecyclerAdapter(ArrayList<Signature> signatures, Context context, OnSignatureClickListener listener) {
		this.signatures = signatures;
		this.context = context;
		this.listener = listener;
		new Handler(Looper.getMainLooper());
		this.displayMetrics = Resources.getSystem().getDisplayMetrics();
	}

	@Override public int getItemCount() {
		// There is one row per signature with no header rows, so positions index the list
		// directly.
		return this.signatures.size();
	}
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		SignatureViewHolder signatureViewHolder = (SignatureViewHolder) holder;

		Intrinsics.checkNotNullParameter(signatureViewHolder, "holder");
		final Signature signature = this.signatures.get(position);

		// Set the delete button state.
		RemoteConfig config = RemoteConfig.INSTANCE;
		signatureViewHolder.backgroundDeleteText.setText(RemoteConfig.getText("scan_documents_delete"));
		// Translating by the full screen width, for example 1080 px, places the delete background
		// fully off to the right, and this is reapplied on every bind, including for recycled
		// rows.
		signatureViewHolder.background.setTranslationX(displayMetrics.widthPixels);

		View row = signatureViewHolder.container;

		// Check whether the row has already been laid out.
		if (!ViewCompat.isLaidOut(row) || row.isLayoutRequested()) {
			row.addOnLayoutChangeListener(new SignatureLayoutListener(this, signature, signatureViewHolder));
		} else {
			// Glide decodes the file at exactly the row's size and rounds its corners by 16 dp in
			// pixels; for example, density 3.0 gives 48 px.
			com.bumptech.glide.Glide.with(context)
					.load(Uri.parse(signature.getPath()))
					.override(row.getWidth(), row.getHeight())
					.transform(new RoundedCorners(kotlin.math.MathKt.roundToInt(Resources.getSystem().getDisplayMetrics().density * 16f)))
					.into(signatureViewHolder.image);

			// Forward delete clicks to the listener.
			signatureViewHolder.deleteButton.setOnClickListener(new SignatureDeleteClickListener(this, signature));
		}
	}

	@Override public RecyclerView.ViewHolder
			onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		// Every row uses the same layout, so viewType is ignored.
		return new SignatureViewHolder(androidx.appcompat.widget.LayoutInflation.inflate(parent, R.layout.row_settings_signature_item, parent, false, "from(parent.context)\n   …                        )"));
	}

	public final class SignatureViewHolder extends RecyclerView.ViewHolder {
		public final FrameLayout container;
		public final ImageView image;
		public final ImageView deleteButton;
		public final FrameLayout foreground;
		public final FrameLayout background;
		public final TextView backgroundDeleteText;

		/**
		 * Each findViewById result is null-checked, so a layout missing one of these ids fails
		 * when the holder is created rather than at bind time.
		 */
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
