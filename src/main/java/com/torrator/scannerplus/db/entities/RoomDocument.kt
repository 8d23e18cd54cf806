/*
 * Room table of documents, each optionally inside a collection; deleting a collection cascades to
 * its documents.
 */
package com.torrator.scannerplus.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "document_table",
    indices = [Index("id")],
    foreignKeys = [
        ForeignKey(
            entity = RoomCollection::class,
            parentColumns = ["id"],
            childColumns = ["collectionId"],
            onDelete = ForeignKey.CASCADE
        ),
    ]
)
data class RoomDocument(
    var tags: List<String> = mutableListOf<String>(),
    var createdDate: Long,
    var modifiedDate: Long,
    var name: String,
    var collectionId: Long? = null,
){
    @PrimaryKey(autoGenerate = true) var id: Long = 0

}
