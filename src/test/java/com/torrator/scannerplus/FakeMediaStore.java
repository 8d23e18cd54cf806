/*
 * Serves images to the app as the platform media store would, from an in-memory list that only the
 * test fills through insert. Each inserted image becomes a row with a numbered id. Queries return
 * those rows as a cursor, either all of them or the single row named by a numeric id at the end of
 * the uri. openFile streams the row's file. Nothing is ever removed or changed.
 */
package com.torrator.scannerplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests (Robolectric has none): images the test inserts with
 * their album (bucket), date and file, queried and opened as MediaStore serves them.
 */
public class FakeMediaStore extends ContentProvider {
  /**
   * Each row is {id, bucket name, date added, file path}, in the same order as the column array
   * built in query; rows are only appended, so an id always equals its list position plus one.
   */
  private final List<Object[]> rows = new ArrayList<>();

  @Override public boolean onCreate() { return true; }

  /** values: BUCKET_DISPLAY_NAME, DATE_ADDED (seconds), DATA (the image file). */
  @Override public synchronized Uri insert(Uri uri, ContentValues values) {
    // Ids count up from 1 in insert order: the third image inserted gets id 3 and a content uri
    // ending in /3.
    long id = rows.size() + 1;
    rows.add(new Object[]{id, values.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
        values.getAsLong(MediaStore.Images.Media.DATE_ADDED), values.getAsString(MediaStore.Images.Media.DATA)});
    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
  }

  @Override public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
    String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
    // The selection, its arguments and the sort order are ignored, so rows come back in insert
    // order.
    MatrixCursor c = new MatrixCursor(projection != null ? projection : all);
    for (Object[] row : rows) {
      // A collection uri (no numeric last segment) matches every row; an uri ending in "3" keeps
      // only the row whose id is 3.
      if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") && Long.parseLong(uri.getLastPathSegment()) != (Long) row[0]) continue;
      MatrixCursor.RowBuilder b = c.newRow();
      // Every column is offered by name; RowBuilder.add(String, Object) drops the ones the
      // projection does not include.
      for (int i = 0; i < all.length; i++) b.add(all[i], row[i]);
    }
    return c;
  }

  @Override public String getType(Uri uri) { return "image/jpeg"; }

  @Override public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    long id = ContentUris.parseId(uri);
    for (Object[] row : rows) {
      // The file is opened read-only whatever mode is asked; an id with no row ends in
      // FileNotFoundException below.
      if ((Long) row[0] == id) return ParcelFileDescriptor.open(new File((String) row[3]), ParcelFileDescriptor.MODE_READ_ONLY);
    }
    throw new FileNotFoundException(uri.toString());
  }

  @Override public int delete(Uri uri, String s, String[] a) { return 0; }
  @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
