/*
 * Keeps one row per (seq, data type), and every public method opens its own helper and database
 * and closes both before returning. The exceptions are getFavoriteFlag and the isFavorite overload
 * that takes a database, which use the caller's. The favorite column holds 1 for true and 2 for
 * false, and a radio with no row reads as not a favourite. Errors are logged, not thrown: reads
 * then return what they have (an empty or partial list, or false). saveFavorite also keeps
 * tb_board_list in step for posts through BoardListDao.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynedor.wowradio.data.favorite.TbFavoriteData;
import com.cynedor.wowradio.data.radio.TbRadioData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.player.FileLogger;
import repository.RadioRepository;

/**
 * Favourite flags and their order, one row per radio keyed by seq and data type, so a station, a
 * board item and a private radio with the same seq stay apart (UserDataDb, the older store, keys
 * by seq alone and is only read to fill this one). favorite holds 1 for true and 2 for false, as
 * in UserDataDb; priority is the favourites tab's order, larger first.
 */
public class FavoriteStore {

	private static final String logTag = "f";

	private static final String TB_NAME = "tb_favorite_store";
	/**
	 * Matches the composite primary key, so it selects at most one row.
	 */
	private static final String KEY_WHERE = "seq=? and data_type=?";

	public static class FavoriteStoreOpenHelper extends SQLiteOpenHelper {

		public FavoriteStoreOpenHelper(Context context) {
			// As in the other local stores, the table name is also the database file name.
			super(context, TB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The key is (seq, data_type), so a duplicate pair either conflicts or is resolved by
			// the insert's conflict mode.
			db.execSQL("create table " + TB_NAME + "("
					+ "seq int, "
					+ "data_type integer, "
					+ "favorite integer, "
					+ "favorite_send integer default 0, "
					+ "play_send_time integer default 0, "
					+ "priority integer default 0, "
					+ "strval text default '', "
					+ "primary key(seq, data_type));");
			// Covers loadFavorites' filter on favorite and its order by priority.
			db.execSQL("create index idx1 on " + TB_NAME + "(favorite, priority)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every row and rebuilds the empty table; nothing is migrated.
			db.execSQL("drop table if exists " + TB_NAME);
			onCreate(db);
		}
	}

	private static String[] keyArgs(int seq, int dataType) {
		return new String[] { String.valueOf(seq), String.valueOf(dataType) };
	}

	/**
	 * The flag becomes true only for 1; 2, and a null column read as 0, both become false.
	 */
	private static TbFavoriteData readFavorite(Cursor cursor) {
		TbFavoriteData data = new TbFavoriteData();
		data.seq = cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
		data.dataType = cursor.getInt(cursor.getColumnIndexOrThrow("data_type"));
		data.favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1;
		data.favoriteSend = cursor.getInt(cursor.getColumnIndexOrThrow("favorite_send"));
		data.playSendTime = cursor.getInt(cursor.getColumnIndexOrThrow("play_send_time"));
		data.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
		data.strval = cursor.getString(cursor.getColumnIndexOrThrow("strval"));
		return data;
	}

	/**
	 * The favourites (flag 1), larger priority first.
	 */
	public static ArrayList<TbFavoriteData> loadFavorites(Context context) {
		ArrayList<TbFavoriteData> favorites = new ArrayList<>();
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Rows with equal priority come back in whatever order SQLite returns them.
			Cursor cursor = db.query(TB_NAME, null, "favorite=?", new String[] { "1" }, null, null, "priority desc");
			while (cursor.moveToNext()) {
				favorites.add(readFavorite(cursor));
			}
			cursor.close();
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "loadFavorites : " + e.getMessage()); }
		finally {
			db.close(); helper.close();
		}
		// After a logged error, the list holds only the rows read before it.
		return favorites;
	}

	public static ArrayList<TbFavoriteData> loadAll(Context context) {
		return loadFavorites(context);
	}

	/**
	 * Empties the store and writes the given rows (SplashActivity copies UserDataDb's rows in).
	 */
	public static void replaceFavorites(Context context, ArrayList<TbFavoriteData> favorites) {
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The delete and all inserts commit together. If any step throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
			// stay.
			db.beginTransaction();
			db.delete(TB_NAME, null, null);
			for (TbFavoriteData data : favorites) {
				ContentValues values = new ContentValues();
				values.put("seq", data.seq);
				values.put("data_type", data.dataType);
				values.put("favorite", data.favorite ? 1 : 2);
				values.put("favorite_send", data.favoriteSend);
				values.put("play_send_time", data.playSendTime);
				values.put("priority", data.priority);
				values.put("strval", data.strval);
				// If the input repeats a (seq, data type) pair, CONFLICT_REPLACE keeps the last
				// one.
				db.insertWithOnConflict(TB_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "replaceFavorites : " + e.getMessage()); }
		finally {
			db.endTransaction();
			db.close(); helper.close();
		}
	}

	/**
	 * Sets each radio's favorite flag and priority from the store. With bSort the list is then
	 * ordered by priority, larger first (the order the favourites tab was saved in), as
	 * AppUtils.sortRadioDataDesc orders it.
	 */
	public static void applyFavorites(Context context, List<TbRadioData> radios, boolean bSort) {
		// The key joins seq and data type with "|", so seq 12 of type 2 becomes "12|2" and cannot
		// collide with seq 12 of type 1.
		HashMap<String, TbFavoriteData> favorites = new HashMap<>();
		for (TbFavoriteData data : loadFavorites(context)) {
			favorites.put(data.seq + "|" + data.dataType, data);
		}
		for (TbRadioData radio : radios) {
			TbFavoriteData data = favorites.get(radio.seq + "|" + radio.dataType);
			// Only flag-1 rows are loaded, so a radio whose row holds 2 and one with no row both
			// become false with priority 0.
			radio.favorite = (data != null);
			radio.priority = (data != null) ? data.priority : 0;
		}
		if (bSort) {
			// Collections.sort is stable: priorities 0, 5, 0 become 5, 0, 0, and the two zeros
			// keep their incoming order.
			Collections.sort(radios, (o1, o2) -> Integer.compare(o2.priority, o1.priority));
		}
	}

	/**
	 * Reads the flag through a database the caller opened with FavoriteStoreOpenHelper and closes.
	 */
	public static boolean getFavoriteFlag(Context context, SQLiteDatabase db, int seq, int dataType) {
		// Stays false when there is no row or the query fails.
		boolean favorite = false;
		try {
			Cursor cursor = db.query(TB_NAME, new String[] { "favorite" }, KEY_WHERE, keyArgs(seq, dataType), null, null, null);
			if (cursor.moveToFirst()) {
				favorite = (cursor.getInt(0) == 1);
			}
			cursor.close();
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "getFavoriteFlag : " + e.getMessage()); }
		return favorite;
	}

	public static boolean isFavorite(Context context, SQLiteDatabase db, int seq, int dataType) {
		return getFavoriteFlag(context, db, seq, dataType);
	}

	/**
	 * Opens and closes its own database; the finally block closes it after the return value is
	 * taken.
	 */
	public static boolean isFavorite(Context context, int seq, int dataType) {
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			return getFavoriteFlag(context, db, seq, dataType);
		}
		finally {
			db.close(); helper.close();
		}
	}

	/**
	 * Stores radio.favorite for the radio's seq and data type. A radio made a favourite again keeps
	 * its old priority; a new one starts at 0, the end of the favourites tab. A post (data type 2)
	 * is stored in tb_board_list while it is a favourite, where the favourites tab reads it.
	 */
	public static void saveFavorite(Context context, TbRadioData radio) {
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("favorite", radio.favorite ? 1 : 2);
			// The update goes first. When it changes 0 rows there is no row yet, so one is
			// inserted with the key, and priority and the other columns take their defaults,
			// priority 0. Because values holds only favorite, an existing row keeps its priority.
			if (db.update(TB_NAME, values, KEY_WHERE, keyArgs(radio.seq, radio.dataType)) == 0) {
				values.put("seq", radio.seq);
				values.put("data_type", radio.dataType);
				db.insert(TB_NAME, null, values);
			}
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "saveFavorite : " + e.getMessage()); }
		finally {
			db.close(); helper.close();
		}
		// BoardListDao.replaceBoard runs only when the flag and the post's presence in the board
		// list disagree; when they already agree, nothing is written there.
		if (radio.dataType == 2 && radio.favorite != BoardListDao.existsBoard(context, radio.seq)) {
			BoardListDao.replaceBoard(context, RadioRepository.instance.toBoardRadio(radio));
		}
	}

	/**
	 * Alias of saveFavorite.
	 */
	public static void save(Context context, TbRadioData radio) {
		saveFavorite(context, radio);
	}

	/**
	 * Stores whatever radio.favorite holds; it does not set the flag to true itself.
	 */
	public static void addFavorite(Context context, TbRadioData radio) {
		saveFavorite(context, radio);
	}

	/**
	 * Writes the priority of each given favourite (RadioListView after a reorder).
	 */
	public static void savePriorities(Context context, ArrayList<TbFavoriteData> favorites) {
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Rows that do not exist are updated 0 times and skipped; no row is created here.
			db.beginTransaction();
			for (TbFavoriteData data : favorites) {
				ContentValues values = new ContentValues();
				values.put("priority", data.priority);
				db.update(TB_NAME, values, KEY_WHERE, keyArgs(data.seq, data.dataType));
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "savePriorities : " + e.getMessage()); }
		finally {
			db.endTransaction();
			db.close(); helper.close();
		}
	}

	/**
	 * Registers a station (data type 1) that PlayService played: a row is added when it has none,
	 * with the flag off; an existing row keeps its flag.
	 */
	public static void add(Context context, int seq) {
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("seq", seq);
			values.put("data_type", 1);
			values.put("favorite", 2);
			// CONFLICT_IGNORE leaves an existing row untouched, so a station already flagged 1
			// stays a favourite.
			db.insertWithOnConflict(TB_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "add : " + e.getMessage()); }
		finally {
			db.close(); helper.close();
		}
	}

	/**
	 * The seqs of the stations (data type 1) whose flag equals bFavorite, larger priority first.
	 */
	public static ArrayList<Integer> loadFavoriteIds(Context context, boolean bFavorite) {
		ArrayList<Integer> seqs = new ArrayList<>();
		FavoriteStoreOpenHelper helper = new FavoriteStoreOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// With bFavorite false, this returns stations stored with flag 2. A station with no
			// row appears in neither result.
			Cursor cursor = db.query(TB_NAME, new String[] { "seq" }, "data_type=? and favorite=?",
					new String[] { "1", bFavorite ? "1" : "2" }, null, null, "priority desc");
			while (cursor.moveToNext()) {
				seqs.add(cursor.getInt(0));
			}
			cursor.close();
		}
		catch (Exception e) { FileLogger.logErrorConsole(logTag, "loadFavoriteIds : " + e.getMessage()); }
		finally {
			db.close(); helper.close();
		}
		return seqs;
	}
}
