/*
 * Page counterpart of the document update wrapper: call updates the row matching the page's id
 * through the owner PageDaoImpl's updateAdapter inside a transaction, marks it successful only if
 * that succeeds, and returns Unit.
 */
package app.document.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;
import app.room.Page;

public class UpdatePageCallable implements Callable<Unit> {
    public final PageDaoImpl owner;
    public final Page page;
    public UpdatePageCallable(PageDaoImpl pageDao, Page page){
        this.owner = pageDao;
        this.page = page;
    }

    @Override
    public Unit call() {
        owner.database.assertNotSuspendingTransaction();
        owner.database.beginTransaction();
        try {
            owner.updateAdapter.handle(page);
            owner.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.database.endTransaction();
        }
    }
}
