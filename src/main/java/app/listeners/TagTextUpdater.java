/*
 * Updates AddTagFragment's tag-entry views each time it is invoked with the field's current text.
 * Non-empty text shows the tag list container and a preview of the tag to be added, and hides the
 * information text. Empty text hides the preview; only when the fragment holds no tags does it
 * also hide the container and show the information text again. Each view property is null-checked
 * before use, and one that was never assigned throws UninitializedPropertyAccessException.
 */
package app.listeners;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TagTextUpdater extends Lambda implements Function1 {
    public final AddTagFragment fragment;

    public TagTextUpdater(AddTagFragment addTagFragment) {
        super(1);
        this.fragment = addTagFragment;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 must be a String; any other type fails the cast before the null check runs.
        String it = (String) p0;
        Intrinsics.checkNotNullParameter(it, "it");
        // Typed text shows a "+ tag" preview; empty text falls back to the hint when no tags exist.
        if (it.length() > 0) {
            LinearLayout linearLayout = this.fragment.recyclerViewContainer;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewContainer");
                throw null;
            }
            // 0 is View.VISIBLE and 8 is View.GONE.
            linearLayout.setVisibility(0);
            TextView textView = this.fragment.addTagInformationText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("addTagInformationText");
                throw null;
            }
            textView.setVisibility(8);
            TextView textView2 = this.fragment.addedTagPreview;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("addedTagPreview");
                throw null;
            }
            textView2.setVisibility(0);
            TextView textView3 = this.fragment.addedTagPreview;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("addedTagPreview");
                throw null;
            }
            // For example, typing work makes the preview read + work.
            textView3.setText("+ " + it);
        } else {
            TextView textView4 = this.fragment.addedTagPreview;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("addedTagPreview");
                throw null;
            }
            textView4.setVisibility(8);
            // When tags already exist, the container and information text are left as they were.
            if (this.fragment.tags.isEmpty()) {
                LinearLayout linearLayout2 = this.fragment.recyclerViewContainer;
                if (linearLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewContainer");
                    throw null;
                }
                linearLayout2.setVisibility(8);
                TextView textView5 = this.fragment.addTagInformationText;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("addTagInformationText");
                    throw null;
                }
                textView5.setVisibility(0);
            }
        }
        // Unit.INSTANCE is the required Function1 result; callers get no value back.
        return Unit.INSTANCE;
    }
}
