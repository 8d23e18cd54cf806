/*
 * Room entity for document_table, where each row may belong to one Collection2 and owns the Page
 * rows that reference its id.
 */
package app.room

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * With CASCADE, deleting a collection removes its documents, and Page's own cascade then removes
 * their pages.
 */
@Entity(tableName = "document_table", indices = [Index("id")],
    foreignKeys = [ForeignKey(entity = Collection2::class, parentColumns = ["id"], childColumns = ["collectionId"], onDelete = ForeignKey.CASCADE)])
/**
 * SQLite does not check a foreign key that is null, so a null collectionId leaves the document
 * outside any collection.
 */
data class Document(var tags: List<String> = ArrayList(), var createdDate: Long, var modifiedDate: Long, var name: String, var collectionId: Long? = null) {
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    override fun toString(): String =
        "RoomDocument(tags=$tags, createdDate=$createdDate, modifiedDate=$modifiedDate, name=$name, collectionId=$collectionId)"
}
