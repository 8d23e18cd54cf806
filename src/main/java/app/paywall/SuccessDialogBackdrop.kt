package app.paywall

import app.edit.model.HostFragment

/**
 * The blurred backdrop a paywall puts under its purchase-success dialog (getCommunicator()
 * .popToRoot() before the dialog shows). The dialog's button (DialogClickListener kinds 1 to 3)
 * cancels it, which takes the blur away, and then closes the paywall (finishWith).
 */
class SuccessDialogBackdrop(private val host: HostFragment) {
    fun cancel() {
        // The dialog's button calls this before finishWith, so the blur is gone before the paywall
        // closes.
        host.getCommunicator().popAll()
    }
}
