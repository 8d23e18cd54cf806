/*
 * Callback for a freshly loaded product list. It rejects a null list with an exception, logs under
 * the "prd" tag, stores the list as the fragment's productsToShow, and then asks the fragment to
 * refresh its product buttons. The purchase click in PaywallClickListener does nothing until
 * productsToShow is non-null.
 */
package app.paywall;

import android.util.Log;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ProductsLoadedHandler implements Function1<ArrayList<ProductDetails>, Unit> {

    public final ClonePaywallFragment fragment;

    public ProductsLoadedHandler(ClonePaywallFragment paywall) {
        this.fragment = paywall;
    }

    @Override
    public Unit invoke(ArrayList<ProductDetails> arrayList) {
        Object data = arrayList;
        Intrinsics.checkNotNullParameter((ArrayList)data, "skus");
        Log.d("prd", "populated from new data");
        this.fragment.productsToShow =
                (ArrayList)data;
        this.fragment.updateProductButtons();
        return Unit.INSTANCE;
    }
}
