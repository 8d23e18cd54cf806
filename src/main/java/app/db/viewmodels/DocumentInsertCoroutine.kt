package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.room.Document
import kotlinx.coroutines.launch

/**
 * Inserts a document.
 */
fun insert(
    documentViewModel: DocumentViewModel,
    document: Document
) = documentViewModel.viewModelScope.launch {
    // Posts the insert result to liveData on the main thread; observers see it only after the
    // insert completes.
    documentViewModel.liveData.value =
        documentViewModel.repository.documentDao.insert(document)
}
