/*
 * Wraps a signature delete as a suspend function of a CoroutineScope; invoking it passes the
 * signature to the signatureDao of the list view model's repository.
 */
package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.room.Signature
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Delete a [signature] instance from signatures.
 */
class SignatureDeleteCoroutine(
    val viewModel: DocumentListViewModel,
    val signature: Signature, completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    viewModel.repository.signatureDao.delete(signature)
} }
