/*
 * Wraps one Document update for CoroutinesRoom.execute: call opens a transaction on the owner's
 * database, runs the owner's updateAdapter, which matches the row by id, marks success, and
 * returns Unit. If the update throws, the transaction ends without being marked successful.
 */
package app.document.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;
import app.room.Document;

public class UpdateDocumentCallable implements Callable<Unit> {
    public final DocumentDaoImpl owner;
    public final Document document;
    public UpdateDocumentCallable(DocumentDaoImpl documentDao, Document document){
        this.owner = documentDao;
        this.document = document;
    }

    @Override
    public Unit call()  {
        owner.database.assertNotSuspendingTransaction();
        owner.database.beginTransaction();
        try {
            owner.updateAdapter.handle(document);
            owner.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.database.endTransaction();
        }
    }
}
