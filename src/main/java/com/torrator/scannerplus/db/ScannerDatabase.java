/*
 * Declares the Room database with four DAOs and keeps a single instance per process. getDatabase
 * builds it on first call with double-checked locking on the volatile field, so concurrent first
 * calls still create only one.
 */
package com.torrator.scannerplus.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import app.document.dao.CollectionDao;
import app.document.dao.DocumentDao;
import app.document.dao.PageDao;
import dao.ScannerCollectionDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ScannerDatabase extends RoomDatabase {

    public static volatile ScannerDatabase instance;

    public static final Companion companion = new Companion(null);

    /** File name of the database in the app's databases folder. */
    public static final String DATABASE_NAME = "scanner_database";

    public abstract DocumentDao documentDao();

    public abstract PageDao pageDao();

    public abstract ScannerCollectionDao collectionDao();

    public abstract CollectionDao signatureDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        /**
         * The one database of the process, built on first use from the application context.
         */
        public final ScannerDatabase getDatabase(Context context) {
            ScannerDatabase result = instance;
            if (result == null) {
                synchronized (this) {
                    // Read again under the lock because another thread may have built it while
                    // this one waited.
                    result = instance;
                    if (result == null) {
                        // The application context is used so the database does not keep a
                        // shorter-lived context alive.
                        result = Room.databaseBuilder(context.getApplicationContext(), ScannerDatabase.class, DATABASE_NAME).build();
                        instance = result;
                    }
                }
            }
            return result;
        }
    }
}
