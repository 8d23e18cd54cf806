/*
 * Room table of document pages holding the original and edited image paths, adjustment values, an
 * optional effect and recognized text.
 */
package com.torrator.scannerplus.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "page_table",
    indices = [Index("id")],
    foreignKeys = [
        ForeignKey(
            entity = RoomDocument::class,
            parentColumns = ["id"],
            childColumns = ["documentId"],
            onDelete = ForeignKey.CASCADE
        ),
    ]
)
data class RoomPage(
    var brightness: Float = 0.0F,
    var contrast: Float = 0.0F,
    var createdDate: Long,
    var modifiedDate: Long,
    var photoEffect: String? = null,
    var recognizedText: String? = null,
    var originalFilePath: String,
    var editedFilePath: String,
    var documentId: Long,
)
{
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
