package app.db.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.document.DocumentAndAllPages
import app.room.Document
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The documents view model (the screens also call it ImportViewModel): all documents with their
 * pages as LiveData, the saved tags, loading chosen documents, and the document writes. Its work
 * runs in viewModelScope, so it is cancelled when the view model is cleared.
 */
class DocumentRepository(val repository: app.repository.DocumentRepository) : ViewModel() {

    /** Id of the last document inserted by [DocumentInsertCoroutine]. */
    val liveData = MutableLiveData<Long>()

    /** Every document with its pages; emits again on each change of the documents or pages. */
    val document: LiveData<List<DocumentAndAllPages>> = repository.allDocuments.asLiveData()

    /** The same list, under the name the home screen reads. */
    val documents: LiveData<List<DocumentAndAllPages>> get() = document

    /** Every tag used by any document, each once. */
    val tagsLiveData: LiveData<List<String>> =
        repository.allDocuments.map { docs -> docs.flatMap { it.roomDocument.tags }.distinct() }.asLiveData()

    /** The documents chosen by [loadDocuments]. */
    val documentsLiveData = MutableLiveData<ArrayList<DocumentAndAllPages>>()

    /**
     * Each call launches anew. Overlapping calls may finish out of order, and the last one to
     * finish sets documentsLiveData.
     */
    fun loadDocuments(ids: ArrayList<Long>) = viewModelScope.launch {
        documentsLiveData.value = repository.getDocumentsById(ids)
    }

    /**
     * Returns the Job before the write is done, so a read made right after may still see the old
     * row.
     */
    fun update(document: Document) = viewModelScope.launch {
        repository.documentDao.update(document)
    }

    /**
     * The list is written in one call to the DAO; an empty list writes nothing.
     */
    fun updateDocuments(documents: List<Document>) = viewModelScope.launch {
        repository.documentDao.updateAll(documents)
    }

    /** Deletes the documents; their pages go with them (ON DELETE CASCADE). */
    fun deleteDocuments(documents: List<Document>) = viewModelScope.launch {
        // Like the other writes, this is cancelled if the view model is cleared before it runs.
        repository.documentDao.deleteAll(documents)
    }
}
