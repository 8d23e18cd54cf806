package app.db.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.PageRepository
import app.room.Page
import kotlinx.coroutines.launch
import androidx.lifecycle.asLiveData

/**
 * Database work runs in viewModelScope, so any launch still pending when the view model is cleared
 * gets cancelled and its result is never posted.
 */
class PageViewModel(val repository: PageRepository) : ViewModel() {
    val pages          = MutableLiveData<ArrayList<Page>>()
    val insertedIds    = MutableLiveData<ArrayList<Long>>()

    /**
     * Load pages that are owned by the documents [documentIds].
     */
    fun getPagesByDocumentId(documentIds: ArrayList<Long>) = viewModelScope.launch {
        // Setting value directly is only legal on the main thread, which viewModelScope uses by
        // default; observers see the whole replaced list.
        pages.value = repository.getPagesByDocumentId(documentIds)
    }

    /**
     * Insert all [pages] into the database.
     * Updates the [insertedIds] with list of ids those were inserted.
     */
    fun insertAll(pages: ArrayList<Page>) = viewModelScope.launch {
        // The ids come back in the same order as the given pages, copied into an ArrayList so
        // observers get the declared type.
        insertedIds.value = ArrayList(repository.pageDao.insertAll(pages))
    }

    /**
     * Updates all [pages].
     */
    fun updateAll(pages: ArrayList<Page>) = viewModelScope.launch {
        repository.pageDao.updateAll(pages)
    }

    /**
     * Deletes all [roomPages].
     */
    fun deletePages(roomPages: ArrayList<Page>) = viewModelScope.launch {
        repository.pageDao.deleteAll(roomPages)
    }

    /**
     * Updates one [page] (the top-level update in PageUpdateCoroutine.kt).
     */
    fun updatePage(page: Page) = update(this, page)

    init {
        // The converted LiveData is discarded here, so nothing observes allPages through this
        // call.
        repository.allPages.asLiveData()
    }
}
