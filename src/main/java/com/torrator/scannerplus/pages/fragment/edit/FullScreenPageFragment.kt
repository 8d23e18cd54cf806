/*
 * Shows document pages full screen in a swipeable ViewPager, starting at a given page. newInstance
 * packs the display type, start position, a Parcelable listener and an optional Uri list into the
 * arguments, and onViewCreated reads them back to pick the adapter's data source. DOCUMENT_DETAIL
 * pages load straight from Uris through Glide. EDIT pages are decoded on a background thread, then
 * the DocumentViewModel's edits are applied on the main thread. Both paths wait until the page
 * container has been laid out so its size is known. When the view is destroyed, the page the user
 * ended on is reported back through the listener.
 */
package com.torrator.scannerplus.pages.fragment.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.edit.model.HostFragment
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import app.prefs.BitmapDecoder
import com.bumptech.glide.request.RequestOptions
import app.edit.pages.DocumentViewModel

class FullScreenPageFragment : HostFragment() {
    private lateinit var callback: FullScreenPageListener
    private lateinit var viewPager: ViewPager
    private lateinit var closeButton: ImageView
    private var currentPosition: Int = 0
    private lateinit var baseEditViewModel: DocumentViewModel
    /**
     * Assigned only when the "uris" argument exists. DOCUMENT_DETAIL reads it unconditionally, so
     * opening that type without a Uri list throws UninitializedPropertyAccessException.
     */
    private lateinit var uriList: ArrayList<Uri>
    private lateinit var type: FullscreenType

    companion object {
        /**
         * The listener travels inside the argument Bundle, which is why FullScreenPageListener
         * extends Parcelable. A null uriList leaves out the "uris" key altogether.
         */
        fun newInstance(
            type: FullscreenType,
            position: Int,
            callback: FullScreenPageListener,
            uriList: ArrayList<Uri>? = null
        ): FullScreenPageFragment {
            val fragment = FullScreenPageFragment()
            val args = Bundle()
            args.putSerializable("type", type)
            args.putInt("current_position", position)
            args.putParcelable("callback", callback)
            uriList?.let {
                args.putParcelableArrayList("uris", it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    enum class FullscreenType {
        EDIT, DOCUMENT_DETAIL
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this is the same DocumentViewModel instance that the
        // activity's other fragments get from the same call. That shared instance supplies
        // pageImages and applyEdits.
        baseEditViewModel =
            ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)

        if (requireArguments().containsKey("uris")) {
            uriList = requireArguments().getParcelableArrayList("uris")!!
        }
        callback = requireArguments().getParcelable("callback")!!
        type = requireArguments().getSerializable("type") as FullscreenType
        currentPosition = requireArguments().getInt("current_position")

        val mainLayout = view.findViewById<FrameLayout>(R.id.full_screen_page_main_layout)

        closeButton = view.findViewById<ImageView>(R.id.full_screen_page_close)
        viewPager = view.findViewById<ViewPager>(R.id.full_screen_page_view_pager)
        // Set adapter for the ViewPager
        viewPager.offscreenPageLimit = 2;
        // EDIT mode needs pageImages.value to be non-null here, or the !! throws.
        if (type == FullscreenType.DOCUMENT_DETAIL)
            viewPager.adapter = PageAdapter(requireContext(), uriList = uriList)
        else
            viewPager.adapter =
                PageAdapter(requireContext(), pageList = baseEditViewModel.pageImages.value!!)
        // Set after the adapter exists, so the position is checked against a real page count.
        viewPager.currentItem = currentPosition

        closeButton.setOnClickListener {
            closeFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_full_screen_page, container, false)
    }

    /**
     * Reports the last visible page so the caller can move its own pager to match.
     */
    override fun onDestroyView() {
        callback.onPageChanged(viewPager.currentItem)
        super.onDestroyView()
    }

    /**
     * Expects exactly one of pageList or uriList. getCount prefers pageList, and if both are null,
     * the !! on uriList throws.
     */
    inner class PageAdapter(
        private val context: Context,
        private val pageList: ArrayList<Triple<Int, Uri?, ByteArray?>>? = null,
        private val uriList: ArrayList<Uri>? = null
    ) : PagerAdapter() {

        /**
         * Bound to the main looper so bitmaps decoded on worker threads are applied to views on
         * the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun getCount(): Int {
            return if (pageList != null) {
                pageList.size
            } else uriList!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.fullscreen_page_view_layout,
                    container,
                    false
                )
            val pageContainer = view.findViewById<FrameLayout>(R.id.full_screen_page_container)
            val imageView = view.findViewById<ImageView>(R.id.full_screen_page_image_view)
            // Both branches need the container's real width and height. If the container is
            // already laid out with no layout pending, its size is final and loading starts now.
            // Otherwise loading waits for the first layout change, and the listener removes itself
            // so it runs only once.
            if (type == FullscreenType.EDIT) {
                if (pageContainer.isLaidOut && !pageContainer.isLayoutRequested)
                    Thread(
                        LoadPageTask(
                            this,
                            pageContainer,
                            position,
                            imageView,
                            this@FullScreenPageFragment
                        )
                    ).start()
                else
                    pageContainer.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            Thread(
                                LoadPageTask(
                                    this@PageAdapter,
                                    v,
                                    position,
                                    imageView,
                                    this@FullScreenPageFragment
                                )
                            ).start()
                        }
                    })
            } else {
                if (pageContainer.isLaidOut && !pageContainer.isLayoutRequested)
                    // Sizing the request to the container makes Glide decode the image at display
                    // size rather than full resolution.
                    Glide.with(view.context)
                        .load(uriList!![position])
                        .override(
                            pageContainer.width,
                            pageContainer.height
                        ).into(imageView)
                else pageContainer.addOnLayoutChangeListener(
                    PageLayoutListener(
                        view, this, position, imageView
                    )
                )

            }

            // The inflated page view is itself the key object, which is what isViewFromObject and
            // destroyItem rely on.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * One-shot listener for DOCUMENT_DETAIL pages that were not yet laid out. It unregisters
         * itself, then loads the Uri at the now-known size.
         */
        inner class PageLayoutListener(
            val itemView: View,
            val adapter: PageAdapter,
            val position: Int,
            val imageView: ImageView
        ) : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                Glide.with(itemView.context)
                    .load(adapter.uriList!![position])
                    .override(
                        view.width,
                        view.height
                    ).into(imageView)
            }
        }

        /**
         * Runs on a plain background Thread, so decoding does not block the UI. Only the handler
         * post touches views.
         */
        inner class LoadPageTask(
            val adapter: PageAdapter,
            val view: View,
            val position: Int,
            val imageView: ImageView,
            val fragment: FullScreenPageFragment
        ) :
            Runnable {
            override fun run() {
                // Finds the page by the triple's first value, not by list index. For entries with
                // first values 2, 0 and 1, position 1 selects the third entry. If no entry
                // matches, [0] throws IndexOutOfBoundsException.
                val page = adapter.pageList!!.asIterable()
                    .filter { it.first == position }[0]
                val torchOptions = RequestOptions()
                    .override(1800, 1800)
                // Receives both the page's Uri and its byte array (either may be null), the
                // container's measured width and height, and the request options above.
                val bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE,
                    adapter.context,
                    page.second,
                    view.width,
                    view.height,
                    torchOptions, page.third, true, 0
                )
                // Hands the decoded bitmap back to the main thread, where ApplyBitmapTask updates
                // the ImageView.
                adapter.handler.post(ApplyBitmapTask(imageView, fragment, bitmap, page))
            }

            inner class ApplyBitmapTask(
                val imageView: ImageView,
                val fragment: FullScreenPageFragment,
                val bitmap: Bitmap,
                val page: Triple<Int, Uri?, ByteArray?>
            ) :
                Runnable {
                /**
                 * applyEdits gets the page's first value and the bitmap's own dimensions, and the
                 * returned bitmap is what gets displayed. The image view is made visible only
                 * after that bitmap is set.
                 */
                override fun run() {
                    imageView.setImageBitmap(
                        fragment.baseEditViewModel.applyEdits(
                            bitmap,
                            page.first,
                            bitmap.width,
                            bitmap.height
                        )
                    )
                    imageView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Must be Parcelable so it can be stored in the fragment arguments and restored in
     * onViewCreated.
     */
    interface FullScreenPageListener : Parcelable {
        fun onPageChanged(position: Int)
    }
}
