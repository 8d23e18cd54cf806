package com.torrator.scannerplus.pages.fragment.edit

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.AnalyticsEvent
import app.db.viewmodels.DocumentRepository
import app.db.viewmodels.ImportViewModelFactory
import app.db.viewmodels.PageViewModel
import app.db.viewmodels.ScanViewModelFactory
import app.edit.brightness.BrightnessContrastFragment
import app.edit.hide.HideFragment
import app.edit.model.HostFragment
import app.edit.pages.ClickDispatcher
import app.edit.pages.DocumentViewModel
import app.edit.pages.EditBackPressCallback
import app.edit.pages.EditChoiceTask
import app.edit.pages.EditDocumentObserver
import app.edit.pages.EditDurationCallback
import app.edit.pages.EditFragmentClickListener
import app.edit.pages.EditPageChangeListener
import app.edit.pages.PageImageLoadTask
import app.edit.pages.PageListCallback
import app.edit.pages.ProgressCallback
import app.edit.pages.RoomDocumentCallback
import app.edit.pages.ScanLimitCallback
import app.edit.pages.ScannedPagesCallback
import app.edit.reorder.EditReorderFragment
import app.filter.EditFilterFragment
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.preferences.AppSettings
import app.prefs.Prefs
import app.prefs.ViewUtils
import app.ui.highlight.HighlightEditFragment
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
import scanner.signature.EditSignatureFragment

/**
 * The multi-page edit screen: a pager of the pages with their edits applied, a strip of page
 * thumbnails kept in step with it, and the list of edit choices that open the edit screens. Done
 * saves the pages as a new document (or adds them to the document they were scanned for), or,
 * when the editor was opened from the document detail, hands the edited files back to it. A free
 * user over the batch scan limit gets the batch dialog: keep the pages within the limit or
 * upgrade.
 */
class EditFragment : HostFragment(), EditChoiceAdapter.ChoiceListener,
    EditPagePreviewAdapter.PreviewClickListener, ProgressOverlay.ProgressCancelListener {

    lateinit var baseEditViewModel: DocumentViewModel
    lateinit var documentViewPager: ViewPager2
    lateinit var documentPreviewRecyclerView: RecyclerView
    lateinit var choiceRecyclerView: RecyclerView
    lateinit var batchScanDialog: ConstraintLayout
    lateinit var progressController: ProgressOverlay
    lateinit var closeText: TextView
    lateinit var doneText: TextView

    /** The save progress overlay, under the name the detail hand-back uses. */
    val progressOverlay: ProgressOverlay get() = progressController

    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /** Edits done in this session ("crop", "filter", ...), each once, and their cancel events. */
    @JvmField val selectedItems = ArrayList<String>()
    @JvmField val cancelEvents = ArrayList<String>()

    /** Set when the scan-limit paywall was opened from the batch dialog. */
    @JvmField var saving = false

    @JvmField var source: Source? = null
    @JvmField var editType: EditType? = null
    @JvmField var folderId: Long? = null

    /**
     * The Room id of the document the pages go to: the document the camera scanned for, the
     * edited document, or the new document once it is inserted.
     */
    @JvmField var documentId: Long? = null

    /** The number in the new document's default name ("document_incremental"). */
    @JvmField var documentNumber: Int? = null

    /** The existing document the pages were added to; the save then returns to its detail. */
    @JvmField var savedDocument: Long? = null

    /** The document inserted by this save. */
    @JvmField var draftDocument: Long? = null

    @JvmField var documentDetailEditListener: DocumentDetailEditListener? = null

    @JvmField
    val documentRepositoryLazy: Lazy<DocumentRepository> = viewModels {
        ImportViewModelFactory((requireActivity().application as ScannerApplication).documentRepository)
    }

    @JvmField
    val pageViewModelLazy: Lazy<PageViewModel> = viewModels {
        ScanViewModelFactory((requireActivity().application as ScannerApplication).pageRepository)
    }

    /** The edit choices in list order. */
    private val choices = arrayListOf(
        Choice.CROP, Choice.FILTERS, Choice.BRIGHTNESS, Choice.CONTRAST,
        Choice.HIDE, Choice.HIGHLIGHT, Choice.SIGNATURE, Choice.REORDER
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseEditViewModel = ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)
        readArguments()

        // With no pages yet, an empty list is stored, so the pager, the thumbnails and later reads
        // share the one list instance.
        val pages = baseEditViewModel.pageImages.value ?: ArrayList<Triple<Int, Uri?, ByteArray?>>().also {
            baseEditViewModel.pageImages.value = it
        }
        // mode follows the page count; refreshPages keeps it in step and clearSession resets it to
        // 0.
        baseEditViewModel.mode = pages.size

        documentViewPager = ViewCompat.requireViewById(view, R.id.edit_document_view_pager)
        documentPreviewRecyclerView = ViewCompat.requireViewById(view, R.id.edit_document_preview_recycler_view)
        choiceRecyclerView = ViewCompat.requireViewById(view, R.id.edit_choice_recycler_view)
        batchScanDialog = ViewCompat.requireViewById(view, R.id.included_batch_scan_dialog_edit)
        closeText = ViewCompat.requireViewById(view, R.id.edit_close_button)
        doneText = ViewCompat.requireViewById(view, R.id.edit_done_button)
        progressController = ProgressOverlay(4, requireContext(), view, this)
        progressController.hide()

        ViewCompat.requireViewById<TextView>(view, R.id.edit_title_text).text = RemoteConfig.getText("edit_scan_title")
        closeText.text = RemoteConfig.getText("edit_scan_action_close")
        doneText.text = RemoteConfig.getText("edit_scan_action_save")

        documentViewPager.adapter = EditPageAdapter(this)
        // The next page on each side stays bound, so its decode thread starts before it is swiped
        // to.
        documentViewPager.offscreenPageLimit = 1
        documentViewPager.registerOnPageChangeCallback(EditPageChangeListener(this))

        documentPreviewRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Generics are erased, so this cast checks nothing: the same list goes to the thumbnails,
        // null Uris or bytes included.
        @Suppress("UNCHECKED_CAST")
        documentPreviewRecyclerView.adapter = EditPagePreviewAdapter(
            pages as ArrayList<Triple<Int, Uri, ByteArray>>, baseEditViewModel, this
        )

        choiceRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        choiceRecyclerView.adapter = EditChoiceAdapter(
            ArrayList(choices.map { it.icon }), ArrayList(choices.map { RemoteConfig.getText(it.textKey) }),
            requireContext(), this
        )

        val selectedIndex = requireArguments().getInt("selected_index", 0)
        // An index outside the pages is ignored and the pager stays on page 0. With 3 pages, index
        // 3 is dropped.
        if (selectedIndex in 0 until pages.size) {
            documentViewPager.setCurrentItem(selectedIndex, false)
            (documentPreviewRecyclerView.adapter as EditPagePreviewAdapter).selectedPage.set(selectedIndex)
        }

        // The number tells the shared click listener which of the four buttons was tapped.
        closeText.setOnClickListener(EditFragmentClickListener(this, 0))
        doneText.setOnClickListener(EditFragmentClickListener(this, 1))
        ViewCompat.requireViewById<View>(view, R.id.button_batch_scan_keep_page).setOnClickListener(EditFragmentClickListener(this, 2))
        ViewCompat.requireViewById<View>(view, R.id.button_batch_scan_upgrade).setOnClickListener(EditFragmentClickListener(this, 3))
        // The batch dialog starts hidden; only showBatchScanDialog shows it.
        batchScanDialog.visibility = View.GONE
        addBackCallback(viewLifecycleOwner, EditBackPressCallback(this))

        // Registered last, once every view field is set, since the callbacks work on this
        // fragment.
        observeSaving()
    }

    private fun readArguments() {
        val args = requireArguments()
        source = args.getSerializable("source") as Source?
        editType = args.getSerializable("edit_type") as EditType?
        if (args.containsKey("folder_id")) folderId = args.getLong("folder_id")
        if (args.containsKey("document_id")) documentId = args.getLong("document_id")
        documentDetailEditListener = args.getParcelable("document_detail_edit_listener")
        val editName = args.getString("edit_name")
        // Without a cancel event the name gets "_cancelled": "crop" logs "crop_cancelled" if the
        // session is left.
        if (editName != null) addSelectedItem(editName, args.getString("edit_cancel_event") ?: "${editName}_cancelled")

        // Only on the session's first view; a recreated view keeps the Uris, labels and order
        // already changed by edits.
        if (source == Source.FROM_DOCUMENT_DETAIL && sessionLabelsUnset()) {
            // The pager shows the document's edited images; their originals and recognized texts
            // go along as page Uris and labels, so the detail keeps them with each page.
            val uris = args.getParcelableArrayList<Uri>("uris").orEmpty()
            val editedPaths = args.getStringArrayList("edited_paths").orEmpty()
            // Three Uris give pageUris [(0,u0),(1,u1),(2,u2)] and pageOrder {0:0, 1:1, 2:2};
            // labels pair by index as far as that list goes.
            baseEditViewModel.pageUris = ArrayList(uris.mapIndexed { index, uri -> Pair(index, uri) })
            baseEditViewModel.pageLabels = ArrayList(editedPaths.mapIndexed { index, path -> Pair(index, path) })
            baseEditViewModel.pageOrder = HashMap(uris.indices.associateWith { it })
        }
    }

    /** True until this session's page labels are set, so a recreated view keeps the session's order. */
    private fun sessionLabelsUnset() = baseEditViewModel.pageLabels == null

    /** Registers the observers of the save chain and the scan-limit paywall. */
    private fun observeSaving() {
        val viewModel = baseEditViewModel
        val documentRepository = documentRepositoryLazy.value
        val pageViewModel = pageViewModelLazy.value

        // configChanged and pageCounter skip null values; the other callbacks get null as it
        // comes.
        observe(viewModel.configChanged) { if (it != null) EditDocumentObserver(this, viewModel).invoke(it) }
        observe(viewModel.newDocumentEvent) { RoomDocumentCallback(this, viewModel).invoke(it) }
        observe(documentRepository.liveData) { EditDurationCallback(this, documentRepository).invoke(it) }
        observe(viewModel.pageCounter) { if (it != null) ProgressCallback(this).invoke(it) }
        observe(viewModel.documents) { ScannedPagesCallback(this, viewModel).invoke(it) }
        observe(pageViewModel.insertedIds) { PageListCallback(pageViewModel, this).invoke(it) }
        observe(viewModel.imageUris) { EditDocumentCallback(this, viewModel).invoke(it) }
        observe(PurchaseManager.purchaseError) { ScanLimitCallback(this).invoke(it) }
    }

    /**
     * Bound to the view's lifecycle, so a recreated view does not add a second observer.
     */
    private fun <T> observe(liveData: LiveData<T>, block: (T?) -> Unit) {
        liveData.observe(viewLifecycleOwner) { block(it) }
    }

    override fun onChoiceSelected(position: Int) {
        // A position past the choices is ignored.
        val choice = choices.getOrNull(position) ?: return
        val page = documentViewPager.currentItem
        if (choice == Choice.CROP) {
            // The crop screen starts from a preview decoded off the main thread.
            Thread(EditChoiceTask(this, `EditFragment$onChoiceSelected$callback$1`(this), 0)).start()
            return
        }
        // The crop screen decodes its own preview; the highlight screen draws over the page as
        // the pager shows it (edits applied), and the other screens load their pages themselves.
        baseEditViewModel.previewBitmap = if (choice == Choice.HIGHLIGHT) shownPageBitmap(page) else null
        // CROP has returned above, so the else branch is REORDER.
        val fragment: Fragment = when (choice) {
            Choice.FILTERS -> EditFilterFragment()
            Choice.BRIGHTNESS, Choice.CONTRAST -> BrightnessContrastFragment()
            Choice.HIDE -> HideFragment()
            Choice.HIGHLIGHT -> HighlightEditFragment()
            Choice.SIGNATURE -> EditSignatureFragment()
            else -> EditReorderFragment()
        }
        val args = Bundle()
        args.putInt("selected_index", page)
        args.putParcelable("edit_done_listener", `EditFragment$onChoiceSelected$callback$1`(this))
        // Brightness and contrast share one screen and tag; this argument tells it which to
        // adjust.
        if (choice == Choice.BRIGHTNESS) {
            args.putSerializable("brightness_contrast_type", BrightnessContrastFragment.BrightnessContrastType.BRIGHTNESS)
        } else if (choice == Choice.CONTRAST) {
            args.putSerializable("brightness_contrast_type", BrightnessContrastFragment.BrightnessContrastType.CONTRAST)
        }
        fragment.arguments = args
        HostFragment.addFragmentDefault(this, fragment, choice.tag, false, 4, null)
    }

    /** The page bitmap the pager shows at [page], or null while it is still loading. */
    private fun shownPageBitmap(page: Int): android.graphics.Bitmap? {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. A holder exists
        // only while its page is bound.
        val pages = documentViewPager.getChildAt(0) as? RecyclerView ?: return null
        val holder = pages.findViewHolderForAdapterPosition(page) as? EditPageAdapter.EditPageViewHolder ?: return null
        // Null while the decode runs, since binding clears the image first.
        return (holder.image.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
    }

    /** An edit screen finished: remember the edit and show the page it ended on. */
    fun onEditChoiceDone(page: Int, edit: String, cancelEvent: String) {
        // Record, then redraw, then move: the page is checked against the page count after the
        // redraw, and an out-of-range page is ignored.
        addSelectedItem(edit, cancelEvent)
        refreshPages()
        if (page in 0 until (documentViewPager.adapter?.itemCount ?: 0)) {
            documentViewPager.setCurrentItem(page, false)
        }
    }

    private fun addSelectedItem(edit: String, cancelEvent: String) {
        // A repeated edit keeps its first cancel event. Each edit is logged once, and cancelEvents
        // stays index-aligned with selectedItems.
        if (!selectedItems.contains(edit)) {
            selectedItems.add(edit)
            cancelEvents.add(cancelEvent)
        }
    }

    /** A thumbnail was tapped: show that page. */
    override fun onPageClicked(pageIndex: Int) {
        documentViewPager.setCurrentItem(pageIndex, true)
    }

    /** The save progress has no cancel. */
    override fun onCancel() = Unit

    /**
     * Done: hands the edits back to the document detail, or, for scanned pages, checks the batch
     * scan limit and saves.
     */
    fun refreshState() {
        val pages = baseEditViewModel.pageImages.value ?: return
        // With no pages, Done does nothing.
        if (pages.isEmpty()) return
        if (source == Source.FROM_DOCUMENT_DETAIL) {
            progressController.show()
            baseEditViewModel.exportEdits()
            return
        }
        val limit = AppSettings.getSettings().batchScanLimit
        // Pro users and a null limit skip the check. With limit 10, selectedPage 4 and 7 pages, 11
        // > 10 opens the dialog.
        if (!Prefs.isPro() && limit != null && pages.size + baseEditViewModel.selectedPage > limit) {
            showBatchScanDialog(limit)
            return
        }
        // One analytics event per edit done, each on its own thread, only when saving goes ahead.
        for (edit in selectedItems) Thread(AnalyticsEvent(edit)).start()
        progressController.show()
        // Without a document id, camera pages in a document fall back to a new document.
        if (editType == EditType.FROM_CAMERA_IN_DOCUMENT && documentId != null) {
            // The pages join the document they were scanned for.
            savedDocument = documentId
            baseEditViewModel.exportPages(documentId!!)
        } else {
            baseEditViewModel.createDocument(folderId)
        }
    }

    private fun showBatchScanDialog(limit: Int) {
        // Clamped at 0: limit 10 with selectedPage 12 offers 0 pages, not -2. Only exactly 1 takes
        // the singular word.
        val remaining = maxOf(0, limit - baseEditViewModel.selectedPage)
        ViewCompat.requireViewById<TextView>(batchScanDialog, R.id.textview_batch_scan_title).text =
            RemoteConfig.getText("scan_batch_popup_title")
        ViewCompat.requireViewById<TextView>(batchScanDialog, R.id.textview_batch_scan_description).text =
            RemoteConfig.getText("scan_batch_popup_description", limit.toString())
        ViewCompat.requireViewById<TextView>(batchScanDialog, R.id.button_batch_scan_keep_page).text =
            RemoteConfig.getText("scan_batch_popup_keep", remaining.toString(),
                RemoteConfig.getText(if (remaining == 1) "scan_documents_page" else "scan_documents_pages"))
        ViewCompat.requireViewById<TextView>(batchScanDialog, R.id.button_batch_scan_upgrade).text =
            RemoteConfig.getText("scan_batch_popup_upgrade")
        ViewUtils.setFadeVisible(batchScanDialog, true)
    }

    /** Redraws the pages and thumbnails, e.g. after pages were dropped or a paywall closed. */
    fun refreshPages() {
        val pages = baseEditViewModel.pageImages.value ?: return
        baseEditViewModel.mode = pages.size
        // Full redraw, since pages may have been dropped or reordered.
        documentViewPager.adapter?.notifyDataSetChanged()
        @Suppress("UNCHECKED_CAST")
        (documentPreviewRecyclerView.adapter as EditPagePreviewAdapter).pages =
            pages as ArrayList<Triple<Int, Uri, ByteArray>>
        documentPreviewRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Drops the page at [index] from the page order, moving later pages down one, as the caller
     * does with the page's image, label, Uri and edits. The editor redraws when configChanged
     * follows.
     */
    fun removeEditState(index: Int) {
        // Only the keys shift; the originals stay. Order {0:0, 1:2, 2:1} without page 1 becomes
        // {0:0, 1:1}.
        val order = HashMap<Int, Int>()
        for ((page, original) in baseEditViewModel.pageOrder) {
            if (page < index) order[page] = original else if (page > index) order[page - 1] = original
        }
        baseEditViewModel.pageOrder = order
    }

    /** No page is left within the batch limit: leave the editor. */
    fun closeBatchScan() {
        ViewUtils.setFadeVisible(batchScanDialog, false)
        finishEditing()
    }

    /** Close or back: leaves the editor without saving; the edits of this session are dropped. */
    fun finishEditing() {
        // Cancel events are logged only when leaving without saving.
        for (event in cancelEvents) Thread(AnalyticsEvent(event)).start()
        // The store is emptied before closing, so the next screen finds no pages from this
        // session.
        clearSession()
        closeFragment()
    }

    /** Empties the shared page store, so the next scan or edit starts from nothing. */
    private fun clearSession() {
        baseEditViewModel.pageImages.value = ArrayList()
        baseEditViewModel.editConfigs.clear()
        baseEditViewModel.pageLabels = null
        baseEditViewModel.pageUris = null
        baseEditViewModel.pageOrder.clear()
        baseEditViewModel.previewBitmap = null
        baseEditViewModel.mode = 0
    }

    override fun onDestroy() {
        // A saved or handed-back session ends with this screen (not on a configuration change).
        if (this::baseEditViewModel.isInitialized && !requireActivity().isChangingConfigurations) clearSession()
        super.onDestroy()
    }

    /** The edit choices: icon, text key and the tag of the screen they open. */
    enum class Choice(val icon: Int, val textKey: String, val tag: String) {
        CROP(R.drawable.ic_edit_choice_crop, "edit_scan_action_crop", "crop rotate fragment"),
        FILTERS(R.drawable.ic_edit_choice_filters, "edit_scan_action_filters", "edit filter fragment"),
        /**
         * BRIGHTNESS and CONTRAST share a tag, as they open the same screen.
         */
        BRIGHTNESS(R.drawable.ic_edit_choice_brightness, "edit_scan_action_brightness", "brightness contrast fragment"),
        CONTRAST(R.drawable.ic_edit_choice_contrast, "edit_scan_action_contrast", "brightness contrast fragment"),
        HIDE(R.drawable.ic_edit_choice_hide, "edit_scan_action_hide", "hide fragment"),
        HIGHLIGHT(R.drawable.ic_edit_choice_highlight, "edit_scan_action_highlight", "highlight fragment"),
        SIGNATURE(R.drawable.ic_edit_choice_signature, "edit_scan_action_signature", "edit signature fragment"),
        REORDER(R.drawable.ic_edit_choice_reorder, "edit_scan_action_reorder", "reorder fragment")
    }

    /** Where the scanned pages come from, which decides where they are saved. */
    enum class EditType {
        FROM_ALBUM_IN_FOLDER, FROM_ALBUM_IN_HOME, FROM_CAMERA_IN_FOLDER, FROM_CAMERA_IN_DOCUMENT, FROM_CAMERA_IN_HOME
    }

    /** The screen the editor was opened from when it edits stored pages. */
    enum class Source {
        FROM_DOCUMENT_DETAIL
    }

    /**
     * Told by an edit screen when its edit is applied: the page it ended on, the edit's name and
     * the event logged if the session is then left without saving. The screens call it under four
     * names.
     */
    interface EditChoiceDoneListener : Parcelable {
        /**
         * All four names mean the same; an implementation routes them to one handler.
         */
        fun onEditChoiceDone(page: Int, edit: String, cancelEvent: String)
        fun onEditDone(page: Int, edit: String, cancelEvent: String)
        fun done(page: Int, edit: String, cancelEvent: String)
        fun onChoiceDone(page: Int, edit: String, cancelEvent: String)
    }

    /** The document detail's side of an edit started there. */
    interface DocumentDetailEditListener : Parcelable {
        /** Pages at these positions were removed. */
        fun onPositionsChanged(positions: ArrayList<Int>)

        /**
         * The pages' new edited files in page order, their labels, their originals in page order
         * (or null when the originals are unchanged) and the page shown last.
         */
        fun onUrisChanged(uris: ArrayList<Uri>, names: ArrayList<String>, originalUris: ArrayList<Uri>?, currentPage: Int)

        @Suppress("UNCHECKED_CAST")
        fun onDocumentEdited(uris: ArrayList<Uri>, names: ArrayList<String?>, originalUris: ArrayList<Uri>?, currentPage: Int) =
            onUrisChanged(uris, names as ArrayList<String>, originalUris, currentPage)
    }

    /** The pager's pages: each shows its page decoded at 1080 px with the edits applied. */
    class EditPageAdapter(val fragment: EditFragment) : RecyclerView.Adapter<EditPageAdapter.EditPageViewHolder>() {

        /** Main-thread handler the decode threads post their bitmaps to. */
        @JvmField val handler = Handler(Looper.getMainLooper())

        /**
         * With no page list the pager has no pages.
         */
        override fun getItemCount(): Int = fragment.baseEditViewModel.pageImages.value?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditPageViewHolder =
            EditPageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_edit_page_item, parent, false))

        override fun onBindViewHolder(holder: EditPageViewHolder, position: Int) {
            // Pages are found by their number, not their list index. Each triple's first value
            // must match a position from 0 to size - 1, or first() throws.
            val page = fragment.baseEditViewModel.pageImages.value!!.first { it.first == position }
            // Cleared first, so a recycled holder does not show its previous page while the new
            // one decodes.
            holder.image.setImageDrawable(null)
            Thread(PageImageLoadTask(fragment, page.second, page.third, this, holder.image, position)).start()
            holder.image.setOnClickListener(ClickDispatcher(fragment, position, 1))
        }

        class EditPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = ViewCompat.requireViewById(view, R.id.row_edit_page_item_image)

            companion object {
                const val DEFAULT_POSITION = 0
            }
        }
    }

    companion object Companion {
        /** The companion under the name the Java helpers read. */
        @JvmField
        val companion: Companion = this

        /**
         * The editor for scanned pages (already in [DocumentViewModel]), opened after the crop
         * screen; [pageName] and [groupNameEdit] name the edit done there and its cancel event.
         */
        @JvmStatic
        fun newInstance(
            editType: EditType, folderId: Long?, documentId: Long?, i: Int,
            pageName: String? = null, groupNameEdit: String? = null
        ): EditFragment {
            val args = Bundle()
            args.putSerializable("edit_type", editType)
            // Null ids are left out, so readArguments reads them back as null.
            folderId?.let { args.putLong("folder_id", it) }
            documentId?.let { args.putLong("document_id", it) }
            args.putInt("selected_index", i)
            args.putString("edit_name", pageName)
            args.putString("edit_cancel_event", groupNameEdit)
            return EditFragment().apply { arguments = args }
        }

        /**
         * The editor for a stored document's pages (already in [DocumentViewModel]): their
         * originals ([uris]) and their recognized texts ([editedPaths]); [listener] gets the result.
         */
        @JvmStatic
        fun newInstance(
            source: Source, uris: ArrayList<Uri>, editedPaths: ArrayList<String>, folderId: Long?,
            documentId: Long?, selectedIndex: Int, listener: DocumentDetailEditListener?,
            pageName: String?, groupNameEdit: String?
        ): EditFragment {
            val args = Bundle()
            args.putSerializable("source", source)
            args.putParcelableArrayList("uris", uris)
            args.putStringArrayList("edited_paths", editedPaths)
            folderId?.let { args.putLong("folder_id", it) }
            documentId?.let { args.putLong("document_id", it) }
            args.putInt("selected_index", selectedIndex)
            args.putParcelable("document_detail_edit_listener", listener)
            args.putString("edit_name", pageName)
            args.putString("edit_cancel_event", groupNameEdit)
            return EditFragment().apply { arguments = args }
        }

        /**
         * The document-detail [newInstance] in the default-argument form the Java caller uses
         * (the companion, the arguments, a mask of the defaulted ones, a marker): a defaulted
         * argument is null there, so the mask changes nothing.
         */
        fun `newInstance$default`(
            companion: Companion, source: Source, uris: ArrayList<Uri>, editedPaths: ArrayList<String>,
            folderId: Long?, documentId: Long?, selectedIndex: Int, listener: DocumentDetailEditListener?,
            pageName: String?, groupNameEdit: String?, mask: Int, marker: Any?
        ): EditFragment = newInstance(
            source, uris, editedPaths, folderId, documentId, selectedIndex, listener, pageName, groupNameEdit
        )
    }
}
