/*
 * Data-access contract for Signature entities, adding getAll, which returns a Flow of Signature
 * lists.
 */
package app.document.dao;

import java.util.List;

import kotlinx.coroutines.flow.Flow;
import app.room.Signature;

public interface CollectionDao extends BaseDao<Signature> {
    Flow<List<Signature>> getAll();
}
