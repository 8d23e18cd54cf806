/*
 * Runs the home screen's search overlay over a cached set of documents and collections. showSearch
 * stores the documents and a state code, collapses and locks the app bar, shows the panel and
 * keyboard, and fills the result list and the tag strip. Text edits and tag changes lead to
 * updateSearchResults, which filters the cache and switches between the typing animation, the
 * nothing-found animation and the sorted result list. Collections enter the cache only through
 * applySort. A result click records the query, resets the overlay and passes the document id or
 * collection to SearchCallback.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torrator.scannerplus.R
import com.google.android.material.appbar.AppBarLayout
import app.home.callbacks.SearchClickListener
import app.home.callbacks.SearchTextChangedHandler
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import app.config.EventProperty
import app.config.PropertyValue
import app.prefs.Prefs
import app.prefs.EditorActionListener
import app.prefs.AutoSizeTextWatcher
import app.ui.BounceEdgeEffectFactory
import app.analytics.AnalyticsEvent
import menus.ScanDefaults
import app.link.RemoteConfig
import sorting.SortComparators
import java.util.ArrayList
import java.util.HashSet

/**
 * Every list refresh here uses notifyDataSetChanged, so the lint warning for it is suppressed for
 * the whole class.
 */
@SuppressLint("NotifyDataSetChanged")
class SearchController(
	val context: Context,
	private val view: View,
	@JvmField val callback: SearchCallback
	) : TagListAdapter.TagListCallback, HomeAdapter2.OnItemClickListener {

	/**
	 * Written by showSearch. Only the value 3 is tested, and it enables matching collection names
	 * in updateSearchResults.
	 */
	private var state = 0
	/**
	 * Set by showSearch or applySort. updateSearchResults dereferences it with !!, so it must be
	 * set before any text or tag change reaches that method.
	 */
	private var documents: ArrayList<DocumentAndAllPages>? = null
	/**
	 * Written only by applySort. When state is 3, text is entered and no tag is selected,
	 * updateSearchResults reads it with !!, so applySort must have passed collections by then.
	 */
	private var collections: ArrayList<CollectionAndAllDocuments>? = null
	private var appBar = view.findViewById<AppBarLayout>(R.id.header)
	private var bottomTabScrollPager = view.findViewById<FrameLayout>(R.id.home_bottom_tab_scroll_pager)
	private var selectButton = view.findViewById<LinearLayout>(R.id.home_select_button)
	private var searchScreenHeaderComponent = view.findViewById<FrameLayout>(R.id.search_screen_header_component)
	private var searchScreenHeaderTitle = view.findViewById<TextView>(R.id.search_screen_header_title)
	private var searchScreenBackButton = view.findViewById<ImageView>(R.id.search_screen_back_button)
	@JvmField var searchEditText = view.findViewById<EditText>(R.id.home_search_screen_search_text)
	private var searchScreen = view.findViewById<LinearLayout>(R.id.home_search_screen)
	@JvmField var searchEditTextDeleteButton = view.findViewById<ImageView>(R.id.search_screen_edit_text_delete_button)
	private var searchInfoLottieContainer = view.findViewById<LinearLayout>(R.id.search_screen_info_lottie_container)
	private var searchInfoLottie = view.findViewById<LottieAnimationView>(R.id.search_screen_info_lottie)
	private var searchNothingLottieContainer = view.findViewById<LinearLayout>(R.id.search_screen_nothing_lottie_container)
	private var searchNothingLottie = view.findViewById<LottieAnimationView>(R.id.search_screen_nothing_lottie)
	private var searchInfoText = view.findViewById<TextView>(R.id.search_screen_info_text)
	private var searchNothingText = view.findViewById<TextView>(R.id.search_screen_nothing_text)
	var searchTagRecyclerView = view.findViewById<RecyclerView>(R.id.search_screen_tag_recycler_view)
	private var searchRecyclerView = view.findViewById<RecyclerView>(R.id.home_search_screen_recycler_view)

	/**
	 * Runs once per controller. It builds empty adapters and wires the texts and listeners;
	 * resetSearch later swaps in new adapters but keeps these listeners.
	 */
	init {

		// init component tag recycler view

		searchTagRecyclerView.adapter = SearchTagRecyclerAdapter(ArrayList(), context, this)
		searchTagRecyclerView.layoutManager = SearchTagLayoutManager(this, context)

		// init component recycler view
		val context = searchRecyclerView.context

		searchRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		searchRecyclerView.adapter = SearchAdapter(ArrayList(), searchRecyclerView.context, this)
		searchRecyclerView.edgeEffectFactory = BounceEdgeEffectFactory()

		//init text attribute etc

		searchEditText.hint = RemoteConfig.getText("scan_documents_search")
		searchInfoText.text = RemoteConfig.getText("scan_documents_search_state_typing")
		searchNothingText.text = RemoteConfig.getText("scan_documents_search_state_nothing")

		// The back button and the delete button share one listener type and are told apart only by
		// the code 0 or 1.
		searchScreenBackButton.setOnClickListener(SearchClickListener(this, 0))
		// Each text change goes through the auto-size watcher, built with the numbers given here,
		// and then to SearchTextChangedHandler bound to this controller.
		searchEditText.addTextChangedListener(AutoSizeTextWatcher(0.85F, searchEditText, 15F, 12F, SearchTextChangedHandler(this) as (String) -> Unit))
		searchEditText.setOnEditorActionListener(EditorActionListener(this.context, null))
		searchEditTextDeleteButton.setOnClickListener(SearchClickListener(this, 1))

	}

	override fun onItemClick(
		documentAndAllPages: DocumentAndAllPages?,
		collection: CollectionAndAllDocuments?
	) {

		// The query has to be read before resetSearch, because resetSearch empties the field. A
		// blank query records no event.
		if (!searchEditText.text.toString().isBlank()) {
			val text = searchEditText.text.toString()
			val list = arrayListOf(
				EventProperty(
					"Text",
					PropertyValue(text)
				)
			)
			// The analytics event runs on its own thread, so the click handling does not wait for
			// it.
			Thread(AnalyticsEvent("search_text", 0, null, ArrayList(), list)).start()
		}

		resetSearch()
		callback.onSearchResultClicked()

		// A null document id means the click was on a collection. In that case collection must be
		// non-null, or the !! throws.
		val documentId = documentAndAllPages?.roomDocument?.id

		if (documentId != null) {
			callback.onDocumentSelected(documentId)
		} else {
			callback.onCollectionSelected(collection!!)
		}

	}

	override fun onTagsChanged() {
		updateSearchResults()
	}

	/**
	 * The filters narrow step by step. For example, with tags {a, b} selected and the text "inv",
	 * a document tagged [a, b] named "Invoice" survives both filters. A document tagged only [a]
	 * is dropped at the tag step.
	 */
	fun updateSearchResults() {

		val tagRecyclerView = searchTagRecyclerView.adapter as SearchTagRecyclerAdapter
		val seenTagList = tagRecyclerView.seenTags
		val searchText = searchEditText.text.toString().trim()

		// With no tag and no text there is nothing to filter on, so the typing hint is shown
		// instead of a list.
		if ((seenTagList.isEmpty() && searchText.isEmpty())) {
			showSearchInfo()
			return
		}

		var foundDocuments: List<DocumentAndAllPages> = documents!!
		var foundCollections = emptyList<CollectionAndAllDocuments>().toMutableList()

		if (seenTagList.isNotEmpty()) {
			// containsAll requires a document to carry every selected tag, not just one of them.
			foundDocuments = documents!!
				.filter { it.roomDocument.tags.containsAll(seenTagList) }.toMutableList()

			// Tags that match nothing, with no text typed, fall back to the hint rather than the
			// nothing-found view.
			if (foundDocuments.isEmpty() && searchText.isEmpty()) {
				showSearchInfo()
				return
			}
		}

		if (searchText.isNotEmpty()) {

			// A document matches when the text occurs, ignoring case, in its name, in any page's
			// recognized text or in any of its tags. Pages with null recognized text never match.
			foundDocuments = foundDocuments.filter { doc ->
				doc.roomDocument.name.contains(searchText, ignoreCase = true) ||
						doc.pages.any {
							(it.recognizedText?.contains(
								searchText,
								ignoreCase = true
							)) == true
						} ||
						doc.roomDocument.tags.any {
							it.contains(
								searchText,
								ignoreCase = true
							)
						}
			}.toMutableList()

			// collections are searched only in this state and when no tag is selected
			if (state == 3 && seenTagList.isEmpty()) {

				// Collections are matched only by name and are not narrowed by tags, which is why
				// they are skipped whenever a tag is selected.
				foundCollections = collections!!.toMutableList()

				foundCollections = foundCollections.filter { collection ->
					collection.roomCollection.name.contains(searchText, ignoreCase = true)
				}.toMutableList()

			}

		}

		// Only this branch plays the nothing-found animation. The other results stay hidden until
		// a later call shows the list.
		if (foundDocuments.isEmpty() && foundCollections.isEmpty()) {
			searchInfoLottieContainer.visibility = View.GONE
			searchNothingLottieContainer.visibility = View.VISIBLE
			searchRecyclerView.visibility = View.GONE
			searchNothingLottie.playAnimation()
		} else {

			// Documents come first, then collections. A stored sort method outside 0 to 3 matches
			// no branch, so that order is kept unsorted.
			val combinedList = (foundDocuments + foundCollections).toMutableList()

			val sortMethod = Prefs.loadSortMethod()
			when(sortMethod) {
				0 -> combinedList.sortWith(SortComparators.BY_DATE_DESCENDING)
				1 -> combinedList.sortWith(SortComparators.BY_DATE_ASCENDING)
				2 -> combinedList.sortWith(SortComparators.BY_LAST_UPDATE_DESCENDING)
				3 -> combinedList.sortWith(SortComparators.BY_LAST_UPDATE_ASCENDING)
			}

			(searchRecyclerView.adapter as SearchAdapter).items.clear()
			(searchRecyclerView.adapter as SearchAdapter).items.addAll(combinedList)
			(searchRecyclerView.adapter as SearchAdapter).notifyDataSetChanged()

			searchInfoLottieContainer.visibility = View.GONE
			searchNothingLottieContainer.visibility = View.GONE
			searchRecyclerView.visibility = View.VISIBLE
		}

	}

	fun resetSearch() {
		// setText fires the text watchers attached in init, so the handler sees the cleared text.
		searchEditText.setText("", TextView.BufferType.EDITABLE)
		searchScreen.visibility = View.GONE
		setAppBarDraggable(true)
		appBar.isEnabled = true
		appBar.setExpanded(true)
		selectButton.visibility = View.VISIBLE
		// This slides the search header 300 pixels upward, while showSearch brings it back to 0.
		animateHeaderTranslation(-300F)
		bottomTabScrollPager.visibility = View.VISIBLE
		// Fresh empty adapters drop the previous results and the selected tags. showSearch refills
		// these new instances the next time it runs.
		searchRecyclerView.adapter = SearchAdapter(ArrayList(), context, this)
		searchTagRecyclerView.adapter = SearchTagRecyclerAdapter(ArrayList(), context, this)
		showSearchInfo()
	}

	/**
	 * The behavior cast requires the app bar to use AppBarLayout.Behavior in a CoordinatorLayout.
	 * Each call installs a new drag callback in place of the previous one.
	 */
	fun setAppBarDraggable(isDraggable: Boolean) {
		val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
		val behavior = params.behavior as AppBarLayout.Behavior
		behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
			override fun canDrag(appBarLayout: AppBarLayout): Boolean {
				return isDraggable
			}
		})
	}

	fun showSearchInfo() {
		searchInfoLottieContainer.visibility = View.VISIBLE
		searchNothingLottieContainer.visibility = View.GONE
		searchRecyclerView.visibility = View.GONE
	}

	/**
	 * This must run before any text or tag change, because it sets the documents that
	 * updateSearchResults filters.
	 */
	fun showSearch(documents: ArrayList<DocumentAndAllPages>?, state: Int) {

		this.state = state
		this.documents = documents

		appBar.setExpanded(false)
		setAppBarDraggable(false)
		searchScreen.visibility = View.VISIBLE
		selectButton.visibility = View.INVISIBLE
		searchInfoLottie.playAnimation()
		animateHeaderTranslation(0F)
		bottomTabScrollPager.visibility = View.GONE

		// The field is focused first, because showSoftInput acts on the view that holds focus.
		searchEditText.requestFocus()
		val imm = searchEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		imm.showSoftInput(searchEditText, 0)

		// The initial list holds every cached document and collection. Null caches are treated as
		// empty here.
		val combinedList = ((this.documents ?: emptyList<DocumentAndAllPages>()) + (this.collections ?: emptyList()))
			.toMutableList()

		val sortMethod = Prefs.loadSortMethod()
		when(sortMethod) {
			0 -> combinedList.sortWith(SortComparators.BY_DATE_DESCENDING)
			1 -> combinedList.sortWith(SortComparators.BY_DATE_ASCENDING)
			2 -> combinedList.sortWith(SortComparators.BY_LAST_UPDATE_DESCENDING)
			3 -> combinedList.sortWith(SortComparators.BY_LAST_UPDATE_ASCENDING)
		}

		(searchRecyclerView.adapter as SearchAdapter).items.clear()
		(searchRecyclerView.adapter as SearchAdapter).items.addAll(combinedList)
		(searchRecyclerView.adapter as SearchAdapter).notifyDataSetChanged()

		// The HashSet merges tags shared by several documents into one chip each. For example,
		// tags [a, b] and [b] give {a, b}.
		val tagList = HashSet<String>()
		// Unlike the line above, this dereferences documents with !!, so showSearch needs a
		// non-null list.
		this.documents!!.forEach { documentAndAllPages ->
			tagList.addAll(documentAndAllPages.roomDocument.tags)
		}

		if (tagList.isEmpty()) {
			searchTagRecyclerView.visibility = View.GONE
		} else {
			searchTagRecyclerView.visibility = View.VISIBLE

			(searchTagRecyclerView.adapter as SearchTagRecyclerAdapter).tags.clear()
			(searchTagRecyclerView.adapter as SearchTagRecyclerAdapter).tags.addAll(tagList)
			(searchTagRecyclerView.adapter as SearchTagRecyclerAdapter).notifyDataSetChanged()
		}

	}

	fun animateHeaderTranslation(targetTranslationY: Float) {
		searchScreenHeaderTitle.text = RemoteConfig.getText("scan_documents_search")
		// The animation lasts 250 ms with a linear interpolator. The header title is reset on
		// every call, both on open and on close.
		searchScreenHeaderComponent.animate().translationY(targetTranslationY).setInterpolator(ScanDefaults.linearInterpolator).setDuration(250)
	}

	/**
	 * Each list is sorted in place and then cached. A null argument leaves the current cache for
	 * that kind unchanged.
	 */
	fun applySort(
		documents: ArrayList<DocumentAndAllPages>? = null,
		collections: List<CollectionAndAllDocuments>? = null
	) {

		if (documents != null) {
			val sortMethod = Prefs.loadSortMethod()
			when(sortMethod) {
				0 -> documents.sortWith(SortComparators.BY_DATE_DESCENDING)
				1 -> documents.sortWith(SortComparators.BY_DATE_ASCENDING)
				2 -> documents.sortWith(SortComparators.BY_LAST_UPDATE_DESCENDING)
				3 -> documents.sortWith(SortComparators.BY_LAST_UPDATE_ASCENDING)
			}

			this.documents = documents
		}

		if (collections != null) {

			// The caller must pass an ArrayList, or this cast throws ClassCastException.
			val collectionMap = collections as ArrayList<CollectionAndAllDocuments>
			val sortMethod = Prefs.loadSortMethod()
			when(sortMethod) {
				0 -> collectionMap.sortWith(SortComparators.BY_DATE_DESCENDING)
				1 -> collectionMap.sortWith(SortComparators.BY_DATE_ASCENDING)
				2 -> collectionMap.sortWith(SortComparators.BY_LAST_UPDATE_DESCENDING)
				3 -> collectionMap.sortWith(SortComparators.BY_LAST_UPDATE_ASCENDING)
			}

			this.collections = collectionMap
		}

	}

	/**
	 * onItemClick calls onSearchResultClicked after the reset, then exactly one of
	 * onDocumentSelected or onCollectionSelected.
	 */
	interface SearchCallback {
		fun onCollectionSelected(collection: CollectionAndAllDocuments)
		fun onDocumentSelected(documentId: Long)
		fun onSearchResultClicked()
		fun onSearchCancelled()
	}

}
