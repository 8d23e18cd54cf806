/*
 * Runs a document insert as a suspend function of a CoroutineScope and publishes the DAO's result
 * through the view model's liveData.
 */
package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.room.Document
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Inserts a document.
 */
class DocumentInsertCoroutine(
    val documentViewModel: DocumentRepository,
    val document: Document, completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    // Setting LiveData.value directly requires the main thread, so invoke must run there.
    documentViewModel.liveData.value =
        documentViewModel.repository.documentDao.insert(document)
} }
