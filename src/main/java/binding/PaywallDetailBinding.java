package binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the paywall detail views.
 */
public final class PaywallDetailBinding {
   public final ConstraintLayout root;
   public final AppCompatTextView titleText;
   public final AppCompatButton actionButton;
   public final AppCompatImageView firstIcon;
   public final AppCompatImageView secondIcon;
   public final AppCompatTextView priceText;
   public final AppCompatTextView subtitleText;
   public final AppCompatTextView footerText;
   /**
    * Only some parameters are kept: iconExtra1, iconExtra2, iconExtra3 and containerLayout are
    * accepted but not stored, so the argument order must still match.
    */
   public PaywallDetailBinding(
      ConstraintLayout rootView,
      AppCompatTextView titleText,
      AppCompatButton actionButton,
      AppCompatImageView iconExtra1,
      AppCompatImageView firstIcon,
      AppCompatImageView secondIcon,
      AppCompatImageView iconExtra2,
      AppCompatImageView iconExtra3,
      LinearLayout containerLayout,
      AppCompatTextView priceText,
      AppCompatTextView subtitleText,
      AppCompatTextView footerText
   ) {
      this.root = rootView;
      this.titleText = titleText;
      this.actionButton = actionButton;
      this.firstIcon = firstIcon;
      this.secondIcon = secondIcon;
      this.priceText = priceText;
      this.subtitleText = subtitleText;
      this.footerText = footerText;
   }
}
