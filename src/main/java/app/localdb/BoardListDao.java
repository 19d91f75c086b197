/*
 * Stores TbBoardRadio rows in one SQLite table, kept in a database file of the same name, and can
 * load one row, load all rows, insert, delete, test for presence or toggle a row. Methods that
 * take a Context open their own BoardListOpenHelper and close it afterwards, while loadBoard,
 * deleteBoard and queryAllBoards work on a handle the caller passes. Every read goes through
 * readBoard, which maps cursor columns by position, so list_of_cols, the create statement and the
 * insert keys must stay in step. loadRadioData joins a stored row with FavoriteStore to build a
 * TbRadioData with its favorite flag filled in.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cynedor.wowradio.data.radio.TbRadioData;

import app.model.TbBoardRadio;
import repository.RadioRepository;

import java.util.ArrayList;
import java.util.Locale;

public class BoardListDao {
    private static final String TAG = "a";
    /**
     * Serves both as the table name and as the database file name given to the open helper, so
     * this table has a database file of its own.
     */
    static private final String table_name = "tb_board_list";
    /**
     * This order fixes the cursor indexes used by readBoard, from seq at index 0 to intval3 at
     * index 17; adding or moving a column means changing both.
     */
    static private final String list_of_cols = "seq, title, photo_url, broadcast_name, icon_url, broadcast_url, player_type, play_type, login_key, nickname, strval1, strval2, strval3, strval4, strval5, intval1, intval2, intval3";

    static class BoardListOpenHelper extends SQLiteOpenHelper {
        /**
         * Raising this number runs onUpgrade on the next open, which drops the table and recreates
         * it empty, so all stored boards are lost.
         */
        private static final int VER = 42;

        public BoardListOpenHelper(Context ctx) {
            super(ctx, table_name, null, VER);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // seq is declared int rather than integer, so in SQLite it is a unique key column and
            // not an alias for the rowid; the intval columns default to 0 when an insert leaves
            // them out.
            String sql = "create table tb_board_list(seq int primary key, title text, photo_url text, broadcast_name text, icon_url text, broadcast_url text, player_type integer, play_type integer, login_key text, nickname text, strval1 text, strval2 text, strval3 text, strval4 text, strval5 text, intval1 integer default 0, intval2 integer default 0, intval3 integer default 0);";
            db.execSQL(sql);

            sql = "create index idx1 on tb_board_list(seq)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            db.execSQL("drop table if exists " + table_name);
            onCreate(db);
        }
    }

    public static void deleteBoard(Context context, SQLiteDatabase db, int seq) {
        // Locale.US keeps the seq in ASCII digits whatever the device locale; a seq with no row
        // deletes nothing, and SQL errors are only logged.
        String sql_insert = String.format(Locale.US, "delete from %s where seq=%d", table_name, seq);
        try {
            db.execSQL(sql_insert);
        } catch (Exception er) {
            Log.e(TAG, "DB error : " + er.getMessage());
        }
    }

    /**
     * Reads the row for seq through a caller-owned handle, which stays open; returns null when no
     * row matches or when the query or mapping throws.
     */
    public static TbBoardRadio loadBoard(SQLiteDatabase db, int seq) {
        String query = String.format(Locale.US, "select %s from %s where seq=%d", list_of_cols, table_name, seq);
        TbBoardRadio item = null;

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                item = new TbBoardRadio();
                readBoard(cursor, item);
            }
            cursor.close();
        } catch (Exception er) {
            item = null;
        }

        return item;
    }

    public static ArrayList<TbBoardRadio> loadAllBoards(Context context) {
        BoardListOpenHelper helper = new BoardListOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return queryAllBoards(helper, db);
    }

    public static ArrayList<TbBoardRadio> queryAllBoards(BoardListOpenHelper helper, SQLiteDatabase db) {
        // Only strings are substituted here, so the default locale cannot change the query text.
        String query = String.format(Locale.getDefault(), "select %s from %s", list_of_cols, table_name);
        ArrayList<TbBoardRadio> list = new ArrayList<>();

        try {
            Cursor cursor = db.rawQuery(query, null);
            // There is no order by clause, so rows come back in SQLite's own order; an empty table
            // yields an empty list.
            while (cursor.moveToNext()) {
                int seq = cursor.getInt(0);
                TbBoardRadio item = new TbBoardRadio();
                readBoard(cursor, item);
                list.add(item);
            }
            cursor.close();
            // The passed db and helper are closed here, so the caller must not use them after this
            // call.
            db.close();
            helper.close();
        } catch (Exception er) {
            Log.e(TAG, "getBoardList exception : " + er.getMessage());
        }

        return list;
    }

    private static boolean readBoard(Cursor cursor, TbBoardRadio item) {
        item.setSeq(cursor.getInt(0));
        item.setTitle(cursor.getString(1));
        item.setPhotoUrl(cursor.getString(2));
        item.setBroadcastName(cursor.getString(3));
        item.setIconUrl(cursor.getString(4));
        item.setBroadcastUrl(cursor.getString(5));
        item.setPlayerType(cursor.getInt(6));
        item.setPlayType(cursor.getInt(7));
        item.setLoginKey(cursor.getString(8));
        item.setNickname(cursor.getString(9));
        item.setStringValue1(cursor.getString(10));
        item.setStringValue2(cursor.getString(11));
        item.setStringValue3(cursor.getString(12));
        item.setStringValue4(cursor.getString(13));
        item.setStringValue5(cursor.getString(14));
        item.setIntValue1(cursor.getInt(15));
        item.setIntValue2(cursor.getInt(16));
        item.setIntValue3(cursor.getInt(17));
        return true;
    }

    /**
     * Both databases are opened up front and closed in finally, so they are released on success,
     * on a missing row and on an exception alike.
     */
    public static TbRadioData loadRadioData(Context context, int seq) {
        BoardListOpenHelper helper = new BoardListOpenHelper(context);
        SQLiteDatabase board_db = helper.getWritableDatabase();

        FavoriteStore.FavoriteStoreOpenHelper f_helper = new FavoriteStore.FavoriteStoreOpenHelper(context);
        SQLiteDatabase favorite_db = f_helper.getReadableDatabase();

        TbRadioData radio_data = null;
        // Any exception leaves radio_data as it stood: null if conversion failed, or the converted
        // object without the looked-up favorite flag if only the FavoriteStore call failed.
        try {
            TbBoardRadio board_radio = loadBoard(board_db, seq);
            if (board_radio != null) {
                radio_data = RadioRepository.radioQuery.fromBoard(board_radio);
                radio_data.favorite = FavoriteStore.isFavorite(context, favorite_db, radio_data.seq, radio_data.dataType);
            }
        } catch (Exception er) {

        } finally {
            board_db.close();
            helper.close();
            favorite_db.close();
            f_helper.close();
        }

        return radio_data;
    }

    /**
     * With b_delete the existing row for seq is removed first so the insert replaces it; without
     * it, an existing seq makes SQLiteDatabase.insert return -1 and the stored row stays as it
     * was.
     */
    private static void insertBoard(Context context, SQLiteDatabase db, TbBoardRadio board, boolean b_delete) {
        if (b_delete) {
            deleteBoard(context, db, board.getSeq());
        }

        ContentValues row_value = new ContentValues();
        try {
            row_value.put("seq", board.getSeq());
            row_value.put("title", board.getTitle());
            row_value.put("photo_url", board.getPhotoUrl());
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
     * Uses a dedicated connection for one insert and closes it afterwards; pass b_delete true to
     * overwrite a row with the same seq.
     */
    public static void saveBoard(Context context, TbBoardRadio board, boolean b_delete) {
        BoardListOpenHelper helper = new BoardListOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        insertBoard(context, db, board, b_delete);
        db.close();
        helper.close();
    }

    public static boolean existsBoard(Context context, int seq) {
        BoardListOpenHelper helper = new BoardListOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = String.format(Locale.US, "select seq from %s where seq=%d", table_name, seq);
        boolean result = false;

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // A row with a negative seq counts as absent: a stored seq of -3 is read back as
                // -3, fails this test, and the method returns false.
                if (cursor.getInt(0) >= 0)
                    result = true;
            }
            cursor.close();
        } catch (Exception er) {
            // The finally block still runs after this return, so the helper and database are
            // closed on errors too.
            return false;
        } finally {
            helper.close();
            db.close();
        }

        return result;
    }

    /**
     * existsBoard uses its own connection and closes it before the delete or insert runs on db.
     * For example, two calls with seq 12 on an empty table first insert the row, then delete it.
     */
    public static void replaceBoard(Context context, TbBoardRadio board) {
        BoardListOpenHelper db_helper = new BoardListOpenHelper(context);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        if (existsBoard(context, board.getSeq()))
            deleteBoard(context, db, board.getSeq()); // toggles: delete when present, insert otherwise
        else
            insertBoard(context, db, board, true);
        try {
            db.close();
            db_helper.close();
        } catch (Exception er) {
        }
    }

    /**
     * Keeps the stored order, strval1 to strval5 and intval1 to intval3 and takes every other
     * field from the incoming board; if the stored row has intval1 = 4 and the new board carries
     * 0, the saved row keeps 4.
     */
    public static void refreshBoard(Context context, TbBoardRadio board) {
        BoardListOpenHelper helper = new BoardListOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        TbBoardRadio old_value = loadBoard(db, board.getSeq());
        if (old_value != null) {
            board.setOrder(old_value.getOrder());
            board.setStringValue1(old_value.getStringValue1());
            board.setStringValue2(old_value.getStringValue2());
            board.setStringValue3(old_value.getStringValue3());
            board.setStringValue4(old_value.getStringValue4());
            board.setStringValue5(old_value.getStringValue5());

            board.setIntValue1(old_value.getIntValue1());
            board.setIntValue2(old_value.getIntValue2());
            board.setIntValue3(old_value.getIntValue3());
        }

        // saveBoard opens a separate connection and deletes the old row first, so the row is
        // replaced rather than duplicated; with no stored row the board is inserted as given.
        saveBoard(context, board, true);
        db.close();
    }
}
