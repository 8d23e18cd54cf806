package app.document.dao

import app.document.DocumentAndAllPages
import app.room.Document
import kotlinx.coroutines.flow.Flow

/**
 * Queries for documents, each read together with its pages, in addition to the inherited writes.
 */
interface DocumentDao : BaseDao<Document> {

    /** All documents; emits again whenever document_table or page_table changes. */
    fun getAllDocuments(): Flow<List<DocumentAndAllPages>>

    /**
     * A single read: unlike getAllDocuments, it does not emit again when the tables change.
     */
    suspend fun getDocumentsByIds(ids: ArrayList<Long>): List<DocumentAndAllPages>
}
