package app.document.dao

/**
 * Write operations shared by every DAO. Each runs in its own transaction on Room's executors and
 * suspends the caller; rows are matched by id.
 */
interface BaseDao<T> {

    /** Inserts or replaces one row and returns its row id; an id of 0 gets a new one. */
    suspend fun insert(entity: T): Long

    /**
     * Matched by id; the entity must carry the id it was inserted with.
     */
    suspend fun update(entity: T)

    suspend fun delete(entity: T)

    /** Inserts all rows and returns their ids in input order. */
    suspend fun insertAll(entities: List<T>): List<Long>

    /**
     * The whole list goes in one call; rows are matched by id as in update.
     */
    suspend fun updateAll(entities: List<T>)

    /**
     * Rows are matched by id; their dependent rows follow the table's foreign key rules.
     */
    suspend fun deleteAll(entities: List<T>)
}
