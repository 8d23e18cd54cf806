/*
 * Room table of named collections, which documents point to through their collectionId.
 */
package com.torrator.scannerplus.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "collection_table")
data class RoomCollection(
    var createdDate: Long,
    var modifiedDate: Long,
    var name: String
){
    /**
     * Left at 0, Room treats the key as unset and generates one on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

}
