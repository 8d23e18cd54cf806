/*
 * Room entity for signature_table, a table with no foreign keys whose rows hold a path and a
 * creation time.
 */
package app.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "signature_table")
data class Signature(val path: String, val createdDate: Long) {
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    override fun toString(): String = "RoomSignature(path=$path, createdDate=$createdDate)"
}
