package com.torrator.scannerplus.db;

import room.RoomDatabase;
import app.document.dao.CollectionDao;
import app.document.dao.DocumentDao;
import app.document.dao.PageDao;
import dao.ScannerCollectionDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Room database for documents, pages, collections and signatures, each reached through its own
 * DAO.
 */
public abstract class ScannerDatabase extends RoomDatabase {

    /**
     * Volatile, so a single instance published by one thread is seen fully by others.
     */
    public static volatile ScannerDatabase instance;

    public static final Companion companion = new Companion(null);

    public abstract DocumentDao documentDao();

    public abstract PageDao pageDao();

    public abstract ScannerCollectionDao collectionDao();

    public abstract CollectionDao signatureDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
