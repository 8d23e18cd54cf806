package app.db.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.document.CollectionAndAllDocuments
import app.repository.CollectionState
import app.room.Collection2
import kotlinx.coroutines.launch

/**
 * The folders view model: every folder with its documents as LiveData, and the folder writes.
 */
class CollectionViewModel(val repository: CollectionState) : ViewModel() {

    /** Every folder with its documents; emits again on each change of folders or documents. */
    val collections: LiveData<List<CollectionAndAllDocuments>> = repository.collections.asLiveData()

    /** Id of the last folder inserted by [insert]. */
    val liveData = MutableLiveData<Long>()

    /**
     * The id is set on viewModelScope's main dispatcher, so setting value directly is allowed. If
     * the view model is cleared first, no id is set.
     */
    fun insert(collection: Collection2) = viewModelScope.launch {
        liveData.value = repository.collectionDao.insert(collection)
    }

    /**
     * The row is matched by id; the entity must carry the id it was inserted with.
     */
    fun update(collection: Collection2) = viewModelScope.launch {
        repository.collectionDao.update(collection)
    }

    /** Deletes the folder; its documents go with it (ON DELETE CASCADE). */
    fun delete(collection: Collection2) = viewModelScope.launch {
        // A launched delete stops if the view model is cleared before it runs.
        repository.collectionDao.delete(collection)
    }

    /** Sets the folder's modified date, e.g. after one of its documents changed. */
    fun updateModifiedDate(id: Long, modifiedDate: Long) = viewModelScope.launch {
        // An id with no folder changes nothing.
        repository.collectionDao.updateModifiedDate(id, modifiedDate)
    }

    /** Same as [updateModifiedDate], under the name some screens call. */
    fun updateCollectionModifiedDate(id: Long, modifiedDate: Long) = updateModifiedDate(id, modifiedDate)
}
