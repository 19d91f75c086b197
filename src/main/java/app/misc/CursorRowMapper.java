/*
 * Adapts a holder into a one-argument function that turns each cursor it is given into a RowItem
 * by delegating to CursorReader.Companion.readRow with that same holder.
 */
package app.misc;

import android.database.Cursor;

import data.RowItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CursorRowMapper extends Lambda<RowItem> implements Function1<Cursor, RowItem> {
  final CursorReader.Companion.Holder holder;

  CursorRowMapper(CursorReader.Companion.Holder holder) {
    super(1);
    this.holder = holder;
  }

  @Override public RowItem invoke(Cursor it) {
    // A null cursor is rejected with an exception before any read is attempted.
    Intrinsics.checkNotNullParameter(it, "it");
    return CursorReader.Companion.readRow(CursorReader.Companion, it, holder);
  }
}
