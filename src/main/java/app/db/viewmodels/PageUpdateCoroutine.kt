/*
 * Updates one page through the DAO in viewModelScope, so the work is cancelled when the view model
 * is cleared.
 */
package app.db.viewmodels

import androidx.lifecycle.viewModelScope
import app.room.Page
import kotlinx.coroutines.launch

/**
 * Updates a given [page] instance.
 */
fun update(
    viewModel: PageViewModel,
    page: Page
) = viewModel.viewModelScope.launch {
    viewModel.repository.pageDao.update(page)
}
