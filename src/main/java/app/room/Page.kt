/*
 * Room entity for page_table, with one row per page of a Document holding brightness, contrast,
 * effect, recognized text and two file paths.
 */
package app.room

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the parent document removes its pages, and the foreign key rejects a documentId that
 * matches no document row.
 */
@Entity(tableName = "page_table", indices = [Index("id")],
    foreignKeys = [ForeignKey(entity = Document::class, parentColumns = ["id"], childColumns = ["documentId"], onDelete = ForeignKey.CASCADE)])
/**
 * Brightness and contrast default to 0f and the optional text fields to null, so a caller must
 * supply only the dates, both paths and documentId.
 */
data class Page (var brightness: Float = 0f,
                 var contrast: Float = 0f,
                 var createdDate: Long,
                 var modifiedDate: Long,
                 var photoEffect: String? = null,
                 var recognizedText: String? = null,
                 var originalFilePath: String,
                 var editedFilePath: String,
                 var documentId: Long) {
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    override fun toString(): String =
        "RoomPage(brightness=$brightness, contrast=$contrast, createdDate=$createdDate, modifiedDate=$modifiedDate, " +
            "photoEffect=$photoEffect, recognizedText=$recognizedText, originalFilePath=$originalFilePath, " +
            "editedFilePath=$editedFilePath, documentId=$documentId)"
}
