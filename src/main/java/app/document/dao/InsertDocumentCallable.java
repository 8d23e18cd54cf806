/*
 * Wraps one Document insert for CoroutinesRoom.execute: call opens a transaction on the owner's
 * database, inserts through the owner's INSERT OR REPLACE adapter, marks the transaction
 * successful only if that succeeds, and returns the rowid SQLite reports.
 */
package app.document.dao;

import java.util.concurrent.Callable;

import app.room.Document;

public class InsertDocumentCallable implements Callable<Long> {
    public final DocumentDaoImpl owner;
    public final Document document;
    public InsertDocumentCallable(DocumentDaoImpl documentDao, Document document){
        this.owner = documentDao;
        this.document = document;
    }

    @Override
    public Long call() {
        owner.database.assertNotSuspendingTransaction();
        owner.database.beginTransaction();
        try {
            final long _result = owner.insertAdapter.insertAndReturnId(document);
            owner.database.setTransactionSuccessful();
            return _result;
        } finally {
            owner.database.endTransaction();
        }
    }
}
