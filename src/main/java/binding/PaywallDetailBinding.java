/*
 * Holder for the views of a screen with a title, an action button, two icons, and price, subtitle
 * and footer texts, each also exposed under a second field name. Every share-extension field
 * refers to the same object as one general field, so a change made through either name affects the
 * same view.
 */
package binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class PaywallDetailBinding {
   public final ConstraintLayout root;
   public final AppCompatTextView titleText;
   public final AppCompatButton actionButton;
   public final AppCompatImageView firstIcon;
   public final AppCompatImageView secondIcon;
   public final AppCompatTextView priceText;
   public final AppCompatTextView subtitleText;
   public final AppCompatTextView footerText;
   /*
    * The same views under the names of fragment_share_extension's ids, the names ShareExtensionFragment
    * reads: this is that screen's binding.
    */
   public final AppCompatTextView buttonShareExtensionCancel;
   public final AppCompatButton buttonShareExtensionSave;
   public final AppCompatImageView imageviewShareExtensionBackIcon;
   public final AppCompatImageView imageviewShareExtensionDocumentPreview;
   public final AppCompatTextView textviewShareExtensionDescription;
   public final AppCompatTextView textviewShareExtensionSupportTypes;
   public final AppCompatTextView textviewShareExtensionTitle;
   /**
    * Argument order matters: the assignments below take each view purely by position, and several
    * parameters share a type, so swapped arguments compile but bind the wrong views.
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
      // Pairs: titleText with the cancel button, actionButton with save, firstIcon with the back
      // icon, secondIcon with the document preview, priceText with the description, subtitleText
      // with the support types and footerText with the title.
      this.buttonShareExtensionCancel = titleText;
      this.buttonShareExtensionSave = actionButton;
      this.imageviewShareExtensionBackIcon = firstIcon;
      this.imageviewShareExtensionDocumentPreview = secondIcon;
      this.textviewShareExtensionDescription = priceText;
      this.textviewShareExtensionSupportTypes = subtitleText;
      this.textviewShareExtensionTitle = footerText;
   }
}
