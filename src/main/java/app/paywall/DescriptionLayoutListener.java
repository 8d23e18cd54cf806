/*
 * Layout-change listener that fills the paywall's description list once the list view has been
 * measured. It unregisters itself and reads the icon and text lists from
 * SubscriptionHighlight.Content. It then divides the list view's height by the number of icons and
 * installs a DescriptionAdapter with that row height.
 */
package app.paywall;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import java.util.ArrayList;

import menus.SubscriptionHighlight;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptionLayoutListener implements View.OnLayoutChangeListener {
    public final ClonePaywallFragment fragment;

    public DescriptionLayoutListener(ClonePaywallFragment paywall) {
        this.fragment = paywall;
    }

    // Runs once after the first layout, so each row gets an equal share of the list height.
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Unregistering before setting the adapter means later relayouts, including the one the
        // new adapter triggers, do not build another adapter.
        view.removeOnLayoutChangeListener((View.OnLayoutChangeListener)this);
        SubscriptionHighlight subscriptionHighlight = SubscriptionHighlight.Content;
        ArrayList<Integer> icons = subscriptionHighlight.getIconIds();
        ArrayList<String> texts = subscriptionHighlight.getFeatureTexts();
        int itemHeight;
        RecyclerView recyclerView = fragment.recyclerViewDescription;

        if (recyclerView != null) {
            itemHeight = recyclerView.getHeight();
            // Integer division drops the remainder: a 1000 px list with 6 icons gives 166 px rows,
            // leaving 4 px unused at the bottom.
            itemHeight /= icons.size();
        } else {
            // A null recyclerViewDescription throws UninitializedPropertyAccessException here, and
            // the same check is repeated before the adapter is set.
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewDescription");
            throw null;
        }

        recyclerView = fragment.recyclerViewDescription;
        if (recyclerView != null) {
            recyclerView.setAdapter(new DescriptionAdapter(itemHeight, icons, texts));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewDescription");
            throw null;
        }
    }
}
