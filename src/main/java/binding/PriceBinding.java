/*
 * Holds a title text view and a subtitle text view for a price entry, storing the two references
 * and nothing else.
 */
package binding;

import androidx.appcompat.widget.AppCompatTextView;

public final class PriceBinding {
   public final AppCompatTextView titleText;
   public final AppCompatTextView subtitleText;
   public PriceBinding(AppCompatTextView titleText, AppCompatTextView subtitleText) {
      this.titleText = titleText;
      this.subtitleText = subtitleText;
   }
}
