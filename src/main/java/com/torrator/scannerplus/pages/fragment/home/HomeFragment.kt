package com.torrator.scannerplus.pages.fragment.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import app.db.viewmodels.CollectionViewModel
import app.db.viewmodels.DocumentRepository
import app.db.viewmodels.ImportViewModelFactory
import app.db.viewmodels.ShareViewModelFactory
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import app.edit.crop.CropRotateFragment
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel
import app.export.ShareFragment
import app.home.callbacks.ClearSelectionHandler
import app.home.callbacks.DocumentExportViewModel
import app.home.callbacks.DocumentListUpdater
import app.home.callbacks.DocumentsSelectedHandler
import app.home.callbacks.FragmentTask
import app.home.callbacks.HomeBackCallback
import app.home.callbacks.HomeClickListener
import app.home.callbacks.IdObserver
import app.home.callbacks.ListUpdateHandler
import app.home.callbacks.MergeFolderCreatedHandler
import app.home.callbacks.PageUriCollector
import app.home.callbacks.PdfExportResultHandler
import app.home.callbacks.ProgressDoneHandler
import app.home.callbacks.ProgressUpdateHandler
import app.home.callbacks.PurchaseResultHandler
import app.home.callbacks.ReferralInviteHandler
import app.home.callbacks.ShareFilesHandler
import app.home.callbacks.ShareRequestHandler
import app.home.callbacks.UpdateCheckHandler
import app.home.callbacks.UserSetupHandler
import app.link.PurchaseManager
import app.link.ReferralManager
import app.link.RemoteConfig
import app.listeners.ZoomTouchListener
import app.prefs.Prefs
import app.prefs.SwipeCallback
import app.prefs.ViewUtils
import app.room.Collection2
import app.room.Document
import app.room.Page
import analytics.Analytics
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment
import com.torrator.scannerplus.ui.ScannerActionSheet
import com.torrator.scannerplus.ui.ScannerAlertDialog
import com.torrator.scannerplus.ui.ScannerPickerSheet
import menus.ActionSheetType
import menus.AlertDialogType
import time.TimeSource

/**
 * The home screen: the folders and the documents outside folders in one list, and over it the
 * folder, search and select screens. Its four controllers (HomeView, FolderDetailView,
 * SearchController, SelectModeController) drive the views; the handlers in app.home.callbacks
 * react to the data, through IdObserver ids 0 to 12.
 *
 * [mode] is the screen state: 1 home list, 2 select, 3 search, 4 folder, 5 select in the folder,
 * 6 search in the folder.
 */
class HomeFragment : HostFragment(), ProgressOverlay.ProgressCancelListener, HomeView.HomeActions,
    SwipeCallback.ActionCallback, FolderDetailView.Listener, SearchController.SearchCallback,
    SelectModeController.SelectCallbacks {

    companion object {
        /** The companion under the lower-case name some Java callers read. */
        @JvmField
        val companion: Companion = this

        /** Request code of the system file picker (ViewUtils.openPdfPicker). */
        const val PICK_FILE_REQUEST = 99
    }

    lateinit var listController: HomeView
    lateinit var folderDetailController: FolderDetailView
    lateinit var searchController: SearchController
    lateinit var selectController: SelectModeController
    lateinit var progressController: ProgressOverlay
    lateinit var baseEditViewModel: DocumentViewModel

    @JvmField
    var exportViewModel: DocumentExportViewModel? = null

    @JvmField
    var mode = 1

    /** The folder open in the folder screen (modes 4 to 6). */
    @JvmField
    var openedCollection: CollectionAndAllDocuments? = null

    /** PDFs waiting to be turned into pages (FragmentTask kind 1). */
    @JvmField
    var pendingUris: ArrayList<Uri>? = null

    /** The type of the files shared into the app while they are being imported; null for a picked file. */
    @JvmField
    var pendingShare: String? = null

    @JvmField
    var referralRewardDialog: ScannerAlertDialog? = null

    /**
     * Both view models belong to this fragment. Their factories take the repositories from the
     * application, reached on first use, so not before the fragment is attached.
     */
    val viewModel by viewModels<DocumentRepository> {
        ImportViewModelFactory((requireActivity().application as ScannerApplication).documentRepository)
    }

    val collectionViewModel by viewModels<CollectionViewModel> {
        ShareViewModelFactory((requireActivity().application as ScannerApplication).collectionRepository)
    }

    /** The documents of the open folder (DocumentsSelectedHandler). */
    val folderDocuments = MutableLiveData<ArrayList<DocumentAndAllPages>>()

    /** A share of documents as "JPG" or "PDF" (ShareRequestHandler). */
    val shareRequest = MutableLiveData<kotlin.Pair<String, ArrayList<DocumentAndAllPages>>>()

    /** Pages of deleted documents, whose files go too (PageUriCollector). */
    val deletedPages = MutableLiveData<ArrayList<Page>>()

    /** True before new pages are imported: the editor's pending images are dropped (ClearSelectionHandler). */
    val clearEditImages = MutableLiveData<Boolean>()

    private var paywallChecked = false
    private var mergeIntoNewFolder = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseEditViewModel = ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)
        exportViewModel = ViewModelProvider(this).get(DocumentExportViewModel::class.java)
        // renderPdf replaces this overlay with a kind 2 one; onCancel hides whichever is current.
        progressController = ProgressOverlay(3, requireContext(), view, this)

        listController = HomeView(requireContext(), view, this, this)
        folderDetailController = FolderDetailView(requireContext(), view, this, this)
        searchController = SearchController(requireContext(), view, this)
        selectController = SelectModeController(requireContext(), view, this)

        view.findViewById<TextView>(R.id.my_documents_header).text = RemoteConfig.getText("scan_documents_my_documents")
        view.findViewById<TextView>(R.id.folder_detail_header_title).text = RemoteConfig.getText("scan_documents_my_documents")
        view.findViewById<TextView>(R.id.home_search_field).hint = RemoteConfig.getText("scan_documents_search")
        view.findViewById<TextView>(R.id.home_select_text).text = RemoteConfig.getText("scan_documents_select")
        view.findViewById<View>(R.id.home_scan_button).setOnClickListener(HomeClickListener(this, 0))
        view.findViewById<View>(R.id.home_import_button).setOnClickListener(HomeClickListener(this, 1))
        view.findViewById<View>(R.id.home_settings_button).setOnClickListener(HomeClickListener(this, 2))
        view.findViewById<View>(R.id.home_search_field).setOnClickListener(HomeClickListener(this, 3))
        view.findViewById<View>(R.id.home_select_button).setOnClickListener(HomeClickListener(this, 4))
        view.setOnTouchListener(ZoomTouchListener(this, 3))

        addBackCallback(viewLifecycleOwner, HomeBackCallback(this))
        setObservers()
        Thread(FragmentTask(this, 0)).start()
        // Once the screen runs (its observers active, so the editor's old images go first).
        view.post { if (isAdded) readSharedFiles() }
    }

    private fun setObservers() {
        val owner = viewLifecycleOwner
        // Set in onViewCreated just before this call, so it is never null here.
        val export = exportViewModel!!
        // Each observer has its own id, 0 to 12 in order.
        viewModel.documents.observe(owner, IdObserver(ListUpdateHandler(this), 0))
        collectionViewModel.collections.observe(owner, IdObserver(DocumentListUpdater(this), 1))
        folderDocuments.observe(owner, IdObserver(DocumentsSelectedHandler(this), 2))
        export.progress.observe(owner, IdObserver(ProgressUpdateHandler(this), 3))
        export.resultLiveData.observe(owner, IdObserver(ProgressDoneHandler(this), 4))
        export.urisLiveData.observe(owner, IdObserver(ShareFilesHandler(this), 5))
        shareRequest.observe(owner, IdObserver(ShareRequestHandler(this), 6))
        deletedPages.observe(owner, IdObserver(PageUriCollector(this), 7))
        export.resultData.observe(owner, IdObserver(PdfExportResultHandler(this, export), 8))
        clearEditImages.observe(owner, IdObserver(ClearSelectionHandler(this), 9))
        PurchaseManager.lastPurchase.observe(owner, IdObserver(PurchaseResultHandler(this), 10))
        (ReferralManager.resultState as LiveData<*>).observe(owner, IdObserver(ReferralInviteHandler(this), 11))
        (ReferralManager.userCheckEvent as LiveData<*>).observe(owner, IdObserver(UserSetupHandler(this), 12))
        collectionViewModel.liveData.observe(owner) { id ->
            // The folder made for a merge (HOME_PAGE_MERGE "folder") takes the selected documents.
            if (mergeIntoNewFolder && id != null) {
                mergeIntoNewFolder = false
                MergeFolderCreatedHandler(this).invoke(id)
                leaveSelectMode()
            }
        }
        // The config may ask for an update; its observers run off the main thread.
        Analytics.runAsync { view?.post { if (isAdded) UpdateCheckHandler(this).invoke() } }
    }

    /** Files shared into the app (ShareExtensionFragment's save): their pages go to the editor. */
    private fun readSharedFiles() {
        val args = arguments ?: return
        // Both the Uris and the type must be there; if either is missing, nothing is imported.
        val uris = args.getParcelableArrayList<Uri>("share_extension_uris") ?: return
        val mimeType = args.getString("share_extension_mime_type") ?: return
        // Only the Uris are removed, so a second call returns above and the files are not imported
        // twice.
        args.remove("share_extension_uris")
        // Set before the new pages are stored, so the editor's old images are dropped first.
        clearEditImages.value = true
        pendingShare = mimeType
        // startsWith also matches a type that carries parameters.
        if (mimeType.startsWith("application/pdf")) {
            renderPdf(uris)
        } else {
            // The images become the pages at indexes 0, 1, 2 and so on, in shared order.
            uris.forEachIndexed { index, uri -> baseEditViewModel.replacePageImage(index, uri, null) }
            startShare()
        }
    }

    /** Turns the PDFs into page images off the main thread; PdfExportResultHandler takes the result. */
    private fun renderPdf(uris: ArrayList<Uri>) {
        pendingUris = uris
        // A new overlay every time; the previous one is no longer referenced here.
        progressController = ProgressOverlay(2, requireContext(), requireView(), this)
        progressController.show()
        Thread(FragmentTask(this, 1)).start()
    }

    /** The pages of files shared into the app are ready: on to the editor. */
    fun startShare() = openEditor()

    /** The pages of a picked PDF (or image) are ready: on to the editor. */
    fun startSharePdfForIndividualPages() = openEditor()

    private fun openEditor() {
        // A folder id only in the folder modes 4 to 6; without one the editor is opened for the
        // home list.
        val folderId = if (mode >= 4) openedCollection?.roomCollection?.id else null
        val arguments = Bundle()
        arguments.putInt("selected_index", 0)
        arguments.putSerializable("edit_type", if (folderId != null) EditFragment.EditType.FROM_ALBUM_IN_FOLDER else EditFragment.EditType.FROM_ALBUM_IN_HOME)
        // The key is absent, not 0, when there is no folder.
        folderId?.let { arguments.putLong("folder_id", it) }
        val cropFragment = CropRotateFragment()
        cropFragment.arguments = arguments
        addFragment(cropFragment, "crop rotate fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom, false)
    }

    /** IMPORT sheet, "library": the photo albums. */
    fun openGallery() {
        val bundle = Bundle()
        bundle.putBoolean("is_from_camera", false)
        // As in openEditor: a folder id only while a folder is open.
        if (mode >= 4) openedCollection?.roomCollection?.id?.let { bundle.putLong("folder_id", it) }
        val fragment = GalleryFragment()
        fragment.arguments = bundle
        addFragment(fragment, "gallery fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false)
    }

    /** IMPORT sheet, "files": the system picker for a PDF or an image. */
    fun openFilePicker() = ViewUtils.openPdfPicker(this)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a result without a Uri, or another request code does nothing.
        if (requestCode != PICK_FILE_REQUEST || resultCode != Activity.RESULT_OK || uri == null) return
        clearEditImages.value = true
        // Null marks a picked file, as opposed to files shared into the app.
        pendingShare = null
        val type = requireContext().contentResolver.getType(uri)
        // A null or non-image type is handled as a PDF.
        if (type != null && type.startsWith("image/")) {
            baseEditViewModel.replacePageImage(0, uri, null)
            startSharePdfForIndividualPages()
        } else {
            renderPdf(arrayListOf(uri))
        }
    }

    // ---- the data, as the handlers pass it on

    /** The home list changed (documents): the select screen follows it. */
    fun updateDocumentCount(list: ArrayList<Any>) {
        // Only the select screen of the home list (mode 2) follows; mode 5 does not.
        if (mode == 2) selectController.updateFiles(ArrayList(list))
    }

    /** The documents changed: the open folder's list follows them. */
    fun updateCollectionList(list: ArrayList<Any>) {
        // Modes 4, 5 and 6 all have an open folder.
        if (mode >= 4) postFolderDocuments()
    }

    /** The home list changed (folders): the select screen and the open folder follow it. */
    fun setSelectedDocuments(list: ArrayList<Any>) {
        if (mode == 2) selectController.updateFiles(ArrayList(list))
        val opened = openedCollection ?: return
        // The open folder is replaced by its fresh copy with the same id. If it is gone from the
        // list, the old copy stays.
        val updated = collectionViewModel.collections.value?.firstOrNull { it.roomCollection.id == opened.roomCollection.id }
        if (updated != null) {
            openedCollection = updated
            folderDetailController.collection = updated
        }
    }

    /** The home list changed: an open search shows the new results. */
    fun setSearchDocuments(list: ArrayList<Any>) {
        if (mode == 3) searchController.updateSearchResults()
    }

    private fun postFolderDocuments() {
        val opened = openedCollection ?: return
        val documents = viewModel.documents.value.orEmpty().filter { it.roomDocument.collectionId == opened.roomCollection.id }
        folderDocuments.value = ArrayList(documents)
    }

    private fun allDocuments(): List<DocumentAndAllPages> = viewModel.documents.value.orEmpty()

    /** The documents with pages of the given rows: a document, or every document of a folder. */
    private fun documentsOf(items: List<Any>): ArrayList<DocumentAndAllPages> {
        val result = ArrayList<DocumentAndAllPages>()
        for (item in items) {
            when (item) {
                is DocumentAndAllPages -> result.add(item)
                is CollectionAndAllDocuments -> result.addAll(allDocuments().filter { it.roomDocument.collectionId == item.roomCollection.id })
                is Document -> allDocuments().firstOrNull { it.roomDocument.id == item.id }?.let { result.add(it) }
            }
        }
        return result
    }

    // ---- screens

    /** Back from the select screen: to the folder it was opened in, or to the home list. */
    fun showMainScreen() {
        // Mode 5 goes back to the folder (4); every other mode goes to the home list.
        if (mode == 5) {
            mode = 4
            folderDetailController.showFolderDetail()
        } else {
            mode = 1
        }
    }

    /** Back from the search screen: to the folder it was opened in, or to the home list. */
    fun hideSearch() {
        if (mode == 6) {
            mode = 4
            folderDetailController.showFolderDetail()
        } else {
            mode = 1
        }
    }

    private fun leaveSelectMode() {
        // Outside the select modes 2 and 5 this does nothing.
        if (mode == 2 || mode == 5) {
            selectController.hideSelectScreen()
            showMainScreen()
        }
    }

    /** At start, for a user without premium: the launch paywall, once. */
    fun checkPaywall() {
        // At most once per fragment instance, since paywallChecked is not saved.
        if (paywallChecked || Prefs.isPro()) return
        paywallChecked = true
        openPaywall(9)
    }

    private fun openDocument(id: Long) {
        showFragment(DocumentDetailFragment.newInstance(id, null), "document detail", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun onCancel() {
        progressController.hide()
    }

    // ---- HomeView.HomeActions

    override fun onDocumentOpened(id: Long) = openDocument(id)

    override fun onCollectionOpened(collection: CollectionAndAllDocuments) {
        mode = 4
        openedCollection = collection
        postFolderDocuments()
    }

    override fun onFolderCreated(collection: Collection2) {
        collectionViewModel.insert(collection)
    }

    /** The sort button: the order picker; the choice is stored as "sort_method" and applied. */
    override fun notifyDataChanged() {
        val choices = arrayListOf(
            RemoteConfig.getText("scan_documents_sort_newest"),
            RemoteConfig.getText("scan_documents_sort_oldest"),
            RemoteConfig.getText("scan_documents_sort_last_updated"),
            RemoteConfig.getText("scan_documents_sort_least_updated")
        )
        // The stored sort method is the preselected row.
        showPickerSheet(RemoteConfig.getText("scan_documents_sort_title"), Prefs.getSortMethod(), choices,
            RemoteConfig.getText("scan_documents_action_sheet_cancel_title"), SortPickerCallback(this))
    }

    fun applySortMethod(sortMethod: Int) {
        Prefs.setInt("sort_method", sortMethod)
        // The handlers run again on the current values, so the lists are sorted again without
        // waiting for new data.
        viewModel.documents.value?.let { ListUpdateHandler(this).invoke(it) }
        collectionViewModel.collections.value?.let { DocumentListUpdater(this).invoke(it) }
        if (mode >= 4) folderDetailController.sortDocuments(sortMethod)
    }

    // ---- SwipeCallback.ActionCallback: left is delete, right is share

    override fun onItemAccepted(item: Any) {
        val type = AlertDialogType.DELETE_SWIPE
        showAlertDialog(type.iconId, type.title, type.message, type.confirmTitle, null, type.cancelTitle, DeleteCallback(this, arrayListOf(item)), false)
    }

    override fun onItemRejected(item: Any) {
        val documents = documentsOf(listOf(item))
        // A row with no documents, such as an empty folder, opens no share sheet.
        if (documents.isNotEmpty()) showShareSheet(documents)
    }

    /** Deletes documents and folders (a folder with its documents), and the files of their pages. */
    fun deleteItems(items: List<Any>) {
        val pages = ArrayList<Page>()
        // The pages are collected before anything is deleted, while the lists still hold them.
        documentsOf(items).forEach { pages.addAll(it.pages) }
        val documents = items.filterIsInstance<DocumentAndAllPages>().map { it.roomDocument }
        if (documents.isNotEmpty()) viewModel.deleteDocuments(documents)
        items.filterIsInstance<CollectionAndAllDocuments>().forEach { collectionViewModel.delete(it.roomCollection) }
        // If the open folder is among those deleted, the folder screen is left.
        if (items.any { it is CollectionAndAllDocuments && it.roomCollection.id == openedCollection?.roomCollection?.id }) {
            folderDetailController.hideFolderDetail()
            mode = 1
            openedCollection = null
        }
        // Posted after the deletes; PageUriCollector handles the pages' files.
        deletedPages.value = pages
        leaveSelectMode()
    }

    private fun showShareSheet(documents: ArrayList<DocumentAndAllPages>) {
        val type = ActionSheetType.SHARE
        showActionSheet(type.sheetTitle, null, type.actionTitles, type.actionIcons, type.cancelTitle, ShareCallback(this, documents))
    }

    fun share(documents: ArrayList<DocumentAndAllPages>, option: Int) {
        val type = ActionSheetType.SHARE
        when {
            // An option that matches none of these shares nothing, but select mode is still left.
            type.isJpegOption(option) -> shareRequest.value = kotlin.Pair("JPG", documents)
            type.isPdfOption(option) -> shareRequest.value = kotlin.Pair("PDF", documents)
            type.isAdvancedOption(option) -> {
                val fragment = ShareFragment()
                fragment.arguments = Bundle().apply { putLongArray("document_ids", documents.map { it.roomDocument.id }.toLongArray()) }
                showFragment(fragment, "share fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom)
            }
        }
        leaveSelectMode()
    }

    // ---- FolderDetailView.Listener

    override fun onFolderActionClicked() = notifyDataChanged()

    override fun onSearchFieldClicked(documents: ArrayList<DocumentAndAllPages>) {
        // Passed so the search knows it was opened in a folder, and hideSearch returns there.
        mode = 6
        searchController.showSearch(documents, mode)
    }

    override fun onDocumentOpen(id: Long) = openDocument(id)

    override fun updateCollection(collection: Collection2) {
        collectionViewModel.update(collection)
    }

    override fun onFolderExited() {
        mode = 1
        openedCollection = null
        folderDetailController.collection = null
    }

    // ---- SearchController.SearchCallback

    override fun onCollectionSelected(collection: CollectionAndAllDocuments) = onCollectionOpened(collection)

    override fun onDocumentSelected(documentId: Long) = openDocument(documentId)

    override fun onSearchResultClicked() = hideSearch()

    override fun onSearchCancelled() = hideSearch()

    // ---- SelectModeController.SelectCallbacks

    /** Merge: into one document, or (on the home list) into a new folder. */
    override fun onSelectModeEntered() {
        // Mode 5 is select inside a folder, which gets the folder's merge sheet.
        val type = if (mode == 5) ActionSheetType.FOLDER_DETAIL_MERGE else ActionSheetType.HOME_PAGE_MERGE
        showActionSheet(type.sheetTitle, type.secondaryIcons, type.actionTitles, type.actionIcons, type.cancelTitle, MergeCallback(this))
    }

    fun merge(option: Int) {
        if (option == 1) {
            // A new folder; MergeFolderCreatedHandler moves the selection into it once it has its id.
            val number = Prefs.getFolderIncremental()
            Prefs.setInt("folder_incremental", number + 1)
            val now = TimeSource.now()
            // Set before the insert, so the observer in setObservers sees it when the id arrives.
            mergeIntoNewFolder = true
            collectionViewModel.insert(Collection2(now, now, RemoteConfig.getText("scan_documents_new_folder") + " " + number))
            return
        }
        // One document: the first selected takes the pages and tags of the others, which go.
        val documents = documentsOf(selectController.getSelectedDocuments())
        // With fewer than two documents nothing is merged and select mode stays.
        if (documents.size < 2) return
        val target = documents[0]
        val moved = ArrayList<Page>()
        // The target's tags keep their order and come first; duplicates are dropped: [a, b] with
        // [b, c] gives [a, b, c].
        val tags = LinkedHashSet(target.roomDocument.tags)
        for (other in documents.drop(1)) {
            // The pages move to the target by document id; the page objects themselves are not
            // copied.
            other.pages.forEach { it.documentId = target.roomDocument.id; moved.add(it) }
            tags.addAll(other.roomDocument.tags)
        }
        target.roomDocument.tags = ArrayList(tags)
        target.roomDocument.modifiedDate = TimeSource.now()
        // The pages are moved before the other documents are deleted.
        pageViewModel.updateAll(moved)
        viewModel.update(target.roomDocument)
        viewModel.deleteDocuments(documents.drop(1).map { it.roomDocument })
        Thread(AnalyticsEvent("home_merge_documents", 0, null, ArrayList(), null)).start()
        leaveSelectMode()
    }

    /** Share the selection (documents, and the documents of selected folders). */
    override fun onSelectModeExited() {
        val items = ArrayList<Any>(selectController.getSelectedDocuments())
        items.addAll(selectController.getSelectedCollections())
        val documents = documentsOf(items)
        if (documents.isNotEmpty()) showShareSheet(documents)
    }

    /** Move (in a folder): to the home list or to another folder. */
    override fun onSelectRequested() {
        // The open folder is left out; on the home list there is none, so every folder is listed.
        val targets = collectionViewModel.collections.value.orEmpty().filter { it.roomCollection.id != openedCollection?.roomCollection?.id }
        val choices = ArrayList<String>()
        choices.add(RemoteConfig.getText("scan_documents_my_documents"))
        targets.forEach { choices.add(it.roomCollection.name) }
        // Row 0, the home list, is preselected.
        showPickerSheet(RemoteConfig.getText("scan_documents_move"), 0, choices,
            RemoteConfig.getText("scan_documents_action_sheet_cancel_title"), MoveCallback(this, ArrayList(targets.map { it.roomCollection.id })))
    }

    fun moveSelection(collectionId: Long?) {
        val now = TimeSource.now()
        val documents = selectController.getSelectedDocuments()
        documents.forEach {
            // Null moves the document out of any folder, to the home list.
            it.collectionId = collectionId
            it.modifiedDate = now
        }
        viewModel.updateDocuments(documents)
        // Only the destination folder gets the new modified date.
        collectionId?.let { collectionViewModel.updateModifiedDate(it, now) }
        leaveSelectMode()
    }

    override fun onSelectionCleared() = showMainScreen()

    /** Tags: the tags all chosen documents share, edited in AddTagFragment for all of them. */
    override fun onDocumentsChosen(documents: ArrayList<Document>, names: ArrayList<String>) {
        val fragment = AddTagFragment()
        fragment.arguments = Bundle().apply {
            putStringArrayList("current_tags", ArrayList(names))
            // The callback keeps its own copy of the names, which it compares against later
            // changes.
            putParcelable("tag_listener", TagsCallback(this@HomeFragment, documents, ArrayList(names)))
        }
        addFragment(fragment, "add tag fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false)
        leaveSelectMode()
    }

    /** Delete the selection, after the DELETE_SELECTED alert. */
    override fun onRangeSelected(range: kotlin.Pair<Int, Int>) {
        // Documents are looked up with their pages, so deleteItems also removes their files.
        val items = ArrayList<Any>(documentsOf(selectController.getSelectedDocuments()))
        items.addAll(selectController.getSelectedCollections())
        val type = AlertDialogType.DELETE_SELECTED
        showAlertDialog(type.iconId, type.title, type.message, type.confirmTitle, null, type.cancelTitle, DeleteCallback(this, items), false)
    }

    val pageViewModel by viewModels<app.db.viewmodels.PageViewModel> {
        app.db.viewmodels.ScanViewModelFactory((requireActivity().application as ScannerApplication).pageRepository)
    }

    // ---- the listeners of the sheets and dialogs; they travel in arguments but are never written out

    abstract class InMemoryParcelable : android.os.Parcelable {
        /**
         * Nothing is written, so these listeners work only as the objects passed in memory.
         */
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    class DeleteCallback(val fragment: HomeFragment, val items: List<Any>) : InMemoryParcelable(), ScannerAlertDialog.AlertDialogListener {
        override fun onConfirm(dialog: ScannerAlertDialog) {
            fragment.closeAlertDialog(dialog)
            Thread(AnalyticsEvent("home_delete_confirm_click", 0, null, ArrayList(), null)).start()
            fragment.deleteItems(items)
        }

        override fun onCancel(dialog: ScannerAlertDialog) {
            fragment.closeAlertDialog(dialog)
        }
    }

    class ShareCallback(val fragment: HomeFragment, val documents: ArrayList<DocumentAndAllPages>) : InMemoryParcelable(), ScannerActionSheet.ActionSheetListener {
        override fun onActionSelected(position: Int, scannerActionSheet: ScannerActionSheet) {
            fragment.closeActionSheet(scannerActionSheet)
            fragment.share(documents, position)
        }

        override fun onSheetClosed(scannerActionSheet: ScannerActionSheet) {
            fragment.closeActionSheet(scannerActionSheet)
        }
    }

    class MergeCallback(val fragment: HomeFragment) : InMemoryParcelable(), ScannerActionSheet.ActionSheetListener {
        override fun onActionSelected(position: Int, scannerActionSheet: ScannerActionSheet) {
            fragment.closeActionSheet(scannerActionSheet)
            fragment.merge(position)
        }

        override fun onSheetClosed(scannerActionSheet: ScannerActionSheet) {
            fragment.closeActionSheet(scannerActionSheet)
        }
    }

    class SortPickerCallback(val fragment: HomeFragment) : InMemoryParcelable(), ScannerPickerSheet.PickerSheetListener {
        override fun onValueSelected(i: Int, scannerPickerSheet: ScannerPickerSheet) {
            fragment.closePickerSheet(scannerPickerSheet)
            fragment.applySortMethod(i)
        }

        override fun onPickerCancelled(scannerPickerSheet: ScannerPickerSheet) {
            fragment.closePickerSheet(scannerPickerSheet)
        }
    }

    /** Picker rows: 0 the home list, then the folders in [collectionIds]. */
    class MoveCallback(val fragment: HomeFragment, val collectionIds: ArrayList<Long>) : InMemoryParcelable(), ScannerPickerSheet.PickerSheetListener {
        override fun onValueSelected(i: Int, scannerPickerSheet: ScannerPickerSheet) {
            fragment.closePickerSheet(scannerPickerSheet)
            // Row 0 is the home list; row i is collectionIds[i - 1], so row 2 is the second listed
            // folder.
            fragment.moveSelection(if (i == 0) null else collectionIds[i - 1])
        }

        override fun onPickerCancelled(scannerPickerSheet: ScannerPickerSheet) {
            fragment.closePickerSheet(scannerPickerSheet)
        }
    }

    /** Applies each tag added or removed in AddTagFragment to every chosen document. */
    class TagsCallback(val fragment: HomeFragment, val documents: ArrayList<Document>, var shown: ArrayList<String>) : InMemoryParcelable(), AddTagFragment.AddTagListener {
        override fun onTagsChanged(tags: ArrayList<String>, skip: Boolean) {
            // With skip set, no change is applied.
            if (skip) return
            val added = tags.filter { it !in shown }
            val removed = shown.filter { it !in tags }
            val now = TimeSource.now()
            documents.forEach { document ->
                document.tags = ArrayList(document.tags.filter { it !in removed } + added.filter { it !in document.tags })
                document.modifiedDate = now
            }
            // The next call compares against this state, so a tag is never added or removed twice.
            shown = ArrayList(tags)
            fragment.viewModel.updateDocuments(documents)
        }
    }
}
