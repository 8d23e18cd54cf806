package app.paywall

import app.link.PurchaseManager
import com.android.billingclient.api.ProductDetails
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment

class DynamicPaywallProductFilter(private val fragment: DynamicPaywallFragment) : () -> Unit {

    /**
     * Keeps only the product details whose id is listed in fragment.products, in PurchaseManager's
     * order, then redraws the buttons from that list.
     */
    override fun invoke() {
        // A paywall closed before the products loaded has no screen left to redraw.
        if (!fragment.isAdded) return
        fragment.productsToShow = PurchaseManager
            .productDetails?.filter {
                fragment.products.contains(it.productId)
            } as ArrayList<ProductDetails>
        fragment.updateProductButtons()
    }

}
