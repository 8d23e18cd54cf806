package scanner.signature

import app.link.PurchaseManager

/**
 * The signature screen's purchase-result hook (observes PurchaseManager.purchaseError). Only the
 * value "signature", a purchase made from the signature paywall, applies the placed signatures,
 * as the highlight screen does with "highlight"; any other value, the null reset included, is
 * ignored.
 */
class AlbumViewModel(private val fragment: EditSignatureFragment) : (Any?) -> Unit {

    /**
     * The value is compared with equals, so only a String equal to "signature" matches.
     */
    override fun invoke(value: Any?) {
        if (value == "signature") {
            // Reset first, so a later observer does not apply the signatures a second time.
            PurchaseManager.purchaseError.value = null
            // This runs on the observer's call, after the reset above.
            fragment.applySignatures()
        }
    }
}
