/*
 * Immutable holder for the views of a paywall layout: its root ConstraintLayout, a start button, a
 * list, and title and description texts. It only stores the references passed in and does no
 * lookups or checks, so callers must pass the right views in the right order.
 */
package binding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class PaywallBinding {
   public final ConstraintLayout root;
   public final AppCompatButton startButton;
   public final RecyclerView recyclerView;
   public final AppCompatTextView titleText;
   public final AppCompatTextView descriptionText;
   public PaywallBinding(
      ConstraintLayout rootView,
      AppCompatButton startButton,
      RecyclerView recyclerView,
      AppCompatTextView titleText,
      AppCompatTextView descriptionText
   ) {
      this.root = rootView;
      this.startButton = startButton;
      this.recyclerView = recyclerView;
      this.titleText = titleText;
      this.descriptionText = descriptionText;
   }
}
