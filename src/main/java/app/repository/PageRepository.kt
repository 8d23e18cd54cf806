package app.repository

import app.document.dao.PageDao
import app.room.RoomPage
import kotlinx.coroutines.flow.Flow

class PageRepository(val pageDao: PageDao) {
    val allPages: Flow<List<RoomPage>>

    init {
        allPages = pageDao.getAllPages()
    }

    suspend fun getPagesByDocumentId(list: ArrayList<Long>): ArrayList<RoomPage> {
        // Cast requires the DAO result to be an ArrayList at runtime, otherwise
        // ClassCastException.
        return pageDao.getPagesByDocumentIds(list) as ArrayList<RoomPage>
    }
}
