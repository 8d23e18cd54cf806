package app.document

import app.room.Collection2
import app.room.Document

/**
 * Pairs one folder (Collection2) with the documents whose collectionId is its id.
 */
data class CollectionAndAllDocuments(
    var roomCollection: Collection2,
    var documents: List<Document>
)
