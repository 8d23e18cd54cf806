/*
 * Lets the user edit a document's list of tag strings. The starting tags and a Parcelable listener
 * arrive in the fragment arguments. Typed text is mirrored into a tappable preview and added at
 * the front of the list, and suggested tags from the repository's LiveData can be picked as well.
 * Every add or remove ends in updateTagsVisibility, which switches between the empty-state text
 * and the list and passes the whole list to the listener. The tags list is the same instance the
 * RemovableTagAdapter shows, so each change is followed by notifyDataSetChanged.
 */
package com.torrator.scannerplus.pages.fragment.add_tag

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.config.EventProperty
import app.config.PropertyValue
import app.db.viewmodels.DocumentRepository
import app.db.viewmodels.ImportViewModelFactory
import app.edit.model.HostFragment
import app.link.RemoteConfig
import app.prefs.AutoSizeTextWatcher
import app.prefs.EditorActionListener
import com.torrator.scannerplus.R
import com.torrator.scannerplus.application.ScannerApplication

class AddTagFragment : HostFragment(), SelectedTagAdapter.TagRemoveListener, RecommendedTagAdapter.TagSelectionListener {

    /**
     * Scoped to this fragment. The factory is built from the application's repository, so the cast
     * needs the host application to be a ScannerApplication.
     */
    private val viewModel: DocumentRepository by viewModels {
        val application = requireActivity().application
        ImportViewModelFactory((application as ScannerApplication).repository)
    }
    /**
     * New tags are inserted at index 0, so the newest tag comes first. This same instance is
     * handed to RemovableTagAdapter and to the listener.
     */
    private val tags = ArrayList<String>()
    private lateinit var callback: AddTagListener

    private lateinit var backButton: ImageView
    lateinit var addTagEditText: EditText
    private lateinit var addTagInformationText: TextView
    private lateinit var recyclerViewContainer: LinearLayout
    private lateinit var addedTagPreview: TextView
    private lateinit var addTagRecyclerView: RecyclerView
    private lateinit var readyTagsRecyclerView: RecyclerView
    private lateinit var globalTouchListener: FrameLayout

    companion object {
        /**
         * Serves as the IME flag value, as list index 0 in addTag and scrollToPosition, and as an
         * argument to Analytics.logEvent.
         */
        const val NO_FLAGS = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both arguments are required: a missing "current_tags" list fails the cast, and a missing
        // "tag_listener" fails the !! check.
        tags.addAll(requireArguments().getStringArrayList("current_tags") as ArrayList<String>)
        callback = requireArguments().getParcelable("tag_listener")!!

        backButton = view.findViewById(R.id.add_tag_back_button)

        addTagEditText = view.findViewById(R.id.add_tag_edit_text)
        // Focus is requested first so the soft keyboard shown next is attached to this field.
        addTagEditText.requestFocus()
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(addTagEditText, NO_FLAGS)

        addTagInformationText = view.findViewById(R.id.add_tag_information_text)
        recyclerViewContainer = view.findViewById(R.id.add_tag_recycler_container)
        addedTagPreview = view.findViewById(R.id.add_tag_added_tag_preview)

        addTagRecyclerView = view.findViewById(R.id.add_tag_recycler_view)
        addTagRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        globalTouchListener = view.findViewById(R.id.add_tag_global_touch_listener)

        addTagRecyclerView.adapter = RemovableTagAdapter(tags, this@AddTagFragment)
        // Passes skip=true on this first call, so the listener still receives the initial list but
        // flagged as skippable.
        updateTagsVisibility(true)

        readyTagsRecyclerView = view.findViewById(R.id.add_tag_ready_tags_recycler_view)
        readyTagsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        readyTagsRecyclerView.adapter = RecommendedTagAdapter(this@AddTagFragment)

        addTagEditText.hint = RemoteConfig.getText("scan_documents_tags_placeholder")
        addTagInformationText.text = RemoteConfig.getText("scan_documents_tags_empty")

        // Touching outside the input closes the keyboard
        globalTouchListener.setOnTouchListener { _, _ ->
            val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(addTagEditText.windowToken, NO_FLAGS)
            // Returning false leaves the touch unconsumed, so views behind it still get it.
            false
        }

        // The lambda copies the current text into the preview and hides the preview while the text
        // is empty.
        val autoSizeTextWatcher = AutoSizeTextWatcher(0.85f,
                addTagEditText, 30.0f, 12.0f) { text ->
            addedTagPreview.text = text
            addedTagPreview.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        addTagEditText.addTextChangedListener(autoSizeTextWatcher)

        // Submitting from the keyboard adds whatever is currently typed.
        val editorActionListener = EditorActionListener(
                requireContext()
        ) { addTag(addTagEditText.text.toString()) }
        addTagEditText.setOnEditorActionListener(editorActionListener)
        backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        addedTagPreview.setOnClickListener { addTag(addedTagPreview.text.toString()) }
        // Each emission of saved tags replaces the suggestion list wholesale, so suggestions
        // removed in onTagSelected can come back on the next emission.
        viewModel.tagsLiveData.observe(viewLifecycleOwner) { savedTags ->
            (readyTagsRecyclerView.adapter as RecommendedTagAdapter).sortedTags.replaceAll(savedTags)
        }
    }

    override fun onDestroyView() {
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(addTagEditText.windowToken, NO_FLAGS)
        // Logged on every view destruction, including the pop triggered by the back button. The
        // keyboard is hidden first, while the window token is still valid.
        Analytics.logEvent("tags_dismiss_click")
        super.onDestroyView()
    }

    fun addTag(text: String) {
        // Empty text is ignored. Duplicates are not checked, so the same tag can be added twice.
        if (text.isNotEmpty()) {
            tags.add(NO_FLAGS, text)
            (addTagRecyclerView.adapter as RemovableTagAdapter).notifyDataSetChanged()
            addTagRecyclerView.scrollToPosition(NO_FLAGS)
            addedTagPreview.text = ""
            addedTagPreview.visibility = View.GONE
            // Clearing the field also runs the text watcher, which hides the preview again.
            addTagEditText.setText("", TextView.BufferType.EDITABLE)

            updateTagsVisibility(false)
            Analytics.logEvent("tag_add", NO_FLAGS, null, ArrayList(), arrayListOf(EventProperty("Tag", PropertyValue(text, null, null))))
        }
    }

    override fun removeTag(text: String) {
        Analytics.logEvent("tags_delete_tag_click")
        // The text must be present in tags. Only its last occurrence is removed, which with front
        // insertion is the oldest copy.
        tags.removeAt(tags.lastIndexOf(text))
        (addTagRecyclerView.adapter as RemovableTagAdapter).notifyDataSetChanged()
        updateTagsVisibility(false)
        Analytics.logEvent("tag_delete", NO_FLAGS, null, ArrayList(), arrayListOf(
                EventProperty("Tag", PropertyValue(text, null, null))))
    }

    override fun onTagSelected(text: String) {
        Analytics.logEvent("tags_suggested_tag_click")
        // The tag is added to the list before its suggestion is removed below.
        addTag(text)

        val adapter = readyTagsRecyclerView.adapter as RecommendedTagAdapter
        // Looks up the picked text in the suggestions so that exact entry is removed from the
        // visible list.
        val index = adapter.sortedTags.indexOf(text)
        adapter.sortedTags.removeItemAt(index)
        adapter.notifyDataSetChanged()
    }

    /**
     * Passed straight through as the listener's skip flag: true only for the initial call, false
     * after user edits.
     */
    fun updateTagsVisibility(skipCallback: Boolean) {
        if (tags.size == 0) {
            recyclerViewContainer.visibility = View.GONE
            addTagInformationText.visibility = View.VISIBLE
        } else {
            recyclerViewContainer.visibility = View.VISIBLE
            addTagInformationText.visibility = View.GONE
        }
        callback.onTagsChanged(tags, skipCallback)
    }

    /**
     * Extends Parcelable so an implementation can be stored in the arguments Bundle under
     * "tag_listener".
     */
    interface AddTagListener : Parcelable {
        fun onTagsChanged(tags: ArrayList<String>, skip: Boolean)
    }
}
