package scanner.signature

import androidx.activity.OnBackPressedCallback

/** Back on the signature screen: the same as its cancel button, nothing is applied. */
class BatchFragment(private val fragment: EditSignatureFragment) : OnBackPressedCallback(true) {

    /**
     * The callback is created enabled, so it takes every back press while it is registered.
     */
    override fun handleOnBackPressed() {
        fragment.cancel()
    }
}
