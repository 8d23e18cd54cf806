/*
 * Wraps a DocumentDao, exposing all documents with their pages as a Flow held from construction
 * and fetching documents for a list of ids.
 */
package app.repository

import app.document.DocumentAndAllPages
import app.document.dao.DocumentDao
import kotlinx.coroutines.flow.Flow

class DocumentRepository(val documentDao: DocumentDao) {
    val allDocuments: Flow<List<DocumentAndAllPages>>

    init {
        allDocuments = documentDao.getAllDocuments()
    }

    suspend fun getDocumentsById(list: ArrayList<Long>): ArrayList<DocumentAndAllPages> {
        return documentDao.getDocumentsByIds(list) as ArrayList<DocumentAndAllPages>
    }
}
