/*
 * Wraps a signature insert as a suspend function of a CoroutineScope that forwards the signature
 * to the repository's signatureDao.
 */
package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.room.Signature
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Inserts a [signature] into signatures.
 */
class SignatureInsertCoroutine(
    val viewModel: DocumentListViewModel,
    val signature: Signature, completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    // Unlike the document insert, no result is published to LiveData.
    viewModel.repository.signatureDao.insert(signature)
} }
