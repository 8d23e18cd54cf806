/*
 * Drives swipe gestures for rows of several RecyclerView adapters: it decides which rows may be
 * swiped and in which direction, slides each row's foreground with the finger while revealing a
 * delete background from the right or a share background from the left, and reports a completed
 * swipe to a SwipeListener. ItemTouchHelper calls getMovementFlags first, then onChildDraw on
 * every frame of the gesture, onSwiped when the swipe completes, and clearView at the end.
 * onChildDraw saves the foreground's elevation in a view tag before raising it, and clearView
 * restores and clears that tag, so the two must stay paired.
 */
package app.prefs

import android.content.res.Resources
import android.graphics.Canvas
import android.util.DisplayMetrics
import androidx.core.view.ViewCompat
import androidx.recyclerview.R
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.document.CollectionAndAllDocuments
import app.pages.signature.SettingsSignatureRecyclerAdapter as SignatureListAdapter
import com.torrator.scannerplus.pages.fragment.home.DocumentListAdapter
import com.torrator.scannerplus.pages.fragment.home.HomeAdapter

/**
 * The drag and swipe directions given here are the defaults that getMovementFlags falls back to
 * for any row without a special rule; onMove refuses every move, so drag directions never reorder
 * rows.
 */
class SwipeCallback(
    dragDirs: Int,
    swipeDirs: Int,
    val listener: SwipeListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Screen metrics from the system resources; widthPixels is the offset that parks the delete
     * and share backgrounds just outside the screen.
     */
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * Receives each completed swipe with its direction and the holder's bindingAdapterPosition
     * read at that moment; for a HomeAdapter this position is one more than the index into its
     * items.
     */
    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // HomeAdapter rows are offset by one: adapter position 0 has no entry in items, and
        // position p maps to items[p - 1], so position 3 reads items[2].
        if (recyclerView.adapter is HomeAdapter) {
            // Position 0 gets no drag and no swipe directions, so it cannot be moved at all.
            if (viewHolder.bindingAdapterPosition == 0) {
                return makeMovementFlags(0, 0)
            } else if ((recyclerView.adapter as HomeAdapter).items[viewHolder.bindingAdapterPosition - 1] is CollectionAndAllDocuments
                && ((recyclerView.adapter as HomeAdapter).items[viewHolder.bindingAdapterPosition - 1] as CollectionAndAllDocuments).documents.isEmpty()
            ) {
                // A collection whose documents list is empty may only be swiped left, whatever
                // swipe directions were passed to the constructor.
                return makeMovementFlags(0, ItemTouchHelper.LEFT)
            }
        }
        // Every other case uses the constructor's directions through the base class getters.
        return makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder))
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false rejects every drag move, so rows are never reordered here.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Acting on the swipe is left to the listener, which can tell a left swipe from a right
        // one by direction.
        listener.onItemSwiped(viewHolder, direction, viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Each holder type gets the same treatment: a negative dX slides the delete background in
        // from the right edge, a positive dX slides the share background in from the left, and a
        // dX of zero parks both just outside the screen.
        if (viewHolder is HomeAdapter.CollectionViewHolder) {
            if (dX < 0) {
                // With a 1080 pixel wide screen and dX of -300, the delete background sits at 780,
                // so exactly the 300 pixels uncovered by the foreground show it.
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat() - (-1 * dX)
                viewHolder.foreground.translationX = -1 * dX
            } else if (dX == 0f) {
                // At rest both backgrounds are moved a full screen width away, the delete one to
                // the right and the share one to the left.
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat()
                viewHolder.shareBackground.translationX = -displayMetrics.widthPixels.toFloat()
            } else {
                // With dX of 200 on a 1080 pixel screen this is -880, leaving the share
                // background's right-most 200 pixels visible behind the moved foreground.
                viewHolder.shareBackground.translationX =
                    -displayMetrics.widthPixels.toFloat() + dX
                viewHolder.foreground.translationX = dX
            }
            val foreground = viewHolder.foreground
            var maxElevation = 0f
            // While dragging, raise the item above every other child and remember its old elevation
            if (isCurrentlyActive) {
                val originalElevation = foreground.getTag(R.id.item_touch_helper_previous_elevation)
                // The tag is null only on the first active frame of a gesture, since onChildDraw
                // runs for every frame; saving once keeps the elevation from before the raise
                // rather than the raised value.
                if (originalElevation == null) {
                    val initElevation = ViewCompat.getElevation(foreground)
                    // maxElevation starts at 0, so with other children at elevations 2 and 4 the
                    // foreground is raised to 5, and with none above zero it gets 1.
                    for (i in 0 until recyclerView.childCount) {
                        val view = recyclerView.getChildAt(i)
                        if (view == foreground) continue
                        val elevation = ViewCompat.getElevation(view)
                        if (elevation > maxElevation) maxElevation = elevation
                    }
                    ViewCompat.setElevation(foreground, maxElevation + 1)
                    // clearView reads this tag back and resets it to null, which lets the next
                    // gesture save the elevation again.
                    foreground.setTag(R.id.item_touch_helper_previous_elevation, initElevation)
                }
            }
            // The foreground ends each frame at exactly dX and dY, so it tracks the finger one to
            // one.
            foreground.translationX = dX
            foreground.translationY = dY
        } else if (viewHolder is HomeAdapter.DocumentViewHolder) {
            if (dX < 0) {
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat() - (-1 * dX)
                viewHolder.foreground.translationX = -1 * dX
            } else if (dX == 0f) {
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat()
                viewHolder.shareBackground.translationX = -displayMetrics.widthPixels.toFloat()
            } else {
                viewHolder.shareBackground.translationX =
                    -displayMetrics.widthPixels.toFloat() + dX
                viewHolder.foreground.translationX = dX
            }
            val foreground = viewHolder.foreground
            var maxElevation = 0f
            if (isCurrentlyActive) {
                val originalElevation = foreground.getTag(R.id.item_touch_helper_previous_elevation)
                if (originalElevation == null) {
                    val initElevation = ViewCompat.getElevation(foreground)
                    for (i in 0 until recyclerView.childCount) {
                        val view = recyclerView.getChildAt(i)
                        if (view == foreground) continue
                        val elevation = ViewCompat.getElevation(view)
                        if (elevation > maxElevation) maxElevation = elevation
                    }
                    ViewCompat.setElevation(foreground, maxElevation + 1)
                    foreground.setTag(R.id.item_touch_helper_previous_elevation, initElevation)
                }
            }
            foreground.translationX = dX
            foreground.translationY = dY
        } else if (viewHolder is DocumentListAdapter.DocumentViewHolder) {
            if (dX < 0) {
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat() - (-1 * dX)
                viewHolder.foreground.translationX = -1 * dX
            } else if (dX == 0f) {
                viewHolder.deleteBackground.translationX = displayMetrics.widthPixels.toFloat()
                viewHolder.shareBackground.translationX = -displayMetrics.widthPixels.toFloat()
            } else {
                viewHolder.shareBackground.translationX =
                    -displayMetrics.widthPixels.toFloat() + dX
                viewHolder.foreground.translationX = dX
            }
            val foreground = viewHolder.foreground
            var maxElevation = 0f
            if (isCurrentlyActive) {
                val originalElevation = foreground.getTag(R.id.item_touch_helper_previous_elevation)
                if (originalElevation == null) {
                    val initElevation = ViewCompat.getElevation(foreground)
                    for (i in 0 until recyclerView.childCount) {
                        val view = recyclerView.getChildAt(i)
                        if (view == foreground) continue
                        val elevation = ViewCompat.getElevation(view)
                        if (elevation > maxElevation) maxElevation = elevation
                    }
                    ViewCompat.setElevation(foreground, maxElevation + 1)
                    foreground.setTag(R.id.item_touch_helper_previous_elevation, initElevation)
                }
            }
            foreground.translationX = dX
            foreground.translationY = dY
        } else if (viewHolder is SignatureListAdapter.SignatureViewHolder) {
            if(dX < 0) {
                // With a container 900 pixels wide and dX of -250, the background sits at 650.
                viewHolder.background.translationX = viewHolder.container.width.toFloat() - (-1 * dX)
                viewHolder.foreground.translationX = -1 * dX
            } else if (dX == 0f) {
                viewHolder.background.translationX = viewHolder.container.width.toFloat()
                viewHolder.foreground.translationX = 0f
            }
            val foreground = viewHolder.foreground
            var maxElevation = 0f
            if (isCurrentlyActive) {
                val originalElevation = foreground.getTag(R.id.item_touch_helper_previous_elevation)
                if (originalElevation == null) {
                    val initElevation = ViewCompat.getElevation(foreground)
                    for (i in 0 until recyclerView.childCount) {
                        val view = recyclerView.getChildAt(i)
                        if (view == foreground) continue
                        val elevation = ViewCompat.getElevation(view)
                        if (elevation > maxElevation) maxElevation = elevation
                    }
                    ViewCompat.setElevation(foreground, maxElevation + 1)
                    foreground.setTag(R.id.item_touch_helper_previous_elevation, initElevation)
                }
            }
            foreground.translationX = dX
            foreground.translationY = dY
        }
    }

    override fun onChildDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (viewHolder is SignatureListAdapter.SignatureViewHolder)
            viewHolder.foreground
        else if (viewHolder is HomeAdapter.CollectionViewHolder)
            viewHolder.foreground
        else if (viewHolder is HomeAdapter.DocumentViewHolder)
            viewHolder.foreground
        else if (viewHolder is DocumentListAdapter.DocumentViewHolder)
            viewHolder.foreground
        else null
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) {
            if (viewHolder is HomeAdapter.CollectionViewHolder) {
            } else if (viewHolder is HomeAdapter.DocumentViewHolder) {
            } else if (viewHolder is DocumentListAdapter.DocumentViewHolder) {
            } else if (viewHolder is SignatureListAdapter.SignatureViewHolder) {
            }
        }
    }

    /**
     * Undoes what onChildDraw did to the foreground at the end of a gesture: restores the saved
     * elevation, clears the tag and zeroes both translations; the backgrounds are not touched
     * here.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is HomeAdapter.CollectionViewHolder) {
            val foreground = viewHolder.foreground
            val tag = foreground.getTag(R.id.item_touch_helper_previous_elevation)
            // The tag holds a Float only when onChildDraw saved one during an active frame;
            // otherwise the elevation is left as it is.
            if (tag is Float)
                ViewCompat.setElevation(foreground, tag)
            foreground.setTag(R.id.item_touch_helper_previous_elevation, null)
            foreground.translationX = 0f
            foreground.translationY = 0f
        } else if (viewHolder is HomeAdapter.DocumentViewHolder) {
           // The remaining branches repeat these steps for the other three holder types.
           val foreground = viewHolder.foreground
            val tag = foreground.getTag(R.id.item_touch_helper_previous_elevation)
            if (tag is Float)
                ViewCompat.setElevation(foreground, tag)
            foreground.setTag(R.id.item_touch_helper_previous_elevation, null)
            foreground.translationX = 0f
            foreground.translationY = 0f
        } else if (viewHolder is DocumentListAdapter.DocumentViewHolder) {
            val foreground = viewHolder.foreground
            val tag = foreground.getTag(R.id.item_touch_helper_previous_elevation)
            if (tag is Float)
                ViewCompat.setElevation(foreground, tag)
            foreground.setTag(R.id.item_touch_helper_previous_elevation, null)
            foreground.translationX = 0f
            foreground.translationY = 0f
        } else if (viewHolder is SignatureListAdapter.SignatureViewHolder) {
            val foreground = viewHolder.foreground
            val tag = foreground.getTag(R.id.item_touch_helper_previous_elevation)
            if (tag is Float)
                ViewCompat.setElevation(foreground, tag)
            foreground.setTag(R.id.item_touch_helper_previous_elevation, null)
            foreground.translationX = 0f
            foreground.translationY = 0f
        }
    }

    interface ActionCallback {
        fun onItemAccepted(item: Any)
        fun onItemRejected(item: Any)
    }
}
