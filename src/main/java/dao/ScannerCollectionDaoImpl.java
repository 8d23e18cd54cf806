/*
 * Implements the folder DAO over Room by hand. The constructor builds the three entity adapters
 * and one shared UPDATE statement, all reused across calls. Every public write passes a callable
 * to write(), which runs it in one transaction on Room's coroutine executor. getAllWithDocuments
 * returns a Flow that reruns two queries, folders then their documents, whenever either table
 * changes. The tag converter turns each document's stored tags text back into a list as the
 * documents are read.
 */
package dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.document.CollectionAndAllDocuments;
import app.json.StringListConverter;
import app.room.Collection2;
import app.room.Document;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for folders in collection_table, written in the shape of the other generated DAOs:
 * every write runs in its own transaction, and rows are matched by id.
 */
public final class ScannerCollectionDaoImpl implements ScannerCollectionDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertAdapter;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final SharedSQLiteStatement modifiedDateStatement;

    /**
     * Used only when documents are read, to parse the tags column.
     */
    public final StringListConverter tagConverter = new StringListConverter();

    public ScannerCollectionDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that has the same id. nullif turns an id of 0
                // into NULL, so a folder not yet saved leaves its key to the database rather than
                // storing 0.
                return "INSERT OR REPLACE INTO `collection_table` (`createdDate`,`modifiedDate`,`name`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Collection2 value = (Collection2) model;
                // Bind indices are 1-based and follow the column list: createdDate, modifiedDate,
                // name, then id.
                statement.bindLong(1, value.getCreatedDate());
                statement.bindLong(2, value.getModifiedDate());
                statement.bindString(3, value.getName());
                statement.bindLong(4, value.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone; the model's other fields play no part in a delete.
                return "DELETE FROM `collection_table` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                statement.bindLong(1, ((Collection2) model).getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw. Thrown inside write(), that skips
                // setTransactionSuccessful, so the whole call rolls back.
                return "UPDATE OR ABORT `collection_table` SET `createdDate` = ?,`modifiedDate` = ?,`name` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Collection2 value = (Collection2) model;
                statement.bindLong(1, value.getCreatedDate());
                statement.bindLong(2, value.getModifiedDate());
                statement.bindString(3, value.getName());
                statement.bindLong(4, value.getId());
                // The SET id and the WHERE id get the same value, so an update never moves a row
                // to another key. A model whose id matches no row changes nothing and raises no
                // error.
                statement.bindLong(5, value.getId());
            }
        };
        // The statement is compiled once and shared. updateModifiedDate acquires it for each call
        // and releases it afterwards.
        this.modifiedDateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE collection_table SET modifiedDate = ? WHERE id = ?";
            }
        };
    }

    /** Runs one write of the given adapter inside a transaction. */
    private Object write(final Callable<?> body, final Continuation $completion) {
        // The true argument asks Room to run the callable as a transaction, off the caller's
        // thread, and the suspended caller resumes with its result.
        return CoroutinesRoom.execute(this.database, true, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Room's check that this blocking transaction is not being opened inside one of
                // its suspending transactions.
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    // If body throws, setTransactionSuccessful is skipped and endTransaction rolls
                    // back. For example, if updateAll is given three folders and the second
                    // conflicts, none of the three is changed.
                    final Object _result = body.call();
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final Collection2 model, final Continuation $completion) {
        // The coroutine resumes with the new or replaced row id.
        return write(() -> insertAdapter.insertAndReturnId(model), $completion);
    }

    @Override
    public Object update(final Collection2 model, final Continuation $completion) {
        return write(() -> { updateAdapter.handle(model); return Unit.INSTANCE; }, $completion);
    }

    @Override
    public Object delete(final Collection2 model, final Continuation $completion) {
        return write(() -> { deleteAdapter.handle(model); return Unit.INSTANCE; }, $completion);
    }

    @Override
    public Object insertAll(final List<? extends Collection2> collections,
                            final Continuation<? super List<Long>> $completion) {
        // Resumes with the row ids in the same order as the input list.
        return write(() -> insertAdapter.insertAndReturnIdsList(collections), $completion);
    }

    @Override
    public Object updateAll(final List<? extends Collection2> collections,
                            final Continuation<? super Unit> $completion) {
        // handleMultiple binds and runs the statement once per folder, all inside the single
        // transaction opened by write().
        return write(() -> { updateAdapter.handleMultiple(collections); return Unit.INSTANCE; }, $completion);
    }

    @Override
    public Object deleteAll(final List<? extends Collection2> collections,
                            final Continuation<? super Unit> $completion) {
        return write(() -> { deleteAdapter.handleMultiple(collections); return Unit.INSTANCE; }, $completion);
    }

    @Override
    public Object updateModifiedDate(final long id, final long modifiedDate,
                                     final Continuation<? super Unit> $completion) {
        return write(() -> {
            // The release sits in finally, so the shared statement is returned even when binding
            // or execution throws. An id that matches no row updates nothing.
            final SupportSQLiteStatement _stmt = modifiedDateStatement.acquire();
            try {
                _stmt.bindLong(1, modifiedDate);
                _stmt.bindLong(2, id);
                _stmt.executeUpdateDelete();
                return Unit.INSTANCE;
            } finally {
                modifiedDateStatement.release(_stmt);
            }
        }, $completion);
    }

    /**
     * Fills the lists in the map with the documents whose collectionId is one of its keys.
     */
    private void attachDocuments(final LongSparseArray<ArrayList<Document>> map) {
        // With no folder ids there is nothing to match, so the document query is not run at all.
        if (map.size() == 0) {
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `tags`,`createdDate`,`modifiedDate`,`name`,`collectionId`,`id` FROM `document_table` WHERE `collectionId` IN (");
        // Adds one placeholder per key. For example, three folders give "IN (?,?,?)", bound below
        // with keyAt(0), keyAt(1) and keyAt(2) at indices 1, 2 and 3.
        StringUtil.appendPlaceholders(_stringBuilder, map.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), map.size());
        for (int i = 0; i < map.size(); i++) {
            _stmt.bindLong(i + 1, map.keyAt(i));
        }
        final Cursor _cursor = DBUtil.query(this.database, _stmt, false, null);
        try {
            while (_cursor.moveToNext()) {
                // Index 4 is collectionId, by the column order of the SELECT above. A row whose
                // folder is not in the map is skipped.
                final ArrayList<Document> _documents = map.get(_cursor.getLong(4));
                if (_documents != null) {
                    final Document _document = new Document(tagConverter.parseStringList(_cursor.getString(0)),
                            _cursor.getLong(1), _cursor.getLong(2), _cursor.getString(3), _cursor.getLong(4));
                    _document.setId(_cursor.getLong(5));
                    _documents.add(_document);
                }
            }
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public Flow<List<CollectionAndAllDocuments>> getAllWithDocuments() {
        // The query object is acquired once for the life of the Flow, because the callable reruns
        // on every change. It is released only in finalize.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire("SELECT * FROM collection_table", 0);
        // A change to either listed table reruns call() and emits a fresh list.
        return CoroutinesRoom.createFlow(this.database, true, new String[]{"document_table", "collection_table"}, new Callable<List<CollectionAndAllDocuments>>() {
            @Override
            public List<CollectionAndAllDocuments> call() {
                // Both the folder read and the document read happen in one transaction, so they
                // see the same state of the database.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
                    try {
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final LongSparseArray<ArrayList<Document>> _collectionDocuments = new LongSparseArray<ArrayList<Document>>();
                        while (_cursor.moveToNext()) {
                            // The first pass only collects folder ids, each with an empty list
                            // ready for its documents.
                            _collectionDocuments.put(_cursor.getLong(_cursorIndexOfId), new ArrayList<Document>());
                        }
                        // Rewinds to before the first row, so the second pass reads every folder
                        // again from the start.
                        _cursor.moveToPosition(-1);
                        attachDocuments(_collectionDocuments);
                        final ArrayList<CollectionAndAllDocuments> _result = new ArrayList<CollectionAndAllDocuments>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final Collection2 _collection = new Collection2(_cursor.getLong(_cursorIndexOfCreatedDate),
                                    _cursor.getLong(_cursorIndexOfModifiedDate), _cursor.getString(_cursorIndexOfName));
                            final long _id = _cursor.getLong(_cursorIndexOfId);
                            _collection.setId(_id);
                            // Every folder gets the list created for it in the first pass, so a
                            // folder without documents gets an empty list, never null.
                            _result.add(new CollectionAndAllDocuments(_collection, _collectionDocuments.get(_id)));
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _stmt.release();
            }
        });
    }
}
