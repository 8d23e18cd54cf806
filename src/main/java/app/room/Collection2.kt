/*
 * Room entity for collection_table; Document rows point at its id through collectionId and are
 * deleted along with it.
 */
package app.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "collection_table")
data class Collection2(var createdDate: Long, var modifiedDate: Long, var name: String) {
    /**
     * Zero makes Room assign the key on insert, and because id sits in the body, equals and copy
     * ignore it.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    override fun toString(): String =
        "RoomCollection(createdDate=$createdDate, modifiedDate=$modifiedDate, name=$name)"
}
