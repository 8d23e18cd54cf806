/*
 * Sets up the home screen's list: it finds the RecyclerView and buttons in rootView, then installs
 * a vertical layout, a HomeAdapter that starts empty, a bounce edge effect, and an ItemTouchHelper
 * driven by SwipeCallback. It acts as both the adapter's listener and the swipe listener. Clicks
 * become HomeActions calls, and swipes become swipeHandler accept or reject calls, each logged by
 * an analytics event on a new thread. updateDocuments refills the adapter's list in place, and
 * getDocuments2 returns that same live list.
 */
package com.torrator.scannerplus.pages.fragment.home

import app.analytics.AnalyticsEvent
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import app.home.callbacks.NoOpCheckedChangeListener
import com.airbnb.lottie.LottieAnimationView
import com.torrator.scannerplus.R
import app.documentdetail.callbacks.ClickListener
import app.ui.BounceEdgeEffectFactory
import app.prefs.SwipeCallback
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import app.room.Collection2
import java.util.Date

/**
 * actions receives clicks, new folders and refresh requests. swipeHandler receives swiped items.
 */
class HomeView(
    context: Context,
    val rootView: View,
    val actions: HomeActions,
    val swipeHandler: SwipeCallback.ActionCallback
) : HomeAdapter.HomeAdapterListener, SwipeCallback.SwipeListener {

    interface HomeActions {
        fun onDocumentOpened(id: Long)
        fun onCollectionOpened(collection: CollectionAndAllDocuments)
        fun onFolderCreated(collection: Collection2)
        fun notifyDataChanged()
    }

    /**
     * These three are assigned in init, so they are only usable once construction has finished.
     */
    lateinit var documentRecyclerView: RecyclerView
    lateinit var viewButton: ToggleButton
    lateinit var sortButton: ImageView

    init {
        val b = this

        b.documentRecyclerView = rootView.findViewById(R.id.home_document_recycler_view)
        val recyclerView = b.documentRecyclerView

        recyclerView.context
        // 1 = vertical orientation
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, 1, false)
        // While the list is empty only the new-folder row shows, until updateDocuments supplies
        // entries.
        recyclerView.adapter = HomeAdapter(arrayListOf<Any>(), recyclerView.context, b)
        recyclerView.edgeEffectFactory = BounceEdgeEffectFactory()
        // 12 = swipe left (4) or right (8)
        val callback = SwipeCallback(0, 12, b)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recyclerView)

        b.viewButton = rootView.findViewById(R.id.home_view_button)
        b.sortButton = rootView.findViewById(R.id.home_sort_button)

        val docLayout: LinearLayout = rootView.findViewById(R.id.home_document_screen)

        b.viewButton.setOnCheckedChangeListener(NoOpCheckedChangeListener.instance)
        // Tapping sort only asks the owner to refresh. The ordering itself is handled by the
        // owner.
        b.sortButton.setOnClickListener { actions.notifyDataChanged() }
    }

    // direction 4 = swiped left (delete), 8 = swiped right (share)
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // The new-folder row at position 0 is never accepted or rejected, but it is still rebound
        // at the end. Row position p maps to items[p - 1].
        if (viewHolder is HomeAdapter.CollectionViewHolder || viewHolder is HomeAdapter.DocumentViewHolder) {
            if (direction == 4) {
                Thread(AnalyticsEvent("home_list_swipe_delete", 0, null, arrayListOf(), null)).start()
                // A left swipe passes the swiped entry to onItemAccepted.
                swipeHandler.onItemAccepted(((documentRecyclerView.adapter as HomeAdapter).items[position - 1]))
            } else if (direction == 8) {
                Thread(AnalyticsEvent("home_list_swipe_share", 0, null, arrayListOf(), null)).start()
                // A right swipe on a collection with no documents is not passed on. The row is
                // rebound to undo the swipe, and the early return avoids a second notify.
                if (viewHolder is HomeAdapter.CollectionViewHolder && ((documentRecyclerView.adapter as HomeAdapter).items[position - 1] as CollectionAndAllDocuments).documents.isEmpty()) {
                    (documentRecyclerView.adapter as HomeAdapter).notifyItemChanged(position)
                    return
                }
                swipeHandler.onItemRejected(((documentRecyclerView.adapter as HomeAdapter).items[position - 1]))
            }
        }
        (documentRecyclerView.adapter as HomeAdapter).notifyItemChanged(position)
    }

    override fun onDocumentClicked(document: DocumentAndAllPages) {
        actions.onDocumentOpened(document.roomDocument.id)
    }

    /**
     * Each request adds another PreviewAnimationListener, stamped with the current time. That
     * listener clears all animator listeners when the animation ends.
     */
    override fun onPreviewRequested(lottieView: LottieAnimationView, previewImage: ImageView) {
        lottieView.addAnimatorListener(PreviewAnimationListener(previewImage, Date().time, lottieView, this))
        lottieView.playAnimation()
    }

    override fun onCollectionClicked(collection: CollectionAndAllDocuments) {
        actions.onCollectionOpened(collection)
    }

    /**
     * The adapter keeps its own list object; documents is only copied into it.
     */
    fun updateDocuments(documents: ArrayList<Any>, animate: Boolean) {
        (documentRecyclerView.adapter as HomeAdapter).items.clear()
        (documentRecyclerView.adapter as HomeAdapter).items.addAll(documents)

        // Position 1 is the first entry, the same row that onBindViewHolder animates while
        // animateNewItems is set.
        if (animate && (documentRecyclerView.adapter as HomeAdapter).animateNewItems) {
            (documentRecyclerView.adapter as HomeAdapter).notifyItemInserted(1)
        } else {
            (documentRecyclerView.adapter as HomeAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Returns the adapter's live list, so changes made through it show only after a notify call.
     */
    fun getDocuments2(): ArrayList<Any> {
        return (documentRecyclerView.adapter as HomeAdapter).items
    }
}
