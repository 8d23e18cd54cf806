package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.repository.SignatureState
import kotlinx.coroutines.launch

/**
 * Delete a [signature] instance from signatures.
 */
fun delete(
    viewModel: SignatureViewModel,
    signature: SignatureState
) = viewModel.viewModelScope.launch {
    // Cancelled along with the view model's scope; no result is reported back to callers or
    // observers.
    viewModel.repository.signatureDao.delete(signature)
}
