/*
 * Runs a paged crop-and-rotate editor in which each page image has a draggable polygon over it for
 * setting its corners. Per-page state is held in the fragment's maps for rotation, default
 * corners, user corners and frame state. That state is seeded from the activity-scoped edit view
 * model's stored configs the first time a page's bitmap is shown. Bitmaps come either from the
 * view model's cached preview for the opening page or from a background loader thread, and
 * showPageBitmap applies rotation and defers corner layout until the frame has been laid out. On
 * done, the current polygon is validated and normalized, and stored corners, frame states and
 * rotations are written back before control passes to the next edit screen or to the done
 * listener.
 */
package app.edit.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.ui.CropViewPager
import com.torrator.scannerplus.ui.PolygonView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.edit.model.ExportViewModel as BaseViewModel
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel as BaseEditViewModel
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.documentdetail.callbacks.LiveDataObserver
import app.prefs.Prefs
import app.prefs.QuadGeometryKt
import app.prefs.ViewUtils
import menus.ScanDefaults
import settings.AppSettings
import analytics.AnalyticsEvent

class CropRotateFragment : HostFragment() {

    /**
     * Per-page frame mode. updateFrameButton offers the narrow action while a page is FULL and the
     * expand action in any other state.
     */
    enum class FrameState {
        AUTO_FRAME, FULL
    }

    lateinit var rotateLeft: LinearLayout
    lateinit var rotateRight: LinearLayout
    lateinit var frameButton: LinearLayout
    lateinit var frameIcon: ImageView
    lateinit var frameText: TextView
    lateinit var titleText: TextView
    lateinit var cancelText: TextView
    lateinit var doneText: TextView
    lateinit var rotateLeftText: TextView
    lateinit var rotateRightText: TextView
    lateinit var viewPager: CropViewPager
    lateinit var batchScanDialog: ConstraintLayout
    lateinit var batchScanDialogTitle: AppCompatTextView
    lateinit var batchScanDialogDescription: AppCompatTextView
    lateinit var batchScanDialogKeepPageButton: AppCompatButton
    lateinit var batchScanDialogUpgradeButton: AppCompatButton
    lateinit var callback: EditFragment.EditChoiceDoneListener

    /**
     * Page to open first, read from the "selected_index" argument with a default of 0.
     */
    var selectedIndex = 0
    /**
     * Indexed by page position and filled in onViewCreated with one entry per page.
     * updateFrameButton reads it directly, so any position passed there must be below the page
     * count.
     */
    @JvmField val frameStates = ArrayList<FrameState>()
    /**
     * Maps a page index to the angle given to ViewUtils.rotateBitmap. An entry here overrides the
     * stored config rotation in showPageBitmap, and every entry is written back on done.
     */
    val rotateState = HashMap<Int, Float>()

    /**
     * Assigned in onViewCreated after the observers are attached. onDoneClick dereferences it with
     * !!, so done can only run after the view has been created.
     */
    @JvmField var cropViewModel: ScanViewModel? = null
    lateinit var baseEditViewModel: BaseEditViewModel
    lateinit var baseViewModel: BaseViewModel

    /**
     * Keyed by page, then by corner index. showPageBitmap always seeds both maps together;
     * afterwards only userCropPoints is replaced when done normalizes the current polygon.
     */
    @JvmField val defaultCropPoints = HashMap<Int, Map<Int, PointF>>()
    @JvmField val userCropPoints = HashMap<Int, Map<Int, PointF>>()

    @JvmField val pendingCropPairs = ArrayList<Pair<Int, Int>>()

    /**
     * At most one of these two ids is read from the arguments, and only when no done listener was
     * passed. Both are forwarded unchanged to EditFragment.newInstance.
     */
    var documentId: Long? = null
    var folderId: Long? = null
    /**
     * When non-null, done opens EditFragment and cancel resets selectedPage. When null, done goes
     * through callback instead, so the listener argument must have been supplied.
     */
    var editType: EditFragment.EditType? = null
    /**
     * The only page allowed to use the view model's cached preview bitmap.
     */
    @JvmField var initialIndex = 0

    /**
     * pageCount is fixed when the adapter is built, from the view model's mode.
     */
    inner class CropPagerAdapter(
        private val context: Context, var pageCount: Int

    ) : PagerAdapter() {

        /**
         * Bound to the main looper, so anything posted through it runs on the UI thread.
         */
        @JvmField val mainHandler = Handler(Looper.getMainLooper())

        override fun getCount(): Int = pageCount

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        // Forces every page to be re-created when the data set changes.
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Inflates a page, wires its polygon, then either shows the cached preview at once or
         * starts a loader thread. In both cases it tags the view with i so that
         * getPolygonAndSourceFrame can find it later.
         */
        override fun instantiateItem(container: ViewGroup, i: Int): Any {

            val view = LayoutInflater.from(context).inflate(
                R.layout.crop_rotate_view_pager_layout, container, false
            )

            val sourceFrameLayout = view.findViewById<View>(
                R.id.edit_crop_source_frame
            ) as FrameLayout

            val sourceImageView = view.findViewById<View>(
                R.id.edit_crop_source_image
            ) as ImageView

            val polygonView = view.findViewById<View>(
                R.id.edit_crop_polygon_view
            ) as PolygonView

            ViewUtils.touchInteractive(requireView(), false)
            // While a corner is dragged, the whole fragment tree is disabled. PolygonView children
            // are skipped by setEnabledRecursive, so the polygons themselves stay enabled.
            polygonView.setCallback(object : PolygonView.Listener {

                override fun onInteractionStart() {
                    setEnabledRecursive(false, requireView())
                }

                override fun onInteractionEnd() {
                    setEnabledRecursive(true, requireView())
                }
            })

            // Takes the entry whose first element equals the position. If no entry matches, [0]
            // throws, so the list needs an entry for every position below pageCount.
            val item: Triple<Int, Uri?, ByteArray?> = baseEditViewModel
                .pageImages.value!!.filter { it.first == i }[0]

            val uri = item.second
            val previewBytes = item.third

            // The preview is used only once because it is cleared right after. If the opening page
            // is re-created later, for example after leaving the offscreen window, it goes through
            // the loader.
            if (i == initialIndex) {

                val preview = baseEditViewModel.previewBitmap

                if (preview != null) {

                    showPageBitmap(
                        preview, sourceImageView, polygonView, sourceFrameLayout, i
                    )

                    baseEditViewModel.previewBitmap = null

                    // The tag is set before the view is added so that tag lookups succeed as soon
                    // as the page is in the pager.
                    view.tag = i
                    container.addView(view)
                    return view
                }
            }

            Glide.get(requireContext()).trimMemory(1)

            // Decoding runs off the main thread. The loader receives the fragment, this adapter
            // and the page's views, so showing the result is left to it.
            Thread(
                BitmapLoader(
                    this@CropRotateFragment,
                    uri,
                    previewBytes,
                    this,
                    sourceImageView,
                    polygonView,
                    sourceFrameLayout,
                    i
                )
            ).start()

            // The page is tagged and added straight away, so it exists with an empty image until
            // the loader finishes.
            view.tag = i
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Rotation comes from rotateState first and otherwise from the stored config, which is
         * then cached in rotateState. For example, if page 2 is first shown with a config rotate
         * of 90, rotateState[2] becomes 90; a later re-creation of that page keeps whatever the
         * user has rotated it to since, not the config value.
         */
        fun showPageBitmap(
            bitmap: Bitmap,
            imageView: ImageView,
            polygonView: PolygonView,
            frameView: FrameLayout,
            i: Int
        ) {

            var showBitmap = bitmap

            if (rotateState.isNotEmpty() && rotateState[i] != null) {

                val rotation = rotateState.getValue(i)

                showBitmap = ViewUtils.rotateBitmap(
                    bitmap, rotation
                )

            } else {

                val rotation = baseEditViewModel.editConfigs[i]?.rotate
                if (rotation != null) {

                    showBitmap = ViewUtils.rotateBitmap(
                        bitmap, rotation
                    )
                    rotateState[i] = rotation
                }
            }

            imageView.setImageBitmap(showBitmap)
            polygonView.setSourceBitmap(showBitmap)

            imageView.visibility = View.VISIBLE

            // Only the current page shows its polygon, so neighbouring pages loaded offscreen show
            // just their image.
            polygonView.visibility = if (i != viewPager.currentItem)
                View.INVISIBLE
            else View.VISIBLE

            // Corners already recorded for this page take precedence, so a re-created page keeps
            // the user's edits.
            if (userCropPoints[i] != null) {
                postCropLayout(
                    frameView,
                    polygonView,
                    userCropPoints[i],
                    i
                )
            } else {

                // The stored cropPoints is a pair: first is the corner map and second is the frame
                // state, which onViewCreated reads.
                val points = baseEditViewModel.editConfigs[i]?.cropPoints?.first

                // Layout is posted with the config points even when they are null. The maps,
                // however, record ScanDefaults.cornerPoints in that case.
                postCropLayout(
                    frameView,
                    polygonView,
                    points,
                    i
                )

                if (points != null) {

                    defaultCropPoints[i] = points
                    userCropPoints[i] = points

                } else {

                    val scanPoints = ScanDefaults.cornerPoints
                    defaultCropPoints[i] = scanPoints
                    userCropPoints[i] = scanPoints
                }
            }
        }
    }

    /**
     * The steps depend on their order. Arguments and view models come first, then view lookups.
     * frameStates must be filled before updateFrameButton and before the adapter is built. The
     * observers are registered before cropViewModel is assigned.
     */
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {

        super.onViewCreated(view, savedInstanceState)
        selectedIndex = requireArguments()
            .getInt("selected_index", 0)

        initialIndex = selectedIndex

        if (requireArguments().containsKey("edit_type")) {

            editType = requireArguments()
                .getSerializable("edit_type") as EditFragment.EditType
        }

        // A done listener takes precedence over the ids. callback is lateinit, so the
        // null-editType path in onDoneClick needs this argument to have been passed.
        if (requireArguments().containsKey("edit_done_listener")) {

            callback = requireArguments()
                .getParcelable("edit_done_listener")!!
        } else if (requireArguments().containsKey("document_id")) {
            documentId = requireArguments().getLong("document_id")
        } else if (requireArguments().containsKey("folder_id")) {
            folderId = requireArguments().getLong("folder_id")
        }

        baseEditViewModel = ViewModelProviders.of(requireActivity()).get(BaseEditViewModel::class.java)
        val pageImages = baseEditViewModel.pageImages.value!!

        // mode becomes the page count. It sizes the adapter, the frameStates loop and the
        // write-back loop in onDoneClick.
        baseEditViewModel.mode = pageImages.size
        baseViewModel = ViewModelProviders.of(requireActivity()).get(BaseViewModel::class.java)

        rotateLeft = view.findViewById(
            R.id.edit_crop_rotate_left_button
        )
        rotateRight = view.findViewById(
            R.id.edit_crop_rotate_right_button
        )

        frameButton = view.findViewById(
            R.id.edit_crop_auto_frame_button
        )

        frameIcon = view.findViewById(
            R.id.edit_crop_auto_frame_icon
        )

        frameText = view.findViewById(
            R.id.edit_crop_auto_frame_text
        )

        cancelText = view.findViewById(
            R.id.edit_general_bottom_cancel_button
        )
        doneText = view.findViewById(
            R.id.edit_general_bottom_done_button
        )

        titleText = view.findViewById(
            R.id.edit_crop_title_view
        )

        rotateLeftText = view.findViewById(
            R.id.edit_crop_rotate_left_text
        )
        rotateRightText = view.findViewById(
            R.id.edit_crop_rotate_right_text
        )

        viewPager = view.findViewById(
            R.id.edit_crop_rotate_view_pager
        )

        batchScanDialog = view.findViewById(
            R.id.included_batch_scan_dialog_crop
        )

        batchScanDialogTitle = view.findViewById(
            R.id.textview_batch_scan_title
        )

        batchScanDialogDescription = view.findViewById(
            R.id.textview_batch_scan_description
        )

        batchScanDialogKeepPageButton = view.findViewById(
            R.id.button_batch_scan_keep_page
        )
        batchScanDialogUpgradeButton = view.findViewById(
            R.id.button_batch_scan_upgrade
        )

        val size = baseEditViewModel.mode

        // Each page gets the frame state from its stored config, or FULL when none is stored. For
        // example, three pages with only page 1 stored as AUTO_FRAME give [FULL, AUTO_FRAME,
        // FULL].
        for (i in 0 until size) {

            val state = baseEditViewModel.editConfigs[i]?.cropPoints?.second ?: FrameState.FULL
            frameStates.add(state)
        }

        updateFrameButton(position = selectedIndex)

        // Keeping one page alive on each side means at most three page views exist at a time.
        // Pages beyond that are destroyed and reload their bitmap when they come back.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = CropPagerAdapter(requireContext(), baseEditViewModel.mode)
        // This is set after the adapter is attached so that the pager can jump to the requested
        // page.
        viewPager.currentItem = selectedIndex

        titleText.text = RemoteConfig.getText("edit_scan_action_crop")
        rotateLeftText.text = RemoteConfig.getText("edit_crop_rotate_left")
        rotateRightText.text = RemoteConfig.getText("edit_crop_rotate_right")
        doneText.text = RemoteConfig.getText("edit_scan_action_done")
        cancelText.text = RemoteConfig.getText("edit_scan_action_cancel")

        batchScanDialogTitle.text = RemoteConfig.getText("scan_batch_popup_title")
        batchScanDialogDescription.text = RemoteConfig.getText("scan_batch_popup_description")

        // These are the format arguments for the keep-page label: the batch scan limit, then a
        // page noun chosen by whether getMaxPerPdfPages is above zero.
        val keepPage = arrayOf(
            AppSettings.settings().batchScanLimit.toString(), if (AppSettings.getMaxPerPdfPages > 0) RemoteConfig.getText(
                "scan_documents_pages"
            ) else RemoteConfig.getText(
                "scan_documents_page"
            )
        )

        batchScanDialogKeepPageButton.text =
            RemoteConfig.getText(
                "scan_batch_popup_keep",
                *keepPage
            )
        batchScanDialogUpgradeButton.text =
            RemoteConfig.getText("scan_batch_popup_upgrade")

        // All observers are bound to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        val viewModel = ViewModelProviders.of(requireActivity()).get(ScanViewModel::class.java)
        viewModel.detectedPoints.observe(viewLifecycleOwner,
            LiveDataObserver(DetectedPointsHandler(this, viewModel), 13))

        viewModel.loadingState.observe(viewLifecycleOwner,
            LiveDataObserver(LoadingStateHandler(this, viewModel), 14))

        viewModel.rotatedResult.observe(viewLifecycleOwner,
            LiveDataObserver(RotatedResultHandler(this, viewModel), 15))

        cropViewModel = viewModel
        viewModel.lifecycleOwner = viewLifecycleOwner

        PurchaseManager.purchaseError.observe(viewLifecycleOwner,
            LiveDataObserver(PurchaseErrorHandler(this), 16))

        // Back presses are routed to CropBackCallback for as long as this view lives.
        addBackCallback(viewLifecycleOwner, CropBackCallback(this))

        // Each control gets its own CropClickListener number. The fragment itself is passed in, so
        // the listener can call back into methods such as onCancelClick and onDoneClick.
        cancelText.setOnClickListener(CropClickListener(this, 0))
        viewPager.addOnPageChangeListener(PageChangeListener(this))
        frameButton.setOnClickListener(CropClickListener(this, 1))
        rotateLeft.setOnClickListener(CropClickListener(this, 2))
        rotateRight.setOnClickListener(CropClickListener(this, 3))
        doneText.setOnClickListener(CropClickListener(this, 4))
        batchScanDialogKeepPageButton.setOnClickListener(CropClickListener(this, 5))
        batchScanDialogUpgradeButton.setOnClickListener(CropClickListener(this, 6))

        // Non-pro users on the editType path see the batch dialog when the page count plus
        // selectedPage exceeds getMaxPerPdfPages. For example, 4 pages with selectedPage 2 and a
        // maximum of 5 gives 6 > 5, so the dialog is shown.
        if (!Prefs.isPro()) {

            val pageImages = baseEditViewModel.pageImages.value!!
            val size = pageImages.size

            if (size + baseEditViewModel.selectedPage > AppSettings.getMaxPerPdfPages && editType != null) {
                ViewUtils.setVisible(
                    batchScanDialog, true
                )
            }
        }
    }

    override fun onDestroyView() {

        // Frees Glide's memory cache as the pager's page views go away.
        Glide.get(requireContext()).clearMemory()

        super.onDestroyView()
    }

    /**
     * The label and icon show the action the button offers, which is the opposite of the page's
     * current state.
     */
    fun updateFrameButton(position: Int) {

        val state = frameStates[position]

        if (state == FrameState.FULL) {

            frameText.text = RemoteConfig.getText("edit_crop_narrow")
            frameIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_edit_crop_narrow
                )
            )

        } else {

            frameText.text = RemoteConfig.getText("edit_crop_expand")
            frameIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_edit_crop_full_frame
                )
            )
        }
    }

    /**
     * Depends on the tag set in instantiateItem. findViewWithTag returns null for a page that is
     * not currently instantiated, and the chained call then throws, so only a page inside the
     * offscreen window can be passed.
     */
    fun getPolygonAndSourceFrame(i: Int): Triple<PolygonView, FrameLayout, ImageView> {

        val layout = viewPager.findViewWithTag<View>(i).findViewById<FrameLayout>(
            R.id.edit_crop_source_frame
        )

        val polygon = viewPager.findViewWithTag<View>(i).findViewById<PolygonView>(
            R.id.edit_crop_polygon_view
        )

        val image = viewPager.findViewWithTag<View>(i).findViewById<ImageView>(
            R.id.edit_crop_source_image
        )

        return Triple(polygon, layout, image)
    }

    // Bitmap currently shown in the page's source image.
    fun getSourceBitmap(i: Int): Bitmap {
        // The cast assumes the image already holds a bitmap. A page whose loader has not finished
        // has no drawable yet, so the cast fails.
        return (getPolygonAndSourceFrame(i).third.drawable as BitmapDrawable).bitmap
    }

    /**
     * The root view is always set. Only PolygonView children are skipped, along with everything
     * beneath them.
     */
    fun setEnabledRecursive(b: Boolean, view: View) {

        view.isEnabled = b

        if (view is ViewGroup) {

            for (child in view.children)
                if (child !is PolygonView)
                    setEnabledRecursive(b = b, view = child)
        }
    }

    /**
     * The analytics event is sent on its own thread so the click is not held up. The editType path
     * also resets selectedPage to 0 and sets busyState to true.
     */
    fun onCancelClick() {

        Thread(
            AnalyticsEvent("edit_crop_cancel_click")
        ).start()

        dismissAll()

        if (editType != null) {

            baseEditViewModel.selectedPage = 0
            baseViewModel.busyState.setValue(true)
        }
    }

    /**
     * The OneShotPreDrawListener runs CropLayoutPoster once, just before the frame's next draw,
     * when the frame has been laid out. It then removes itself.
     */
    fun postCropLayout(
        frameView: FrameLayout,
        polygonView: PolygonView,
        points: Map<Int, PointF>?,
        index: Int? = null
    ) {

        OneShotPreDrawListener.add(
            frameView, CropLayoutPoster(frameView, polygonView, points, this, index)
        )
    }

    /**
     * Only the current page's polygon is re-read. Other pages keep the corners already stored in
     * userCropPoints. If the sorted corners do not form a valid quad, or the polygon is not ready,
     * nothing is written and the failure dialog is shown instead.
     */
    fun onDoneClick() {

        val currentPolygon: PolygonView = getPolygonAndSourceFrame(viewPager.currentItem).first

        val stayHere = if (QuadGeometryKt.isValidQuad(QuadGeometryKt.sortCorners(currentPolygon.pointsList))) currentPolygon.isReady() else false

        if (stayHere) {

            val width = currentPolygon.realWidth
            val height = currentPolygon.realHeight
            val points = currentPolygon.points

            // Points are normalized against the polygon's real width and height, and the result
            // replaces the current page's user corners.
            cropViewModel!!.normalizePoints(width, height, points).let {

                userCropPoints[viewPager.currentItem] = it
            }

            // Only pages with recorded corners are written back; pages never shown keep their
            // stored config. Each page is saved with its corners paired with its frame state.
            for (i in 0 until baseEditViewModel.mode) {

                if (userCropPoints[i] != null) {

                    baseEditViewModel.updateConfig(
                        i, Pair(userCropPoints[i]!!, frameStates[i])
                    )
                }
            }
        }

        if (stayHere) {

            for (page in rotateState.keys) {

                baseEditViewModel.updateConfig(
                    pageIndex = page, rotate = rotateState[page]
                )
            }

            // The editType path dismisses first and then adds EditFragment on the current page.
            // The listener path flags configChanged and notifies callback before dismissing.
            if (editType != null) {

                dismissAll()
                addFragment(
                    EditFragment.newInstance(
                        editType = editType!!, folderId = folderId, documentId = documentId, i = viewPager.currentItem
                        , pageName = "crop", groupNameEdit = "crop_cancelled"
                    ), "edit fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom
                )

            } else {

                baseEditViewModel.configChanged.setValue(true)

                callback.onEditDone(viewPager.currentItem, "crop", "crop_cancelled")
                dismissAll()
            }

        } else {

            showCropFailedDialog(isSessionStart = true)
        }
    }

    /**
     * isSessionStart chooses between the done-failure texts and the page-change-failure texts. The
     * dialog cannot be cancelled, so the user must press the positive button, which
     * CropFailedListener handles.
     */
    fun showCropFailedDialog(isSessionStart: Boolean) {

        val addDialog: AlertDialog.Builder = MaterialAlertDialogBuilder(requireContext())

        val title = if (isSessionStart) RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_title") else RemoteConfig.getText("edit_scan_crop_failed_page_change_alert_dialog_title")

        val description = if (isSessionStart) RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_description") else RemoteConfig.getText("edit_scan_crop_failed_page_change_alert_dialog_description")

        val positiveText = if (isSessionStart) RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_positive_text") else RemoteConfig.getText("edit_scan_crop_failed_page_change_alert_dialog_positive_text")

        addDialog.setTitle(title)
        addDialog.setMessage(description)
        addDialog.setCancelable(false)

        addDialog.setPositiveButton(positiveText, CropFailedListener(isSessionStart, this))
        addDialog.show()
    }

    /**
     * Inflates the layout without attaching it; onViewCreated looks up every view from this
     * layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_crop_rotate, container, false)
    }

    /** [getPolygonAndSourceFrame] under the name the crop helpers use. */
    fun getCropViews(i: Int): Triple<PolygonView, FrameLayout, ImageView> = getPolygonAndSourceFrame(i)

    /**
     * [getSourceBitmap] under the name the crop click listener uses; the page is remembered as the
     * one an auto frame runs for.
     */
    fun getCropBitmap(i: Int): Bitmap {
        cropViewModel?.detectionPage = i
        return getSourceBitmap(i)
    }

    /** [postCropLayout] without a page index, under the name the crop click listener uses. */
    fun postCropLayoutDefault(frameView: FrameLayout, polygonView: PolygonView, points: Map<Int, PointF>?) =
        postCropLayout(frameView, polygonView, points)

    companion object {

        const val DEFAULT_FLAGS = 0
    }
}
