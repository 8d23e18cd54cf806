package app.export

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvent
import app.db.viewmodels.DocumentRepository
import app.db.viewmodels.ImportViewModelFactory
import app.document.DocumentAndAllPages
import app.edit.model.HostFragment
import app.link.RemoteConfig
import app.prefs.Prefs
import tasks.ClearCacheTask
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
import com.torrator.scannerplus.pages.fragment.gallery.SectionedAlbumAdapter

/**
 * Share screen that lists the pages of the documents whose ids arrive in the "document_ids"
 * argument. It keeps the selected page Uris in uris and enables the PDF and JPEG buttons only
 * while at least one page is selected.
 */
class ShareFragment : HostFragment(),
    SectionedAlbumAdapter.Listener,
    ProgressOverlay.ProgressCancelListener {
    companion object {
        const val defaultIndex = 0

        const val STABILITY = 0
    }
    /**
     * Called by the album adapter with the full current selection. It replaces uris wholesale
     * rather than merging, then sets both share buttons together.
     */
    override fun onSelectionChanged(urisToForward: ArrayList<Uri>) {
        // The event runs on a new thread so the selection callback does not wait on it.
        Thread(
            AnalyticsEvent("share_document_click")
        ).start()
        uris.clear()
        uris.addAll(urisToForward)
        // An empty selection disables both buttons and dims them to 0.4 alpha; any non-empty
        // selection restores full opacity.
        if (urisToForward.size > 0) {
            pdfButton.isEnabled = true
            pdfButton.alpha = 1f
            jpgButton.isEnabled = true
            jpgButton.alpha = 1f
        } else {
            pdfButton.isEnabled = false
            pdfButton.alpha = 0.4f
            jpgButton.isEnabled = false
            jpgButton.alpha = 0.4f
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.share_back_button)
        watermarkContainer = view.findViewById(R.id.share_watermark_container)
        watermarkInfo = view.findViewById(R.id.share_watermark_info)
        watermarkRemove = view.findViewById(R.id.share_watermark_remove)
        pdfButton = view.findViewById(R.id.share_pdf_button)
        jpgButton = view.findViewById(R.id.share_jpg_button)
        titleText = view.findViewById(R.id.share_title)
        pdfText = view.findViewById(R.id.share_pdf_text)
        jpgText = view.findViewById(R.id.share_jpg_text)
        recyclerView = view.findViewById(R.id.share_recycler_view)
        // The adapter starts with an empty list and is filled only when the documents observer
        // below fires.
        recyclerView.setAdapter(SectionedAlbumAdapter(ArrayList(), this))
        isProObserver = WatermarkVisibilityAction(this)
        // The same isProObserver instance is removed in onDestroyView, so it must not be replaced
        // after registration.
        Prefs.sharedState.observe(isProObserver)
        watermarkRemove.setText(RemoteConfig.getText("share_watermark_remove"))
        watermarkInfo.setText(RemoteConfig.getText("share_watermark_info"))
        titleText.setText(RemoteConfig.getText("share_title"))
        pdfText.setText(RemoteConfig.getText("share_options_pdf"))
        jpgText.setText(RemoteConfig.getText("share_options_jpeg"))
        progressController = ProgressOverlay(
            3,
            requireContext(),
            requireView(),
            this
        )
        // All four buttons share one listener class, told apart only by the index 0, 1, 2 or 3.
        backButton.setOnClickListener(
            SharePanelClickListener(this, 0)
        )
        pdfButton.setOnClickListener(
            SharePanelClickListener(this, 1)
        )
        jpgButton.setOnClickListener(
            SharePanelClickListener(this, 2)
        )
        watermarkRemove.setOnClickListener(
            SharePanelClickListener(this, 3)
        )
        // The provider is scoped to this fragment, so the view model survives view recreation but
        // not the fragment itself.
        val vm: DocumentPagesViewModel =
            ViewModelProvider(this).get(DocumentPagesViewModel::class.java)
        // These observers use viewLifecycleOwner, so they detach automatically when the view is
        // destroyed.
        vm.resultLiveData.observe(viewLifecycleOwner,
            LiveDataObserverAdapter(ProgressResultAction(this), 0))
        vm.urisLiveData.observe(viewLifecycleOwner,
            LiveDataObserverAdapter(DocumentsListAction(this), 1))
        vm.progress.observe(viewLifecycleOwner,
            LiveDataObserverAdapter(ProgressPercentAction(this), 2))
        viewModel = vm
        // Flattens the documents into one list: each document's name is followed by its pages'
        // Uris. For example, documents A (2 pages) and B (1 page) become [nameA, uriA1, uriA2,
        // nameB, uriB1], and positions 1, 2 and 4 start selected.
        documentViewModel.documentsLiveData.observe(viewLifecycleOwner,
            LiveDataObserverAdapter({ documentList: Any? ->
                documents = documentList as ArrayList<DocumentAndAllPages>
                val tempUris = ArrayList<Any>()
                documentList.forEach { document ->
                    tempUris.add(document.roomDocument.name)
                    tempUris.addAll(document.pages.map { page -> Uri.parse(page.editedFilePath) })
                }
                // Three columns, with the span of each position decided per entry of tempUris.
                val layoutManager = GridLayoutManager(requireContext(), 3)
                layoutManager.spanSizeLookup = HeaderSpanSizeLookup(tempUris)
                recyclerView.layoutManager = layoutManager
                (recyclerView.adapter as SectionedAlbumAdapter).items.clear()
                (recyclerView.adapter as SectionedAlbumAdapter).items.addAll(tempUris)
                (recyclerView.adapter as SectionedAlbumAdapter).selectedPositions.clear()
                (recyclerView.adapter as SectionedAlbumAdapter).selectedUris.clear()
                // The fragment's own selection is rebuilt alongside the adapter's, so uris matches
                // selectedUris after every reload.
                this.uris.clear()
                // every page starts out selected
                for (i in 0 until tempUris.size) {
                    val obj = tempUris[i]
                    // Only Uri entries are selectable; the String name entries act as headers and
                    // are skipped.
                    if (obj is Uri) {
                        (recyclerView.adapter as SectionedAlbumAdapter).selectedPositions.add(i)
                        (recyclerView.adapter as SectionedAlbumAdapter).selectedUris.add(obj)
                        this.uris.add(obj)
                    }
                }
                (recyclerView.adapter as SectionedAlbumAdapter).notifyDataSetChanged()
            }, 3))
        val documentIds = ArrayList<Long>()
        // Precondition: requireArguments() throws if no arguments were set, and !! throws if
        // "document_ids" is absent.
        for (documentId in requireArguments().getLongArray("document_ids")!!) {
            documentIds.add(documentId)
        }
        // Passes whatever the result and Uri LiveData currently hold, which may be null before any
        // result exists.
        viewModel?.let {
            it.deleteUris(it.resultLiveData.value?.first)
            it.deleteUris(it.urisLiveData.value)
        }
        // The observer is registered before the load is requested, so the loaded list reaches it.
        this.documentViewModel.loadDocuments(documentIds)
    }

    /**
     * Current page selection, written by onSelectionChanged and by the documents observer.
     */
    @JvmField val uris = ArrayList<Uri>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_share, container, false)

    /**
     * Cancelling the progress overlay takes no action in this fragment.
     */
    override fun onCancel() {
    }

    override fun onDestroyView() {
        Thread(
            AnalyticsEvent("share_dismiss_click")
        ).start()
        // Needs the same function reference that was passed to observe, otherwise the observer
        // stays registered.
        Prefs.sharedState.removeObserver(isProObserver)
        // Glide requires clearMemory on the main thread, which onDestroyView runs on.
        Glide.get(requireContext()).clearMemory()
        Thread(ClearCacheTask(this, 10))
        super.onDestroyView()
    }

    private lateinit var watermarkInfo: TextView
    /**
     * Held as a field only so that the exact instance can be unregistered later.
     */
    private lateinit var isProObserver: () -> Any?
    @JvmField var viewModel: DocumentPagesViewModel? = null
    /**
     * Created in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var progressController: ProgressOverlay
    /**
     * Assigned only when the documents observer fires; reading it before the first load throws.
     */
    lateinit var documents: ArrayList<DocumentAndAllPages>
    private lateinit var backButton: ImageView
    private lateinit var pdfButton: LinearLayout
    private lateinit var jpgButton: LinearLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var watermarkContainer: LinearLayout
    private lateinit var watermarkRemove: TextView
    private lateinit var pdfText: TextView
    private lateinit var jpgText: TextView
    private lateinit var titleText: TextView
    /**
     * Created lazily and scoped to this fragment. The cast throws if the application is not a
     * ScannerApplication.
     */
    private val documentViewModel: DocumentRepository by viewModels {
        ImportViewModelFactory((requireActivity().application as ScannerApplication).provideRepository())
    }
}
