package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.repository.SignatureState
import kotlinx.coroutines.launch

/**
 * Inserts a [signature] into signatures.
 */
fun insert(
    viewModel: SignatureViewModel,
    signature: SignatureState
) = viewModel.viewModelScope.launch {
    // Fire and forget: nothing is posted back, and cancelling the view model's scope abandons the
    // insert.
    viewModel.repository.signatureDao.insert(signature)
}
