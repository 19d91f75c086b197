package app.misc;

import android.database.Cursor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies cursor rows one at a time; each call moves the shared cursor forward a row.
 */
final class CursorIterator extends Lambda<Cursor> implements Function0<Cursor> {
  final Cursor cursor;

  CursorIterator(Cursor cursor) {
    super(0);
    this.cursor = cursor;
  }

  // Moves to the next row; null once all rows have been read
  @Override public Cursor invoke() {
    // Returns the same cursor object each time, so values must be read before the next call.
    return cursor.moveToNext() ? cursor : null;
  }
}
