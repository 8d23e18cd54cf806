/*
 * Runs a single Signature deletion through SignatureDao's delete adapter inside a database
 * transaction; SignatureDao.delete hands it to CoroutinesRoom.execute.
 */
package app.document.dao;

import java.util.concurrent.Callable;

import app.room.Signature;

import kotlin.Unit;

/**
 * Delete the given {@link Signature} in a single transaction.
 */
public class DeleteCallable implements Callable<Unit> {

    public final SignatureDao dao;

    public final Signature signature;

    public DeleteCallable(SignatureDao dao, Signature signature) {
        this.dao = dao;
        this.signature = signature;
    }

    @Override
    public Unit call() {
        // This throws if called on the main thread.
        dao.database.assertNotMainThread();
        dao.database.beginTransaction();
        try {
            dao.deleteAdapter.handle(signature);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // This runs in finally, so if handle throws the transaction is never marked successful
            // and is rolled back.
            dao.database.endTransaction();
        }
    }
}
