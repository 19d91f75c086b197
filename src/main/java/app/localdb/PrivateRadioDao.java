/*
 * Stores NewRadioData rows in one SQLite table, kept in a database file of the same name, and can
 * load, insert, delete or toggle them and hand out the next seq above the highest stored one.
 * Methods that take a Context open their own PrivateRadioOpenHelper, while loadPrivateRadio,
 * deletePrivateRadio and queryAllPrivateRadios work on a handle the caller passes.
 * readPrivateRadio maps cursor columns by position, so list_of_cols, the create statement and the
 * insert keys must stay in step. loadRadioData converts a stored row to TbRadioData and fills its
 * favorite flag from FavoriteStore.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cynedor.wowradio.data.radio.TbRadioData;

import app.model.NewRadioData;
import repository.RadioRepository;

import java.util.ArrayList;
import java.util.Locale;

public class PrivateRadioDao {
    private static final String TAG = "b";
    static private final String table_name = "tb_private_radio_list";
    /**
     * Sixteen columns, seq at index 0 to intval3 at index 15, in the order readPrivateRadio reads
     * them.
     */
    static private final String list_of_cols = "seq, broadcast_name, icon_url, broadcast_url, player_type, play_type, login_key, nickname, strval1, strval2, strval3, strval4, strval5, intval1, intval2, intval3";

    static class PrivateRadioOpenHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes onUpgrade drop the table and recreate it empty, losing every
         * stored radio.
         */
        private static final int VER = 42;

        public PrivateRadioOpenHelper(Context ctx) {
            super(ctx, table_name, null, VER);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // seq is declared integer primary key, so in SQLite it is the rowid itself and sorting
            // or looking up by seq uses the key directly.
            String sql = "create table tb_private_radio_list(seq integer primary key, broadcast_name text, icon_url text, broadcast_url text, player_type integer, play_type integer, login_key text, nickname text, strval1 text, strval2 text, strval3 text, strval4 text, strval5 text, intval1 integer default 0, intval2 integer default 0, intval3 integer default 0);";
            db.execSQL(sql);

            sql = "create index idx1 on tb_private_radio_list(seq)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            db.execSQL("drop table if exists " + table_name);
            onCreate(db);
        }
    }

    public static void deletePrivateRadio(Context context, SQLiteDatabase db, int seq) {
        // Locale.US keeps the seq in ASCII digits; a seq with no row deletes nothing, and SQL
        // errors are only logged.
        String sql_insert = String.format(Locale.US, "delete from %s where seq=%d", table_name, seq);
        try {
            db.execSQL(sql_insert);
        } catch (Exception er) {
            Log.e(TAG, "DB error : " + er.getMessage());
        }
    }

    /**
     * Takes ownership of db and helper and closes them after reading; an empty table yields an
     * empty list.
     */
    public static ArrayList<NewRadioData> queryAllPrivateRadios(PrivateRadioOpenHelper helper, SQLiteDatabase db) {
        String query = String.format(Locale.getDefault(), "select %s from %s", list_of_cols, table_name);
        ArrayList<NewRadioData> list = new ArrayList<>();

        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int seq = cursor.getInt(0);
                NewRadioData item = new NewRadioData();
                readPrivateRadio(cursor, item);
                list.add(item);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception er) {
            Log.e(TAG, "getBoardList exception : " + er.getMessage());
        }

        return list;
    }

    /**
     * Fills item from the current cursor row by position, matching list_of_cols, and always
     * returns true.
     */
    private static boolean readPrivateRadio(Cursor cursor, NewRadioData item) {
        item.setSeq(cursor.getInt(0));
        item.setBroadcastName(cursor.getString(1));
        item.setIconUrl(cursor.getString(2));
        item.setBroadcastUrl(cursor.getString(3));
        item.setPlayerType(cursor.getInt(4));
        item.setPlayType(cursor.getInt(5));
        item.setLoginKey(cursor.getString(6));
        item.setNickname(cursor.getString(7));
        item.setStringValue1(cursor.getString(8));
        item.setStringValue2(cursor.getString(9));
        item.setStringValue3(cursor.getString(10));
        item.setStringValue4(cursor.getString(11));
        item.setStringValue5(cursor.getString(12));
        item.setIntValue1(cursor.getInt(13));
        item.setIntValue2(cursor.getInt(14));
        item.setIntValue3(cursor.getInt(15));
        return true;
    }

    public static int getNextSeq(Context context) {
        PrivateRadioOpenHelper helper = new PrivateRadioOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Sorting descending with limit 1 fetches only the highest stored seq.
        String sql = String.format(Locale.getDefault(), "select seq from %s order by seq DESC LIMIT 1", table_name);
        // Used when the table is empty or the query throws; otherwise the result is the highest
        // seq plus one, so stored seqs 5000 and 5007 give 5008.
        int next_seq = 5000;
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                next_seq = cursor.getInt(0) + 1;
            }
            cursor.close();
        } catch (Exception er) {
            Log.e(TAG, "getNextSeq: " + er.getLocalizedMessage());
        }

        return next_seq;
    }

    /**
     * Reads the row for seq through a caller-owned handle, which stays open; returns null when no
     * row matches or when the query or mapping throws.
     */
    public static NewRadioData loadPrivateRadio(SQLiteDatabase db, int seq) {
        String query = String.format(Locale.US, "select %s from %s where seq=%d", list_of_cols, table_name, seq);
        NewRadioData item = null;

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                item = new NewRadioData();
                readPrivateRadio(cursor, item);
            }
            cursor.close();
        } catch (Exception er) {
            item = null;
        }

        return item;
    }

    public static ArrayList<NewRadioData> loadAllPrivateRadios(Context context) {
        PrivateRadioOpenHelper helper = new PrivateRadioOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return queryAllPrivateRadios(helper, db);
    }

    public static TbRadioData loadRadioData(Context context, int seq) {
        // Any exception from opening, loading, converting or the favorite lookup makes the method
        // return null.
        try {
            PrivateRadioOpenHelper helper = new PrivateRadioOpenHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            FavoriteStore.FavoriteStoreOpenHelper f_helper = new FavoriteStore.FavoriteStoreOpenHelper(context);
            SQLiteDatabase favorite_db = f_helper.getReadableDatabase();

            NewRadioData new_radio_data = loadPrivateRadio(db, seq);
            // fromPrivateRadio receives whatever loadPrivateRadio returned, including null when no
            // row matches seq.
            TbRadioData radio_data = RadioRepository.radioQuery.fromPrivateRadio(new_radio_data);
            // The favorite flag is looked up in FavoriteStore by the converted seq and dataType,
            // not by the seq passed in.
            radio_data.favorite = FavoriteStore.isFavorite(context, favorite_db, radio_data.seq, radio_data.dataType);

            db.close();
            helper.close();
            favorite_db.close();
            f_helper.close();

            return radio_data;
        } catch (Exception er) {
            return null;
        }
    }

    /**
     * With b_delete the existing row is removed first so the insert replaces it; without it, an
     * existing seq makes SQLiteDatabase.insert return -1 and the stored row is kept.
     */
    private static void insertPrivateRadio(Context context, SQLiteDatabase db, NewRadioData board, boolean b_delete) {
        if (b_delete) {
            deletePrivateRadio(context, db, board.getSeq());
        }

        ContentValues row_value = new ContentValues();
        try {
            row_value.put("seq", board.getSeq());
            row_value.put("broadcast_name", board.getBroadcastName());
            row_value.put("icon_url", board.getIconUrl());
            row_value.put("broadcast_url", board.getBroadcastUrl());
            row_value.put("player_type", board.getPlayerType());
            row_value.put("play_type", board.getPlayType());
            row_value.put("login_key", board.getLoginKey());
            row_value.put("nickname", board.getNickname());

            row_value.put("strval1", board.getStringValue1());
            row_value.put("strval2", board.getStringValue2());
            row_value.put("strval3", board.getStringValue3());
            row_value.put("strval4", board.getStringValue4());
            row_value.put("strval5", board.getStringValue5());

            row_value.put("intval1", board.getIntValue1());
            row_value.put("intval2", board.getIntValue2());
            row_value.put("intval3", board.getIntValue3());

            db.insert(table_name, null, row_value);
        } catch (Exception er) {
            Log.e(TAG, "DB error : " + er.getMessage());
        }
    }

    /**
     * Uses a dedicated connection for one insert and closes it afterwards.
     */
    public static void savePrivateRadio(Context context, NewRadioData new_radio, boolean b_delete) {
        PrivateRadioOpenHelper helper = new PrivateRadioOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        insertPrivateRadio(context, db, new_radio, b_delete);
        db.close();
        helper.close();
    }

    public static boolean existsPrivateRadio(Context context, int seq) {
        PrivateRadioOpenHelper helper = new PrivateRadioOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = String.format(Locale.US, "select seq from %s where seq=%d", table_name, seq);
        boolean result = false;

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // A negative stored seq counts as absent: a row with seq -2 is found but fails
                // this test, so the result is false.
                if (cursor.getInt(0) >= 0)
                    result = true;
            }
            cursor.close();
        } catch (Exception er) {
            return false;
        }

        return result;
    }

    public static void replacePrivateRadio(Context context, NewRadioData new_radio) {
        PrivateRadioOpenHelper db_helper = new PrivateRadioOpenHelper(context);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        // existsPrivateRadio opens its own connection before the delete or insert runs on db; two
        // calls with seq 5001 on an empty table insert the row, then remove it.
        if (existsPrivateRadio(context, new_radio.getSeq()))
            deletePrivateRadio(context, db, new_radio.getSeq()); // toggles: delete when present, insert otherwise
        else
            insertPrivateRadio(context, db, new_radio, true);
        try {
            db.close();
            db_helper.close();
        } catch (Exception er) {
        }
    }
}
