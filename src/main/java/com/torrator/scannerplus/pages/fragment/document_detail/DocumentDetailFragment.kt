/*
 * Shows one scanned document: its name, its tags and a swipeable pager of page images, with share,
 * edit, add-page, OCR and delete buttons along the bottom. onViewCreated binds the views, fills
 * labels from RemoteConfig and attaches click and focus listeners. It also subscribes helper
 * callbacks to LiveData on several view models, and those callbacks reach back into the public
 * fields declared here. The document field, progressController and the pager's adapter are also
 * read and changed by sibling callback classes such as DocumentEditCallback and
 * ShareOptionCallback.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import analytics.Analytics
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.edit.model.HostFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment
import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment
import com.torrator.scannerplus.ui.ScannerActionSheet
import app.documentdetail.callbacks.AddImagesHandler
import app.documentdetail.callbacks.DocumentDetailClickListener
import app.documentdetail.callbacks.DocumentDetailViewModel
import app.documentdetail.callbacks.TitleFocusChangeListener as DocumentNameFocusListener
import app.documentdetail.callbacks.DocumentsLoadedCallback
import app.documentdetail.callbacks.EditLaunchHandler
import app.documentdetail.callbacks.LiveDataObserver
import app.documentdetail.callbacks.LoadingStateHandler
import app.documentdetail.callbacks.MultiClickListener
import app.documentdetail.callbacks.ProgressUpdateHandler
import app.documentdetail.callbacks.ResultListHandler
import app.documentdetail.callbacks.SaveHandler
import app.documentdetail.callbacks.ScanLimitHandler
import app.documentdetail.callbacks.TagsAdapter
import app.documentdetail.callbacks.TextRecognizedCallback
import app.document.DocumentAndAllPages
import app.edit.pages.DocumentViewModel
import app.listeners.ClickRouter
import app.listeners.ZoomTouchListener
import app.home.callbacks.IdObserver as SuccessListener
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.room.Page
import settings.AppSettings
import menus.ActionSheetType
import app.prefs.AutoSizeTextWatcher
import app.prefs.EditorActionListener
import app.prefs.Prefs
import app.db.viewmodels.CollectionViewModel
import app.db.viewmodels.DocumentRepository
import app.db.viewmodels.ImportViewModelFactory
import app.db.viewmodels.PageViewModel
import app.db.viewmodels.ScanViewModelFactory
import app.db.viewmodels.ShareViewModelFactory
import java.util.ArrayList
import java.util.Date

class DocumentDetailFragment : HostFragment(), ProgressOverlay.ProgressCancelListener {

    /**
     * Each of the three view models is created lazily on first access and scoped to this fragment,
     * from a repository held by ScannerApplication and passed into a factory. Because
     * requireActivity is used, touching them before the fragment is attached throws.
     */
    val collectionViewModel by viewModels<CollectionViewModel> {
        val repository = (requireActivity().application as ScannerApplication).collectionRepository

        ShareViewModelFactory(repository)
    }

    val documentViewModel by viewModels<DocumentRepository> {
        val repository = (requireActivity().application as ScannerApplication).documentRepository

        ImportViewModelFactory(repository)
    }

    val pageViewModel by viewModels<PageViewModel> {
        val repository = (requireActivity().application as ScannerApplication).pageRepository

        ScanViewModelFactory(repository)
    }

    /**
     * This instance is obtained from the activity in onViewCreated, so any fragment asking the
     * same activity for DocumentViewModel gets this same object.
     */
    lateinit var baseEditViewModel: DocumentViewModel

    /**
     * It is fragment-scoped and stays null until the end of onViewCreated; refreshPages,
     * onDestroy, onCancel and the OCR actions skip their view-model work while it is null.
     */
    var detailViewModel: DocumentDetailViewModel? = null

    lateinit var backButton: ImageView

    lateinit var dateText: TextView
    lateinit var documentNameText: EditText
    lateinit var addTagButton: FrameLayout
    lateinit var addTagTextView: TextView
    lateinit var addTagImageView: ImageView
    lateinit var tagRecyclerView: RecyclerView
    lateinit var pageViewPager: ViewPager

    lateinit var shareButton: LinearLayout
    lateinit var editButton: LinearLayout
    lateinit var addPageButton: LinearLayout
    lateinit var ocrButton: LinearLayout
    lateinit var deleteButton: LinearLayout

    lateinit var shareText: TextView
    lateinit var editText: TextView
    lateinit var addPageText: TextView
    lateinit var ocrText: TextView
    lateinit var deleteText: TextView

    /**
     * This is the loaded document with its pages. Because it is lateinit, addPage, the OCR
     * callbacks and the sibling callback classes throw if they run before it has been assigned.
     */
    lateinit var document: DocumentAndAllPages
    lateinit var globalTouchListener: FrameLayout

    /**
     * It is read from the current_position argument, defaults to 0, and is set by refreshPages to
     * one below the pager's current item.
     */
    var currentPage: Int = 0

    /**
     * A new ProgressOverlay replaces this each time an OCR or share action is picked; because it
     * is lateinit, show must not be called before the first assignment.
     */
    lateinit var progressController: ProgressOverlay

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_document_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseEditViewModel =
            ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)

        // The key is present only when newInstance got a non-null start position; without it
        // currentPage keeps 0.
        if (requireArguments().containsKey("current_position")) {
            currentPage = requireArguments().getInt("current_position")
        }

        backButton = view.findViewById(R.id.document_detail_arrow_back)

        dateText = view.findViewById(R.id.document_detail_date)
        documentNameText = view.findViewById(R.id.document_detail_document_name)
        addTagButton = view.findViewById(R.id.document_detail_add_tag_button)
        addTagTextView = view.findViewById(R.id.document_detail_add_tag_text_view)
        addTagImageView = view.findViewById(R.id.document_detail_add_tag_image_view)

        val bottomBar =
            view.findViewById<LinearLayout>(R.id.document_detail_bottom_tab_component)

        shareButton = view.findViewById(R.id.document_detail_share_button)
        editButton = view.findViewById(R.id.document_detail_edit_button)
        addPageButton = view.findViewById(R.id.document_detail_add_page_button)
        ocrButton = view.findViewById(R.id.document_detail_ocr_button)
        deleteButton = view.findViewById(R.id.document_detail_delete_button)

        shareText = view.findViewById(R.id.document_detail_share_text)
        editText = view.findViewById(R.id.document_detail_edit_text)
        addPageText = view.findViewById(R.id.document_detail_add_page_text)
        ocrText = view.findViewById(R.id.document_detail_ocr_text)
        deleteText = view.findViewById(R.id.document_detail_delete_text)

        // pageMargin is in pixels, so the 30 gap between pages does not scale with screen density.
        val pageViewPager = view.findViewById<ViewPager>(R.id.document_detail_page_view_pager)
        pageViewPager.pageMargin = 30
        pageViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        this.pageViewPager = pageViewPager

        globalTouchListener = view.findViewById(R.id.document_detail_global_touch_listener)

        tagRecyclerView = view.findViewById(R.id.document_detail_tag_recycler_view)
        tagRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The tag adapter starts with an empty list, so no tags show until the list is filled.
        val tagsList = ArrayList<String>()
        val tagsAdapter = TagsAdapter(tagsList, requireContext())
        tagRecyclerView.adapter = tagsAdapter

        // All visible labels and the name hint are looked up from RemoteConfig by key rather than
        // from string resources.
        shareText.text = RemoteConfig.getText("scan_document_details_share")
        editText.text = RemoteConfig.getText("scan_document_details_edit")
        addPageText.text = RemoteConfig.getText("scan_document_details_add")
        ocrText.text = RemoteConfig.getText("scan_document_details_recognize")
        deleteText.text = RemoteConfig.getText("scan_document_details_delete")
        documentNameText.hint = RemoteConfig.getText("scan_documents_new_document")
        addTagTextView.text = RemoteConfig.getText("scan_documents_add_tags")

        globalTouchListener.setOnTouchListener(ZoomTouchListener(this, 2))

        documentNameText.addTextChangedListener(
            AutoSizeTextWatcher(
                0.85f,
                documentNameText,
                30f,
                12f,
                null
            )
        )
        documentNameText.setOnEditorActionListener(EditorActionListener(requireContext(), null))
        documentNameText.onFocusChangeListener = DocumentNameFocusListener(this, 0)

        // All seven buttons share this one listener class, each with the fragment and a distinct
        // integer from 0 to 6.
        addTagButton.setOnClickListener(DocumentDetailClickListener(this, 0))
        backButton.setOnClickListener(DocumentDetailClickListener(this, 1))
        addPageButton.setOnClickListener(DocumentDetailClickListener(this, 2))
        deleteButton.setOnClickListener(DocumentDetailClickListener(this, 3))
        ocrButton.setOnClickListener(DocumentDetailClickListener(this, 4))
        shareButton.setOnClickListener(DocumentDetailClickListener(this, 5))
        editButton.setOnClickListener(DocumentDetailClickListener(this, 6))

        // Unlike baseEditViewModel this one is fragment-scoped. Each of its streams is wrapped in
        // a SuccessListener or LiveDataObserver around a handler that receives this fragment. All
        // are bound to viewLifecycleOwner, so LiveData drops them when the view is destroyed.
        val detailViewModel = ViewModelProvider(this).get(DocumentDetailViewModel::class.java)
        detailViewModel.recognizedText.observe(
            viewLifecycleOwner,
            SuccessListener(TextRecognizedCallback(this), 25)
        )
        detailViewModel.progress.observe(
            viewLifecycleOwner,
            SuccessListener(ProgressUpdateHandler(this), 26)
        )
        detailViewModel.cancelled.observe(
            viewLifecycleOwner,
            SuccessListener(LoadingStateHandler(this), 27)
        )
        detailViewModel.shareFile.observe(
            viewLifecycleOwner,
            SuccessListener(AddImagesHandler(this), 28)
        )
        detailViewModel.shareImages.observe(
            viewLifecycleOwner,
            SuccessListener(ResultListHandler(this), 29)
        )
        detailViewModel.editRequest.observe(
            viewLifecycleOwner,
            LiveDataObserver(EditLaunchHandler(this, detailViewModel), 0)
        )
        // The field is stored only after every observer is registered, so code reading it sees
        // null until this point.
        this.detailViewModel = detailViewModel

        documentViewModel.document.observe(
            viewLifecycleOwner,
            LiveDataObserver(DocumentsLoadedCallback(this), 1)
        )

        baseEditViewModel.saveResult.observe(
            viewLifecycleOwner,
            LiveDataObserver(SaveHandler(this, baseEditViewModel), 2)
        )

        // purchaseError lives on the shared PurchaseManager object, but this observer is still
        // removed with the view lifecycle.
        PurchaseManager.purchaseError.observe(
            viewLifecycleOwner,
            LiveDataObserver(ScanLimitHandler(this), 3)
        )
    }

    /**
     * This runs whenever the view is torn down. clearMemory empties Glide's in-memory cache, which
     * holds the page images loaded by the pager, and has to be called on the main thread.
     */
    override fun onDestroyView() {
        Analytics.logEvent("details_dismiss_click")

        Glide.get(requireContext()).clearMemory()
        super.onDestroyView()
    }

    /**
     * Deletes the given pages. The original and edited file of each page go to deleteFiles, and
     * the rows are removed through pageViewModel. currentPage is first set one below the pager's
     * current item, never below 0: item 3 gives 2 and item 0 stays 0. File deletion is skipped
     * while detailViewModel is null, but the rows are deleted either way.
     */
    fun refreshPages(pages: ArrayList<Page>) {
        val currentItem = pageViewPager.currentItem
        currentPage = if (currentItem > 0) currentItem - 1 else currentItem

        detailViewModel?.let {
            val pageUris = ArrayList<Uri>()

            // Each page adds two URIs, original first, so three pages give six URIs.
            for (page in pages) {
                pageUris.add(Uri.parse(page.originalFilePath))
                pageUris.add(Uri.parse(page.editedFilePath))
            }

            it.deleteFiles(pageUris)
        }

        pageViewModel.deletePages(pages)
    }

    /**
     * Opens the camera to add pages to this document. For non-pro users batchScanLimit must be
     * non-null here. With a limit of 5, a document already holding 5 pages shows the paywall and
     * returns, while one with 4 pages opens the camera.
     */
    fun addPage() {
        if (!Prefs.isPro()) {
            val documentSize = document.pages.size
            val pageLimits = AppSettings.getInstance().batchScanLimit!!

            if (documentSize >= pageLimits) {
                showPaywall(10)

                return
            }
        }

        val documentId = document.roomDocument.id
        val documentPageSize = document.pages.size

        val bundle = Bundle()

        // document_id is put only when the document has an id, but document_page_size is always
        // passed.
        if (documentId != null) {
            bundle.putLong("document_id", documentId)
        }

        bundle.putInt("document_page_size", documentPageSize)

        val cameraFragment = CameraFragment()
        cameraFragment.arguments = bundle

        addFragment(
            cameraFragment,
            "camera fragment",
            R.anim.enter_from_bottom,
            R.anim.exit_to_top,
            R.anim.enter_from_top,
            R.anim.exit_to_bottom,
            false
        )
    }

    companion object {
        /**
         * Builds the fragment with the document id and, only when one is given, the start page;
         * onViewCreated reads current_position back under the same key.
         */
        fun newInstance(id: Long, startPosition: Int?): DocumentDetailFragment {
            val bundle = Bundle()
            bundle.putLong("document_id", id)

            startPosition?.let {
                bundle.putInt("current_position", startPosition)
            }

            val fragment = DocumentDetailFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Runs when the fragment itself is destroyed, not only its view. It deletes files prepared for
     * sharing: the shared images through deleteFiles and the shared file through the content
     * resolver. It is skipped when onViewCreated never stored a detailViewModel.
     */
    override fun onDestroy() {
        super.onDestroy()

        val detailViewModel = this.detailViewModel ?: return

        detailViewModel.deleteFiles(detailViewModel.shareImages.value)

        // The first element of shareFile's value is the URI deleted here; when there is no value,
        // nothing is deleted.
        val img = detailViewModel.shareFile.value?.first
        img?.let { detailViewModel.context.contentResolver.delete(it, null, null) }
    }

    /**
     * Shows the OCR action sheet for one page, with titles, icons and cancel text from
     * ActionSheetType.OCR. Choice 0 starts recognition at once. Choice 1 opens an area picker and
     * starts recognition with the picked bitmap only when the picker reports back. Any other
     * position does nothing and leaves the sheet open.
     */
    fun showOcrActionSheet(page: Page) {
        val listener = object : ScannerActionSheet.ActionSheetListener {
            override fun onActionSelected(position: Int, sheet: ScannerActionSheet) {
                // A fresh overlay is built on every choice, before the branch is chosen, and
                // replaces any earlier one. view!! throws if the fragment has no view at that
                // moment.
                progressController = ProgressOverlay(
                    1,
                    requireContext(),
                    view!!,
                    this@DocumentDetailFragment
                )

                when (position) {
                    0 -> {
                        Analytics.logEvent("ocr_modal_full_page_click")

                        progressController.show()
                        // null is passed here, where the area branch passes the picked bitmap.
                        detailViewModel?.recognizeFullPage(page, null)
                        onDismissSheet(sheet)
                    }

                    1 -> {
                        Analytics.logEvent("ocr_modal_select_area_click")

                        val uri = Uri.parse(page.editedFilePath)
                        val callback = object : OcrSelectAreaFragment.OcrSelectAreaListener {
                            // This runs later, once the picker reports a selection, so progress is
                            // shown only at that point.
                            override fun onAreaSelected(bitmap: Bitmap?) {
                                progressController.show()
                                detailViewModel?.recognizeFullPage(page, bitmap)
                                onDismissSheet(sheet)
                            }

                            override fun describeContents(): Int {
                                return 0
                            }

                            override fun writeToParcel(dest: Parcel, flags: Int) {
                            }
                        }

                        val fragment = OcrSelectAreaFragment()
                        val bundle = Bundle()
                        bundle.putParcelable("uri", uri)
                        bundle.putParcelable("callback", callback)
                        fragment.arguments = bundle

                        addFragment(
                            fragment,
                            "ocr select area",
                            R.anim.enter_from_bottom,
                            R.anim.exit_to_top,
                            R.anim.enter_from_top,
                            R.anim.exit_to_bottom,
                            false
                        )

                        // The sheet is dismissed right after the picker is added, without waiting
                        // for a selection.
                        onDismissSheet(sheet)
                    }
                }
            }

            override fun onSheetClosed(sheet: ScannerActionSheet) {
                Analytics.logEvent("ocr_modal_cancel_click")

                onDismissSheet(sheet)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
            }
        }

        val type = ActionSheetType.OCR

        showActionSheet(
            type.sheetTitle,
            null,
            type.actionTitles,
            type.actionIcons,
            type.cancelTitle,
            listener
        )
    }

    inner class DocumentDetailPageAdapter(context: Context, pages: ArrayList<Page>) : PagerAdapter() {

        val context: Context = context
        @JvmField val pages: ArrayList<Page> = pages

        private val mainHandler = Handler(Looper.getMainLooper())

        override fun isViewFromObject(view: View, item: Any): Boolean {
            return (view == item)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]

            val view = LayoutInflater.from(context)
                .inflate(R.layout.document_detail_page_view_layout, container, false)
            val image = view.findViewById<View>(R.id.document_detail_page_view_image) as ImageView
            val pageCount =
                view.findViewById<View>(R.id.document_detail_page_view_count_text) as TextView
            val pageRecognizeImage =
                view.findViewById<View>(R.id.document_detail_page_view_ocr_view) as ImageView
            val pageContainer =
                view.findViewById<View>(R.id.document_detail_page_view_container) as FrameLayout

            // The OCR badge shows only when the page has recognized text. moveToOcrEditFragment
            // stores an empty edit as null, which hides it.
            if (page.recognizedText != null) {
                pageRecognizeImage.visibility = View.VISIBLE
            } else {
                pageRecognizeImage.visibility = View.GONE
            }

            // The image is decoded at the pager's measured size rather than at full size and gets
            // rounded corners with a 40-pixel radius.
            val request = Glide.with(context)
                .load(Uri.parse(page.editedFilePath))
                .override(pageViewPager.measuredWidth, pageViewPager.measuredHeight)
                .transform(RoundedCorners(40))

            request.into(image)

            pageContainer.visibility = View.VISIBLE

            // Page labels are 1-based, so position 0 shows 1.
            pageCount.text = (position + 1).toString()

            // The view is added to the container before it is returned, as PagerAdapter requires.
            container.addView(view)

            image.setOnClickListener(MultiClickListener(this@DocumentDetailFragment, position, this, 0))
            pageRecognizeImage.setOnClickListener(ClickRouter(this@DocumentDetailFragment, page, 2))

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getCount(): Int {
            return pages.size
        }

        /**
         * DocumentEditCallback uses this to map positions chosen in the editor back to Page
         * objects; a position outside the list throws.
         */
        fun getPage(position: Int): Page {
            return pages[position]
        }
    }

    /**
     * Opens the OCR text editor with the document name, the page image URI and the recognized text
     * trimmed of surrounding whitespace; a text with a leading space and a trailing newline
     * arrives without them. When editing ends, the callback saves the text and stamps the page,
     * the document and any collection with the current time. With saveToSameDocument set, it also
     * pops the editor and reopens the OCR sheet for the same page.
     */
    fun moveToOcrEditFragment(page: Page, text: String) {
        val callback = object : OcrEditFragment.OcrEditDoneListener {
            override fun onEditDone(recognizedText: String, saveToSameDocument: Boolean) {
                // An empty result is stored as null rather than an empty string, so the pager's
                // badge check treats the page as having no text.
                page.recognizedText = if (recognizedText.isEmpty()) null else recognizedText
                page.modifiedDate = Date().time
                document.roomDocument.modifiedDate = Date().time
                documentViewModel.update(document.roomDocument)

                if (document.roomDocument.collectionId != null) {
                    collectionViewModel.updateModifiedDate(
                        document.roomDocument.collectionId!!,
                        Date().time
                    )
                }

                pageViewModel.updatePage(page)

                if (saveToSameDocument) {
                    popFragment(null)
                    showOcrActionSheet(page)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
            }
        }

        val documentName = document.roomDocument.name
        val uri = Uri.parse(page.editedFilePath)
        val recognizedText = text.trim()

        val ocrFragment = OcrEditFragment()
        val bundle = Bundle()
        bundle.putString("document_name", documentName)
        bundle.putParcelable("uri", uri)
        bundle.putString("text", recognizedText)
        bundle.putParcelable("callback", callback)
        ocrFragment.arguments = bundle

        addFragment(
            ocrFragment,
            "ocr edit fragment",
            R.anim.enter_from_bottom,
            R.anim.exit_to_top,
            R.anim.enter_from_top,
            R.anim.exit_to_bottom,
            false
        )
    }

    /**
     * ProgressOverlay calls this when its progress is cancelled. It sets cancelRequested and
     * pushes true into cancelled, which LoadingStateHandler observes from onViewCreated. Setting
     * value directly must happen on the main thread.
     */
    override fun onCancel() {
        detailViewModel?.let {
            it.cancelRequested = true
            it.cancelled.value = true
        }
    }
}
