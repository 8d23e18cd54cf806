/*
 * Inserts a single Signature through SignatureDao's insert adapter inside a database transaction
 * and returns the new row id; SignatureDao.insert runs it via CoroutinesRoom.execute.
 */
package app.document.dao;

import java.util.concurrent.Callable;

import app.room.Signature;

/**
 * Inserts the given {@link Signature} in a single transaction.
 */
public class InsertCallable implements Callable<Long> {

    public final SignatureDao dao;

    public final Signature signature;

    public InsertCallable(SignatureDao dao, Signature signature) {
        this.dao = dao;
        this.signature = signature;
    }

    @Override
    public Long call() {
        dao.database.assertNotMainThread();
        dao.database.beginTransaction();
        try {
            // Because the insert SQL maps id 0 to NULL, an entity with id 0 gets a fresh rowid,
            // and that rowid is returned here.
            long result = dao.insertAdapter.insertAndReturnId(signature);
            dao.database.setTransactionSuccessful();
            return result;
        } finally {
            dao.database.endTransaction();
        }
    }
}
