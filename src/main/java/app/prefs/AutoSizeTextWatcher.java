/*
 * Resizes an EditText on each edit so its text fills a set share of the screen width, clamped
 * between a minimum and a maximum size. After each edit, it passes the new text to an optional
 * callback.
 */
package app.prefs;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class AutoSizeTextWatcher implements TextWatcher {
	public final EditText editText;
	public final kotlin.jvm.functions.Function1<String, kotlin.Unit> onChanged;
	public final float scale;
	public final float maxTextSize;
	public final float minTextSize;

	public AutoSizeTextWatcher(float scale, EditText editText, float maxTextSize, float minTextSize, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onChanged) {
		this.scale = scale;
		this.editText = editText;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
		this.onChanged = (kotlin.jvm.functions.Function1<String, kotlin.Unit>) onChanged;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		kotlin.jvm.functions.Function1<String, kotlin.Unit> callback = onChanged;
		if (callback != null) {
			callback.invoke(String.valueOf(editable));
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		Paint paint = new Paint();
		paint.setTextSize(editText.getTextSize());
		String text = String.valueOf(charSequence);
		// Ratio of the text's width to the allowed share of the screen width
		float width = paint.measureText(text, 0, String.valueOf(charSequence).length()) / (((float) Resources.getSystem().getDisplayMetrics().widthPixels) * scale);
		// The current size in sp is divided by the width ratio. For example, 48px at scaledDensity
		// 2 is 24sp, and a ratio of 1.5 gives 16sp. Empty text makes the ratio 0 and the size
		// infinite, which the clamp reduces to maxTextSize.
		float size = (((float) editText.getTextSize()) / Resources.getSystem().getDisplayMetrics().scaledDensity) / width;
		float max = maxTextSize;
		// Clamps to the maximum first, then to the minimum, so if min exceeds max the minimum
		// wins.
		if (size >= max) {
			size = max;
		}
		float min = minTextSize;
		if (size <= min) {
			size = min;
		}
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, matching the sp value computed above.
		editText.setTextSize(2, size);
	}
}
