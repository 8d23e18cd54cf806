/*
 * Implements PageDao on a Room database for page_table. The constructor builds insert, delete and
 * update adapters that bind Page fields to SQL, and each write method runs one adapter inside a
 * transaction through CoroutinesRoom.execute. getPagesByDocumentIds reads the pages for a set of
 * document ids once, inside a transaction, while getAllPages returns a Flow that re-queries the
 * whole table whenever page_table changes. Each read maps cursor columns to the Page constructor
 * and then applies the stored id with setId.
 */
package app.document.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import app.room.Page;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

public final class PageDaoImpl implements PageDao {
    /**
     * Shared by the adapters and callables here; UpdatePageCallable reaches it through this public
     * field.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE writer, used by insert and insertAll.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes by id only; used by delete and deleteAll.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Whole-row update matched on id; used by update through UpdatePageCallable and by updateAll.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * The adapters are built once here and reused by every write, and each bind method must fill
     * its parameters in the same order as the column list in its createQuery.
     */
    public PageDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif maps an id of 0 to NULL, so a Page with id 0 is inserted without an
                // explicit key, while a non-zero id that already exists replaces that row under OR
                // REPLACE.
                return "INSERT OR REPLACE INTO `page_table` (`brightness`,`contrast`,`createdDate`,`modifiedDate`,`photoEffect`,`recognizedText`,`originalFilePath`,`editedFilePath`,`documentId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            // Parameters 1 to 10 follow the column list above: brightness, contrast, createdDate,
            // modifiedDate, photoEffect, recognizedText, originalFilePath, editedFilePath,
            // documentId, id.
            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Page entity = (Page) model;
                // brightness and contrast are bound as doubles, since SQLite stores a single
                // floating type; reads narrow them back with getFloat.
                statement.bindDouble(1, entity.getBrightness());

                statement.bindDouble(2, entity.getContrast());

                statement.bindLong(3, entity.getCreatedDate());

                statement.bindLong(4, entity.getModifiedDate());

                // The four text fields are nullable and are bound as SQL NULL when missing.
                if (entity.getPhotoEffect() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPhotoEffect());
                }

                if (entity.getRecognizedText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRecognizedText());
                }

                if (entity.getOriginalFilePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalFilePath());
                }

                if (entity.getEditedFilePath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getEditedFilePath());
                }

                // Bound without a null check, unlike the text columns; this value links the page
                // to its document.
                statement.bindLong(9, entity.getDocumentId());

                // Consumed by nullif, where 0 marks an unsaved page.
                statement.bindLong(10, entity.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `page_table` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Page entity = (Page) model;
                // Only the id selects the row to delete.
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // id is both set and matched, so it never changes here. OR ABORT fails the
                // statement on a constraint violation, and a page whose id has no row updates
                // nothing.
                return "UPDATE OR ABORT `page_table` SET `brightness` = ?,`contrast` = ?,`createdDate` = ?,`modifiedDate` = ?,`photoEffect` = ?,`recognizedText` = ?,`originalFilePath` = ?,`editedFilePath` = ?,`documentId` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object model) {
                final Page entity = (Page) model;
                // Parameters 1 to 10 match the insert adapter, and parameter 11 is the WHERE key.
                statement.bindDouble(1, entity.getBrightness());

                statement.bindDouble(2, entity.getContrast());

                statement.bindLong(3, entity.getCreatedDate());

                statement.bindLong(4, entity.getModifiedDate());

                if (entity.getPhotoEffect() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPhotoEffect());
                }

                if (entity.getRecognizedText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRecognizedText());
                }

                if (entity.getOriginalFilePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOriginalFilePath());
                }

                if (entity.getEditedFilePath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getEditedFilePath());
                }

                statement.bindLong(9, entity.getDocumentId());

                statement.bindLong(10, entity.getId());

                // Same value as parameter 10, so the SET id equals the matched id.
                statement.bindLong(11, entity.getId());
            }
        };
    }

    /**
     * Reads every page whose documentId is in the given list, once, inside a transaction. Null
     * entries are bound as NULL and match nothing, and an empty list gives IN (), which matches
     * nothing. The whole list is bound in one statement, so its size must stay within SQLite's
     * limit on bound parameters.
     */
    @Override
    public Object getPagesByDocumentIds(final ArrayList<Long> documentId,
                                        final Continuation<? super List<Page>> $completion) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM page_table WHERE documentId IN (");
        final int _inputSize = documentId.size();
        // One comma-separated ? per id; for example, three ids give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Parameters are 1-based and follow the list's order.
        int _argIndex = 1;
        for (final Long _item : documentId) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, true, _cancellationSignal, new Callable<List<Page>>() {
            @Override
            public List<Page> call() {
                database.assertNotSuspendingTransaction();
                // The read runs in its own transaction; if mapping throws,
                // setTransactionSuccessful is skipped and endTransaction ends it unsuccessfully.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
                    try {
                        // _Page table_Page.brightness
                        final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
                        // _Page table_Page.contrast
                        final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
                        // _Page table_Page.createdDate
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        // _Page table_Page.modifiedDate
                        final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
                        // _Page table_Page.photoEffect
                        final int _cursorIndexOfPhotoEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "photoEffect");
                        // _Page table_Page.recognizedText
                        final int _cursorIndexOfRecognizedText = CursorUtil.getColumnIndexOrThrow(_cursor, "recognizedText");
                        // _Page table_Page.originalFilePath
                        final int _cursorIndexOfOriginalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFilePath");
                        // _Page table_Page.editedFilePath
                        final int _cursorIndexOfEditedFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "editedFilePath");
                        // _Page table_Page.documentId
                        final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                        // _Page table_Page.id
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        // Sized to the row count; order follows the cursor because the query has
                        // no ORDER BY.
                        final ArrayList<Page> _result = new ArrayList<Page>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final float _tmpBrightness;
                            // Stored as a SQLite REAL and narrowed to float.
                            _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
                            final float _tmpContrast;
                            _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
                            final long _tmpCreatedDate;
                            _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                            final long _tmpModifiedDate;
                            _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                            final String _tmpPhotoEffect;
                            // A NULL text column becomes a Java null through the isNull check.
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
                            final long _tmpDocumentId;
                            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                            final Page _item_1;
                            // The constructor takes no id, so setId applies the stored key next.
                            _item_1 = new Page(_tmpBrightness,_tmpContrast,_tmpCreatedDate, _tmpModifiedDate,_tmpPhotoEffect,_tmpRecognizedText,_tmpOriginalFilePath,_tmpEditedFilePath,_tmpDocumentId);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item_1.setId(_tmpId);
                            _result.add(_item_1);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // Released after one execution; this statement is not reused.
                        _stmt.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns a Flow of the whole page_table that is re-queried and re-emitted each time
     * page_table is invalidated; changes to other tables do not trigger it.
     */
    @Override
    public Flow<List<Page>> getAllPages() {
        final String _sql = "SELECT * FROM page_table";
        // Acquired once and shared by every re-run, so it is released only in finalize below.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        // inTransaction is false here, and the callable opens no transaction itself; each run is a
        // single SELECT.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"page_table"}, new Callable<List<Page>>() {
            @Override
            public List<Page> call() {
                final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
                try {
                    // _Page table_Page.brightness
                    final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
                    // _Page table_Page.contrast
                    final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
                    // _Page table_Page.createdDate
                    final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                    // _Page table_Page.modifiedDate
                    final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
                    // _Page table_Page.photoEffect
                    final int _cursorIndexOfPhotoEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "photoEffect");
                    // _Page table_Page.recognizedText
                    final int _cursorIndexOfRecognizedText = CursorUtil.getColumnIndexOrThrow(_cursor, "recognizedText");
                    // _Page table_Page.originalFilePath
                    final int _cursorIndexOfOriginalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFilePath");
                    // _Page table_Page.editedFilePath
                    final int _cursorIndexOfEditedFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "editedFilePath");
                    // _Page table_Page.documentId
                    final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                    // _Page table_Page.id
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Mapping matches getPagesByDocumentIds: floats are narrowed from REAL,
                    // nullable text goes through isNull, and the id is applied after construction.
                    final ArrayList<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final float _tmpBrightness;
                        _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
                        final float _tmpContrast;
                        _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
                        final long _tmpCreatedDate;
                        _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                        final long _tmpModifiedDate;
                        _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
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
                        final long _tmpDocumentId;
                        _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                        final Page _item;
                        _item = new Page(_tmpBrightness,_tmpContrast,_tmpCreatedDate, _tmpModifiedDate,_tmpPhotoEffect,_tmpRecognizedText,_tmpOriginalFilePath,_tmpEditedFilePath,_tmpDocumentId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    // A new list is built for each emission.
                    return _result;
                } finally {
                    // Closes the cursor only; the statement stays for the next emission.
                    _cursor.close();
                }
            }

            // Releases the shared statement when the garbage collector finalizes this callable.
            @Override
            public void finalize() {
                _stmt.release();
            }
        });
    }

    /**
     * Runs UpdatePageCallable in a transaction and completes with Unit whether or not a row
     * matched.
     */
    @Override
    public Object update(final Page model,
                         final Continuation $completion) {
        final Page page = (Page) model;
        return CoroutinesRoom.execute(this.database, true, new UpdatePageCallable(this, page),
                $completion);
    }

    /**
     * Inserts all pages in one transaction and returns their row ids in input order; if any insert
     * throws, none of them remain.
     */
    @Override
    public Object insertAll(final List<? extends Page> pages,
                            final Continuation<? super List<Long>> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    final List<Long> _result = insertAdapter.insertAndReturnIdsList(pages);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes each page by id in one transaction; an id with no row is skipped without error.
     */
    @Override
    public Object deleteAll(final List<? extends Page> pages,
                            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    deleteAdapter.handleMultiple(pages);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Updates each page by id in one transaction; an OR ABORT failure on any page throws before
     * setTransactionSuccessful, so the earlier updates are rolled back too.
     */
    @Override
    public Object updateAll(final List<? extends Page> pages,
                            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    updateAdapter.handleMultiple(pages);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts one page in a transaction and completes with the rowid SQLite reports for it.
     */
    @Override
    public Object insert(final Page model, final Continuation $completion) {
        final Page page = (Page) model;
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    final long _result = insertAdapter.insertAndReturnId(page);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes one page by id in a transaction; the number of rows removed is discarded, so a
     * missing row gives no signal.
     */
    @Override
    public Object delete(final Page model, final Continuation $completion) {
        final Page page = (Page) model;
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    deleteAdapter.handle(page);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }
}
