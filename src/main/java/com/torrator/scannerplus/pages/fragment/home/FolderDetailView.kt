/*
 * Runs a folder-detail screen inside the home layout. The constructor finds the views and sets up
 * the list with a FolderDetailAdapter and left/right swipes. It parks the title field and the list
 * one screen-width to the right and attaches the editor, focus and click listeners. showDocuments
 * refills the adapter's list and then sorts it by the saved sort method, and sortDocuments
 * reorders that same list in place. Swipe, show, hide and sort all read or change the adapter's
 * documents list, so each of them casts the adapter to FolderDetailAdapter.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrator.scannerplus.R
import com.google.android.material.appbar.AppBarLayout
import app.link.RemoteConfig
import app.prefs.AutoSizeTextWatcher
import app.prefs.EditorActionListener
import app.prefs.Prefs
import app.prefs.SwipeCallback
import app.room.Collection2
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import app.home.callbacks.HomeClickListener2 as FolderDetailClickListener
import app.home.callbacks.FolderDetailLayoutListener
import app.documentdetail.callbacks.TitleFocusChangeListener
import menus.ScanDefaults
import app.ui.BounceEdgeEffectFactory
import app.analytics.AnalyticsEvent
import app.config.EventProperty
import sorting.DocumentComparators

/**
 * Implements both the document-click and swipe interfaces so it can pass itself to the adapter and
 * to SwipeCallback.
 */
class FolderDetailView(val context: Context, val rootView: View,
                       @JvmField val listener: Listener,
                       val actionCallback: SwipeCallback.ActionCallback
) : DocumentListAdapter.OnDocumentClickListener,
    SwipeCallback.SwipeListener {
    lateinit var folderDetailHeaderComponent: FrameLayout
    lateinit var folderDetailBackButton: ImageView
    lateinit var myDocumentsHeader: TextView
    lateinit var pageHeader: EditText
    lateinit var bottomTabScrollPager: FrameLayout
    lateinit var appBar: AppBarLayout
    lateinit var documentRecyclerView: RecyclerView
    lateinit var folderDetailScreen: LinearLayout
    lateinit var folderDetailRecyclerView: RecyclerView
    lateinit var searchEditText: EditText
    lateinit var sortButton: ImageView
    /**
     * Holds the last list given to showDocuments, even when validation rejected it, so it can
     * differ from what the adapter shows.
     */
    @JvmField var documents: ArrayList<DocumentAndAllPages>? = null

    @JvmField var collection: CollectionAndAllDocuments? = null

    init {
        //获取视图组件
        folderDetailHeaderComponent = rootView.findViewById(R.id.folder_detail_header_component)
        val folderDetailHeaderTitle = rootView.findViewById<TextView>(R.id.folder_detail_header_title)
        folderDetailBackButton = rootView.findViewById(R.id.folder_detail_header_back_button)
        myDocumentsHeader = rootView.findViewById(R.id.my_documents_header)
        pageHeader = rootView.findViewById(R.id.page_header)
        bottomTabScrollPager = rootView.findViewById(R.id.home_bottom_tab_scroll_pager)
        appBar = rootView.findViewById(R.id.header)
        documentRecyclerView = rootView.findViewById(R.id.home_document_recycler_view)
        folderDetailScreen = rootView.findViewById(R.id.home_folder_detail_screen)
        folderDetailRecyclerView = rootView.findViewById(R.id.folder_detail_screen_recycler_view)

        // This new local list, not the documents field, goes to the adapter, so the field stays
        // null until showDocuments runs.
        val documents = ArrayList<DocumentAndAllPages>() //空列表

        //配置RecyclerView布局管理器
        folderDetailRecyclerView.layoutManager = LinearLayoutManager(folderDetailRecyclerView.context)

        // Passing this routes row taps to onDocumentClick.
        folderDetailRecyclerView.adapter = FolderDetailAdapter(documents, folderDetailRecyclerView.context,this)

        folderDetailRecyclerView.edgeEffectFactory = BounceEdgeEffectFactory()

        //配置RecyclerView触摸回调
        val swipeCallback = SwipeCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, this)
        val mItemTouchHelper = ItemTouchHelper(swipeCallback)
        mItemTouchHelper.attachToRecyclerView(folderDetailRecyclerView)

        //获取其他视图组件
        searchEditText = rootView.findViewById(R.id.folder_detail_search)
        sortButton = rootView.findViewById(R.id.folder_detail_sort_button)
        val viewButton = rootView.findViewById<ToggleButton>(R.id.folder_detail_view_button)

        // Localize
        searchEditText.hint = RemoteConfig.getText("scan_documents_search")
        pageHeader.hint = RemoteConfig.getText("scan_documents_new_folder")
        myDocumentsHeader.text = RemoteConfig.getText("scan_documents_my_documents")

        // Set translations
        //设置初始视图的偏移
        pageHeader.translationX = ScanDefaults.screenWidth
        folderDetailRecyclerView.translationX = ScanDefaults.screenWidth

        //设置初始边距
        if(bottomTabScrollPager.isLaidOut && !bottomTabScrollPager.isLayoutRequested) {
            val params = folderDetailRecyclerView.layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = bottomTabScrollPager.getHeight()
            folderDetailRecyclerView.layoutParams = params
        } else {
            bottomTabScrollPager.addOnLayoutChangeListener(FolderDetailLayoutListener(this))
        }

        //设置页标题输入框
        pageHeader.addTextChangedListener(
            AutoSizeTextWatcher(0.85f, pageHeader, 40f, 12f, null)
        )
        pageHeader.setOnEditorActionListener(EditorActionListener(context, null))
        pageHeader.onFocusChangeListener = TitleFocusChangeListener(this, 1)

        //页排序按钮
        sortButton.setOnClickListener(FolderDetailClickListener(this, 0))
        //页返回按钮
        folderDetailBackButton.setOnClickListener(FolderDetailClickListener(this, 1))
        //搜索编辑框
        searchEditText.setOnClickListener(FolderDetailClickListener(this, 2))

    }

    /**
     * A left swipe hands the document to onItemAccepted and a right swipe to onItemRejected. Any
     * other direction or holder type only refreshes the row.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if(viewHolder is DocumentListAdapter.DocumentViewHolder) {
            when (direction) {
                ItemTouchHelper.LEFT -> {
                    val removedItem =
                        (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents[position]
                    actionCallback.onItemAccepted(removedItem)
                }
                ItemTouchHelper.RIGHT -> {
                    // With an empty list there is nothing to hand over, so the row is only
                    // refreshed and the callback is skipped.
                    if ((folderDetailRecyclerView.adapter as FolderDetailAdapter).documents.isEmpty()) {
                        (folderDetailRecyclerView.adapter as FolderDetailAdapter).notifyItemRangeChanged(position, 1, null)
                        return
                    }
                    val removedItem =
                        (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents[position]
                    actionCallback.onItemRejected(removedItem)
                }
            }
        }
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).notifyItemRangeChanged(position, 1, null)
    }

    override fun onDocumentClick(document: DocumentAndAllPages) {
        val eventProperties = ArrayList<String>()
        // The analytics event runs on its own thread with an empty property list, so opening the
        // document does not wait for it.
        Thread(AnalyticsEvent("home_document_click", 0, null, eventProperties, null)).start()

        listener.onDocumentOpen(document.roomDocument.id)
    }
    /**
     * The list is stored in the field first, then checked. For example, if the second of three
     * documents has null or empty pages, the method returns and the screen keeps its previous
     * rows. An empty list passes the check and clears the shown rows.
     */
    fun showDocuments(documents: ArrayList<DocumentAndAllPages>) {
        this.documents = documents

        // Check for valid items
        //任何一个文档没有页面时不更新列表
        documents.forEach { document ->
            if(document.pages.isNullOrEmpty()) {
                return
            }
        }

        // Validations pass, set data
        //重新设置adapter数据并更新RecyclerView视图
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents.clear()
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents.addAll(documents)
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).notifyDataSetChanged()

        // Sorting after the fill applies the saved order, and sortDocuments notifies the adapter a
        // second time.
        sortDocuments(Prefs.getSortMethod())
    }

    //隐藏folderDetail界面
    fun hideFolderDetail() {
        // Hide Folder Detail view
        folderDetailScreen.visibility = View.GONE

        //清空RecyclerView数据
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents.clear()

        // Animations
        animateHeaderTranslation(-300f)

        // Every animation here is linear and 250 ms long, so the views slide back together: the
        // main list and its header return to 0, and the folder views return off-screen right.
        myDocumentsHeader.animate().translationX(0f).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        pageHeader.animate().translationX(ScanDefaults.screenWidth)
            .setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        folderDetailRecyclerView.animate().translationX(ScanDefaults.screenWidth)
            .setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
        documentRecyclerView.animate().translationX(0f).setInterpolator(ScanDefaults.linearInterpolator)
            .setDuration(250)
    }

    //展示folderDetail界面
    fun showFolderDetail() {
        folderDetailScreen.visibility = View.VISIBLE

        // Disable scrolling for toolbar
        setAppBarDraggable(false)
        appBar.setExpanded(true)
    }

    /**
     * Each call installs a new drag callback that captures the given flag, so the latest call
     * decides. The casts throw if the app bar is not in a CoordinatorLayout with an
     * AppBarLayout.Behavior.
     */
    fun setAppBarDraggable(draggable: Boolean) {
        val layoutParams = appBar.layoutParams as CoordinatorLayout.LayoutParams
        val appBarLayoutBehavior = layoutParams.behavior as AppBarLayout.Behavior
        appBarLayoutBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return draggable
            }
        })
    }

    //标题栏平移动画
    fun animateHeaderTranslation(yDelta: Float) {
        folderDetailHeaderComponent.animate().translationY(yDelta)
            .setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
    }

    //按排序方式排序文档
    fun sortDocuments(sortMethod: Int) {

        val list = (folderDetailRecyclerView.adapter as FolderDetailAdapter).documents

        // Values 0 to 3 pick a comparator; for example, 2 orders by last update first. Any other
        // value leaves the order unchanged but still triggers a refresh. sortWith is stable, so
        // equal documents keep their relative order.
        when (sortMethod) {
            0 -> list.sortWith(DocumentComparators.NEWEST_FIRST)
            1 -> list.sortWith(DocumentComparators.OLDEST_FIRST)
            2 -> list.sortWith(DocumentComparators.LAST_UPDATE_FIRST)
            3 -> list.sortWith(DocumentComparators.LAST_UPDATE_LAST)
        }

        // Notify adapter
        (folderDetailRecyclerView.adapter as FolderDetailAdapter).notifyDataSetChanged()
    }

    /**
     * This class calls onDocumentOpen itself; the listener objects it creates can reach the other
     * callbacks through the public field.
     */
    interface Listener {
        fun onFolderActionClicked()
        fun onSearchFieldClicked(documents: ArrayList<DocumentAndAllPages>)
        fun onDocumentOpen(id: Long)
        fun updateCollection(collection: Collection2)
        fun onFolderExited()
    }
}
