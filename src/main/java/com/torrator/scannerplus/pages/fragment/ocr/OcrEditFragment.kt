/*
 * Runs a screen for editing text recognized from an image. onViewCreated reads the image Uri, the
 * text and a parcelable done-listener from the arguments, binds the toolbar and bottom buttons,
 * and starts OcrRunnable on a background thread. Clicks, back press, touch zoom and LiveData
 * updates are handled by helper objects that receive this fragment, so they reach its public
 * fields and methods directly. The inner pager adapter builds an editable text page or an image
 * page for each entry in its page-type list, and the text page registers a Prefs.sharedState
 * observer that onDestroyView removes. onDestroy deletes every Uri that the activity-scoped view
 * model lists as pending.
 */
package com.torrator.scannerplus.pages.fragment.ocr

import analytics.AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.edit.model.HostFragment
import com.torrator.scannerplus.R
import com.google.android.material.tabs.TabLayout
import app.link.RemoteConfig
import app.keyboard.KeyboardState
import app.listeners.ZoomTouchListener
import app.ocr.BackPressCallback
import app.ocr.KeyboardHeightCallback
import app.ocr.OcrEditClickListener
import app.ocr.OcrEditViewModel
import app.ocr.OcrRunnable
import app.ocr.ShareCallback
import app.ocr.UriResultCallback
import app.prefs.Prefs

class OcrEditFragment : HostFragment() {

    /**
     * These three are assigned from the fragment arguments in onViewCreated, and reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var imageUri: Uri
    lateinit var recognizedText: String
    lateinit var callback: OcrEditDoneListener

    // menu buttons
    lateinit var backButton: ImageView
    lateinit var doneButton: ImageView
    lateinit var titleText: TextView
    lateinit var pdfIcon: ImageView
    lateinit var wordIcon: ImageView
    lateinit var pdfButton: LinearLayout
    lateinit var wordButton: LinearLayout
    lateinit var copyButton: LinearLayout
    lateinit var recognizeAgainButton: LinearLayout
    lateinit var shareText: TextView
    lateinit var pdfText: TextView
    lateinit var wordText: TextView
    lateinit var copyText: TextView
    lateinit var recognizeAgainText: TextView
    lateinit var bottomTabComponent: LinearLayout
    lateinit var ocrViewPager: ViewPager
    lateinit var ocrTabLayout: TabLayout
    lateinit var keyboardPlaceholder: FrameLayout
    /**
     * A FrameLayout that acts as a touch surface; ZoomTouchListener is attached to it in
     * onViewCreated.
     */
    lateinit var globalTouchListener: FrameLayout
    /**
     * Assigned only when the text page is instantiated; onDestroyView removes it from Prefs when
     * it was set.
     */
    var isProObserver: (() -> Any?)? = null

    /**
     * Stays null until onViewCreated, so the safe call in onDestroy does nothing if the view was
     * never created.
     */
    var viewModel: OcrEditViewModel? = null

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread no matter
     * which thread posts it.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    /**
     * Chooses which layout instantiateItem inflates and which title getPageTitle returns for a
     * page.
     */
    enum class OcrPageType {
        TEXT, IMAGE
    }

    companion object {
        /** Held at 0; the shared listeners read it without using the value. */
        @JvmField
        val activeItemType = 0

        /** Held at 0; the shared observers read it without using the value. */
        @JvmField
        val initialValue = 0
    }

    /**
     * The view is inflated without being attached, because the fragment manager adds it to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ocr_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "uri" and "callback" arguments are required, and the !! throws NullPointerException
        // if either is missing, while a missing "text" becomes an empty string.
        imageUri = requireArguments().getParcelable("uri")!!
        recognizedText = requireArguments().getString("text", "")
        callback = requireArguments().getParcelable("callback")!!
        val mainLayout = view.findViewById<FrameLayout>(R.id.ocr_edit_main_layout)
        backButton = view.findViewById(R.id.ocr_edit_back_button)
        doneButton = view.findViewById(R.id.ocr_edit_check_button)
        titleText = view.findViewById(R.id.ocr_edit_title)
        pdfIcon = view.findViewById(R.id.ocr_edit_pdf_icon)
        wordIcon = view.findViewById(R.id.ocr_edit_word_icon)
        val shareButton = view.findViewById<LinearLayout>(R.id.ocr_edit_share_button)
        shareText = view.findViewById(R.id.ocr_edit_share_text)
        pdfButton = view.findViewById(R.id.ocr_edit_pdf_button)
        wordButton = view.findViewById(R.id.ocr_edit_word_button)
        copyButton = view.findViewById(R.id.ocr_edit_copy_button)
        recognizeAgainButton = view.findViewById(R.id.ocr_edit_recognize_button)
        pdfText = view.findViewById(R.id.ocr_edit_pdf_text)
        wordText = view.findViewById(R.id.ocr_edit_word_text)
        copyText = view.findViewById(R.id.ocr_edit_copy_text)
        recognizeAgainText = view.findViewById(R.id.ocr_edit_recognize_text)
        ocrViewPager = view.findViewById(R.id.ocr_edit_view_pager)
        ocrTabLayout = view.findViewById(R.id.ocr_edit_tab_layout)

        globalTouchListener = view.findViewById(R.id.ocr_edit_global_touch_listener)
        // Linked before any adapter is set, so the tabs follow whatever adapter the pager gets
        // later and take their labels from getPageTitle.
        ocrTabLayout.setupWithViewPager(ocrViewPager)

        keyboardPlaceholder = view.findViewById(R.id.keyboard_placeholder)
        bottomTabComponent = view.findViewById(R.id.ocr_edit_bottom_tab_component)

        // OcrRunnable runs with code 0 on a new thread, concurrently with the rest of this setup.
        Thread(OcrRunnable(this, 0)).start()

        // Sets the export buttons from the initial text, so an empty recognition result starts
        // with PDF and Word disabled.
        updateButtonsForText(recognizedText)

        titleText.text = RemoteConfig.getText("edit_recognized_text_title")
        shareText.text = RemoteConfig.getText("edit_recognized_text_share")
        pdfText.text = RemoteConfig.getText("edit_recognized_text_pdf")
        wordText.text = RemoteConfig.getText("edit_recognized_text_rtf")
        copyText.text = RemoteConfig.getText("edit_recognized_text_copy")
        recognizeAgainText.text = RemoteConfig.getText("edit_recognized_text_rerecognize")

        globalTouchListener.setOnTouchListener(ZoomTouchListener(this, 4))

        // The callback is tied to the view lifecycle, so it stops handling back presses once the
        // view is destroyed.
        this.addBackCallback(
            viewLifecycleOwner, BackPressCallback(this)
        )

        // A single listener class serves all six buttons, and the integer picks the action: 0
        // back, 1 done, 2 recognize again, 3 copy, 4 PDF, 5 Word.
        backButton.setOnClickListener(OcrEditClickListener(this, 0))

        doneButton.setOnClickListener(OcrEditClickListener(this, 1))

        recognizeAgainButton.setOnClickListener(OcrEditClickListener(this, 2))

        copyButton.setOnClickListener(OcrEditClickListener(this, 3))

        pdfButton.setOnClickListener(OcrEditClickListener(this, 4))

        wordButton.setOnClickListener(OcrEditClickListener(this, 5))

        // The view model is scoped to the activity, so it outlives this fragment and is shared
        // with anything else in the activity that asks for it.
        viewModel = ViewModelProvider(requireActivity())[OcrEditViewModel::class.java]

        // Both observers use viewLifecycleOwner, so they are detached automatically when the view
        // is destroyed.
        viewModel?.let { it ->
            it.uriResult.observe(
                viewLifecycleOwner, Observer(
                    UriResultCallback(this, it)::invoke
                )
            )
            it.selectedUri.observe(
                viewLifecycleOwner, Observer(
                    ShareCallback(this, it)::invoke
                )
            )

        }

        // Keyboard height changes go to KeyboardHeightCallback for as long as the view exists.
        KeyboardState.heightLive.observe(
            viewLifecycleOwner, Observer(
                KeyboardHeightCallback(this)::invoke
            )
        )
    }

    /**
     * It is Parcelable so it can travel in the arguments bundle; rerun is true when the caller
     * asks for recognition to run again.
     */
    interface OcrEditDoneListener : Parcelable {
        fun onEditDone(text: String, rerun: Boolean)
    }

    inner class OcrEditPageAdapter(
        val context: Context,
        val bitmap: Bitmap,
        val text: String,
        val pageTypes: ArrayList<OcrPageType>,
        val onTextEdited: (String) -> Unit
    ) : PagerAdapter() {

        /**
         * Assigned only when a TEXT page is instantiated, and if there are several TEXT pages the
         * last one wins; text2 throws until then.
         */
        lateinit var editText: EditText

        override fun getCount(): Int {
            return pageTypes.size
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity is plain equality.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View
            if (pageTypes[position] == OcrPageType.TEXT) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.ocr_edit_recognized_text_layout, container, false)
                editText = view.findViewById(R.id.ocr_edit_edit_text)
                // The text is set before the watcher is added, so the initial text does not
                // trigger onTextEdited.
                editText.setText(this.text, TextView.BufferType.EDITABLE)

                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) {
                    }

                    // The whole current text is forwarded after each edit, not only the changed
                    // range.
                    override fun afterTextChanged(s: Editable?) {
                        onTextEdited(s.toString())
                    }
                })

                // Stored on the fragment so onDestroyView can unregister the same instance it
                // registered.
                isProObserver = OcrEditActionModeInstaller(this)
                Prefs.sharedState.observe(isProObserver!!)
                container.addView(view)
            } else {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.ocr_edit_image_layout, container, false)
                val imageView = view.findViewById<ImageView>(R.id.ocr_edit_image_frame)
                imageView.setImageBitmap(this.bitmap)
                container.addView(view)
            }
            return view
        }

        /**
         * Only the view is removed, and editText keeps referring to the last text field created.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getPageTitle(position: Int): CharSequence {
            val title = if (pageTypes[position] == OcrPageType.TEXT)
                RemoteConfig.getText("ocr_edit_text_title")
            else RemoteConfig.getText("ocr_edit_image_title")

            return title
        }

        /**
         * Reads the live content of the text field, including user edits, unlike text, which holds
         * the initial string.
         */
        val text2: String
            get() = editText.text.toString()
    }

    /**
     * The event is logged before the fragment is dismissed.
     */
    fun onDismissClicked() {
        AnalyticsEvent.fromScreen(screenName = "ocr_dismiss_click")
        dismissFragment()
    }

    /**
     * Toggles isEnabled and the icon tint together, for example "" disables PDF and Word and tints
     * them pale_grey, while "abc" enables both and tints them dark; the copy button is left
     * untouched.
     */
    fun updateButtonsForText(recognizedText: String) {
        if (recognizedText.isEmpty()) {
            pdfButton.isEnabled = false
            wordButton.isEnabled = false
            pdfIcon.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pale_grey
                )
            )
            wordIcon.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pale_grey
                )
            )
        } else {
            pdfButton.isEnabled = true
            wordButton.isEnabled = true
            pdfIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.dark))
            wordIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.dark))
        }
    }

    /**
     * Changes only isClickable, so it leaves alone the isEnabled state that updateButtonsForText
     * sets.
     */
    fun setExportButtonsClickable(isClickable: Boolean) {
        wordButton.isClickable = isClickable

        pdfButton.isClickable = isClickable
    }

    /**
     * Makes copy, PDF and Word clickable, then opens the paywall with code 7.
     */
    fun enableCopyAction() {
        val isClickable = true
        copyButton.isClickable = isClickable
        setExportButtonsClickable(isClickable)
        openPaywall(7)
    }

    /**
     * Each pending Uri is deleted through the view model's context, and the list is cleared so the
     * shared view model does not keep stale entries.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewModel?.let {
            for (pendingUri in it.pendingUris) {
                it.context.contentResolver.delete(pendingUri, null, null)
            }
            it.pendingUris.clear()
        }

        // The button fields still hold their views after the view is destroyed, so these
        // assignments do not throw.
        setExportButtonsClickable(true)
    }

    override fun onDestroyView() {
        // The observer is removed before super runs, and only when a text page was created.
        isProObserver?.let { Prefs.sharedState.removeObserver(it) }
        super.onDestroyView()
    }

}
