/*
 * A horizontal, non-reversed linear layout manager for the search tags that turns off the tag
 * adapter's animation after each layout.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchTagLayoutManager(val controller: SearchController, context: Context?) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
    /**
     * This runs on every layout pass, so animation stays off from the first layout onward.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // Stop tag animations once the tags have been laid out
        (controller.searchTagRecyclerView.adapter as SearchTagRecyclerAdapter).animateEnabled = false
    }
}
