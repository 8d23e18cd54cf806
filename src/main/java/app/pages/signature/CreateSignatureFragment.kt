/*
 * Hosts a signature drawing screen. onViewCreated binds the views and wires a horizontal color
 * picker, the close and check buttons, the back press, and an activity-scoped SignatureViewModel's
 * signatureUri. The picker, undo and reset callbacks change the drawing view's colour or stroke
 * list, and most of them send an analytics event on their own thread. The lateinit views are
 * usable only after onViewCreated runs.
 */
package app.pages.signature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.createViewModelLazy
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.EventProperty
import app.config.PropertyValue
import app.db.viewmodels.DocumentListViewModel
import app.db.viewmodels.DocumentListViewModelFactory
import app.edit.model.HostFragment
import app.home.callbacks.IdObserver
import app.link.RemoteConfig
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.ui.SignatureDrawingView
import analytics.AnalyticsEvent
import kotlin.collections.arrayListOf

class CreateSignatureFragment : HostFragment(), ColorPickerAdapter.ColorPickerListener {
    @JvmField var isFromEdit: Boolean = false
    lateinit var titleView: TextView
    lateinit var checkButton: ImageView
    /**
     * Built on first access and scoped to this fragment's viewModelStore. The factory casts the
     * application to ScannerApplication, so any other application class throws ClassCastException.
     */
    val documentListViewModel: Lazy<DocumentListViewModel> = createViewModelLazy(DocumentListViewModel::class,
        { viewModelStore },
        {
            val application = requireActivity().application
            DocumentListViewModelFactory((application as ScannerApplication).getRepository())
        }
    )
    /** The same lazy view model under the name the save handler reads. */
    @JvmField val viewModelLazy: Lazy<DocumentListViewModel> = documentListViewModel
    lateinit var closebutton: ImageView
    lateinit var drawingView: SignatureDrawingView
    lateinit var viewModel: SignatureViewModel

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_signature, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getBoolean yields false when the key is absent, but requireArguments throws if the
        // fragment has no arguments.
        isFromEdit = requireArguments().getBoolean("is_from_edit")
        closebutton = view.findViewById(R.id.create_signature_close_button)
        checkButton = view.findViewById(R.id.create_signature_check_button)
        drawingView = view.findViewById(R.id.create_signature_drawing_view)
        drawingView.setCallback(DrawingListener(this))
        titleView = view.findViewById(R.id.create_signature_title)
        // Both lists hold the same four choices in the same order, black first, and go to the
        // adapter together, so keep them aligned.
        val drawables = arrayListOf(*arrayOf<Int>(R.drawable.signature_black_choice_bg, R.drawable.signature_darker_blue_bg, R.drawable.signature_dark_blue_bg, R.drawable.signature_dark_green_bg))
        val colors = arrayListOf(*arrayOf<Int>(R.color.black, R.color.darker_blue, R.color.dark_blue, R.color.dark_green))
        val recyclerView = view.findViewById<RecyclerView>(R.id.create_signature_edit_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = ColorPickerAdapter(drawables, colors, requireContext(), this)
        titleView.text = RemoteConfig.getText("signatures_create_signature")
        // This callback is tied to the view lifecycle and enabled from the start, so every back
        // press while the view exists goes to onCancelClicked.
        addBackCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCancelClicked()
            }
        })
        // Both buttons share one listener class and differ only by the index passed: DEFAULT_INDEX
        // (0) for close and 1 for check.
        closebutton.setOnClickListener(SignatureActionClickListener(this, DEFAULT_INDEX))
        checkButton.setOnClickListener(SignatureActionClickListener(this, 1))
        // Scoped to the activity, so this instance and its signatureUri are shared with other
        // fragments of that activity.
        val signatureViewModel = ViewModelProvider(requireActivity()).get(SignatureViewModel::class.java)
        signatureViewModel.signatureUri.observe(viewLifecycleOwner, IdObserver(SignatureUriHandler(this, signatureViewModel), 28))
        viewModel = signatureViewModel
    }

    override fun onUndo() {
        val arrayList = ArrayList<String>()
        Thread(AnalyticsEvent("create_signature_undo_click", 0, null, arrayList, null)).start()
        // The guard stops removeLast from throwing on an empty list; the analytics event is still
        // sent when there is nothing to undo.
        if (drawingView.strokes.isNotEmpty()) {
            drawingView.strokes.removeLast()
            drawingView.invalidate()
        }
    }

    override fun onColorSelected(color: Int) {
        drawingView.setSignatureColor(color)
        // color is a color resource id; its getString text becomes the selectedColor analytics
        // property.
        val string = resources.getString(color)
        val propertyArray = arrayOf<EventProperty>(EventProperty("selectedColor", PropertyValue(string, null, null)))
        val properties = arrayListOf(*propertyArray)
        val arrayList = ArrayList<String>()
        Thread(AnalyticsEvent("create_signature_color_selected_click", 0, null, arrayList, properties)).start()
    }

    /**
     * After a save (or a save with nothing drawn) the drawing is cleared for a new signature; the
     * screen stays open (so the insert, run in this screen's view model, completes) and the lists
     * show the new signature through their Room flow. tag is unused (always null).
     */
    fun resetSignature(tag: String?) {
        drawingView.strokes.clear()
        // Without invalidate the cleared strokes stay on screen until something else triggers a
        // redraw.
        drawingView.invalidate()
    }

    fun onCancelClicked() {
        val arrayList = ArrayList<String>()
        Thread(AnalyticsEvent("create_signature_cancel_click", 0, null, arrayList, null)).start()
        dismissByTag()
    }

    // Applies the enabled state to the view tree, skipping the drawing surface
    fun setViewsEnabled(enabled: Boolean, view: View) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            val it = view.children.iterator()
            while (it.hasNext()) {
                val next = it.next()
                // A drawing view child is skipped along with its whole subtree, while the root
                // passed in is always set. For example, disabling a root that holds buttons and a
                // canvas disables only the buttons.
                if (next !is SignatureDrawingView) {
                    setViewsEnabled(enabled, next)
                }
            }
        }
    }
}
