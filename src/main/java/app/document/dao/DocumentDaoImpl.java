/*
 * Implements DocumentDao on a Room database. The constructor builds three statement adapters that
 * turn Document objects into INSERT, DELETE and UPDATE statements on document_table, and every
 * write method runs its adapter inside a transaction through CoroutinesRoom.execute. Both read
 * methods follow the same path: select documents, call attachPages to load the page_table rows for
 * all fetched ids with IN queries of at most 999 ids each, then pair each Document with its pages
 * as a DocumentAndAllPages. getAllDocuments wraps that read in a Flow that re-runs when either
 * table changes, while getDocumentsByIds runs it once. Tags are stored as JSON text in the tags
 * column.
 */
package app.document.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;
import app.json.StringListConverter;
import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlinx.coroutines.flow.Flow;
import com.google.gson.Gson;
import kotlin.Unit;
import app.room.Document;
import app.room.Page;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import app.document.DocumentAndAllPages;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

public final class DocumentDaoImpl implements DocumentDao {
    /**
     * Shared by every adapter and callable here; InsertDocumentCallable and UpdateDocumentCallable
     * reach it through this public field.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE writer, used by insert through InsertDocumentCallable and by insertAll.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes by id alone; used by delete and deleteAll.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites every column of the row whose id matches; used by update through
     * UpdateDocumentCallable and by updateAll.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Decodes the tags JSON text when rows are read; writes encode the tags with a fresh Gson
     * instance instead.
     */
    public final StringListConverter tagConverter = new StringListConverter();

    /**
     * The adapters are built once here and reused by every write, and each bind method must fill
     * its parameters in the same order as the column list in its createQuery.
     */
    public DocumentDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a Document whose id is still 0 is inserted
                // without an explicit key. A non-zero id that collides with an existing row
                // replaces that row because of OR REPLACE.
                return "INSERT OR REPLACE INTO `document_table` (`tags`,`createdDate`,`modifiedDate`,`name`,`collectionId`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Document value = (Document) model;
                final List<String> _tmp = value.getTags();
                // Gson writes a null list as the text null rather than SQL NULL, and an empty list
                // as [].
                statement.bindString(1, new Gson().toJson(_tmp));
                statement.bindLong(2, value.getCreatedDate());
                statement.bindLong(3, value.getModifiedDate());
                // name and collectionId are nullable, so a missing value is bound as SQL NULL
                // instead of being passed to bindString or bindLong.
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getCollectionId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getCollectionId());
                }
                // Consumed by nullif in the SQL, where 0 marks an unsaved document.
                statement.bindLong(6, value.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `document_table` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Document value = (Document) model;
                // Only the id is bound, so the other fields of the passed Document play no part in
                // choosing the row to delete.
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id appears twice: SET id = ? writes it back and WHERE id = ? picks the row,
                // so a Document whose id has no row updates nothing. OR ABORT makes a constraint
                // violation fail this statement with an exception.
                return "UPDATE OR ABORT `document_table` SET `tags` = ?,`createdDate` = ?,`modifiedDate` = ?,`name` = ?,`collectionId` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Document value = (Document) model;
                final List<String> _tmp = value.getTags();
                statement.bindString(1, new Gson().toJson(_tmp));
                statement.bindLong(2, value.getCreatedDate());
                statement.bindLong(3, value.getModifiedDate());
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getCollectionId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getCollectionId());
                }
                // Parameters 6 and 7 both take getId(), so the SET value equals the WHERE key and
                // the key never changes through this adapter.
                statement.bindLong(6, value.getId());
                statement.bindLong(7, value.getId());
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM document_table ";
            }
        };
    }

    /**
     * Runs UpdateDocumentCallable in a transaction; the Continuation parameter is the Kotlin
     * suspend form, and the returned Object is either the result or the coroutine suspension
     * marker.
     */
    @Override
    public Object update(final Document model, final Continuation $completion) {
        final Document document = (Document) model;
        return CoroutinesRoom.execute(this.database, true, new UpdateDocumentCallable(this, document), $completion);
    }

    /**
     * Fills the page lists already stored in _map, keyed by document id, with the matching
     * page_table rows. Callers create an empty list for each key beforehand and read the lists
     * afterwards, which is why nothing is returned. Both callers invoke it inside their own open
     * transaction, so the pages come from the same snapshot as the documents.
     */
    public final void attachPages(final LongSparseArray<ArrayList<Page>> _map) {
        final boolean __mapIsEmpty = _map.size() == 0;
        // With no keys there is nothing to fill, so no query is built or run.
        if (__mapIsEmpty) {
            return;
        }
        // Split large key sets into batches of 999 and recurse
        if (_map.size() > 999) {
            // 999 matches SQLite's long-standing default cap on bound parameters per statement.
            // Example: 2500 keys recurse as batches of 999, 999 and 502, and because each batch is
            // at most 999 the recursion goes only one level deep.
            LongSparseArray<ArrayList<Page>> _tmpInnerMap = new LongSparseArray<ArrayList<Page>>(999);
            int _tmpInnerMapKeySetSize = 0;
            int __mapKeyIndex = 0;
            final int __mapKeyIndexMax = _map.size();
            while (__mapKeyIndex < __mapKeyIndexMax) {
                final long _mapKey = _map.keyAt(__mapKeyIndex);
                // The batch holds the same ArrayList objects as _map, so pages added during the
                // recursive call land in the caller's lists.
                _tmpInnerMap.put(_mapKey, _map.valueAt(__mapKeyIndex));
                __mapKeyIndex++;
                _tmpInnerMapKeySetSize++;
                if (_tmpInnerMapKeySetSize == 999) {
                    attachPages(_tmpInnerMap);
                    // A fresh map is needed for each batch; reusing the filled one would query its
                    // keys again and add their pages twice.
                    _tmpInnerMap = new LongSparseArray<ArrayList<Page>>(999);
                    _tmpInnerMapKeySetSize = 0;
                }
            }
            // Flushes the final partial batch, for example the 502 keys left over from 2500.
            if (_tmpInnerMapKeySetSize > 0) {
                attachPages(_tmpInnerMap);
            }
            // Every key was handled by a batch, so the single-query path below must not run as
            // well.
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // This column order fixes the hard-coded cursor indices 0 to 9 read below, so the two must
        // change together.
        _stringBuilder.append("SELECT `brightness`,`contrast`,`createdDate`,`modifiedDate`,`photoEffect`,`recognizedText`,`originalFilePath`,`editedFilePath`,`documentId`,`id` FROM `page_table` WHERE `documentId` IN (");
        final int _inputSize = _map.size();
        // Adds one comma-separated ? per key; for example, three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite parameters are 1-based, and binding follows the map's key order.
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(this.database, _stmt, false, null);
        try {
            // _itemKeyIndex table_Page.documentId
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "documentId");
            // Without a documentId column no row could be matched to a list, so every list stays
            // empty; the finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            // _Page table_Page.brightness
            final int _cursorIndexOfBrightness = 0;
            // _Page table_Page.contrast
            final int _cursorIndexOfContrast = 1;
            // _Page table_Page.createdDate
            final int _cursorIndexOfCreatedDate = 2;
            // _Page table_Page.modifiedDate
            final int _cursorIndexOfModifiedDate = 3;
            // _Page table_Page.photoEffect
            final int _cursorIndexOfPhotoEffect = 4;
            // _Page table_Page.recognizedText
            final int _cursorIndexOfRecognizedText = 5;
            // _Page table_Page.originalFilePath
            final int _cursorIndexOfOriginalFilePath = 6;
            // _Page table_Page.editedFilePath
            final int _cursorIndexOfEditedFilePath = 7;
            // _Page table_Page.documentId
            final int _cursorIndexOfDocumentId = 8;
            // _Page table_Page.id
            final int _cursorIndexOfId = 9;
            // The query has no ORDER BY, so pages are appended in whatever order SQLite returns
            // them.
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<Page> _tmpPageCollection = _map.get(_tmpKey);
                // A row is added only when its documentId has a list in this map.
                if (_tmpPageCollection != null) {
                    final float _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
                    final float _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
                    final long _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                    final long _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                    // Each nullable text column is checked with isNull first, so SQL NULL becomes
                    // a Java null.
                    final String _tmpPhotoEffect;
                    if (_cursor.isNull(_cursorIndexOfPhotoEffect)) {
                        _tmpPhotoEffect = null;
                    } else {
                        _tmpPhotoEffect = _cursor.getString(_cursorIndexOfPhotoEffect);
                    }
                    final String _tmpRecognizedText;
                    if (_cursor.isNull(_cursorIndexOfRecognizedText)) {
                        _tmpRecognizedText = null;
                    } else {
                        _tmpRecognizedText = _cursor.getString(_cursorIndexOfRecognizedText);
                    }
                    final String _tmpOriginalFilePath;
                    if (_cursor.isNull(_cursorIndexOfOriginalFilePath)) {
                        _tmpOriginalFilePath = null;
                    } else {
                        _tmpOriginalFilePath = _cursor.getString(_cursorIndexOfOriginalFilePath);
                    }
                    final String _tmpEditedFilePath;
                    if (_cursor.isNull(_cursorIndexOfEditedFilePath)) {
                        _tmpEditedFilePath = null;
                    } else {
                        _tmpEditedFilePath = _cursor.getString(_cursorIndexOfEditedFilePath);
                    }
                    final long _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                    // The Page constructor takes no id, so the stored key is applied with setId on
                    // the next lines.
                    final Page _item_1 = new Page(_tmpBrightness, _tmpContrast, _tmpCreatedDate, _tmpModifiedDate, _tmpPhotoEffect, _tmpRecognizedText, _tmpOriginalFilePath, _tmpEditedFilePath, _tmpDocumentId);
                    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    _tmpPageCollection.add(_item_1);
                }
            }
        } finally {
            // Runs on every path, including the early return when documentId is missing.
            _cursor.close();
        }
    }

    /**
     * Loads the documents whose ids are in ids, each with its pages, in one read transaction. Null
     * entries are bound as NULL and never match under IN. A duplicated id still yields its row
     * once, and an empty list gives IN (), which SQLite treats as matching nothing. Result order
     * follows the cursor, not the order of ids.
     */
    @Override
    public Object getDocumentsByIds(final ArrayList<Long> ids,
                                    final Continuation<? super List<DocumentAndAllPages>> $completion) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM document_table WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Built and bound on the calling thread before execution; it is released in the callable's
        // finally, so it serves one run only.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (final Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, true, _cancellationSignal, new Callable<List<DocumentAndAllPages>>() {
            @Override
            public List<DocumentAndAllPages> call() {
                // One transaction covers the document read and the page read in attachPages, and
                // setTransactionSuccessful is reached only if both finish.
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
                    try {
                        // _Document table_Document.tags
                        final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                        // _Document table_Document.createdDate
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        // _Document table_Document.modifiedDate
                        final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
                        // _Document table_Document.name
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        // _Document table_Document.collectionId
                        final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
                        // _Document table_Document.id
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        // First pass: creates one empty list per fetched document id, so
                        // attachPages knows which ids to query and has lists to fill.
                        final LongSparseArray<ArrayList<Page>> _collectionPage = new LongSparseArray<ArrayList<Page>>(10);
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<Page> _tmpPageCollection = _collectionPage.get(_tmpKey);
                            if (_tmpPageCollection == null) {
                                _tmpPageCollection = new ArrayList<Page>();
                                _collectionPage.put(_tmpKey, _tmpPageCollection);
                            }
                        }
                        // Rewinds to before the first row; without it the second loop would find
                        // no rows left to read.
                        _cursor.moveToPosition(-1);
                        // After this call, each list holds its document's pages.
                        attachPages(_collectionPage);
                        final ArrayList<DocumentAndAllPages> _result =
                                new ArrayList<DocumentAndAllPages>(_cursor.getCount());
                        // Second pass: builds each Document and pairs it with its filled page
                        // list.
                        while (_cursor.moveToNext()) {
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfTags)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfTags);
                            }
                            // A NULL tags column reaches parseStringList as null, and the
                            // converter decides what that becomes.
                            final List<String> _tmpTags = tagConverter.parseStringList(_tmp);
                            final long _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                            final long _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final Long _tmpCollectionId;
                            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                                _tmpCollectionId = null;
                            } else {
                                _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                            }
                            // The constructor has no id argument, so setId gives the Document its
                            // stored key next.
                            final Document _tmpDocument =
                                    new Document(_tmpTags, _tmpCreatedDate, _tmpModifiedDate, _tmpName, _tmpCollectionId);
                            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpDocument.setId(_tmpId);
                            ArrayList<Page> _tmpPagesCollection = _collectionPage.get(_cursor
                                    .getLong(_cursorIndexOfId));
                            // The first pass made a list for every id, so this fallback only keeps
                            // the pages argument non-null.
                            if (_tmpPagesCollection == null) {
                                _tmpPagesCollection = new ArrayList<Page>();
                            }
                            final DocumentAndAllPages _item_1 = new DocumentAndAllPages(_tmpDocument, _tmpPagesCollection);
                            _result.add(_item_1);
                        }
                        // Marks the read transaction successful; if anything above throws,
                        // endTransaction ends it unsuccessfully and the exception propagates.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The statement is released after this single use and cannot run again.
                        _stmt.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes each document by id in one transaction, so either all of the deletes happen or none
     * do. Their pages go with them through the foreign key's ON DELETE CASCADE.
     */
    @Override
    public Object deleteAll(final List<? extends Document> documents,
                            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    // handleMultiple binds each document's id and runs the delete; an id with no
                    // row deletes nothing and raises no error.
                    deleteAdapter.handleMultiple(documents);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Runs InsertDocumentCallable in a transaction and completes with the rowid SQLite reports for
     * the insert.
     */
    @Override
    public Object insert(final Document model, final Continuation $completion) {
        final Document document = (Document) model;
        return CoroutinesRoom.execute(this.database, true, new InsertDocumentCallable(this, document), $completion);
    }

    /**
     * Updates every document by id in one transaction. If any update throws, for example an OR
     * ABORT constraint failure, setTransactionSuccessful is skipped and none of the batch's
     * earlier updates remain.
     */
    @Override
    public Object updateAll(final List<? extends Document> documents,
                            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    updateAdapter.handleMultiple(documents);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns a Flow that runs the two-pass document-and-pages read and emits a new list each time
     * page_table or document_table is invalidated, so editing only a page still causes a new
     * emission.
     */
    @Override
    public Flow<List<DocumentAndAllPages>> getAllDocuments() {
        final String _sql = "SELECT * FROM document_table";
        // Acquired once and reused by every re-run of the callable, so it must not be released
        // after each query.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array decides which writes trigger a re-query; dropping page_table would leave
        // page edits unseen until a document changed.
        return CoroutinesRoom.createFlow(this.database, true, new String[]{"page_table", "document_table"}, new Callable<List<DocumentAndAllPages>>() {
            @Override
            public List<DocumentAndAllPages> call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
                    try {
                        // _Document table_Document.tags
                        final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                        // _Document table_Document.createdDate
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        // _Document table_Document.modifiedDate
                        final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
                        // _Document table_Document.name
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        // _Document table_Document.collectionId
                        final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
                        // _Document table_Document.id
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        // Same first pass as getDocumentsByIds: one empty list per document id.
                        final LongSparseArray<ArrayList<Page>> _collectionPage = new LongSparseArray<ArrayList<Page>>(10);
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<Page> _tmpPageCollection = _collectionPage.get(_tmpKey);
                            if (_tmpPageCollection == null) {
                                _tmpPageCollection = new ArrayList<Page>();
                                _collectionPage.put(_tmpKey, _tmpPageCollection);
                            }
                        }
                        // Rewinds before the second pass reads the rows again.
                        _cursor.moveToPosition(-1);
                        attachPages(_collectionPage);
                        final ArrayList<DocumentAndAllPages> _result = new ArrayList<DocumentAndAllPages>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfTags)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfTags);
                            }
                            final List<String> _tmpTags = tagConverter.parseStringList(_tmp);
                            final long _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                            final long _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final Long _tmpCollectionId;
                            if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                                _tmpCollectionId = null;
                            } else {
                                _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                            }
                            final Document _tmpDocument;
                            _tmpDocument = new Document(_tmpTags,_tmpCreatedDate, _tmpModifiedDate,_tmpName,_tmpCollectionId);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpDocument.setId(_tmpId);
                            ArrayList<Page> _tmpPagesCollection = _collectionPage.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpPagesCollection == null) {
                                _tmpPagesCollection = new ArrayList<Page>();
                            }
                            final DocumentAndAllPages _item_1;
                            _item_1 = new DocumentAndAllPages(_tmpDocument, _tmpPagesCollection);
                            _result.add(_item_1);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Only the cursor is closed here; the statement outlives this run because
                        // the Flow may call again.
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            // Releases the shared statement only when the garbage collector finalizes this
            // callable.
            @Override
            public void finalize() {
                _stmt.release();
            }
        });
    }

    /**
     * Deletes one document by id; its pages go with it through the foreign key's ON DELETE CASCADE.
     */
    @Override
    public Object delete(final Document model, final Continuation $completion) {
        final Document document = (Document) model;
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    // The count that handle reports is discarded, so callers cannot tell whether a
                    // row was removed.
                    deleteAdapter.handle(document);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts all documents in one transaction and returns their row ids in input order.
     */
    @Override
    public Object insertAll(final List<? extends Document> documents,
                            final Continuation<? super List<Long>> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    // Duplicate ids within one call: under OR REPLACE the later insert replaces
                    // the earlier row, and both positions report that id.
                    final List<Long> _result = insertAdapter.insertAndReturnIdsList(documents);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }
}
