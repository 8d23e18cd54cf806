/*
 * Restyles the paywall's two product radio buttons to match the fragment's selectedProduct. Value
 * 0 highlights the first button, and any other value highlights the second. The highlighted button
 * is checked and gets the border drawable and the nice_blue text colour. The other button is
 * unchecked, has its background cleared and uses the dark colour. Every button read goes through
 * an uninitialised-property check, so calling this before both buttons are set throws
 * UninitializedPropertyAccessException.
 */
package app.paywall;

import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.core.content.ContextCompat;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ProductSelectionUpdater extends Lambda implements Function0 {
    public final ClonePaywallFragment fragment;

    public ProductSelectionUpdater(final ClonePaywallFragment paywall) {
        super(0);
        this.fragment = paywall;
    }

    @Override
    public Object invoke() {
        // Any nonzero value, not only 1, takes the else branch and highlights the second button.
        if (((Number) fragment.selectedProduct.get()).intValue() == 0) {
            RadioButton radiobutton = fragment.secondProductButton;
            if (radiobutton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            // The other button is unchecked before the chosen one is checked, so within this call
            // both are never checked at once.
            radiobutton.setChecked(false);
            RadioButton radiobutton2 = fragment.secondProductButton;
            if (radiobutton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            // jumpDrawablesToCurrentState after each setChecked skips the check-mark transition,
            // so the radio indicator jumps straight to its new state.
            radiobutton2.jumpDrawablesToCurrentState();
            RadioButton radiobutton3 = fragment.firstProductButton;
            if (radiobutton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            radiobutton3.setChecked(true);
            RadioButton radiobutton4 = fragment.firstProductButton;
            if (radiobutton4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            radiobutton4.jumpDrawablesToCurrentState();
            AppCompatRadioButton appcompatradiobutton = fragment.firstProductButton;
            if (appcompatradiobutton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            // The border drawable is what visually marks the chosen product; only the chosen
            // button carries it.
            appcompatradiobutton.setBackgroundResource(R.drawable.ic_clone_paywall_radio_border);
            RadioButton radiobutton5 = fragment.firstProductButton;
            if (radiobutton5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            // Colours are resolved from resources on each call; requireContext throws
            // IllegalStateException if the fragment is no longer attached.
            radiobutton5.setTextColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.nice_blue));
            RadioButton radiobutton6 = fragment.secondProductButton;
            if (radiobutton6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            radiobutton6.setTextColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.dark));
            AppCompatRadioButton appcompatradiobutton2 = fragment.secondProductButton;
            if (appcompatradiobutton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            // Resource id 0 removes the background entirely, so the unchosen button shows neither
            // the border nor any default background.
            appcompatradiobutton2.setBackgroundResource(0);
        }
        else {
            RadioButton radiobutton7 = fragment.firstProductButton;
            if (radiobutton7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            // Mirror image of the branch above with the roles of the first and second buttons
            // swapped.
            radiobutton7.setChecked(false);
            RadioButton radiobutton8 = fragment.firstProductButton;
            if (radiobutton8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            radiobutton8.jumpDrawablesToCurrentState();
            RadioButton radiobutton9 = fragment.secondProductButton;
            if (radiobutton9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            radiobutton9.setChecked(true);
            RadioButton radiobutton10 = fragment.secondProductButton;
            if (radiobutton10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            radiobutton10.jumpDrawablesToCurrentState();
            AppCompatRadioButton appcompatradiobutton3 = fragment.firstProductButton;
            if (appcompatradiobutton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            appcompatradiobutton3.setBackgroundResource(0);
            RadioButton radiobutton11 = fragment.firstProductButton;
            if (radiobutton11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstProductButton");
                throw null;
            }
            // The first button returns to the dark colour while the second takes nice_blue,
            // matching the styling of the first branch in reverse.
            radiobutton11.setTextColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.dark));
            RadioButton radiobutton12 = fragment.secondProductButton;
            if (radiobutton12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            radiobutton12.setTextColor(ContextCompat.getColor(this.fragment.requireContext(), R.color.nice_blue));
            AppCompatRadioButton appcompatradiobutton4 = fragment.secondProductButton;
            if (appcompatradiobutton4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("secondProductButton");
                throw null;
            }
            // Setting the border last on the second button completes the swap; the first button's
            // background was cleared above.
            appcompatradiobutton4.setBackgroundResource(R.drawable.ic_clone_paywall_radio_border);
        }
        return Unit.INSTANCE;
    }
}
