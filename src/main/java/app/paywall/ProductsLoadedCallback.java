/*
 * Takes a freshly loaded product list and stores it as the fragment's productsToShow. It then asks
 * the fragment to refresh its product buttons, and PaywallClickListener2 reads the same list by
 * index.
 */
package app.paywall;

import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProductsLoadedCallback implements Function1<ArrayList<ProductDetails>, Unit> {
    public final DynamicPaywallFragment fragment;

    public ProductsLoadedCallback(DynamicPaywallFragment dynamicPaywallFragment) {
        this.fragment = dynamicPaywallFragment;
    }

    @Override
    public Unit invoke(ArrayList<ProductDetails> it) {
        ArrayList<ProductDetails> skus = (ArrayList) it;
        Log.d("prd", "populated from new data");
        // The list is assigned before updateProductButtons runs, so the refresh sees the new
        // products.
        this.fragment.productsToShow = skus;
        this.fragment.updateProductButtons();
        return Unit.INSTANCE;
    }
}
