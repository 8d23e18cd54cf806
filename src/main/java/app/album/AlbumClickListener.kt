/*
 * Routes a view click to an AlbumFragment method picked by the action code given at construction.
 * Codes 0, 1 and 2 each call a fixed method, and any other code opens the paywall.
 */
package app.album

import android.view.View

class AlbumClickListener(
    private val fragment: AlbumFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Handle back button click
                fragment.dismissAlbum()
            }
            1 -> {
                fragment.onDoneClicked()
            }
            2 -> {
                fragment.onBach()
            }
            else -> {
                fragment.openPaywall(10)
            }
        }
    }
}
