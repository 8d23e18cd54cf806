package dao

import app.document.CollectionAndAllDocuments
import app.document.dao.BaseDao
import app.room.Collection2
import kotlinx.coroutines.flow.Flow

/**
 * Folders (collection_table): the inherited writes, every folder read with its documents, and a
 * touch of a folder's modified date.
 */
interface ScannerCollectionDao : BaseDao<Collection2> {

    /** All folders with their documents; emits again when collection_table or document_table changes. */
    fun getAllWithDocuments(): Flow<List<CollectionAndAllDocuments>>

    /**
     * Sets only modifiedDate on the row with this id. An id that matches no row changes nothing.
     */
    suspend fun updateModifiedDate(id: Long, modifiedDate: Long)
}
