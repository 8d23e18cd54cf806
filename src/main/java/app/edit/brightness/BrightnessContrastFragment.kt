/*
 * Lets the user change either the brightness or the contrast of a document's pages, chosen by a
 * fragment argument, with one preview per page in a ViewPager and the value set by a slider that
 * runs from -100 to 100. onViewCreated reads the arguments, seeds currentValues and otherValues
 * from the activity-scoped DocumentViewModel's edit configurations, and hands the pager, buttons,
 * back press and slider events to listener objects that each receive this fragment. Each pager
 * page decodes its image on a background thread and records that page's starting values in
 * brightnessValues, contrastValues and changedValues. Background work reaches the views by posting
 * to mainHandler. commitChanges writes changedValues back into the configurations and closes the
 * screen.
 */
package app.edit.brightness

import analytics.AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.edit.model.HostFragment
import app.edit.pages.DocumentViewModel
import app.edit.pages.PageImageTask
import app.edit.state.EditConfiguration
import app.link.RemoteConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.google.android.material.slider.Slider
import java.util.concurrent.ExecutionException

class BrightnessContrastFragment : HostFragment() {
    lateinit var sliderText: TextView
    lateinit var slider: Slider
    lateinit var titleText: TextView
    lateinit var leadingSlider: SeekBar
    lateinit var trailingSlider: SeekBar
    lateinit var cancelText: TextView
    lateinit var doneText: TextView
    lateinit var viewPager: ViewPager
    lateinit var callback: EditFragment.EditChoiceDoneListener
    lateinit var brightnessContrastType: BrightnessContrastType
    /**
     * Index of the page the slider controls; it stays 0 until the "selected_index" argument is
     * read. BitmapLoader compares against it to decide whether the unfiltered bitmap may be shown.
     */
    var selectedIndex = DEFAULT_INDEX
    lateinit var baseEditViewModel: DocumentViewModel
    /**
     * Per page, the value of the property being edited: brightness for BRIGHTNESS, contrast
     * otherwise. instantiateItem rewrites it every time the pager rebuilds that page.
     */
    var brightnessValues = HashMap<Int, Float>()
    /**
     * Per page, the property not being edited. It is filled the same way as brightnessValues, with
     * the two properties swapped.
     */
    var contrastValues = HashMap<Int, Float>()
    /**
     * Nullable per-page values taken from the configuration the first time the pager builds a
     * page. A page with no configuration, or with a null property, stores null. A page the pager
     * never builds has no key here.
     */
    var changedValues = HashMap<Int, Float?>()

    /**
     * The slider value of each page (the edited property) and the page's other property, as the
     * Java helpers read them: the slider shows currentValues when a page is selected.
     */
    @JvmField var currentValues = HashMap<Int, Float>()
    @JvmField var otherValues = HashMap<Int, Float>()
    /**
     * Bound to the main looper so the decoder threads can post view updates, which must run on the
     * main thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this screen shares its DocumentViewModel with the screen that
        // opened it.
        baseEditViewModel = ViewModelProvider(requireActivity()).get(DocumentViewModel::class.java)
        // The !! throws if the caller did not supply a Parcelable listener under this key.
        callback = requireArguments().getParcelable("edit_done_listener")!!
        brightnessContrastType =
            requireArguments().getSerializable("brightness_contrast_type") as BrightnessContrastType
        selectedIndex = requireArguments().getInt("selected_index", DEFAULT_INDEX)
        // The view model's mode is used as the page count here and in the adapter. For example,
        // mode 3 seeds pages 0, 1 and 2, and a page with no configuration gets 0f for both
        // properties.
        for (page in 0 until baseEditViewModel.mode) {
            val config = baseEditViewModel.editConfigs[page]
            val brightness = config?.brightness ?: 0f
            val contrast = config?.contrast ?: 0f
            // With BRIGHTNESS, a config of brightness 20 and contrast -10 gives currentValues 20
            // and otherValues -10. With CONTRAST the two are swapped.
            currentValues[page] = if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) brightness else contrast
            otherValues[page] = if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) contrast else brightness
        }
        titleText = view.findViewById(R.id.edit_brightness_contrast_title)
        sliderText = view.findViewById(R.id.edit_brightness_contrast_slider_text)
        slider = view.findViewById(R.id.edit_brightness_contrast_slider)
        // The two SeekBars only display the slider value: applySliderProgress drives the trailing
        // bar for positive values and the leading bar for negative ones.
        leadingSlider = view.findViewById(R.id.edit_brightness_contrast_leading_slider)
        trailingSlider = view.findViewById(R.id.edit_brightness_contrast_trailing_slider)

        leadingSlider.setPadding(0, 0, 0, 0)
        trailingSlider.setPadding(0, 0, 0, 0)
        cancelText = view.findViewById(R.id.edit_general_bottom_cancel_button)
        doneText = view.findViewById(R.id.edit_general_bottom_done_button)
        viewPager = view.findViewById(R.id.edit_brightness_contrast_view_pager)

        // The range is set before setSliderValue so that a stored value from -100 to 100 is
        // accepted by the Slider.
        slider.valueFrom = -100F
        slider.valueTo = 100F

        // The pager keeps one page on each side of the current page alive, so instantiateItem runs
        // for the selected page and its neighbours and seeds their map entries.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = PreviewPagerAdapter(requireContext(), baseEditViewModel.mode)
        // The current item is set before PageChangeListener is attached, so this first jump does
        // not reach that listener.
        viewPager.currentItem = selectedIndex
        // Reads the selected page's edited property straight from the configuration and falls back
        // to 0 when the configuration or the property is missing.
        setSliderValue(
            if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) baseEditViewModel.editConfigs[selectedIndex]?.brightness
                ?: 0f
            else (baseEditViewModel.editConfigs[selectedIndex]?.contrast) ?: 0F
        )
        titleText.text = if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) RemoteConfig.getText(
            "edit_scan_action_brightness"
        ) else RemoteConfig.getText("edit_scan_action_contrast")
        doneText.text = RemoteConfig.getText("edit_scan_action_done")
        cancelText.text = RemoteConfig.getText("edit_scan_action_cancel")
        // Back press, paging, both buttons and slider changes are each handled by a helper object
        // that holds this fragment. ButtonClickListener receives 0 for cancel and 1 for done.
        addBackCallback(viewLifecycleOwner, ViewModelObserver(this))
        viewPager.addOnPageChangeListener(PageChangeListener(this))
        cancelText.setOnClickListener(ButtonClickListener(this, 0))
        doneText.setOnClickListener(ButtonClickListener(this, 1))
        slider.addOnChangeListener(SliderChangeListener(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_brightness_contrast, container, false)


    /**
     * Not used by this screen: its previews go through [renderPreview] (the page's own edits).
     * Decodes a page preview off the main thread, then applies the page's pending brightness to it
     * on the main thread.
     */
    class BitmapLoader(
        val fragment: BrightnessContrastFragment,
        val pageNumber: Triple<Int,Uri,ByteArray>,
        val sourceImage: ImageView,
        val index: Int,
        val targetIn: Float,
        val targetOut: Float
    ) : Runnable {
        // Decodes at one fifth of the two passed sizes in RGB_565. For example, 1000 and 1500 give
        // a 200×300 request.
        override fun run() {
            val bitmapRequest =
                Glide.with(fragment.requireContext()).`as`(Bitmap::class.java).load(pageNumber.second).override(
                    targetIn.toInt()/5,targetOut.toInt()/5
                ).apply(
                    RequestOptions().format(
                        DecodeFormat.PREFER_RGB_565
                    )
                )
            var bitmap: Bitmap? = null
            try {
                // Glide's blocking get() may not be called on the main thread, which is why this
                // runs on its own Thread. On failure the bitmap stays null and nothing is posted.
                bitmap = bitmapRequest.submit().get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val bitmapFinal = bitmap
            if (bitmapFinal != null) {
                fragment.mainHandler.post {
                    // The unfiltered bitmap is shown only while this page is still the selected
                    // one. The filtered version below is loaded whatever page is selected.
                    if (fragment.selectedIndex == index) {
                        sourceImage.setImageBitmap(bitmapFinal)
                    }
                    val roundedCorners =
                        RoundedCorners(16)
                    // A mutable copy, so a Canvas can draw into it.
                    val deepBitmap = bitmapFinal.copy(bitmapFinal.config, true)
                    // A 4×5 row-major matrix whose fifth column adds an offset to red, green and
                    // blue. The offset is the brightness of an EditConfiguration built from
                    // changedValues[index], times 0.5 × 255, with 0 when null. For example, 40
                    // gives an offset of 5100.
                    val values11 = ColorMatrix(
                        floatArrayOf(
                            1F, 0F, 0F, 0F, (
                                    ((EditConfiguration(
                                            brightness = fragment.changedValues[index]
                                        ).brightness)
                                        ?: 0f) * 0.5 * 255f).toFloat(), 0F, 0.99F, 0F, 0F, (
                                    ((EditConfiguration(
                                            brightness = fragment.changedValues[index]
                                        ).brightness)
                                        ?: 0f) * 0.5 * 255f).toFloat(), 0F, 0F, 1F, 0F, (
                                    ((EditConfiguration(
                                            brightness = fragment.changedValues[index]
                                        ).brightness)
                                        ?: 0f) * 0.5 * 255f).toFloat(), 0F, 0F, 0F, 1F, 0F
                            )
                        )
                    // With c the changed value and b the brightnessValues entry: for c ≥ 0 both
                    // branches come to 1 + (c − b)/100, and for c < 0 the result is 1 + c/300. For
                    // example, c = 30 and b = 10 give 1.2, and c = -60 gives 0.8.
                    values11.setSaturation(
                        if (((EditConfiguration(brightness = fragment.changedValues[index]).brightness)
                                ?: 0f) >= 0
                        ) {
                            if (((EditConfiguration(brightness = fragment.brightnessValues[index]).brightness)
                                    ?: 0f) <= ((EditConfiguration(brightness = fragment.changedValues[index]).brightness)
                                    ?: 0f)
                            ) {
                                1f + ((((EditConfiguration(brightness = fragment.changedValues[index]).brightness)
                                    ?: 0f) - ((EditConfiguration(brightness = fragment.brightnessValues[index]).brightness)
                                    ?: 0f)) / 100f)
                            } else {
                                1f - ((((EditConfiguration(brightness = fragment.brightnessValues[index]).brightness)
                                    ?: 0f) - ((EditConfiguration(brightness = fragment.changedValues[index]).brightness) ?: 0f)) / 100f)
                            }
                        } else {
                            1f + ((((EditConfiguration(brightness = fragment.changedValues[index]).brightness)
                                ?: 0f) / 300f))
                        }
                    )
                    val pz = Paint()
                    pz.colorFilter = ColorMatrixColorFilter(values11)
                    val mainDestPaint = Canvas(deepBitmap)
                    // Draws a read-only snapshot of the bitmap through the filter, because the
                    // Canvas is drawing into deepBitmap itself.
                    mainDestPaint.drawBitmap(deepBitmap.copy(deepBitmap.config, false), 0f, 0f, pz)

                    // Loads the filtered bitmap with 16-pixel rounded corners and a crossfade into
                    // the same ImageView.
                    Glide.with(fragment.requireContext()).load(deepBitmap)
                        .transform(roundedCorners)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(
                            sourceImage
                        )

                }
            }
        }

    }


    override fun onDestroyView() {
        // Clears Glide's memory cache before the view goes away. Glide requires this call on the
        // main thread, where onDestroyView runs.
        Glide.get(requireContext()).clearMemory()
        super.onDestroyView()
    }


    fun loadBitmap(
        pageNumber: Triple<Int,Uri,ByteArray>,
        sourceImage: ImageView,
        index: Int,
        targetIn: Float,
        targetOut: Float
    ) {
        // Lowers Glide's memory budget, then starts a new thread for each call.
        Glide.get(requireContext()).setMemoryCategory(MemoryCategory.LOW)
        Thread(BitmapLoader(this, pageNumber, sourceImage, index, targetIn, targetOut)).start()
    }

    fun setSliderValue(value: Float) {
        slider.setValue(value)
        // The label shows the value truncated to an integer. For example, 12.7 shows "12", and the
        // SeekBars get 12.
        sliderText.text = slider.value.toInt().toString()
        applySliderProgress(value.toInt())
    }

    /**
     * Splits a signed value across the two bars. For example, -35 sets leading to 35 and trailing
     * to 0, and 0 clears both.
     */
    fun applySliderProgress(progress: Int) {
        if (progress > 0) {
            trailingSlider.progress = progress
            leadingSlider.progress = 0
        } else if (progress < 0) {
            leadingSlider.progress = (-progress)
            trailingSlider.progress = 0
        } else {
            trailingSlider.progress = 0
            leadingSlider.progress = 0
        }
    }

    enum class BrightnessContrastType {
        BRIGHTNESS,
        CONTRAST
    }

    /**
     * An inner class, so it reads and writes the fragment's maps and view model directly.
     */
    internal inner class PreviewPagerAdapter(
        val context: Context, var pageCount: Int
    ) : PagerAdapter() {
        override fun getCount(): Int = pageCount

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val mainLayout: View = LayoutInflater.from(context)
                .inflate(R.layout.edit_brightness_constrast_viewpager_layout, container, false)
            mainLayout.apply {
                val sourceFrameContainer: FrameLayout =
                    findViewById(R.id.edit_brightness_contrast_source_frame_container)
                val sourceImage: ImageView =
                    findViewById(R.id.edit_brightness_contrast_source_image)
                // Throws if pageImages has no value (!!) or if no entry has this position as its
                // first element ([0]). When several entries match, the first one is used.
                val scannedSources = baseEditViewModel.pageImages.value!!.filter {
                    it.first == position
                }
                val sourced = scannedSources[0]

                run {
                    // The selected page can reuse the preview bitmap prepared by the view model once
                    if (position == selectedIndex && baseEditViewModel.previewBitmap != null) {
                        sourceImage.setImageBitmap(baseEditViewModel.previewBitmap)
                        baseEditViewModel.previewBitmap = null
                        return@run
                    }
                    // Any other page, or a later visit to the selected page, decodes through a
                    // PageImageTask thread from the entry's Uri and bytes.
                    Glide.get(requireContext()).setMemoryCategory(MemoryCategory.LOW)
                    Thread(
                        PageImageTask(
                            this@BrightnessContrastFragment,
                            sourced.second,
                            sourced.third,
                            sourceImage,
                            position
                        )
                    ).start()
                }

                // Recomputed on every instantiation, so it reflects the configuration as it stands
                // when the page is rebuilt.
                brightnessValues[position] =
                    if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) baseEditViewModel.editConfigs[
                        position
                    ]?.brightness ?: 0F
                    else baseEditViewModel.editConfigs[position]?.contrast ?: 0F
                contrastValues[position] =
                    if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) baseEditViewModel.editConfigs[
                        position
                    ]?.contrast ?: 0F
                    else baseEditViewModel.editConfigs[position]?.brightness ?: 0F
                // Set only when the key is absent, so rebuilding a page keeps its first recorded
                // value.
                if (position !in changedValues) changedValues[position] =
                    if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) baseEditViewModel.editConfigs[
                        position
                    ]?.brightness
                    else baseEditViewModel.editConfigs[position]?.contrast
            }
            mainLayout.tag = position
            container.addView(mainLayout)
            return mainLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Only the view is removed; the page's map entries remain.
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so comparing the two
            // objects is enough.
            return view == obj
        }
    }

    /**
     * Also runs on back press; writes pending values into the matching configurations before
     * closing, and the analytics event fires before the writes for brightness and after them for
     * contrast.
     */
    // changedValues holds each page's value from before this screen opened, so this puts every
    // page back as it was: cancel and back drop the slider changes.
    fun commitChanges() {
        // Only keys already present in editConfigs are written, and a null entry writes null into
        // the property. Each analytics event runs on its own thread and is not awaited.
        if (brightnessContrastType == BrightnessContrastType.BRIGHTNESS) {
            Thread(AnalyticsEvent("edit_brightness_cancel_click")).start()
            changedValues.forEach { configsMap ->
                if (baseEditViewModel.editConfigs.containsKey(
                        configsMap.key
                    )
                ) baseEditViewModel.editConfigs.getValue(configsMap.key).brightness =
                    configsMap.value
            }
        } else {
            changedValues.forEach { configsMap ->
                if (baseEditViewModel.editConfigs.containsKey(
                        configsMap.key
                    )
                ) {
                    baseEditViewModel.editConfigs.getValue(configsMap.key).contrast =
                        configsMap.value
                }
            }
            Thread(AnalyticsEvent("edit_contrast_cancel_click")).start()
        }
        // Runs after every write, so the configurations are updated before the screen closes.
        closeFragment()
    }

    /** [applySliderProgress] under the name the slider listener calls. */
    fun applySliderValue(value: Int) = applySliderProgress(value)

    /**
     * Redraws a page preview with the values just stored in the view model: decodes the page off
     * the main thread and renders it there ([BitmapLoader]).
     */
    fun renderPreview(page: Triple<Int, Uri?, ByteArray?>, imageView: ImageView, index: Int, brightness: Float, contrast: Float) {
        Glide.get(requireContext()).setMemoryCategory(MemoryCategory.LOW)
        Thread(app.edit.brightness.BitmapLoader(this, page, imageView, index, brightness, contrast)).start()
    }

    companion object {
        /**
         * Selects the first page when no "selected_index" argument is given.
         */
        const val DEFAULT_INDEX = 0
    }
}
