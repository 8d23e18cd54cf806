/*
 * Runs the hide step of the page editor. It shows a horizontal strip of four hide options, a pager
 * of document pages, and cancel and done buttons. Picking an option adds a floating overlay to the
 * page on screen, sized by that option's value, and undo removes the newest overlay. Before a page
 * is left (through HidePageListener) and when done is pressed, captureHiddenPage renders that
 * page's overlay layer into a bitmap kept per page index. Done then pushes every kept bitmap into
 * the shared DocumentViewModel before notifying the edit listener. Pages are found by their view
 * tag, which the adapter sets to the page position.
 */
package app.edit.hide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.ui.FloatingHideOptionView

import app.config.EventProperty
import app.config.PropertyValue
import app.edit.crop.BitmapLoader
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel
import app.link.PurchaseManager
import app.link.RemoteConfig

import androidx.core.view.OneShotPreDrawListener

import analytics.AnalyticsEvent

class HideFragment : HostFragment(), HideOptionAdapter.Listener {

    lateinit var baseEditViewModel: DocumentViewModel
    private lateinit var callback: EditFragment.EditChoiceDoneListener
    private lateinit var viewPager: ViewPager
    private lateinit var cancelText: TextView
    private lateinit var doneText: TextView
    private lateinit var titleText: TextView

    /**
     * Page the pager opens on; the adapter compares positions against it to decide which page may
     * take the preview bitmap instead of loading its image.
     */
    var selectedIndex: Int = INITIAL_VALUE
    /**
     * Page whose overlays were last captured; HidePageListener reads it as the page being left,
     * then moves it to the newly selected position.
     */
    var currentIndex: Int = 0
    /**
     * Rendered overlay layer per page index, written and cleared only by captureHiddenPage and
     * read when done is pressed.
     */
    private val addedBitmaps: HashMap<Int, Bitmap> = HashMap()
    /**
     * Per page index, one entry per overlay: its bitmap, its (x, y) position and its (width,
     * height, rotation); filled by HidePageListener.
     */
    @JvmField val savedLayouts = HashMap<Int, ArrayList<Triple<Bitmap, Pair<Float, Float>, Triple<Int, Int, Float>>>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the page images, preview bitmap and config updates are shared
        // with the other edit screens.
        baseEditViewModel = ViewModelProviders.of(requireActivity()).get(DocumentViewModel::class.java)
        // A missing argument falls back to INITIAL_VALUE, which is page 0.
        currentIndex = requireArguments().getInt("selected_index", INITIAL_VALUE)
        selectedIndex = currentIndex

        // The !! makes a missing listener argument throw here rather than later, when done is
        // pressed.
        callback = requireArguments().getParcelable<EditFragment.EditChoiceDoneListener>("edit_done_listener")!!
        val hideOptionRecyclerView: RecyclerView = view.findViewById(R.id.edit_hide_recycler_view)
        hideOptionRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Drawables and sizes pair up by position, so the second option shows edit_hide_option_3
        // with size 25f; the chosen size is later passed to addOption.
        hideOptionRecyclerView.adapter = HideOptionAdapter(arrayListOf(R.drawable.edit_hide_option_0, R.drawable.edit_hide_option_3, R.drawable.edit_hide_option_2, R.drawable.edit_hide_option_1), arrayListOf(0f, 25f, 12.5f, 6.25f), requireContext(), this)

        cancelText = view.findViewById(R.id.edit_general_bottom_cancel_button)
        doneText = view.findViewById(R.id.edit_general_bottom_done_button)
        titleText = view.findViewById(R.id.edit_hide_title)
        viewPager = view.findViewById(R.id.edit_hide_view_pager)
        viewPager.offscreenPageLimit = 1
        // The page count is the view model's mode value.
        viewPager.adapter = HideAdapter(requireContext(),  baseEditViewModel.mode)
        viewPager.currentItem = selectedIndex

        titleText.text = RemoteConfig.getText("edit_scan_action_hide")
        doneText.text = RemoteConfig.getText("edit_scan_action_done")
        cancelText.text = RemoteConfig.getText("edit_scan_action_cancel")
        // Back presses are routed to a BatchFragment built around this fragment and tied to the
        // view lifecycle.
        addBackCallback(viewLifecycleOwner, BatchFragment(this))
        cancelText.setOnClickListener {
            Thread(AnalyticsEvent("edit_hide_cancel")).start()
            dismissByTag()
        }
        doneText.setOnClickListener {
            // The page listener only captures a page when it is left, so the page on screen is
            // captured here; without this step its latest overlays would not reach addedBitmaps.
            captureHiddenPage(viewPager.currentItem)
            addedBitmaps.forEach {
                baseEditViewModel.updateConfig(pageIndex = it.key, bitmaps = it.value)
            }
            callback.done(viewPager.currentItem, "hide", "hide_cancelled")
            // Raised only after every page's bitmaps have been passed to updateConfig.
            baseEditViewModel.configChanged.value = true
            dismissByTag()
        }
        viewPager.addOnPageChangeListener(HidePageListener(this))
        // Any non-null purchase error closes this screen.
        PurchaseManager.purchaseError.observe(viewLifecycleOwner) {
            if (it != null) dismissByTag()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_hide, container, false)
    }

    override fun onHideOptionSelected(optionSize: Float, selectedOption: Int) {
        val eventValues: ArrayList<EventProperty> = arrayListOf(EventProperty("selectedIndex", PropertyValue(int_value = selectedOption)))
        Thread(AnalyticsEvent("edit_hide_selected_click", properties = eventValues)).start()
        val hideOptionView = getHideOptionView(viewPager.currentItem)
        // The overlay is built from the bitmap in the current page's source ImageView, so that
        // page must be attached and its image already set as a BitmapDrawable.
        val sourceBitmap = (viewPager.findViewWithTag<View>(viewPager.currentItem).findViewById<ImageView>(R.id.edit_hide_source_image).drawable as BitmapDrawable).bitmap
        hideOptionView.addOption(sourceBitmap, optionSize)
    }

    override fun undo() {
        Thread(AnalyticsEvent("edit_hide_undo")).start()
        val hideOptionView = getHideOptionView(viewPager.currentItem)
        // With no overlays, undo does nothing. The view is removed before its entry, so that the
        // last entry still names it; after that, the new last overlay is selected.
        if (hideOptionView.options.size > 0) {
            hideOptionView.removeView(hideOptionView.options.last().second)
            hideOptionView.options.removeLast()
            if (hideOptionView.options.size > 0) {
                hideOptionView.selectOption(hideOptionView.options.last().first)
            }
        }
    }

    override
    fun onDestroyView() {
        // Clears Glide's memory cache when the page views are torn down.
        Glide.get(this.requireContext()).clearMemory()
        super.onDestroyView()
    }

    /**
     * Builds one page per position, each holding the source image, its frame, and a
     * FloatingHideOptionView layered over them.
     */
    inner class HideAdapter(private val context: Context, private var pageCount: Int) : PagerAdapter() {
        @JvmField val handler = Handler(Looper.getMainLooper())
        override fun getCount(): Int {
            return pageCount
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout =
                LayoutInflater.from(context).inflate(R.layout.hide_view_pager_layout, container, false)
            val screenShotContainer: FrameLayout =
                layout.findViewById(R.id.edit_hide_screen_shot_container)
            val hideFrame: FrameLayout = layout.findViewById(R.id.edit_hide_source_frame)
            val cropImage: ImageView = layout.findViewById(R.id.edit_hide_source_image)
            val floatingHideOptionView: FloatingHideOptionView =
                layout.findViewById(R.id.edit_hide_floating_option_view)

            // Takes the first pageImages entry whose first value equals the position, and passes
            // its second and third values to BitmapLoader; if no entry matches, the [0] index
            // throws.
            val pageImageUri = baseEditViewModel.pageImages.value!!.filter { it.first == position }[0]
            val data = pageImageUri.second
            val sourceNative = pageImageUri.third
            // The preview bitmap is used once, for the starting page only, and is then cleared so
            // that later instantiations of that page load normally. HideLayoutAction runs once the
            // frame has been laid out, before its first draw.
            if (position == selectedIndex && baseEditViewModel.previewBitmap != null) {
                cropImage.setImageBitmap(baseEditViewModel.previewBitmap)
                OneShotPreDrawListener.add(hideFrame, HideLayoutAction(hideFrame, floatingHideOptionView))
                baseEditViewModel.previewBitmap = null
            } else {
                // Otherwise the image loads on a new thread through BitmapLoader, which is handed
                // the views it should fill.
                val bitmapLoader = BitmapLoader(this@HideFragment, data, sourceNative, this, cropImage, position, hideFrame, floatingHideOptionView, 1)
                Glide.get(requireContext()).trimMemory(1)
                val loadImage = Thread(bitmapLoader)
                loadImage.start()
            }
            // This tag is what getHideOptionView and onHideOptionSelected use to find the page by
            // index.
            layout.tag = position
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Finds the page by its position tag, so the page at that index must currently be attached to
     * the pager.
     */
    fun getHideOptionView(index: Int): FloatingHideOptionView {
        val layout: View = viewPager.findViewWithTag(index)
        return layout.findViewById(R.id.edit_hide_floating_option_view)
    }

    fun captureHiddenPage(index: Int) {
        val floatingHideOptionView: FloatingHideOptionView = getHideOptionView(index)
        val hasOptions = floatingHideOptionView.options.isNotEmpty()
        if (hasOptions) {
            floatingHideOptionView.options.forEach {
                // Each overlay is a FrameLayout whose first child is an image frame. The image
                // frame's second child and the overlay's children 1 to 3 are hidden so they are
                // left out of the capture, while the image itself stays visible.
                val optionFrame = ((it.second) as FrameLayout)

                val imageFrame = ((optionFrame.getChildAt(0)) as FrameLayout)

                (imageFrame.getChildAt(1)).visibility = View.INVISIBLE
                (optionFrame.getChildAt(1)).visibility = View.INVISIBLE
                (optionFrame.getChildAt(2)).visibility = View.INVISIBLE
                (optionFrame.getChildAt(3)).visibility = View.INVISIBLE
            }
        }
        if (hasOptions) {
            // The bitmap matches the overlay layer's size and receives only that layer, not the
            // source image beneath it. A page with no overlays has any earlier capture removed, so
            // done will not apply it.
            val bitmap = Bitmap.createBitmap(floatingHideOptionView.width, floatingHideOptionView.height, Bitmap.Config.ARGB_8888)
            floatingHideOptionView.draw(Canvas(bitmap))
            addedBitmaps[index] = bitmap
        } else {
            addedBitmaps.remove(index)
        }
    }

    companion object {
        /**
         * Default page index used when no selected_index argument is passed.
         */
        const val INITIAL_VALUE = 0
    }
}
