/*
 * Shows one album as a sectioned three-column grid built from the fragment arguments, and lets the
 * user pick pages from it. Each selection change from SectionedAlbumAdapter comes back through
 * onSelectionChanged, which mirrors the picks into the horizontal preview strip and into
 * selectedUris and toggles the done button. For non-Pro users outside the camera flow, a dialog
 * appears once the picks pass the configured batch limit. The dialog's keep button trims the picks
 * back to that limit through onBach, and its upgrade button opens the paywall. Done starts an
 * image save on a background thread, and tearing down the view clears shared edit data and image
 * caches.
 */
package app.album

import androidx.core.view.ViewCompat
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.LibraryPreviewAdapter as DocumentPreviewAdapter
import app.analytics.AnalyticsEvent
import tasks.ClearCacheTask
import app.config.EventProperty
import app.config.PropertyValue
import app.documentdetail.callbacks.LiveDataObserver
import app.edit.model.ExportViewModel
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel as BaseEditViewModel
import app.ui.BounceEdgeEffectFactory
import tasks.ImageSaveTask
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.prefs.Prefs
import app.prefs.ViewUtils
import app.settings.AppSettings
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
import com.torrator.scannerplus.pages.fragment.gallery.SectionedAlbumAdapter
import app.album.BatchViewModel as AlbumViewModel

class AlbumFragment : HostFragment(), SectionedAlbumAdapter.Listener {

    // Album UI
    lateinit var backButton: ImageView
    lateinit var albumNameText: TextView
    lateinit var albumRecyclerView: RecyclerView
    lateinit var documentRecyclerView: RecyclerView
    lateinit var previewInfoContainer: LinearLayout
    lateinit var previewInfo: TextView

    lateinit var doneButton: ImageView

    // Batch scan popup
    lateinit var batchScanDialog: ConstraintLayout
    lateinit var batchScanDialogTitle: AppCompatTextView
    lateinit var batchScanDialogDescription: AppCompatTextView
    lateinit var batchScanDialogKeepPageButton: AppCompatButton
    lateinit var batchScanDialogUpgradeButton: AppCompatButton

    lateinit var albumViewModel: AlbumViewModel
    lateinit var progressController: ProgressOverlay
    lateinit var baseEditViewModel: BaseEditViewModel

    @JvmField
    var isFromCamera: Boolean = false

    /**
     * Holds a copy of the last selection the adapter reported. onBach trims it together with the
     * adapter lists, and onDoneClicked hands it to the save task.
     */
    @JvmField
    val selectedUris = ArrayList<Uri>()

    /**
     * Within this class it is only ever cleared, in onDoneClicked, so a second tap on done cannot
     * start a second save.
     */
    @JvmField
    var isConfirmEnabled = true

    /**
     * Replaces the whole preview list with the reported selection instead of applying a diff, so
     * the strip always matches the adapter's full pick list.
     */
    override fun onSelectionChanged(urisToForward: ArrayList<Uri>) {
        (documentRecyclerView.adapter as DocumentPreviewAdapter).uris.clear()
        (documentRecyclerView.adapter as DocumentPreviewAdapter).uris.addAll(urisToForward)
        (documentRecyclerView.adapter as DocumentPreviewAdapter).notifyDataSetChanged()
        // Scrolls the preview strip to the last URI; an empty list has nothing to scroll to.
        if (urisToForward.isNotEmpty()) documentRecyclerView.smoothScrollToPosition(urisToForward.size - 1)

        selectedUris.clear()
        selectedUris.addAll(urisToForward)

        // A non-empty selection shows the strip and an active done button; an empty one shows the
        // info placeholder and disables done.
        if (urisToForward.size > 0) {
            doneButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.album_preview_done_button_active_bg))
            doneButton.isEnabled = true

            documentRecyclerView.visibility = View.VISIBLE
            previewInfoContainer.visibility = View.GONE
        } else {
            doneButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.album_preview_done_button_inactive_bg))
            doneButton.isEnabled = false

            documentRecyclerView.visibility = View.GONE
            previewInfoContainer.visibility = View.VISIBLE
        }

        // Pro users and the camera flow never get the dialog. The check counts the adapter's own
        // selectedUris against the limit, strictly: with a limit of 5, six picks show the dialog
        // and five hide it.
        if (!Prefs.isPro()){
            if (isFromCamera) {
                return
            }
            if ((albumRecyclerView.adapter as SectionedAlbumAdapter).selectedUris.size > AppSettings.getConfig().batchScanLimit!!) {
                ViewUtils.setVisible(batchScanDialog, true)
            } else ViewUtils.setVisible(batchScanDialog, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseEditViewModel = ViewModelProvider(requireActivity()).get(BaseEditViewModel::class.java)

        // Defaults to false, so the batch limit dialog applies when the argument is absent.
        isFromCamera = requireArguments().getBoolean("is_from_camera", false)

        // Initialize album UI references
        backButton = ViewCompat.requireViewById(view, R.id.album_back_button)
        albumNameText = ViewCompat.requireViewById(view, R.id.album_album_name)
        albumRecyclerView = ViewCompat.requireViewById(view, R.id.album_recycler_view)
        // The adapter starts empty and is filled at the end of onViewCreated, once the grid layout
        // manager is in place.
        albumRecyclerView.adapter = SectionedAlbumAdapter(ArrayList(), this)
        albumRecyclerView.edgeEffectFactory = BounceEdgeEffectFactory()

        doneButton = ViewCompat.requireViewById(view, R.id.album_done_button)
        previewInfoContainer = ViewCompat.requireViewById(view, R.id.album_preview_info_container)
        previewInfo = ViewCompat.requireViewById(view, R.id.album_preview_info_text)

        documentRecyclerView = ViewCompat.requireViewById(view, R.id.album_document_preview_recycler)
        documentRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        documentRecyclerView.adapter = DocumentPreviewAdapter(ArrayList())

        batchScanDialog = ViewCompat.requireViewById(view, R.id.included_batch_scan_dialog_album)
        batchScanDialogTitle = ViewCompat.requireViewById(view, R.id.textview_batch_scan_title)
        batchScanDialogDescription = ViewCompat.requireViewById(view, R.id.textview_batch_scan_description)
        batchScanDialogKeepPageButton = ViewCompat.requireViewById(view, R.id.button_batch_scan_keep_page)
        batchScanDialogUpgradeButton = ViewCompat.requireViewById(view, R.id.button_batch_scan_upgrade)

        // Initialize dynamic texts
        previewInfo.text = RemoteConfig.getText("scan_scaning_info")

        batchScanDialogTitle.text = RemoteConfig.getText("scan_batch_popup_title")
        batchScanDialogDescription.text = RemoteConfig.getText("scan_batch_popup_description")

        // Format arguments for the keep button: the limit itself, then a singular or plural word.
        // A limit of 1 uses "scan_documents_page", and a limit of 3 uses "scan_documents_pages".
        val descriptionKeepPage: Array<String> = arrayOf(
            AppSettings.getConfig().batchScanLimit.toString(),
            if (AppSettings.getConfig().batchScanLimit!! > 1) RemoteConfig.getText("scan_documents_pages") else RemoteConfig.getText("scan_documents_page")
        )
        batchScanDialogKeepPageButton.text = RemoteConfig.getText("scan_batch_popup_keep", *descriptionKeepPage)
        batchScanDialogUpgradeButton.text = RemoteConfig.getText("scan_batch_popup_upgrade")

        // Setup progress overlay
        progressController = ProgressOverlay(2, requireContext(), view, null)

        // Back press
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BatchBackCallback(this)
        )

        // Click listeners
        backButton.setOnClickListener(AlbumClickListener(this, 0))
        // Each code lands in AlbumClickListener's switch: 0 dismisses, 1 confirms, 2 keeps the
        // first pages, and 3 falls to the else branch, which opens the paywall.
        doneButton.setOnClickListener(AlbumClickListener(this, 1))
        batchScanDialogKeepPageButton.setOnClickListener(AlbumClickListener(this, 2))
        batchScanDialogUpgradeButton.setOnClickListener(AlbumClickListener(this, 3))

        // The album view model is scoped to the activity, so other screens of the same activity
        // see the same instance. It must be assigned before onDoneClicked runs, because the save
        // task receives it.
        val viewModel = ViewModelProvider(requireActivity()).get(AlbumViewModel::class.java)

        viewModel.progress2.observe(viewLifecycleOwner, LiveDataObserver(ProgressInvoker(this), 22))
        viewModel.albumList.observe(viewLifecycleOwner, LiveDataObserver(CropAlbumAction(this, viewModel), 23))
        albumViewModel = viewModel

        // Export / busy state
        val exportVm = ViewModelProvider(requireActivity()).get(ExportViewModel::class.java)
        // All four observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed rather than when the fragment is.
        exportVm.busyState.observe(viewLifecycleOwner, LiveDataObserver(ClearListAction(this), 24))

        // Purchase errors
        PurchaseManager.purchaseError.observe(
            viewLifecycleOwner,
            LiveDataObserver(ScanLimitAction(this), 25)
        )

        val albumName = requireArguments().getString("album_name", "")
        albumNameText.text = albumName

        // The list mixes section headers and items. The span lookup gets this same list, so its
        // positions must line up with the adapter contents, which are filled from it below.
        val items = requireArguments().getParcelableArrayList<Parcelable>("items") as ArrayList<Any>

        // Three columns; HeaderSpanSizeLookup decides how many of them each position takes.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = HeaderSpanSizeLookup(items)
        albumRecyclerView.layoutManager = layoutManager

        (albumRecyclerView.adapter as SectionedAlbumAdapter).items.clear()
        (albumRecyclerView.adapter as SectionedAlbumAdapter).items.addAll(items)
        (albumRecyclerView.adapter as SectionedAlbumAdapter).notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_album, container, false)
    }

    override fun onDestroyView() {
        // Clears the edit data held in the activity-scoped view model, so the next screen that
        // uses it starts without these pages. This runs before super.onDestroyView.
        baseEditViewModel.pageImages.value?.clear()
        baseEditViewModel.editConfigs.values.clear()

        // Glide requires clearMemory to be called on the main thread, so it stays here rather than
        // on the worker thread below.
        com.bumptech.glide.Glide.get(requireContext()).clearMemory()
        // The disk cache is cleared on its own thread.
        Thread(ClearCacheTask(this, 7)).start()

        super.onDestroyView()
    }

    // Album
    fun dismissAlbum() {
        // The analytics event is sent on its own thread so the dismiss is not held up by it.
        Thread(AnalyticsEvent("photos_dismiss_click", 0, null, ArrayList(), null)).start()
        dismissByTag(null)
    }

    fun onDoneClicked() {
        // Runs only while confirm is still enabled and at least one page is picked; an empty
        // selection leaves the button with no effect.
        if (isConfirmEnabled && selectedUris.isNotEmpty()) {
            isConfirmEnabled = false
            progressController.show()

            Thread(
                AnalyticsEvent(
                    "photos_confirm_click",
                    0,
                    null,
                    ArrayList(),
                    arrayListOf(EventProperty("Count", PropertyValue(null, null, selectedUris.size)))
                )
            ).start()

            // The task receives the selectedUris list object itself together with the album view
            // model, and runs off the main thread.
            val imageSaveTask = ImageSaveTask(selectedUris, albumViewModel, 13)
            Thread(imageSaveTask).start()
        }
    }

    /**
     * Cuts the selection back to the batch limit. The loop range is fixed before any removal, and
     * each pass removes index limit from all four parallel lists. With a limit of 3 and 5 picks,
     * it runs twice and keeps indices 0 to 2. The four lists must have the same length and order.
     */
    fun onBach() {
        val limit = AppSettings.getConfig().batchScanLimit!!

        for (i in limit until (albumRecyclerView.adapter as SectionedAlbumAdapter).selectedUris.size) {
            (albumRecyclerView.adapter as SectionedAlbumAdapter).selectedUris.removeAt(limit)
            (albumRecyclerView.adapter as SectionedAlbumAdapter).selectedPositions.removeAt(limit)
            (documentRecyclerView.adapter as DocumentPreviewAdapter).uris.removeAt(limit)
            (documentRecyclerView.adapter as DocumentPreviewAdapter).notifyItemRemoved(limit)
            selectedUris.removeAt(limit)
        }

        ViewUtils.setVisible(batchScanDialog, false)
        // The dropped picks lose their badges.
        (albumRecyclerView.adapter as SectionedAlbumAdapter).notifyDataSetChanged()

        // A limit of 0 removes every pick, so the empty state from onSelectionChanged is restored
        // here by hand.
        if (selectedUris.isEmpty()) {
            documentRecyclerView.visibility = View.GONE
            previewInfoContainer.visibility = View.VISIBLE
            doneButton.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.album_preview_done_button_inactive_bg)
            )
            doneButton.isEnabled = false
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0b0
    }
}
