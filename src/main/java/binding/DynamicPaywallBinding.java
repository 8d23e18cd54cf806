/*
 * Holds typed references to the dynamic paywall's views, each found by id once from the inflated
 * root so callers skip repeated lookups. bind is the only way to build one, because the
 * constructor is private. That constructor casts the given view to ConstraintLayout, so the view
 * passed must be the layout's own root, or a ClassCastException follows. All fields are final and
 * set once. findViewById returns null for an id missing from the hierarchy, so a field is null if
 * the layout lacks that view.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.torrator.scannerplus.R;

/** The views of the dynamic paywall (layout fragment_dynamic_paywall), looked up once. */
public final class DynamicPaywallBinding {
    /**
     * This is the same object that was passed to bind, kept under its ConstraintLayout type.
     */
    public final ConstraintLayout root;
    public final ConstraintLayout layoutDynamicPaywallContainer;
    /**
     * The pager and the indicator are separate views; keeping the indicator in step with the
     * pager's pages is up to the caller.
     */
    public final ViewPager viewpagerDynamicPaywallBenefits;
    public final PageIndicatorView pageIndicatorView;
    public final TextView textviewDynamicPaywallTitle;
    public final ImageView imageviewDynamicPaywallClose;
    public final TextView textviewDynamicPaywallContinue;
    public final TextView textviewProductDescription;
    /**
     * The two product choices are plain TextViews, so any selection state comes from whatever the
     * caller sets on them.
     */
    public final TextView buttonDynamicPaywallProductFirst;
    public final TextView buttonDynamicPaywallProductSecond;
    /**
     * These two lines and the "or" text are looked up like every other view; hiding or showing
     * them together is left to the caller.
     */
    public final View viewDynamicPaywallLineStart;
    public final View viewDynamicPaywallLineEnd;
    public final TextView textviewDynamicPaywallOr;
    public final LinearLayout layoutDynamicPaywallTerms;
    public final TextView textviewDynamicPaywallTerms;
    public final LinearLayout layoutDynamicPaywallRestore;
    public final TextView textviewDynamicPaywallRestore;
    /**
     * Both are found in the same hierarchy; which one is visible at a given time is not decided
     * here.
     */
    public final View contentView;
    public final ProgressBar progressView;

    /**
     * Each lookup searches the whole subtree under rootView, root included, and the first view
     * with a matching id wins.
     */
    private DynamicPaywallBinding(View rootView) {
        root = (ConstraintLayout) rootView;
        layoutDynamicPaywallContainer = rootView.findViewById(R.id.layout_dynamic_paywall_container);
        viewpagerDynamicPaywallBenefits = rootView.findViewById(R.id.viewpager_dynamic_paywall_benefits);
        pageIndicatorView = rootView.findViewById(R.id.page_indicator_view);
        textviewDynamicPaywallTitle = rootView.findViewById(R.id.textview_dynamic_paywall_title);
        imageviewDynamicPaywallClose = rootView.findViewById(R.id.imageview_dynamic_paywall_close);
        textviewDynamicPaywallContinue = rootView.findViewById(R.id.textview_dynamic_paywall_continue);
        textviewProductDescription = rootView.findViewById(R.id.textview_product_description);
        buttonDynamicPaywallProductFirst = rootView.findViewById(R.id.button_dynamic_paywall_product_first);
        buttonDynamicPaywallProductSecond = rootView.findViewById(R.id.button_dynamic_paywall_product_second);
        viewDynamicPaywallLineStart = rootView.findViewById(R.id.view_dynamic_paywall_line_start);
        viewDynamicPaywallLineEnd = rootView.findViewById(R.id.view_dynamic_paywall_line_end);
        textviewDynamicPaywallOr = rootView.findViewById(R.id.textview_dynamic_paywall_or);
        layoutDynamicPaywallTerms = rootView.findViewById(R.id.layout_dynamic_paywall_terms);
        textviewDynamicPaywallTerms = rootView.findViewById(R.id.textview_dynamic_paywall_terms);
        layoutDynamicPaywallRestore = rootView.findViewById(R.id.layout_dynamic_paywall_restore);
        textviewDynamicPaywallRestore = rootView.findViewById(R.id.textview_dynamic_paywall_restore);
        contentView = rootView.findViewById(R.id.content_view);
        progressView = rootView.findViewById(R.id.progress_view);
    }

    /**
     * Returns the view given to bind, without another lookup.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each call makes a new binding and repeats every lookup, so a caller should keep the result
     * rather than bind the same view again.
     */
    public static DynamicPaywallBinding bind(View rootView) {
        return new DynamicPaywallBinding(rootView);
    }
}
