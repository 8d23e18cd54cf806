package app.document.dao;

import android.database.Cursor;

import kotlin.coroutines.Continuation;

import database.AppDatabase;
import database.EntityAdapter;
import database.QueryStatement;

import dbutil.CursorHelper;

import kotlinx.coroutines.flow.Flow;

import helpers.RoomHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.room.Signature;

import sqlite.Statement;

public final class SignatureDao implements CollectionDao {
  public final AppDatabase database;

  public final EntityAdapter insertAdapter;

  public final EntityAdapter deleteAdapter;

  public SignatureDao(final AppDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityAdapter(database, 1) {
      @Override
      public String createQuery() {
        // A zero id binds as NULL through nullif, so SQLite assigns a fresh rowid; a nonzero id
        // replaces the row with that id.
        return "INSERT OR REPLACE INTO `signature_table` (`path`,`createdDate`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(Statement statement, Object entity) {
        Signature value = (Signature) entity;
        // A null path must go through bindNull because bindString cannot carry null.
        if (value.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPath());
        }

        statement.bindLong(2, value.getCreatedDate());
        statement.bindLong(3, value.getId());
      }
    };
    // Deletion matches on id alone, so a Signature with an id not present in the table deletes
    // nothing.
    this.deleteAdapter = new EntityAdapter(database, 0) {
      @Override
      public String createQuery() {
        return "DELETE FROM `signature_table` WHERE `id` = ?";
      }

      @Override
      public void bind(Statement statement, Object entity) {
        statement.bindLong(1, ((Signature) entity).getId());
      }
    };
    // The update adapter is built but never kept.
    new EntityAdapter(database, 0) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `signature_table` SET `path` = ?,`createdDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(Statement statement, Object entity) {
        Signature value = (Signature) entity;
        if (value.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPath());
        }

        statement.bindLong(2, value.getCreatedDate());
        statement.bindLong(3, value.getId());
        statement.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public Object insert(final Object signature, final Continuation continuation) {
    return RoomHelper.performInTransaction(this.database, true, new InsertCallable(this, (Signature) signature), continuation);
  }

  @Override
  public Object delete(final Object signature, final Continuation continuation) {
    return RoomHelper.performInTransaction(this.database, true, new DeleteCallable(this, (Signature) signature), continuation);
  }

  @Override
  public Flow<List<Signature>> getAll() {
    // The statement has no bind arguments, hence the count of 0; newest rows come first because
    // ids are ordered descending.
    final QueryStatement statement = QueryStatement.acquire(
        "SELECT * FROM signature_table ORDER by id DESC", 0);
    // The flow re-runs call() whenever signature_table changes, so each emission is a full fresh
    // list.
    return RoomHelper.createFlow(this.database, true, new String[]{"signature_table"}, new Callable<List<Signature>>() {
      @Override
      public void finalize() {
        // The statement is released only when this callable is collected, so it stays usable for
        // every re-query of the flow.
        statement.release();
      }

      @Override
      public List<Signature> call() {
        SignatureDao.this.database.assertNotMainThread();
        // Reading inside a transaction keeps the count and the rows from one consistent snapshot.
        SignatureDao.this.database.beginTransaction();

        ArrayList list;

        try {
          Cursor query = CursorHelper.query(SignatureDao.this.database, statement, false, null);

          try {
            final int pathIndex = RoomHelper.getColumnIndex(query, "path");
            final int createdDateIndex = RoomHelper.getColumnIndex(query, "createdDate");
            final int idIndex = RoomHelper.getColumnIndex(query, "id");

            // The cursor count sizes the list up front; an empty table yields an empty list, never
            // null.
            list = new ArrayList(query.getCount());

            while (query.moveToNext()) {
              final String path = query.isNull(pathIndex) ? null : query.getString(pathIndex);

              final long createdDate = query.getLong(createdDateIndex);

              final Signature signature = new Signature(path, createdDate);

              // The id is set after construction because the constructor takes only path and
              // created date.
              signature.setId(query.getLong(idIndex));

              list.add(signature);
            }

            // Marked successful only after every row is read, so an exception while mapping rolls
            // the read transaction back.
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
