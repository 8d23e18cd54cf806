package app.pages.signature;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.ObservableValue;
import androidx.appcompat.widget.LayoutInflation;
import androidx.recyclerview.widget.RecyclerView;

import app.documentdetail.callbacks.ClickListener;
import app.ui.highlight.HighlightOptionClickListener;

import com.torrator.scannerplus.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

// Color/undo action recycler view.
public final class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// Handles communication between the signature adapter & the fragment.
	public interface ColorPickerListener {
		public void onColorSelected(int selectedColor);
		public void onUndo();

		/** onColorSelected under the name the shared colour click listener calls. */
		public default void onColorPicked(int selectedColor) {
			onColorSelected(selectedColor);
		}
	}

	// State references.
	public ArrayList<Integer> drawables;
	public ArrayList<Integer> colors;
	public final Context context;

	public final ColorPickerListener listener;

	// Maintains the actively selected color.
	public final ObservableValue selectedColor;

	public ColorPickerAdapter(ArrayList<Integer> drawables, ArrayList<Integer> colors, Context context,
							  ColorPickerListener listener) {
		this.drawables = drawables;
		this.colors = colors;
		this.context = context;
		this.listener = listener;
		// Index zero starts out selected, meaning the first color.
		this.selectedColor = new ObservableValue(Integer.valueOf(0));
		// The handler is created and discarded and has no effect.
		new Handler(Looper.getMainLooper());
	}

	@Override public int getItemCount() {
		// One extra row for the undo button at position zero; drawables and colors must be the
		// same length.
		return this.drawables.size() + 1;
	}

	// Clear any prior observer binding and set the color image for each
	// available signature fill color.
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		// Dispatches on the view type from c(): 0 is undo, 1 is color.
		switch (this.getItemViewType(pos)) {
			// Undo row.
			case 0:
				UndoViewHolder undoViewHolder = (UndoViewHolder) holder;

				// On undo, give the color picker an action to listen to.
				ImageView undoImage = undoViewHolder.undoImage;

				// Action code 9 selects undo handling inside ClickListener.
				undoImage.setOnClickListener(new ClickListener(this, 3));
				break;
			// Color row.
			case 1:
				ColorViewHolder colorViewHolder = (ColorViewHolder) holder;

				// Retrieve the inflater's image reference.
				int color = this.drawables.get(pos - 1);
				int col = this.colors.get(pos - 1);

				// Cleanup any prior selection callback listener.
				kotlin.jvm.functions.Function0<kotlin.Unit> callback = colorViewHolder.selectionCallback;
				// A recycled holder still holds its old observer; removing it keeps stale
				// positions from toggling this border.
				if (callback != null) {
					this.selectedColor.removeObserver(callback);
				}
				ColorSelectionCallback callback2 = new ColorSelectionCallback(this, pos - 1, colorViewHolder);
				colorViewHolder.selectionCallback = callback2;

				// Bind the border selection callback.
				this.selectedColor.observe(callback2);

				// Update the image reference to the one passed through.
				ImageView colorImage = colorViewHolder.colorImage;

				colorImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.context, color));

				// Create the color click reference.
				FrameLayout container = colorViewHolder.container;

				// Passes the color index and the color value; the trailing 1 selects the signature
				// behavior of this shared listener.
				container.setOnClickListener(new HighlightOptionClickListener(this, pos - 1, col, 1));
				break;
			default:
				break;
		}
	}

	// Toggle between an undo and color view holder based on the position.
	@Override public int getItemViewType(int pos) {
		// Only position zero is the undo row; every other position is a color row.
		return pos == 0 ? 0 : 1;
	}

	@Override public RecyclerView.ViewHolder
	onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		// The view type comes from c(), so 0 inflates the undo layout.
		return viewType == 0 ?
				new UndoViewHolder(LayoutInflation.inflate(parent, R.layout.row_create_signature_undo_item, parent, false, "from(parent.context)\n   …lse\n                    )")) :
				new ColorViewHolder(LayoutInflation.inflate(parent, R.layout.row_create_signature_color_item, parent, false, "from(parent.context)\n   …lse\n                    )"));
	}

	public final class ColorViewHolder extends RecyclerView.ViewHolder {
		// Initialize view holder data.
		public final FrameLayout container;
		public final ImageView colorImage;
		public final ImageView borderImage;

		/** View type of the colour rows (the undo row is 0). */
		public static final int VIEW_TYPE_COLOR = 1;

		// Reference to any selected color filter.
		public kotlin.jvm.functions.Function0<kotlin.Unit> selectionCallback;

		public ColorViewHolder(View view) {
			super(view);
			// Load view references.
			View child = view.findViewById(R.id.row_create_signature_color_item);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ate_signature_color_item)");
			this.container = (FrameLayout) child;

			child = view.findViewById(R.id.row_create_signature_color_image);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…te_signature_color_image)");
			this.colorImage = (ImageView) child;

			child = view.findViewById(R.id.row_create_signature_color_border);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…e_signature_color_border)");
			this.borderImage = (ImageView) child;
		}
	}

	public final class UndoViewHolder extends RecyclerView.ViewHolder {
		// Image view for the undo icon.
		public final ImageView undoImage;

		public UndoViewHolder(View view) {
			super(view);
			// Load view references.
			View child = view.findViewById(R.id.row_create_signature_undo_image);
			Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.r…ate_signature_undo_image)");
			this.undoImage = (ImageView) child;
		}
	}
}
