/*
 * Lets the user place saved signatures onto document pages shown in a ViewPager, with one
 * FloatingSignatureView per page. The signature list comes from the documents LiveData of
 * DocumentListViewModel, and picking one starts a TaskRunner thread with that signature's path.
 * Page images come from the activity-shared DocumentViewModel. When the page changes or Done is
 * pressed, the placed signatures of a page are drawn into one bitmap per page index in
 * addedBitmaps. Done then hands each of those bitmaps to updateConfig, notifies doneListener, sets
 * configChanged and dismisses the sheet. onViewCreated must run first, because it fills the
 * lateinit fields and reads the required arguments.
 */
package scanner.signature

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel
import app.db.viewmodels.DocumentListViewModel
import app.db.viewmodels.DocumentListViewModelFactory
import app.room.Signature
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.documentdetail.callbacks.LiveDataObserver
import app.pages.signature.CreateSignatureFragment
import app.edit.crop.BitmapLoader
import app.database.TaskRunner
import app.config.EventProperty
import app.config.PropertyValue
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.ui.FloatingSignatureView
import androidx.core.view.OneShotPreDrawListener
import analytics.AnalyticsEvent

class EditSignatureFragment : HostFragment(), SignatureChoicesAdapter.SignatureSelectionListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Built lazily through a factory on the application's widgetDatabase; its documents LiveData
     * is read as the list of Signature choices.
     */
    private val viewModel: DocumentListViewModel by viewModels {
        DocumentListViewModelFactory((requireActivity().application as ScannerApplication).widgetDatabase)
    }
    /**
     * Takes the same path as a tap on the empty-state container.
     */
    override fun onCreateRequested() {
        openCreateSignature()
    }

    private lateinit var editViewModel: DocumentViewModel

    /**
     * The page whose placed signatures have not yet been captured. It is public because
     * SignaturePageChangeListener captures that page and then moves this value to the new page.
     */
    var currentPosition = DEFAULT_INDEX
    /**
     * Stays at the page the screen opened with; only that page may reuse previewBitmap.
     */
    private var selectedIndex = DEFAULT_INDEX
    private lateinit var signaturesRecyclerView : RecyclerView
    private lateinit var createSignatureContainer: FrameLayout
    private lateinit var cancelText: TextView
    private lateinit var doneText: TextView
    private lateinit var titleText: TextView
    private lateinit var createSignatureText : TextView
    private lateinit var doneListener: EditFragment.EditChoiceDoneListener
    lateinit var viewPager: ViewPager
    /**
     * Maps a page index to the flattened bitmap of its signatures. An entry is removed when its
     * page has no signatures, so Done only updates pages that still hold signatures.
     */
    private val addedBitmaps = hashMapOf<Int, Bitmap>()
    /**
     * Per page, each placed signature as (bitmap, (x, y), (width, height, rotation)), written by
     * SignaturePageChangeListener when a page is left.
     */
    @JvmField val savedSignatureLayouts = hashMapOf<Int, ArrayList<Triple<Bitmap, Pair<Float, Float>, Triple<Int, Int, Float>>>>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_edit_signature, container, false)
    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so previewBitmap, pageImages and configChanged are shared with
        // the screen that opened this sheet.
        editViewModel = ViewModelProviders.of(requireActivity()).get(DocumentViewModel::class.java)
        baseEditViewModel = editViewModel
        // getInt falls back to 0 (DEFAULT_INDEX) when the key is missing, but a missing
        // "edit_done_listener" throws at the !! below.
        currentPosition = requireArguments().getInt("selected_index")
        selectedIndex = currentPosition
        doneListener = requireArguments().getParcelable("edit_done_listener")!!

        val signaturesRecyclerViewContainer: FrameLayout = view.findViewById(R.id.edit_signature_recycler_container)
        createSignatureContainer = view.findViewById(R.id.edit_signature_create_signature_container)
        signaturesRecyclerView = view.findViewById(R.id.edit_signature_recycler_view)
        signaturesRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The adapter keeps this list by reference, and the documents observer refills it in
        // place.
        val signatures = mutableListOf<Signature>()
        signaturesRecyclerView.adapter = SignatureChoicesAdapter(signatures, requireContext(), this)
        cancelText = view.findViewById(R.id.edit_general_bottom_cancel_button)
        doneText = view.findViewById(R.id.edit_general_bottom_done_button)
        titleText = view.findViewById(R.id.edit_signature_title)
        createSignatureText = view.findViewById(R.id.edit_signature_create_signature_text)
        viewPager = view.findViewById(R.id.edit_signature_view_pager)
        // Keeps one page on each side of the current one attached, so getSignatureView can still
        // find neighbouring pages by tag.
        viewPager.offscreenPageLimit = 1
        // The page count is taken from editViewModel.mode.
        viewPager.adapter = SignaturePagerAdapter(requireContext(), editViewModel.mode)
        // Set before the page-change listener is added, so this first selection does not trigger a
        // capture.
        viewPager.currentItem = selectedIndex

        titleText.text = RemoteConfig.getText("edit_scan_action_signature")
        createSignatureText.text = RemoteConfig.getText("signatures_create_signature")
        doneText.text = RemoteConfig.getText("edit_scan_action_done")
        cancelText.text = RemoteConfig.getText("edit_scan_action_cancel")

        // Back presses go through BatchFragment, which is given this fragment.
        addBackCallback (viewLifecycleOwner, BatchFragment(this))

        cancelText.setOnClickListener { cancelSignature() }

        createSignatureContainer.setOnClickListener { openCreateSignature() }

        doneText.setOnClickListener { saveSignatures() }

        viewPager.addOnPageChangeListener(SignaturePageChangeListener(this))

        // With an empty list the create prompt replaces the list. Otherwise the adapter's contents
        // are replaced wholesale and the whole list is redrawn.
        viewModel.documents.observe(viewLifecycleOwner) {
            when {
                it.isEmpty() -> {
                    signaturesRecyclerView.visibility = View.GONE
                    createSignatureContainer.visibility = View.VISIBLE
                }
                else -> {
                    signaturesRecyclerView.visibility = View.VISIBLE
                    createSignatureContainer.visibility = View.GONE
                    (signaturesRecyclerView.adapter as SignatureChoicesAdapter).signatures.clear()
                    (signaturesRecyclerView.adapter as SignatureChoicesAdapter).signatures.addAll(it)
                    (signaturesRecyclerView.adapter as SignatureChoicesAdapter).notifyDataSetChanged()
                }
            }
        }

        // Purchase errors are routed to a LiveDataObserver built on AlbumViewModel(this) and 0.
        PurchaseManager.purchaseError.observe(viewLifecycleOwner, LiveDataObserver(AlbumViewModel(this), 0))
    }

    override fun onDestroy() {
        // Clears Glide's memory cache before the fragment is torn down.
        Glide.get(requireContext()).clearMemory()
        super.onDestroy()
    }

    /**
     * Inflates one page per position and tags each page view with its position, which is how
     * getSignatureView finds a page later.
     */
    inner class SignaturePagerAdapter(private val context: Context, private var pageCount: Int) : PagerAdapter() {
        @SuppressLint("ClickableViewAccessibility")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = LayoutInflater.from(context).inflate(R.layout.signature_view_pager_layout, container, false)
            val signatureSourceFrame = view.findViewById<FrameLayout>(R.id.edit_signature_source_frame)
            val signatureSourceImage = view.findViewById<ImageView>(R.id.edit_signature_source_image)
            val signatureSourceGestureView = view.findViewById<FloatingSignatureView>(R.id.edit_signature_floating_signature_view)
            // Picks the pageImages entry whose first value equals position. This throws if
            // pageImages is null or no entry matches, because [0] is taken on an empty list.
            val (_, sourceUri, inputStream) = editViewModel.pageImages.value!!.filter { it.first == position }[0]
            when {
                // The page that opened this screen can reuse the already decoded preview
                position == selectedIndex && editViewModel.previewBitmap != null -> {
                    signatureSourceImage.setImageBitmap(editViewModel.previewBitmap)
                    // Layout of the floating view is deferred until the frame has been measured.
                    OneShotPreDrawListener.add(signatureSourceFrame, SignatureLayoutPreDraw(signatureSourceFrame, signatureSourceGestureView))
                    // Cleared so the preview is used once; if this page is instantiated again, it
                    // goes through the loader branch.
                    editViewModel.previewBitmap = null
                }
                else -> {
                    // Trims Glide's memory, then decodes on a background thread. The loader is
                    // given this adapter together with the image, the frame and the gesture view
                    // of this page.
                    Glide.get(requireContext()).trimMemory(1)
                    Thread(BitmapLoader(this@EditSignatureFragment, sourceUri, inputStream, this, signatureSourceImage, position, signatureSourceFrame, signatureSourceGestureView, 2)).start()
                }
            }
            // Without this tag, getSignatureView cannot find the page.
            view.tag = position
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getCount(): Int {
            return pageCount
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view == item
        }

        /**
         * A main-looper Handler kept as a plain field on the adapter, which is passed to
         * BitmapLoader.
         */
        @JvmField val handler = Handler(Looper.getMainLooper())
    }

    /**
     * Logs the selection on its own thread, then starts a TaskRunner with the signature's path as
     * a URI, a main-thread Handler and 7.
     */
    override fun onSignatureSelected(signature: Signature, position: Int) {
        val event = AnalyticsEvent(
            "edit_signature_selected_click",
            eventProperties = ArrayList<EventProperty>().apply {
                add(
                    EventProperty(
                        "selectedIndex", PropertyValue(int_value = position)
                    )
                )
            }
        )
        Thread(event).start()
        Thread(TaskRunner(this, signature.path.toUri(), Handler(Looper.getMainLooper()), 7)).start()
    }

    /**
     * The page at position must be attached. findViewWithTag returns null otherwise, and the cast
     * to View then throws.
     */
    fun getSignatureView(position: Int) = (viewPager.findViewWithTag<View>(position) as View)
            .findViewById<FloatingSignatureView >(R.id.edit_signature_floating_signature_view)

    /**
     * Opens CreateSignatureFragment with is_from_edit set, sliding in from the bottom and leaving
     * upward.
     */
    private fun openCreateSignature() {
        val event = AnalyticsEvent(
            "edit_signature_create_click"
        )
        Thread(event).start()
        val fragment = CreateSignatureFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("is_from_edit", true)
        }
        addFragment(
            fragment,
            "create signature action sheet",
            R.anim.enter_from_bottom,
            R.anim.exit_to_top,
            R.anim.enter_from_top,
            R.anim.exit_to_bottom
        )
    }

    private fun cancelSignature() {
        val event = AnalyticsEvent(
            "edit_signature_cancel_click"
        )
        Thread(event).start()
        dismissSheet()
    }

    /**
     * The current page is captured here because the listener only captures a page when it is left.
     * For example, open on page 0, sign, swipe to page 1 (page 0 is captured), sign, press Done:
     * page 1 is captured now, and updateConfig runs for pages 0 and 1.
     */
    private fun saveSignatures() {
        captureSignatureBitmap(viewPager.currentItem)
        for (i in addedBitmaps.keys) {
            editViewModel.updateConfig(pageIndex = i, bitmaps = addedBitmaps[i])
        }
        // Reports the page that is showing at Done, not the page the screen opened with.
        doneListener.onChoiceDone(viewPager.currentItem, "signature_add", "signature_add_cancelled")
        editViewModel.configChanged.value = true
        dismissSheet()
    }

    /** The view model of the edit session, under the name the page loader reads. */
    @JvmField var baseEditViewModel: DocumentViewModel? = null

    /** Cancel, as the back press does it. */
    fun cancel() = cancelSignature()

    /** Done, as the purchase-result hook does it. */
    fun applySignatures() = saveSignatures()

    /**
     * Draws the whole floating view of a page into a bitmap of the view's own size. The hidden
     * controls are left invisible afterwards.
     */
    fun captureSignatureBitmap(position: Int) {
        val signatureViewLayout = getSignatureView(position)
        val isEmpty = signatureViewLayout.signatureEntries.isEmpty()
        if (!isEmpty) {
                // Hide the signature controls so they are not drawn into the bitmap
                for (sig in signatureViewLayout.signatureEntries) {
                    val frame = sig.second as FrameLayout
                    (frame.getChildAt(0) as FrameLayout).getChildAt(1).visibility = View.INVISIBLE
                    frame.getChildAt(1).visibility = View.INVISIBLE
                    frame.getChildAt(2).visibility = View.INVISIBLE
                }
        }
        when {
            !isEmpty -> {
                // Bitmap.createBitmap throws if the view has not been laid out yet and its width
                // or height is 0.
                val bitmap = Bitmap.createBitmap(signatureViewLayout.width, signatureViewLayout.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                signatureViewLayout.draw(canvas)
                addedBitmaps[position] = bitmap
            }
            else -> {
                // A page whose signatures were all removed since the last capture loses its entry,
                // so Done does not update it.
                addedBitmaps.remove(position)
            }
        }
    }

}
