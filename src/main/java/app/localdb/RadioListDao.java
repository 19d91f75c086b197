/*
 * Opens a SQLite table of radio entries with ranking and favorite columns, kept in a database file
 * of the same name, and reads the seqs of entries marked as favorites.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import app.player.FileLogger;

public class RadioListDao {
    private static final String TAG = "c";
    static private final String table_name = "tb_radio_list";

    static class RadioListOpenHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes onUpgrade drop the table and recreate it empty.
         */
        private static final int VER = 1;

        public RadioListOpenHelper(Context ctx) {
            super(ctx, table_name, null, VER);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "create table tb_radio_list(seq int primary key, title text, sub_title text, icon_url text, radio_type integer, link_type integer, link text, ranking integer, favorite integer);";
            db.execSQL(sql);

            sql = "create index idx1 on tb_radio_list(ranking, seq)";
            db.execSQL(sql);
            // idx2 leads with favorite, so the favorite=1 filter in loadFavoriteSeqs can use it.
            sql = "create index idx2 on tb_radio_list(favorite, ranking, seq)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            db.execSQL("drop table if exists " + table_name);
            onCreate(db);
        }
    }

    /**
     * Appends to the caller's list without clearing it, so two calls with the same list add each
     * favorite seq twice; an empty table adds nothing.
     */
    public static void loadFavoriteSeqs(Context context, ArrayList<Integer> seqs) {
        RadioListOpenHelper helper = new RadioListOpenHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            // Only rows whose favorite column equals 1 match; other nonzero values are not
            // counted.
            String query = String.format(Locale.US, "select seq from %s where favorite=%d", table_name, 1);
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext())
                seqs.add(cursor.getInt(0));
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception er) {
            // Errors are only logged through FileLogger, and any seqs read before the failure stay
            // in the list.
            FileLogger.logDebugConsole(TAG, "getFavoriteSeq() exception : " + er.getMessage());
        }
    }
}
