/*
 * Wraps a view that is already inflated and looks up its icon and description once, so callers
 * reach them as fields instead of calling findViewById again.
 */
package com.torrator.scannerplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrator.scannerplus.R;

/** The views of one benefit page of the dynamic paywall (layout layout_dynamic_paywall_swipe). */
public final class LayoutDynamicPaywallSwipeBinding {
    public final LinearLayout root;
    public final ImageView imageviewDynamicPaywallSwipeBigIcon;
    public final TextView textviewDynamicPaywallSwipeDescription;

    private LayoutDynamicPaywallSwipeBinding(View rootView) {
        // The cast throws a ClassCastException if the layout's root view is not a LinearLayout.
        root = (LinearLayout) rootView;
        // If either id is missing from the layout, findViewById returns null and that field stays
        // null instead of failing here.
        imageviewDynamicPaywallSwipeBigIcon = rootView.findViewById(R.id.imageview_dynamic_paywall_swipe_big_icon);
        textviewDynamicPaywallSwipeDescription = rootView.findViewById(R.id.textview_dynamic_paywall_swipe_description);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static LayoutDynamicPaywallSwipeBinding bind(View rootView) {
        return new LayoutDynamicPaywallSwipeBinding(rootView);
    }
}
