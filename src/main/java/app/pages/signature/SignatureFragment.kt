/*
 * Shows the saved signatures in a list under a title, with a back button and a button to create a
 * signature, all texts coming from RemoteConfig. A left swipe on a row and the row's delete icon
 * both open the same confirmation dialog, whose DeleteSignatureCallback gets this fragment and the
 * signature. The list is fed by the view model's documents LiveData, observed for the lifetime of
 * the view. When the fragment is destroyed it logs an event, clears Glide's memory cache and
 * starts a cache-clearing task on a new thread.
 */
package app.pages.signature

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.viewmodels.DocumentListViewModel
import app.db.viewmodels.DocumentListViewModelFactory
import app.edit.model.HostFragment
import app.home.callbacks.IdObserver
import app.link.RemoteConfig
import app.prefs.SwipeCallback
import app.room.Signature
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication
import com.torrator.scannerplus.pages.fragment.settings.signature.DeleteSignatureCallback
import tasks.ClearCacheTask
import com.torrator.scannerplus.ui.ScannerAlertDialog
import menus.AlertDialogType
import analytics.AnalyticsEvent

class SignatureSettingsFragment : HostFragment(), SettingsSignatureRecyclerAdapter.OnSignatureClickListener, SwipeCallback.SwipeListener {

    /**
     * These views are set in onViewCreated, after onCreateView has inflated the layout; reading
     * them earlier throws.
     */
    private lateinit var backButton: ImageView
    private lateinit var createSignature: FrameLayout
    lateinit var signatureRecyclerView: RecyclerView
    private lateinit var createSignatureText: TextView
    private lateinit var titleText: TextView

    /**
     * Built lazily by the factory from the application's signatureState() on first access, which
     * here is in onViewCreated, when the activity is attached.
     */
    private val viewModel: DocumentListViewModel by viewModels {
        val activity: Activity = requireActivity()
        val application: ScannerApplication = activity.application as ScannerApplication
        DocumentListViewModelFactory(application.signatureState())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        backButton = view.findViewById(R.id.signature_back_button)
        createSignature = view.findViewById(R.id.signature_create_container)
        // The adapter starts with an empty list; the fragment is its click listener for each row.
        signatureRecyclerView = view.findViewById<RecyclerView>(R.id.signature_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = SettingsSignatureRecyclerAdapter(arrayListOf(), requireContext(), this@SignatureSettingsFragment)
        }
        createSignatureText = view.findViewById(R.id.signature_create_text)
        titleText = view.findViewById(R.id.signature_title)

        // Swipe to the left deletes a signature
        val swipeCallback: SwipeCallback = SwipeCallback(0, 4, this)
        val touchHelper: ItemTouchHelper = ItemTouchHelper(swipeCallback).apply {
            attachToRecyclerView(signatureRecyclerView)
        }

        createSignatureText.text = RemoteConfig.getText("signatures_create_signature")
        titleText.text = RemoteConfig.getText("signatures_title")
        backButton.setOnClickListener(CreateSignatureClickListener(this, 0))
        createSignature.setOnClickListener(CreateSignatureClickListener(this, 1))
        // Bound to viewLifecycleOwner, not the fragment, so the observer is removed when the view
        // goes away and is not added twice when the view is created again.
        viewModel.documents.observe(viewLifecycleOwner, IdObserver(SignatureListObserver(this), 29))
    }

    override fun onItemSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
        position: Int
    ) {
        // The analytics event is sent on its own thread, off the main thread.
        Thread(AnalyticsEvent("signatures_delete_signature_swipe", 0, null, arrayListOf(), null)).start()
        val adapter = signatureRecyclerView.adapter as SettingsSignatureRecyclerAdapter
        // Position indexes the adapter's current signatures, so the row must still be at that
        // position; notifying the row as changed afterwards redraws the swiped row in place, since
        // the actual deletion waits for the dialog's answer.
        showDeleteSignatureAlertDialog(adapter.signatures[position])
        (signatureRecyclerView.adapter as SettingsSignatureRecyclerAdapter).notifyItemChanged(position)
    }

    override fun showDeleteSignatureAlertDialog(roomSignature: Signature) {
        val deleteSignatureCallback = DeleteSignatureCallback(this, roomSignature)
        val dialogType = AlertDialogType.DELETE_SIGNATURE
        // No icon is given for the positive button, and the type's style is passed as the dialog
        // icon.
        showAlertDialog(
            dialogType.title,
            dialogType.message,
            dialogType.positiveButtonText,
            dialogType.negativeButtonText,
            null,
            dialogType.style,
            deleteSignatureCallback
        )
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The view is not attached to the container, because the fragment manager adds it.
        return layoutInflater.inflate(R.layout.fragment_signature, viewGroup, false)
    }

    override fun onDestroy() {
        Thread(AnalyticsEvent("signatures_dismiss_click", 0, null, arrayListOf(), null)).start()
        // Glide's memory cache is cleared here on the main thread, while the file cache task runs
        // on a new thread.
        Glide.get(requireContext()).clearMemory()
        Thread(ClearCacheTask(this, 9)).start()
        super.onDestroy()
    }

    /** The row's delete icon asks the same as a swipe: confirm, then delete. */
    override fun onSignatureClick(signature: Signature) = showDeleteSignatureAlertDialog(signature)

    /**
     * The alert dialog with the header, info and button texts of an AlertDialogType, its icon,
     * and the listener that gets the answer.
     */
    fun showAlertDialog(
        headerText: String?, infoText: String?, positiveText: String?, negativeText: String?,
        positiveIconRes: Int?, iconRes: Int?, listener: ScannerAlertDialog.AlertDialogListener
    ): ScannerAlertDialog = showAlertDialog(iconRes, headerText, infoText, positiveText, positiveIconRes, negativeText, listener)

    /** The list's view model, for the delete dialog's listener. */
    fun documentListViewModel(): DocumentListViewModel = viewModel

    companion object {
        const val FLAGS: Int = 0
    }
}

/** The texts and icon of an alert dialog type under the names the signature list reads. */
val AlertDialogType.positiveButtonText: String? get() = confirmTitle
val AlertDialogType.negativeButtonText: String? get() = cancelTitle
/**
 * Style is the type's icon id, so it is passed in the dialog's icon slot.
 */
val AlertDialogType.style: Int? get() = iconId
