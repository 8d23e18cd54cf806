/*
 * Drives the home screen's multi-select mode: it looks up the select-screen views from a root view
 * and hosts a SelectAdapter list whose selection decides which bulk actions are enabled. The
 * adapter reports selection counts back through onItemSelected, which stores them, updates the
 * header title and enables or greys out each action. showSelectScreen and hideSelectScreen slide
 * the select toolbar and the main toolbar in opposite directions and lock or unlock the app bar.
 * Hiding the screen also empties the selection. Selections are stored in the adapter as pairs
 * whose first value is a position in the adapter's files list, so updateFiles remaps them by
 * entity id whenever that list is replaced.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import app.home.callbacks.SelectClickListener
import app.link.RemoteConfig
import app.room.Document
import com.torrator.scannerplus.R
import com.google.android.material.appbar.AppBarLayout
import app.ui.BounceEdgeEffectFactory
import menus.ScanDefaults

/**
 * Acts as the adapter's OnItemSelectedListener, so each selection change in the list comes back
 * through onItemSelected.
 */
class SelectModeController(
    val context: Context,
    val rootView: View,
    @JvmField val callbacks: SelectCallbacks
) : SelectAdapter.OnItemSelectedListener {

    /**
     * Hooks for the host around select mode; none of them is invoked in this class.
     */
    interface SelectCallbacks {
        fun onSelectModeEntered()
        fun onSelectModeExited()
        fun onSelectRequested()
        fun onSelectionCleared()
        fun onDocumentsChosen(documents: ArrayList<Document>, names: ArrayList<String>)
        fun onRangeSelected(range: Pair<Int, Int>)
    }

    // Views
    lateinit var appBar: AppBarLayout
    lateinit var selectButton: LinearLayout
    lateinit var mainTabComponent: LinearLayout
    lateinit var selectScreenHeaderComponent: FrameLayout
    lateinit var selectScreenHeaderTitle: TextView
    lateinit var selectScreenBackButton: ImageView
    lateinit var folderDetailScreen: LinearLayout
    lateinit var selectScreen: LinearLayout
    lateinit var selectTabComponent: LinearLayout
    lateinit var selectRecyclerView: RecyclerView
    lateinit var selectMoveContainer: LinearLayout
    lateinit var selectShareContainer: LinearLayout
    lateinit var selectTagsContainer: LinearLayout
    lateinit var selectMergeContainer: LinearLayout
    lateinit var selectDeleteContainer: LinearLayout
    lateinit var selectShareButton: ImageView
    lateinit var selectMoveButton: ImageView
    lateinit var selectTagsButton: ImageView
    lateinit var selectMergeButton: ImageView
    lateinit var selectDeleteButton: ImageView
    lateinit var selectMoveText: TextView
    lateinit var selectShareText: TextView
    lateinit var selectTagsText: TextView
    lateinit var selectMergeText: TextView
    lateinit var selectDeleteText: TextView

    // State
    @JvmField var selection: Pair<Int, Int>? = null

    /**
     * Binds every view from rootView, so rootView must already contain all of these ids when the
     * controller is built.
     */
    init {
        appBar = rootView.findViewById(R.id.header)
        val homeSelectButtonTabLayout: FrameLayout = rootView.findViewById(R.id.home_bottom_tab_scroll_pager)
        selectButton = rootView.findViewById(R.id.home_select_button)
        mainTabComponent = rootView.findViewById(R.id.home_main_bottom_tab_component)
        selectScreenHeaderComponent = rootView.findViewById(R.id.select_screen_header_component)
        selectScreenHeaderTitle = rootView.findViewById(R.id.select_screen_header_title)
        selectScreenBackButton = rootView.findViewById(R.id.select_screen_back_button)
        folderDetailScreen = rootView.findViewById(R.id.home_folder_detail_screen)
        selectScreen = rootView.findViewById(R.id.home_select_screen)
        selectTabComponent = rootView.findViewById(R.id.home_select_bottom_tab_component)
        selectMoveContainer = rootView.findViewById(R.id.select_move_button)
        selectShareContainer = rootView.findViewById(R.id.select_share_button)
        selectTagsContainer = rootView.findViewById(R.id.select_tags_button)
        selectMergeContainer = rootView.findViewById(R.id.select_merge_button)
        selectDeleteContainer = rootView.findViewById(R.id.select_delete_button)
        selectShareButton = rootView.findViewById(R.id.select_share_icon)
        selectMoveButton = rootView.findViewById(R.id.select_move_icon)
        selectTagsButton = rootView.findViewById(R.id.select_tags_icon)
        selectMergeButton = rootView.findViewById(R.id.select_merge_icon)
        selectDeleteButton = rootView.findViewById(R.id.select_delete_icon)

        // Select screen
        selectRecyclerView = rootView.findViewById<RecyclerView>(R.id.select_recycler_view).apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            // The adapter starts with an empty files list; updateFiles fills it later.
            val selectAdapter = SelectAdapter(ArrayList(), this.context, this@SelectModeController)
            adapter = selectAdapter
            edgeEffectFactory = BounceEdgeEffectFactory()
        }
        selectMoveText = rootView.findViewById(R.id.select_move_text)
        selectTagsText = rootView.findViewById(R.id.select_tags_text)
        selectShareText = rootView.findViewById(R.id.select_share_text)
        selectMergeText = rootView.findViewById(R.id.select_merge_text)
        selectDeleteText = rootView.findViewById(R.id.select_delete_text)
        // Runs with empty counts to set the header title and grey out every action; because
        // totalCount is 0, the collection lookups in the tag and share rules are never reached.
        onItemSelected(0, 0)
        selectShareText.text = RemoteConfig.getText("scan_documents_share")
        selectTagsText.text = RemoteConfig.getText("scan_documents_tags")
        selectMoveText.text = RemoteConfig.getText("scan_documents_move")
        selectMergeText.text = RemoteConfig.getText("scan_documents_merge")
        selectDeleteText.text = RemoteConfig.getText("scan_documents_delete")
        // Parks the select toolbar one screen width to the right, off screen, until
        // showSelectScreen slides it to 0.
        selectTabComponent.translationX = ScanDefaults.screenWidth

        // Select screen click listeners
        selectDeleteContainer.setOnClickListener(SelectClickListener(this, 0))
        selectMergeContainer.setOnClickListener(SelectClickListener(this, 1))
        selectTagsContainer.setOnClickListener(SelectClickListener(this, 2))
        selectMoveContainer.setOnClickListener(SelectClickListener(this, 3))
        selectScreenBackButton.setOnClickListener(SelectClickListener(this, 4))
        selectShareContainer.setOnClickListener(SelectClickListener(this, 5))
    }

    /**
     * Reverses showSelectScreen: clears the selection first, re-enables app bar dragging and
     * expansion, slides the header up by 300 and swaps the toolbars back over 250 ms.
     */
    fun hideSelectScreen() {
        selectScreen.visibility = View.GONE
        selectButton.visibility = View.VISIBLE
        clearSelection()
        setAppBarDragEnabled(true)
        appBar.setEnabled(true)
        appBar.setExpanded(true)
        animateHeaderTranslation(-300F)
        selectTabComponent.animate().translationX(ScanDefaults.screenWidth).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        mainTabComponent.animate().translationX(0F).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
    }

    /**
     * Enables each action from the two counts and tints its icon dark when enabled or pale grey
     * when disabled.
     */
    override fun onItemSelected(documentCount: Int, collectionCount: Int) {
        val totalCount = documentCount + collectionCount
        selection = Pair(documentCount, collectionCount)
        if (totalCount == 0) {
            selectScreenHeaderTitle.setText(RemoteConfig.getText("scan_documents_select"))
        } else {
            val selectedText = RemoteConfig.getText("scan_documents_selected")
            selectScreenHeaderTitle.setText("$totalCount $selectedText")
        }
        // Move allows only documents; one selected collection disables it.
        selectMoveContainer.isEnabled = documentCount > 0 && collectionCount == 0
        selectMoveButton.setColorFilter(ContextCompat.getColor(context, if (selectMoveContainer.isEnabled) R.color.dark else R.color.pale_grey))
        selectDeleteContainer.isEnabled = totalCount > 0
        selectDeleteButton.setColorFilter(ContextCompat.getColor(context, if (selectDeleteContainer.isEnabled) R.color.dark else R.color.pale_grey))
        // Any non-empty selection enables tags, except a lone collection with no documents; e.g.
        // counts (0, 1) with an empty collection give false. The collection list is only read when
        // the counts are exactly (0, 1).
        selectTagsContainer.isEnabled = totalCount > 0 && (documentCount != 0 || collectionCount != 1 || getSelectedCollections()[0].documents.isNotEmpty())
        selectTagsButton.setColorFilter(ContextCompat.getColor(context, if (selectTagsContainer.isEnabled) R.color.dark else R.color.pale_grey))
        // Merge needs at least two documents and no collections: (2, 0) enables it, (2, 1) does
        // not.
        selectMergeContainer.isEnabled = collectionCount == 0 && documentCount > 1
        selectMergeButton.setColorFilter(ContextCompat.getColor(context, if (selectMergeContainer.isEnabled) R.color.dark else R.color.pale_grey))
        // Same rule as tags.
        selectShareContainer.isEnabled = totalCount > 0 && (documentCount != 0 || collectionCount != 1 || getSelectedCollections()[0].documents.isNotEmpty())
        selectShareButton.setColorFilter(ContextCompat.getColor(context, if (selectShareContainer.isEnabled) R.color.dark else R.color.pale_grey))
    }

    /**
     * Replaces the adapter's files while keeping the same items selected, even if they have moved;
     * it does nothing while the select screen is hidden.
     */
    fun updateFiles(files: ArrayList<Any>) {
        if (selectScreen.visibility == View.VISIBLE) {
            // Copies the selected positions before the loop, because the loop removes and adds
            // entries in the live selection list.
            val recyclerViewSelection = ((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).map { it.first }
            recyclerViewSelection.forEach {
                val item = (selectRecyclerView.adapter as SelectAdapter).files[it]
                // Removes the stale pair for this old position, found by its last occurrence among
                // the selection's positions.
                when (item) {
                    is DocumentAndAllPages -> {
                        (selectRecyclerView.adapter as SelectAdapter).selection.removeAt(((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).map { it.first }.lastIndexOf(it))
                    }
                    is CollectionAndAllDocuments -> {
                        (selectRecyclerView.adapter as SelectAdapter).selection.removeAt(((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).map { it.first }.lastIndexOf(it))
                    }
                }
                // Re-adds the item at its position in the new list, matched by room id; e.g. a
                // selected document at old position 3 now at position 5 turns (3, 0) into (5, 0).
                // Documents store 0 as the second value, and collections store the adapter's
                // current selectionMode.
                when (item) {
                    is DocumentAndAllPages -> {
                        ((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).add(Pair(files.indexOf(files.filterIsInstance<DocumentAndAllPages>().filter { it.roomDocument.id == item.roomDocument.id }[0]),
                            0
                        ))
                        (selectRecyclerView.adapter as SelectAdapter).selection.notifyObservers()
                    }
                    is CollectionAndAllDocuments -> {
                        ((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).add(Pair(files.indexOf(files.filterIsInstance<CollectionAndAllDocuments>().filter { it.roomCollection.id == item.roomCollection.id }[0]),
                            (selectRecyclerView.adapter as SelectAdapter).selectionMode
                        ))
                        (selectRecyclerView.adapter as SelectAdapter).selection.notifyObservers()
                    }
                }
            }
            (selectRecyclerView.adapter as SelectAdapter).files.clear()
            (selectRecyclerView.adapter as SelectAdapter).files.addAll(files)
            (selectRecyclerView.adapter as SelectAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Returns the room documents in selection order and skips selected collections.
     */
    fun getSelectedDocuments(): ArrayList<Document> {
        val selection = ((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).map { it.first }
        val documents = ArrayList<Document>()
        selection.forEach {
            val item = (selectRecyclerView.adapter as SelectAdapter).files[it]
            if (item is DocumentAndAllPages) {
                documents.add(item.roomDocument)
            }
        }
        return documents
    }

    /**
     * Returns the selected collections in selection order, including their documents;
     * onItemSelected reads element 0 from this list.
     */
    fun getSelectedCollections(): ArrayList<CollectionAndAllDocuments> {
        val selection = ((selectRecyclerView.adapter as SelectAdapter).selection.value as ArrayList<Pair<Int, Int>>).map { it.first }
        val collections = ArrayList<CollectionAndAllDocuments>()
        selection.forEach {
            val item = (selectRecyclerView.adapter as SelectAdapter).files[it]
            if (item is CollectionAndAllDocuments) {
                collections.add(item)
            }
        }
        return collections
    }

    // Enable or disable app bar drag
    fun setAppBarDragEnabled(enabled: Boolean) {
        ((appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior).setDragCallback(FixedDragCallback(enabled))
    }

    /**
     * Collapses and locks the app bar before showing the select screen, so the header cannot be
     * dragged open during selection. The move action is only offered when the adapter is in folder
     * detail.
     */
    fun showSelectScreen(adapterIsInFolderDetail: Boolean) {
        selectMoveContainer.visibility = if (adapterIsInFolderDetail) View.VISIBLE else View.GONE
        appBar.setExpanded(false)
        setAppBarDragEnabled(false)
        folderDetailScreen.visibility = View.GONE
        selectScreen.visibility = View.VISIBLE
        animateHeaderTranslation(0F)
        // Slides the main toolbar one screen width to the left while the select toolbar moves into
        // place over the same 250 ms.
        mainTabComponent.animate().translationX(-ScanDefaults.screenWidth).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        selectTabComponent.animate().translationX(0F).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        selectButton.visibility = View.INVISIBLE
    }

    /**
     * Returns the fixed value it was built with, so one instance either always allows or always
     * blocks dragging.
     */
    class FixedDragCallback(val mReallyCanDrag: Boolean) : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return mReallyCanDrag
        }
    }

    /**
     * Resets the title to the unselected text on every call, both when showing and when hiding.
     */
    fun animateHeaderTranslation(translation: Float) {
        selectScreenHeaderTitle.setText(RemoteConfig.getText("scan_documents_select"))
        selectScreenHeaderComponent.animate().translationY(translation).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
    }

    /**
     * Empties the shared selection list in place and notifies its observers. It then resets the
     * counts, title and action states, which is why hideSelectScreen calls this before animating.
     */
    fun clearSelection() {
        var selectionRanges = (selectRecyclerView.adapter as SelectAdapter).selection
        (selectionRanges.value as ArrayList<Pair<Int, Int>>).clear()
        selectionRanges.notifyObservers()
        onItemSelected(0, 0)
    }
}
