/*
 * Implements ScannerDatabase for Room: it creates, drops and validates the four tables, tracks
 * them for change notifications, creates each DAO lazily, and can empty every table.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite helper; on a new file
 * the delegate runs createAllTables and then onCreate, on each open it turns foreign keys on and
 * starts the invalidation tracker, and onValidateSchema compares each table against the expected
 * layout. All four DAO getters share one pattern: a volatile field filled once under the
 * database's lock.
 */
package com.torrator.scannerplus.db;

import android.content.Context;

import androidx.room.migration.AutoMigrationSpec;

import app.document.dao.CollectionDao;
import app.document.dao.DocumentDao;
import app.document.dao.DocumentDaoImpl;
import app.document.dao.PageDao;
import app.document.dao.PageDaoImpl;
import dao.ScannerCollectionDao;
import dao.ScannerCollectionDaoImpl;
import app.document.dao.SignatureDao;

import androidx.room.util.DBUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.TableInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerDatabase_Impl extends ScannerDatabase {
    /**
     * Each DAO field is null until its getter first runs and then holds the one instance for this
     * database.
     */
    public volatile DocumentDao _documentDao;

    public volatile PageDao _pageDao;

    public volatile ScannerCollectionDao _collectionDao;

    public volatile CollectionDao _signatureDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are involved, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // Only these four tables are watched, the same four that are created, dropped and cleared
        // below.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "document_table",
                "page_table","collection_table","signature_table");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The delegate is given version 5; the two strings passed after it are the identity hash,
        // the same one written into room_master_table below, and the legacy hash, which the helper
        // uses to check the stored schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config,
                new RoomOpenHelper.Delegate(5) {
                    @Override
                    public void createAllTables(final SupportSQLiteDatabase db) {
                        // A document may belong to no collection, since collectionId is nullable;
                        // deleting a collection deletes its documents through ON DELETE CASCADE.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `document_table` (`tags` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, `name` TEXT NOT NULL, `collectionId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`collectionId`) REFERENCES `collection_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_document_table_id` ON `document_table` (`id`)");
                        // Each page must belong to a document, and deleting a document deletes its
                        // pages, so deleting a collection cascades all the way down to pages.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `page_table` (`brightness` REAL NOT NULL, `contrast` REAL NOT NULL, `createdDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, `photoEffect` TEXT, `recognizedText` TEXT, `originalFilePath` TEXT NOT NULL, `editedFilePath` TEXT NOT NULL, `documentId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`documentId`) REFERENCES `document_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_page_table_id` ON `page_table` (`id`)");
                        db.execSQL("CREATE TABLE IF NOT EXISTS `collection_table` (`createdDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                        // collection_table and signature_table reference no other table.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `signature_table` (`path` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE with a fixed id overwrites the single row instead of
                        // adding a second one.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '222e1c7e401a9ee816e6fc186ff58046')");
                    }

                    @Override
                    public void dropAllTables(final SupportSQLiteDatabase db) {
                        // IF EXISTS keeps this from failing on a file where some tables were never
                        // created.
                        db.execSQL("DROP TABLE IF EXISTS `document_table`");
                        db.execSQL("DROP TABLE IF EXISTS `page_table`");
                        db.execSQL("DROP TABLE IF EXISTS `collection_table`");
                        db.execSQL("DROP TABLE IF EXISTS `signature_table`");
                        // The callback list may be null when none were registered, so it is
                        // checked before the loop.
                        final List<? extends RoomDatabase.Callback> _callbacks = ScannerDatabase_Impl.this.mCallbacks;
                        if (_callbacks != null) {
                            final int size = _callbacks.size();
                            for (int i = 0; i < size; i++) {
                                // Each registered callback hears of the destructive migration.
                                ScannerDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(final SupportSQLiteDatabase db) {
                        // Forwards creation of a new database to each registered callback.
                        final List<? extends RoomDatabase.Callback> _callbacks = ScannerDatabase_Impl.this.mCallbacks;
                        if (_callbacks != null) {
                            final int size = _callbacks.size();
                            for (int i = 0; i < size; i++) {
                                ScannerDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(final SupportSQLiteDatabase db) {
                        ScannerDatabase_Impl.this.mDatabase = db;
                        db.execSQL("PRAGMA foreign_keys = ON");
                        // Starts change tracking for the tables named in
                        // createInvalidationTracker.
                        ScannerDatabase_Impl.this.internalInitInvalidationTracker(db);
                        final List<? extends RoomDatabase.Callback> _callbacks = ScannerDatabase_Impl.this.mCallbacks;
                        if (_callbacks != null) {
                            final int size = _callbacks.size();
                            for (int i = 0; i < size; i++) {
                                ScannerDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(final SupportSQLiteDatabase db) {
                        // Drops sync triggers of full-text tables before a migration; this schema
                        // declares no full-text tables.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                        // Each table is checked the same way: the expected columns, foreign keys
                        // and indices are built, the live layout is read with TableInfo.read, and
                        // the first table that differs ends validation with false and a message
                        // showing both. Column arguments are name, type, not-null, position in the
                        // primary key (0 for none) and default value.
                        final HashMap<String, TableInfo.Column> _columnsDocumentTable = new HashMap<String, TableInfo.Column>(6);
                        _columnsDocumentTable.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
                        _columnsDocumentTable.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
                        _columnsDocumentTable.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", true, 0, null, 1));
                        _columnsDocumentTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                        // collectionId is the only nullable column of this table, matching the
                        // column created without NOT NULL above.
                        _columnsDocumentTable.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", false, 0, null, 1));
                        // Primary key position 1 marks id as the sole key column.
                        _columnsDocumentTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentTable = new HashSet<TableInfo.ForeignKey>(1);
                        // Arguments run: referenced table, on-delete action, on-update action,
                        // local columns, referenced columns.
                        _foreignKeysDocumentTable.add(new TableInfo.ForeignKey("collection_table", "CASCADE", "NO ACTION", Arrays.asList("collectionId"), Arrays.asList("id")));
                        final HashSet<TableInfo.Index> _indicesDocumentTable = new HashSet<TableInfo.Index>(1);
                        // The index on id is not unique and sorts ascending, as created above.
                        _indicesDocumentTable.add(new TableInfo.Index("index_document_table_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                        final TableInfo _infoDocumentTable = new TableInfo("document_table", _columnsDocumentTable, _foreignKeysDocumentTable, _indicesDocumentTable);
                        final TableInfo _existingDocumentTable = TableInfo.read(db, "document_table");
                        if (!_infoDocumentTable.equals(_existingDocumentTable)) {
                            // The message names the entity class and prints both layouts, for
                            // example when an existing file lacks a column.
                            return new RoomOpenHelper.ValidationResult(false, "document_table(com.torrator.scannerplus.db.entities.RoomDocument).\n"
                                    + " Expected:\n" + _infoDocumentTable + "\n"
                                    + " Found:\n" + _existingDocumentTable);
                        }
                        // page_table expects ten columns; photoEffect and recognizedText are its
                        // only nullable ones.
                        final HashMap<String, TableInfo.Column> _columnsPageTable = new HashMap<String, TableInfo.Column>(10);
                        _columnsPageTable.put("brightness", new TableInfo.Column("brightness", "REAL", true, 0, null, 1));
                        _columnsPageTable.put("contrast", new TableInfo.Column("contrast", "REAL", true, 0, null, 1));
                        _columnsPageTable.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
                        _columnsPageTable.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", true, 0, null, 1));
                        _columnsPageTable.put("photoEffect", new TableInfo.Column("photoEffect", "TEXT", false, 0, null, 1));
                        _columnsPageTable.put("recognizedText", new TableInfo.Column("recognizedText", "TEXT", false, 0, null, 1));
                        _columnsPageTable.put("originalFilePath", new TableInfo.Column("originalFilePath", "TEXT", true, 0, null, 1));
                        _columnsPageTable.put("editedFilePath", new TableInfo.Column("editedFilePath", "TEXT", true, 0, null, 1));
                        _columnsPageTable.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, 1));
                        _columnsPageTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysPageTable = new HashSet<TableInfo.ForeignKey>(1);
                        // documentId must point at a document, with the same cascade rule as
                        // document_table.
                        _foreignKeysPageTable.add(new TableInfo.ForeignKey("document_table", "CASCADE", "NO ACTION", Arrays.asList("documentId"), Arrays.asList("id")));
                        final HashSet<TableInfo.Index> _indicesPageTable = new HashSet<TableInfo.Index>(1);
                        _indicesPageTable.add(new TableInfo.Index("index_page_table_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
                        final TableInfo _infoPageTable = new TableInfo("page_table", _columnsPageTable, _foreignKeysPageTable, _indicesPageTable);
                        final TableInfo _existingPageTable = TableInfo.read(db, "page_table");
                        if (!_infoPageTable.equals(_existingPageTable)) {
                            return new RoomOpenHelper.ValidationResult(false, "page_table(com.torrator.scannerplus.db.entities.RoomPage).\n"
                                    + " Expected:\n" + _infoPageTable + "\n"
                                    + " Found:\n" + _existingPageTable);
                        }
                        final HashMap<String, TableInfo.Column> _columnsCollectionTable = new HashMap<String, TableInfo.Column>(4);
                        _columnsCollectionTable.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
                        _columnsCollectionTable.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", true, 0, null, 1));
                        _columnsCollectionTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                        _columnsCollectionTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        // collection_table has no foreign keys or indices, so both expected sets
                        // stay empty.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionTable = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesCollectionTable = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoCollectionTable = new TableInfo("collection_table", _columnsCollectionTable, _foreignKeysCollectionTable, _indicesCollectionTable);
                        final TableInfo _existingCollectionTable = TableInfo.read(db, "collection_table");
                        if (!_infoCollectionTable.equals(_existingCollectionTable)) {
                            return new RoomOpenHelper.ValidationResult(false, "collection_table(com.torrator.scannerplus.db.entities.RoomCollection).\n"
                                    + " Expected:\n" + _infoCollectionTable + "\n"
                                    + " Found:\n" + _existingCollectionTable);
                        }
                        // signature_table expects three columns, none of them nullable.
                        final HashMap<String, TableInfo.Column> _columnsSignatureTable = new HashMap<String, TableInfo.Column>(3);
                        _columnsSignatureTable.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                        _columnsSignatureTable.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
                        _columnsSignatureTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSignatureTable = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesSignatureTable = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoSignatureTable = new TableInfo("signature_table", _columnsSignatureTable, _foreignKeysSignatureTable, _indicesSignatureTable);
                        final TableInfo _existingSignatureTable = TableInfo.read(db, "signature_table");
                        if (!_infoSignatureTable.equals(_existingSignatureTable)) {
                            return new RoomOpenHelper.ValidationResult(false, "signature_table(com.torrator.scannerplus.db.entities.RoomSignature).\n"
                                    + " Expected:\n" + _infoSignatureTable + "\n"
                                    + " Found:\n" + _existingSignatureTable);
                        }
                        // Reached only when all four tables matched.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }

                    @Override
                    public void onPostMigrate(final SupportSQLiteDatabase db) {
                    }
                }, "222e1c7e401a9ee816e6fc186ff58046", "bba482eb43588e14cd9c8348fdb035b9");
        final Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // The helper gets the database file name and the callback built above; the configured
        // factory then creates the real helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO is listed with no required type converters.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(DocumentDao.class, Collections.emptyList());
        _typeConvertersMap.put(PageDao.class, Collections.emptyList());
        _typeConvertersMap.put(ScannerCollectionDao.class, Collections.emptyList());
        _typeConvertersMap.put(CollectionDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Empties all four tables in one transaction; foreign keys are checked only at its end.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting every row and vacuuming can take
        // long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `document_table`");
            _db.execSQL("DELETE FROM `page_table`");
            _db.execSQL("DELETE FROM `collection_table`");
            _db.execSQL("DELETE FROM `signature_table`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise the deletes
            // roll back, and any exception still propagates after the cleanup below.
            super.endTransaction();
            // A full WAL checkpoint copies the log into the main file; the returned cursor is
            // closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still has
            // an outer one open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ScannerCollectionDao collectionDao() {
        // Fast path without locking once the field is set; the volatile field makes the built DAO
        // visible to other threads.
        if (this._collectionDao != null) {
            return this._collectionDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two first callers build only one instance.
                if(this._collectionDao == null) {
                    this._collectionDao = new ScannerCollectionDaoImpl(this);
                }
                return this._collectionDao;
            }
        }
    }

    @Override
    public DocumentDao documentDao() {
        // Same lazy pattern as collectionDao.
        if (this._documentDao != null) {
            return this._documentDao;
        } else {
            synchronized(this) {
                if(this._documentDao == null) {
                    this._documentDao = new DocumentDaoImpl(this);
                }
                return this._documentDao;
            }
        }
    }

    @Override
    public PageDao pageDao() {
        // Same lazy pattern as collectionDao.
        if (this._pageDao != null) {
            return this._pageDao;
        } else {
            synchronized(this) {
                if(this._pageDao == null) {
                    this._pageDao = new PageDaoImpl(this);
                }
                return this._pageDao;
            }
        }
    }

    @Override
    public CollectionDao signatureDao() {
        // Same lazy pattern as collectionDao; the instance stored here is a SignatureDao.
        if (this._signatureDao != null) {
            return this._signatureDao;
        } else {
            synchronized(this) {
                if(this._signatureDao == null) {
                    this._signatureDao = new SignatureDao(this);
                }
                return this._signatureDao;
            }
        }
    }
}
