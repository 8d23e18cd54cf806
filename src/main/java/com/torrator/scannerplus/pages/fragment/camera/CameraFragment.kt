/*
 * Runs the scan screen. onViewCreated reads the folder and document ids from the arguments, binds
 * the views, sets the remote-config texts, wires the buttons, the mode pager and the LiveData
 * observers, and ends with refreshControls, which applies the saved flash and auto/manual state.
 * The preview starts in onResume once the camera permission is held and stops in onPause. Taken or
 * imported pages land in cameraViewModel.pendingImages, with their corners at the same index in
 * pendingPoints, and showPreview shows the count on the done button. resetLayouts calls
 * resetCaptureState, which calls resetScanState, so each clears more than the next, and
 * setScanningEnabled switches the processors through isProcessing.
 */
package com.torrator.scannerplus.pages.fragment.camera

import androidx.core.view.ViewCompat
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsEvent
import app.camera.BatchScanCompleteHandler
import app.camera.CameraBackCallback
import app.camera.CameraClickListener
import app.camera.CameraMode
import app.camera.CameraModeListener
import app.camera.CameraModePagerAdapter
import app.camera.CameraTabListener
import app.camera.CaptureCompleteHandler
import app.camera.DoneLayoutEnabler
import app.camera.PageIndexHandler
import app.camera.PhotoTakenHandler
import app.camera.QrResultHandler
import app.camera.ResetCaptureHandler
import app.camera.ScanLimitReachedHandler
import app.camera.ShareResultHandler
import app.camera.TapFrameTimer
import app.detection.DetectedObjectState
import app.documentdetail.callbacks.LiveDataObserver
import app.edit.crop.CropRotateFragment
import app.edit.model.ExportViewModel
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.listeners.ZoomTouchListener
import app.prefs.Prefs
import app.settings.AppSettings
import app.vision.FrameMetadata
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.torrator.scannerplus.R
import com.torrator.scannerplus.camera.CameraHolder
import com.torrator.scannerplus.camera.CameraSourcePreview
import com.torrator.scannerplus.camera.GraphicOverlay
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment

/**
 * The camera screen: a pager of three modes (ID card, documents, QR code) over the camera preview.
 * Documents are detected live and taken automatically or by hand, ID cards by one or two sides, QR
 * codes are read into a popup. Taken pages gather until done, which opens the crop screen. Pages
 * may also come from the albums or a PDF. The listeners and observers of app.camera act on the
 * fields below.
 */
class CameraFragment : HostFragment() {

    /**
     * Created in onViewCreated and scoped to this fragment; it is nullable, so the methods that
     * use it return early or skip their work while it is unset.
     */
    @JvmField var cameraViewModel: CameraViewModel? = null
    /**
     * Comes from the activity, so it outlives this fragment, and any fragment of the same activity
     * that asks for DocumentViewModel gets this same instance.
     */
    lateinit var baseEditViewModel: DocumentViewModel
    /**
     * Built in onViewCreated around graphicOverlay, started on cameraPreview by startCamera, and
     * released in onDestroyView.
     */
    @JvmField var cameraHolder: CameraHolder? = null

    lateinit var cameraViewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var cameraPreview: CameraSourcePreview
    lateinit var graphicOverlay: GraphicOverlay

    /** The page of the mode pager; -1 while a switch away from documents is held back. */
    @JvmField var selectedModePosition = 1
    /** The mode a capture was started in; results of another mode are dropped. */
    @JvmField var captureMode = 1
    @JvmField var modeChangeAlertBuilder: MaterialAlertDialogBuilder? = null
    @JvmField var isAutoMode = false
    @JvmField var flashOn = false
    @JvmField var oneSidedIdCard = false
    @JvmField var idCardFrontPage: Any? = null
    @JvmField var idCardBackPage: Any? = null
    @JvmField var progressOverlay: ProgressOverlay? = null
    @JvmField var folderId: Long? = null
    @JvmField var documentId: Long? = null
    /** The document confirmed in the preview, and the frame it was seen in. */
    @JvmField var detectedState: DetectedObjectState? = null
    /**
     * Paired with detectedState; processPhoto divides the box by this frame's upright width and
     * height to turn it into fractions.
     */
    @JvmField var translation: FrameMetadata? = null
    @JvmField var tapFrameTimer: TapFrameTimer? = null
    /**
     * showPreview posts its view updates here from its decoding thread, because views may only be
     * touched on the main thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    lateinit var closeButton: ImageView
    lateinit var flashButton: ImageView
    lateinit var autoManuelText: TextView
    lateinit var batchScanDialog: ConstraintLayout
    lateinit var doneLayout: RelativeLayout
    lateinit var galleryButton: ImageView
    lateinit var idCardFrame: ImageView
    lateinit var idCardFrontBackText: TextView
    lateinit var layoutIdCardChooseMode: LinearLayout
    lateinit var qrFrame: ImageView
    lateinit var qrResultPopUp: LinearLayout
    lateinit var qrLinkText: TextView
    lateinit var qrCopy: View
    lateinit var qrShare: View
    lateinit var qrCancel: View
    lateinit var takeDocumentButton: ImageView
    lateinit var takeDocumentButtonBorder: ImageView
    lateinit var takePhotoView: View
    lateinit var tapFrameContainer: FrameLayout
    lateinit var lastDocumentImage: ImageView
    lateinit var countDetectedDocumentText: TextView

    /**
     * Set by onResume just before the first request; it belongs to the fragment instance, not its
     * view.
     */
    private var permissionAsked = false
    /**
     * Launchers must be registered before the fragment is created, hence a field initialiser. A
     * grant starts the preview at once; a denial leaves it off.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    /**
     * The view model is set up before the observers and refreshControls, and cameraHolder before
     * refreshControls hands it the flash state, so this order matters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // containsKey tells a missing id, kept as null, apart from an id of 0, because getLong
        // returns 0 when the key is absent.
        folderId = if (args != null && args.containsKey("folder_id")) args.getLong("folder_id") else null
        documentId = if (args != null && args.containsKey("document_id")) args.getLong("document_id") else null

        val viewModel = ViewModelProvider(this).get(CameraViewModel::class.java)
        cameraViewModel = viewModel
        baseEditViewModel = ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)
        // Pages already in the document count against the batch limit.
        baseEditViewModel.selectedPage = args?.getInt("document_page_size", 0) ?: 0

        cameraPreview = ViewCompat.requireViewById(view, R.id.camera_preview)
        graphicOverlay = ViewCompat.requireViewById(view, R.id.camera_preview_graphic_overlay)
        cameraViewPager = ViewCompat.requireViewById(view, R.id.camera_view_pager)
        tabLayout = ViewCompat.requireViewById(view, R.id.camera_tab_layout)
        closeButton = ViewCompat.requireViewById(view, R.id.camera_close_button)
        flashButton = ViewCompat.requireViewById(view, R.id.camera_flash_button)
        autoManuelText = ViewCompat.requireViewById(view, R.id.camera_auto_manual_text)
        batchScanDialog = ViewCompat.requireViewById(view, R.id.included_batch_scan_dialog_camera)
        doneLayout = ViewCompat.requireViewById(view, R.id.camera_done_layout)
        galleryButton = ViewCompat.requireViewById(view, R.id.camera_gallery_button)
        idCardFrame = ViewCompat.requireViewById(view, R.id.camera_id_card_frame)
        idCardFrontBackText = ViewCompat.requireViewById(view, R.id.camera_id_card_front_back_text)
        layoutIdCardChooseMode = ViewCompat.requireViewById(view, R.id.camera_id_card_choose_mode)
        qrFrame = ViewCompat.requireViewById(view, R.id.camera_qr_frame)
        qrResultPopUp = ViewCompat.requireViewById(view, R.id.camera_qr_result_popup)
        qrLinkText = ViewCompat.requireViewById(view, R.id.camera_qr_link_text)
        qrCopy = ViewCompat.requireViewById(view, R.id.camera_qr_copy)
        qrShare = ViewCompat.requireViewById(view, R.id.camera_qr_share)
        qrCancel = ViewCompat.requireViewById(view, R.id.camera_qr_cancel)
        takeDocumentButton = ViewCompat.requireViewById(view, R.id.camera_take_document_button)
        takeDocumentButtonBorder = ViewCompat.requireViewById(view, R.id.camera_take_document_button_border)
        takePhotoView = ViewCompat.requireViewById(view, R.id.camera_take_photo_view)
        tapFrameContainer = ViewCompat.requireViewById(view, R.id.camera_tap_frame_container)
        lastDocumentImage = ViewCompat.requireViewById(view, R.id.camera_last_document_image)
        countDetectedDocumentText = ViewCompat.requireViewById(view, R.id.camera_count_detected_document_text)

        // Texts
        ViewCompat.requireViewById<TextView>(view, R.id.camera_id_card_one_side).text = RemoteConfig.getText("scan_id_card_one_side")
        ViewCompat.requireViewById<TextView>(view, R.id.camera_id_card_two_sides).text = RemoteConfig.getText("scan_id_card_two_sides")
        ViewCompat.requireViewById<AppCompatTextView>(view, R.id.textview_batch_scan_title).text = RemoteConfig.getText("scan_batch_popup_title")
        ViewCompat.requireViewById<AppCompatTextView>(view, R.id.textview_batch_scan_description).text = RemoteConfig.getText("scan_batch_popup_description")
        // A missing limit counts as 0. The unit word is plural only above 1: a limit of 5 gets the
        // plural word, while 1 or 0 get the singular one.
        val limit = AppSettings.getConfig().batchScanLimit ?: 0
        ViewCompat.requireViewById<AppCompatButton>(view, R.id.button_batch_scan_keep_page).text = RemoteConfig.getText(
            "scan_batch_popup_keep", limit.toString(),
            if (limit > 1) RemoteConfig.getText("scan_documents_pages") else RemoteConfig.getText("scan_documents_page")
        )
        ViewCompat.requireViewById<AppCompatButton>(view, R.id.button_batch_scan_upgrade).text = RemoteConfig.getText("scan_batch_popup_upgrade")

        // Both flags are read from Prefs, and refreshControls writes them back on each change, so
        // the last choice holds the next time the camera opens.
        isAutoMode = Prefs.isAutoStatus()
        flashOn = Prefs.isFlashOn()
        cameraHolder = CameraHolder(graphicOverlay)

        // Buttons
        closeButton.setOnClickListener(CameraClickListener(this, 0))
        // Each control gets its own CameraClickListener with a distinct number from 0 to 9. The
        // keep and upgrade buttons of the batch popup are looked up here rather than kept in
        // fields.
        ViewCompat.requireViewById<View>(view, R.id.button_batch_scan_keep_page).setOnClickListener(CameraClickListener(this, 1))
        ViewCompat.requireViewById<View>(view, R.id.button_batch_scan_upgrade).setOnClickListener(CameraClickListener(this, 2))
        takeDocumentButtonBorder.setOnClickListener(CameraClickListener(this, 3))
        flashButton.setOnClickListener(CameraClickListener(this, 4))
        autoManuelText.setOnClickListener(CameraClickListener(this, 5))
        doneLayout.setOnClickListener(CameraClickListener(this, 6))
        galleryButton.setOnClickListener(CameraClickListener(this, 7))
        ViewCompat.requireViewById<View>(view, R.id.camera_id_card_one_side).setOnClickListener(CameraClickListener(this, 8))
        ViewCompat.requireViewById<View>(view, R.id.camera_id_card_two_sides).setOnClickListener(CameraClickListener(this, 9))
        // Bound to the view's lifecycle, so the back callback goes away with the view.
        addBackCallback(viewLifecycleOwner, CameraBackCallback(this))

        // Mode pager and its tabs
        val adapter = CameraModePagerAdapter(requireContext(), arrayListOf(CameraMode.ID_CARD, CameraMode.DOCUMENTS, CameraMode.QR_CODE))
        cameraViewPager.adapter = adapter
        // Tabs are added unselected (second argument false), so none is picked before the pager is
        // moved to documents.
        for (i in 0 until adapter.count) {
            tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)), false)
        }
        // Keeps the tab strip in step when the pager is swiped.
        cameraViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Moving to documents fires the first page change, which sets that mode up.
        cameraViewPager.addOnPageChangeListener(CameraModeListener(this, cameraViewPager))
        cameraViewPager.setCurrentItem(1, false)
        tabLayout.getTabAt(1)?.select()
        // Added after tab 1 is selected, so that first selection does not pass through
        // CameraTabListener.
        tabLayout.addOnTabSelectedListener(CameraTabListener(this, cameraViewPager))
        // The documents tab's own view is disabled, so it takes no taps.
        tabLayout.getTabAt(1)?.view?.isEnabled = false
        // Tap to focus on the preview under the pager.
        cameraViewPager.setOnTouchListener(ZoomTouchListener(this, 1))

        // Observers
        val owner = viewLifecycleOwner
        // Handled directly by onDocumentDetected. The other streams go through LiveDataObserver
        // with a handler from app.camera that holds this fragment.
        viewModel.detectedResult.observe(owner) { result -> onDocumentDetected(result) }
        viewModel.detectionPoints.observe(owner, LiveDataObserver(PhotoTakenHandler(this, viewModel), 0))
        viewModel.savedImage.observe(owner, LiveDataObserver(CaptureCompleteHandler(this, viewModel), 0))
        viewModel.isConfirmed.observe(owner, LiveDataObserver(DoneLayoutEnabler(this), 0))
        viewModel.pendingImagesLiveData.observe(owner, LiveDataObserver(BatchScanCompleteHandler(this, viewModel), 0))
        viewModel.scanResult.observe(owner, LiveDataObserver(QrResultHandler(this), 0))
        // A QR code was read: scanning rests until its popup is put away (resumeScanning).
        viewModel.detectionState.observe(owner) { state ->
            if (state == CameraViewModel.DetectionState.DETECTED && selectedModePosition == 2) setScanningEnabled(false)
        }
        viewModel.resultData.observe(owner, LiveDataObserver(ShareResultHandler(this, viewModel), 0))
        viewModel.progress.observe(owner, LiveDataObserver(PageIndexHandler(this), 0))
        // ExportViewModel is activity-scoped, so the busy state it reports can be set by other
        // screens of the same activity.
        ViewModelProvider(requireActivity()).get(ExportViewModel::class.java).busyState
            .observe(owner, LiveDataObserver(ResetCaptureHandler(this), 0))
        // PurchaseManager.purchaseError lives beyond this screen; because it is observed with the
        // view's owner, the observer goes away when the view is destroyed.
        PurchaseManager.purchaseError.observe(owner, LiveDataObserver(ScanLimitReachedHandler(this), 0))

        // Runs last, once cameraHolder and cameraViewModel both exist, so the saved flash and mode
        // reach both of them.
        refreshControls()
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so a permission granted elsewhere while the screen was away
        // starts the preview without a new request.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else if (!permissionAsked) {
            // The system's dialog pauses the screen: a denial is not asked again when it resumes.
            permissionAsked = true
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onPause() {
        // The preview stops on each pause and onResume starts it again, so it runs only while the
        // screen is in front.
        cameraPreview.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        // The view model outlives the view, so its countdown is cancelled here together with the
        // tap frame timer; neither then runs on after the view is gone.
        cameraHolder?.release()
        cameraViewModel?.countDownTimer?.cancel()
        tapFrameTimer?.cancel()
        super.onDestroyView()
    }

    private fun startCamera() {
        // Does nothing without a holder or while no view exists, which can be the case when the
        // permission result arrives.
        val holder = cameraHolder ?: return
        if (view == null) return
        cameraPreview.start(holder)
    }

    /**
     * A document was confirmed (auto capture ran out, or the take button was pressed on it): its
     * box is kept for the photo, which is taken in documents mode.
     */
    private fun onDocumentDetected(result: kotlin.Pair<DetectedObjectState, FrameMetadata>?) {
        if (result == null) return
        // AnalyticsEvent runs on its own thread, so the main thread does not wait on it.
        Thread(AnalyticsEvent("camera_auto_detect_object", 0, null, ArrayList(), null)).start()
        detectedState = result.first
        translation = result.second
        // Only in documents mode (page 1) is the holder bound to take the photo; captureMode is
        // set first so that the result counts as this mode's.
        if (selectedModePosition == 1) {
            captureMode = 1
            cameraHolder?.bind(cameraViewModel!!, false)
        }
        // Cleared after use because LiveData hands its last value to each new observer, for
        // example when the view is recreated, which would repeat the capture.
        cameraViewModel?.detectedResult?.value = null
    }

    fun closeCamera() {
        Thread(AnalyticsEvent("camera_close_click", 0, null, ArrayList(), null)).start()
        dismissByTag(null)
    }

    fun handleBack() {
        // While a QR result is showing, back only closes the popup, clears the result and restarts
        // scanning; otherwise it closes the camera.
        if (qrResultPopUp.visibility == View.VISIBLE) {
            qrResultPopUp.visibility = View.GONE
            cameraViewModel?.scanResult?.value = null
            resumeScanning()
            return
        }
        closeCamera()
    }

    /** Shows the flash and auto/manual state and hands them to the camera and the detection. */
    fun refreshControls() {
        // The choice is saved before it is shown; the flash icon drops to half opacity when the
        // flash is off.
        Prefs.setBool("flash_status", flashOn)
        Prefs.setBool("auto_status", isAutoMode)
        flashButton.alpha = if (flashOn) 1.0f else 0.5f
        flashButton.isSelected = flashOn
        cameraHolder?.setFlash(flashOn)
        autoManuelText.text = RemoteConfig.getText(if (isAutoMode) "scan_auto" else "scan_manual")
        // Before the view model exists, only the views and the flash are updated.
        val viewModel = cameraViewModel ?: return
        // Only documents mode feeds the auto state into detection, and setupDocumentMode calls
        // this again when that mode is entered. Switching to manual also cancels and drops a
        // running auto-capture countdown.
        if (selectedModePosition == 1) {
            viewModel.isFinished = isAutoMode
            viewModel.isPaused = isAutoMode
            if (!isAutoMode) {
                viewModel.countDownTimer?.cancel()
                viewModel.countDownTimer = null
            }
        }
    }

    /** While off, the processors drop their results and the overlay stays empty. */
    fun setScanningEnabled(enabled: Boolean) {
        cameraViewModel?.isProcessing = enabled
        if (!enabled) graphicOverlay.clear()
    }

    fun resumeScanning() {
        resetScanState()
        setScanningEnabled(true)
    }

    /** Forgets the object being confirmed or counted down. */
    fun resetScanState() {
        // The countdown is cancelled before it is dropped, so a running one cannot still fire.
        val viewModel = cameraViewModel ?: return
        viewModel.countDownTimer?.cancel()
        viewModel.countDownTimer = null
        viewModel.currentDocument = null
        viewModel.currentDetection = null
        viewModel.selectedIndex = null
        viewModel.isCancelled = false
        // Detection starts over from NOT_STARTED; the detectionState observer in onViewCreated
        // pauses scanning only on DETECTED in QR mode.
        viewModel.detectionState.value = CameraViewModel.DetectionState.NOT_STARTED
        detectedState = null
        translation = null
        graphicOverlay.clear()
    }

    /** Drops the pages taken so far. */
    fun resetCaptureState() {
        // Both lists are cleared together, which keeps images and corners paired by index.
        cameraViewModel?.pendingImages?.clear()
        cameraViewModel?.pendingPoints?.clear()
        idCardFrontPage = null
        idCardBackPage = null
        lastDocumentImage.setImageDrawable(null)
        countDetectedDocumentText.text = ""
        doneLayout.visibility = View.GONE
        takePhotoView.visibility = View.GONE
        resetScanState()
    }

    /** Puts the popups away and the capture controls back, as after coming back from crop. */
    fun resetLayouts() {
        qrResultPopUp.visibility = View.GONE
        batchScanDialog.visibility = View.GONE
        takePhotoView.visibility = View.GONE
        takeDocumentButtonBorder.isEnabled = true
        doneLayout.isEnabled = true
        resetCaptureState()
        // Scanning is switched back on only after all the resets above have run.
        setScanningEnabled(true)
    }

    /**
     * Unlike setupQrMode, this shows the overlay and reapplies the auto/manual state, which
     * refreshControls hands to the view model only in documents mode.
     */
    fun setupDocumentMode() {
        graphicOverlay.visibility = View.VISIBLE
        qrResultPopUp.visibility = View.GONE
        resetScanState()
        setScanningEnabled(true)
        refreshControls()
    }

    fun setupQrMode() {
        qrResultPopUp.visibility = View.GONE
        resetScanState()
        setScanningEnabled(true)
    }

    /** A page was added: show its thumbnail and count. */
    fun handleCaptured(image: kotlin.Pair<*, *>) {
        takePhotoView.visibility = View.GONE
        showPreview(image)
    }

    /**
     * Shows the newest page as a rounded thumbnail with the number of pages on the done button;
     * the image is decoded off the main thread.
     */
    fun showPreview(image: kotlin.Pair<*, *>) {
        // The application context is captured for the worker thread, so the decode does not need
        // the fragment to stay attached.
        val context = requireContext().applicationContext
        // The pair is untyped: first is cast to an optional Uri and second to optional bytes, and
        // a value of another type throws ClassCastException here, on the calling thread.
        val uri = image.first as Uri?
        val bytes = image.second as ByteArray?
        val animation = ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        // Grows from half size to full size about its own centre.
        animation.duration = 250
        Thread {
            val options = BitmapFactory.Options()
            // Decodes at a quarter of each side, one sixteenth of the pixels: a 480 x 640 JPEG
            // becomes 120 x 160, which is enough for the thumbnail.
            options.inSampleSize = 4
            val bitmap: Bitmap? = try {
                // The bytes come before the Uri. An empty array falls through to the Uri, and with
                // neither the bitmap is null.
                if (bytes != null && bytes.isNotEmpty()) {
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                } else if (uri != null) {
                    // use closes the stream; a null stream from openInputStream gives a null
                    // bitmap.
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                } else null
            } catch (e: Exception) {
                // Any decode or stream error leaves the bitmap null; the count and the done button
                // are still updated below.
                null
            }
            mainHandler.post {
                // The decode may finish after the view is destroyed, in which case nothing is
                // touched.
                if (view == null) return@post
                if (bitmap != null) {
                    val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                    drawable.cornerRadius = 16f
                    lastDocumentImage.setImageDrawable(drawable)
                }
                lastDocumentImage.startAnimation(animation)
                // Read when the post runs, not when the photo arrived, so it includes any page
                // added in between.
                val count = cameraViewModel?.pendingImages?.size ?: 0
                countDetectedDocumentText.text = count.toString()
                doneLayout.visibility = View.VISIBLE
                doneLayout.isEnabled = true
                // After the front of a two-sided ID card, the back is asked for.
                if (selectedModePosition == 0 && count == 1) {
                    idCardFrontBackText.text = RemoteConfig.getText("scan_id_card_back_page_name")
                }
                takeDocumentButtonBorder.isEnabled = true
            }
        }.start()
    }

    /**
     * Adds a taken photo as a page. Without points the confirmed box of the preview (bounds, in the
     * upright frame of translation) gives the corners; with neither the page is left uncropped.
     */
    fun processPhoto(bytes: ByteArray, bounds: Rect?, points: Map<Int, PointF>?) {
        // Corners are fractions of the upright frame, keyed 0 top-left, 1 top-right, 2 bottom-left
        // and 3 bottom-right. Points that were passed in are used as they are.
        var corners: Map<Int, PointF>? = points
        val frame = translation
        // For bounds 100, 200, 500, 900 in a 1000 x 1500 frame, the corners are (0.1, 0.133),
        // (0.5, 0.133), (0.1, 0.6) and (0.5, 0.6).
        if (corners == null && bounds != null && frame != null) {
            val w = frame.uprightWidth.toFloat()
            val h = frame.uprightHeight.toFloat()
            corners = hashMapOf(
                0 to PointF(bounds.left / w, bounds.top / h),
                1 to PointF(bounds.right / w, bounds.top / h),
                2 to PointF(bounds.left / w, bounds.bottom / h),
                3 to PointF(bounds.right / w, bounds.bottom / h)
            )
        }
        // Without a view model the photo is dropped.
        val viewModel = cameraViewModel ?: return
        // The image and its corners go in at the same index, null corners included, so the two
        // lists keep the same length.
        viewModel.pendingImages.add(kotlin.Pair(null, bytes))
        viewModel.pendingPoints.add(corners)
        // Publishing the pair and the confirmation lets the observers bound in onViewCreated
        // update the thumbnail and the done button.
        viewModel.savedImage.value = kotlin.Pair(null, bytes)
        viewModel.isConfirmed.value = true
        detectedState = null
        // Forgets the confirmed box and restarts detection for the next page.
        resumeScanning()
    }

    /** Imported pages are ready: the done button takes them on. */
    fun setBusy(busy: Boolean) {
        // Writes straight into isConfirmed, the value DoneLayoutEnabler observes; processPhoto
        // sets it to true the same way.
        cameraViewModel?.isConfirmed?.value = busy
    }

    /** Opens the albums; their pages come back through the gallery listener. */
    fun openGallery() {
        val bundle = Bundle()
        bundle.putBoolean("is_from_camera", true)
        bundle.putParcelable("camera_gallery_listener", GalleryListener(this))
        // The folder id goes in only when it is set, as in newInstance.
        folderId?.let { bundle.putLong("folder_id", it) }
        val fragment = GalleryFragment()
        fragment.arguments = bundle
        addFragment(fragment, "gallery fragment", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, false)
        // Scanning stays off while the albums are open and comes back once they are gone.
        val manager = parentFragmentManager
        manager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // The albums screen can be opened over the gallery, so scanning waits until
                // neither tag is left; the listener then removes itself and acts only once.
                if (manager.findFragmentByTag("gallery fragment") == null && manager.findFragmentByTag("album fragment") == null) {
                    manager.removeOnBackStackChangedListener(this)
                    // If the view is gone by then, scanning is left alone.
                    if (view != null) setScanningEnabled(true)
                }
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode != 99) return
        val uri = data?.data
        // A cancelled pick, or a result without a Uri, only turns scanning back on.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            setScanningEnabled(true)
            return
        }
        val viewModel = cameraViewModel ?: return
        // The MIME type decides the route: image/ types become pages directly, while any other
        // type, or no type at all, goes to the PDF path.
        val type = requireContext().contentResolver.getType(uri)
        if (type != null && type.startsWith("image/")) {
            CameraViewModel.addCapturedImages(viewModel, arrayListOf(uri), null, null, 6)
        } else {
            // The PDF's pages come back on resultData (ShareResultHandler), its progress on progress.
            val overlay = ProgressOverlay(2, requireContext(), requireView(), null)
            progressOverlay = overlay
            overlay.show()
            // Rendering runs on its own thread; scanning is turned back on right away, without
            // waiting for it.
            Thread { viewModel.renderPdfPages(arrayListOf(uri)) }.start()
        }
        setScanningEnabled(true)
    }

    /** Receives the photos picked in the albums, with the frames detected on them. */
    interface CameraGalleryListener : Parcelable {
        fun onGalleryResult(uris: ArrayList<Uri>, frames: ArrayList<kotlin.Pair<Map<Int, PointF>, CropRotateFragment.FrameState>>)
    }

    /** Passed in memory only, like the other listeners in arguments: nothing is written. */
    class GalleryListener(private val fragment: CameraFragment) : CameraGalleryListener {
        override fun onGalleryResult(uris: ArrayList<Uri>, frames: ArrayList<kotlin.Pair<Map<Int, PointF>, CropRotateFragment.FrameState>>) {
            // Does nothing without a view model or when no photo was picked; scanning then comes
            // back through the back stack listener in openGallery.
            val viewModel = fragment.cameraViewModel ?: return
            if (uris.isEmpty()) return
            @Suppress("UNCHECKED_CAST")
            CameraViewModel.addCapturedImages(viewModel, uris, frames as ArrayList<kotlin.Pair<MutableMap<Int, PointF>, ByteArray>>, null, 4)
            fragment.setScanningEnabled(true)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(folderId: Long? = null): CameraFragment {
            val fragment = CameraFragment()
            val bundle = Bundle()
            folderId?.let { bundle.putLong("folder_id", it) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
