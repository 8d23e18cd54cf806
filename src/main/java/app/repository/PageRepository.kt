/*
 * Wraps a PageDao, exposing all pages as a Flow held from construction and looking up pages by
 * document ids by passing the current continuation straight to the DAO call.
 */
package app.repository

import app.document.dao.PageDao
import app.room.Page
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PageRepository(val pageDao: PageDao) {
    val allPages: Flow<List<Page>>

    init {
        allPages = pageDao.getAllPages()
    }

    suspend fun getPagesByDocumentId(list: ArrayList<Long>): ArrayList<Page> {
        return suspendCoroutineUninterceptedOrReturn<Any?> { pageDao.getPagesByDocumentIds(list, it) } as ArrayList<Page>
    }
}
