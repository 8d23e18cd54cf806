/*
 * Room table recording saved signature image paths and their creation times, with no foreign keys.
 */
package com.torrator.scannerplus.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "signature_table")
data class RoomSignature(
    val path: String,
    val createdDate: Long
){
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
