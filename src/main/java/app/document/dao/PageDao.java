/*
 * Data-access contract for Page entities, adding a Flow of page lists and a suspend-style lookup
 * by document ids.
 */
package app.document.dao;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import app.room.Page;

public interface PageDao extends BaseDao<Page> {

    Flow<List<Page>> getAllPages();

    Object getPagesByDocumentIds(ArrayList<Long> documentId, Continuation<? super List<Page>> $completion);
}
