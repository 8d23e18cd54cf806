/*
 * Implements the signature_table DAO by hand. The constructor builds three statement adapters
 * holding the insert, delete and update SQL. Each write method wraps one adapter call in a
 * transaction and runs it through CoroutinesRoom.execute with the caller's Continuation. getAll
 * instead returns a Flow that reruns its query whenever signature_table changes and maps each row
 * to a Signature. InsertCallable and DeleteCallable reach the database and the adapters through
 * this object's public fields.
 */
package app.document.dao;

import android.database.Cursor;

import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.room.Signature;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SignatureDao implements CollectionDao {
  /**
   * Shared with InsertCallable and DeleteCallable, which open their transactions on it directly.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertAdapter;

  public final EntityDeletionOrUpdateAdapter deleteAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public SignatureDao(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites any row with the same id, and nullif(?, 0) turns id 0 into
        // NULL so SQLite assigns a new id. For example, a Signature with id 0 gets a fresh row,
        // while one with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `signature_table` (`path`,`createdDate`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        Signature value = (Signature) entity;
        // A null path is bound as SQL NULL because bindString does not take null.
        if (value.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPath());
        }

        statement.bindLong(2, value.getCreatedDate());
        // Parameter 3 is the value passed through nullif in the insert SQL.
        statement.bindLong(3, value.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `signature_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // Rows are matched by id only, and the other fields are ignored; an id with no row deletes
        // nothing.
        statement.bindLong(1, ((Signature) entity).getId());
      }
    };
    // The update adapter serves update() and updateAll().
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort this statement, and the exception escapes the
        // callable before the transaction is marked successful.
        return "UPDATE OR ABORT `signature_table` SET `path` = ?,`createdDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        Signature value = (Signature) entity;
        if (value.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPath());
        }

        statement.bindLong(2, value.getCreatedDate());
        statement.bindLong(3, value.getId());
        // The id is bound twice, as the new value and as the WHERE key, so an update never moves a
        // row to a different id.
        statement.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public Object insert(final Signature signature, final Continuation continuation) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction context.
    return CoroutinesRoom.execute(this.database, true, new InsertCallable(this, (Signature) signature), continuation);
  }

  @Override
  public Object delete(final Signature signature, final Continuation continuation) {
    return CoroutinesRoom.execute(this.database, true, new DeleteCallable(this, (Signature) signature), continuation);
  }

  @Override
  public Object update(final Signature signature, final Continuation continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
          updateAdapter.handle(signature);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<? extends Signature> signatures,
                          final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
          // The returned ids follow the order of the input list.
          final List<Long> result = insertAdapter.insertAndReturnIdsList(signatures);
          database.setTransactionSuccessful();
          return result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final List<? extends Signature> signatures,
                          final Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
          // Each entity runs the update statement in turn; if any one throws,
          // setTransactionSuccessful is skipped and the whole batch rolls back.
          updateAdapter.handleMultiple(signatures);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final List<? extends Signature> signatures,
                          final Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
          deleteAdapter.handleMultiple(signatures);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<Signature>> getAll() {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM signature_table ORDER by id DESC", 0);
    // Naming signature_table makes the Flow re-run call() whenever that table is invalidated by a
    // write.
    return CoroutinesRoom.createFlow(this.database, true, new String[]{"signature_table"}, new Callable<List<Signature>>() {
      @Override
      public void finalize() {
        statement.release();
      }

      @Override
      public List<Signature> call() {
        SignatureDao.this.database.assertNotMainThread();
        SignatureDao.this.database.beginTransaction();

        ArrayList list;

        try {
          Cursor query = DBUtil.query(SignatureDao.this.database, statement, false, null);

          try {
            // Column indexes are resolved once before the loop and throw if a column is missing.
            final int pathIndex = CursorUtil.getColumnIndexOrThrow(query, "path");
            final int createdDateIndex = CursorUtil.getColumnIndexOrThrow(query, "createdDate");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");

            list = new ArrayList(query.getCount());

            while (query.moveToNext()) {
              final String path = query.isNull(pathIndex) ? null : query.getString(pathIndex);

              final long createdDate = query.getLong(createdDateIndex);

              // Signature is built from path and date alone, so the id has to be set afterwards.
              final Signature signature = new Signature(path, createdDate);

              signature.setId(query.getLong(idIndex));

              list.add(signature);
            }

            // The read runs inside a transaction, and it is marked successful only after every row
            // has been mapped.
            SignatureDao.this.database.setTransactionSuccessful();

          } finally {

            query.close();
          }
        } finally {

          SignatureDao.this.database.endTransaction();
        }

        return list;
      }
    });
  }
}
