package app.home.callbacks

import android.view.View
import android.widget.LinearLayout
import com.torrator.scannerplus.pages.fragment.home.FolderDetailView

// Keeps the folder detail list clear of the bottom tab pager once the layout is known.
class FolderDetailLayoutListener(val controller: FolderDetailView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first makes this a one-shot adjustment, and setting layoutParams below
        // triggers another layout pass that would otherwise call back in.
        v.removeOnLayoutChangeListener(this)

        val layoutParams = controller.folderDetailRecyclerView.layoutParams as LinearLayout.LayoutParams
        // The pager's height is only valid after layout, which is why this runs from a layout
        // callback rather than at setup.
        layoutParams.bottomMargin = controller.bottomTabScrollPager.height

        controller.folderDetailRecyclerView.layoutParams = layoutParams
    }
}
