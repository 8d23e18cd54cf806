/*
 * Shows one colour row's selection border when the adapter's selectedColor equals this row's
 * colour index, and hides it otherwise.
 */
package app.pages.signature;

import android.view.View;

// Downstream observer, that will set the border of the currently selected
// signature color.
public final class ColorSelectionCallback implements kotlin.jvm.functions.Function0 {
	public final ColorPickerAdapter adapter;
	/**
	 * This is the colour index, which is the adapter position minus one for the undo row;
	 * selectedColor 0 marks the row at adapter position 1.
	 */
	public final int position;
	public final ColorPickerAdapter.ColorViewHolder holder;

	public ColorSelectionCallback(ColorPickerAdapter adapter, int position, ColorPickerAdapter.ColorViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override public Object invoke() {
		if (((Number) this.adapter.selectedColor.get()).intValue() != this.position) {
			this.holder.borderImage.setVisibility(View.INVISIBLE);
		} else {
			this.holder.borderImage.setVisibility(View.VISIBLE);
		}
		return kotlin.Unit.INSTANCE;
	}
}
