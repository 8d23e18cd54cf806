/*
 * Replaces the settings adapter's whole signature list with each list received, then redraws all
 * rows; any other adapter type fails the cast.
 */
package app.pages.signature

class SignatureListObserver(val fragment: SignatureSettingsFragment) : (List<Any?>) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(list: List<Any?>) {
        val adapter = fragment.signatureRecyclerView.adapter as SettingsSignatureRecyclerAdapter
        adapter.signatures.clear()
        (adapter.signatures as MutableList<Any?>).addAll(list)
        adapter.notifyDataSetChanged()
    }
}
