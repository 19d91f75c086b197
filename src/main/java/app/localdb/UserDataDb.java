/*
 * Stores per-station user data, chiefly a favourite flag keyed by seq, through one shared
 * UserDataOpenHelper. setFavorite updates the row for a seq, or inserts one when none exists.
 * loadFavorites reads every row back as TbFavoriteData. The flag is written as 1 for true and 2
 * for false, and is read back as true only when it is 1.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynedor.wowradio.data.favorite.TbFavoriteData;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

public class UserDataDb {

	/**
	 * The log tag is FavoriteStore's class name, not this class's.
	 */
	private static final String logTag = FavoriteStore.class.getSimpleName();

	public static class UserDataOpenHelper extends SQLiteOpenHelper {

		private static UserDataOpenHelper instance = null;
		private static final Object lock = new Object();
		
		/**
		 * Synchronised on lock so concurrent first calls share one helper; later calls return it
		 * regardless of the context given.
		 */
		public static UserDataOpenHelper getInstance(Context context) {

			synchronized(lock) {
				if (instance == null) {
					instance =  new UserDataOpenHelper(context);
				}

				return instance;
			}
		}

		public UserDataOpenHelper(Context context) {
			super(context, TB_NAME, null, 1);
		}

		private static final String TB_NAME = "tb_user_data";
		
		@Override
		public void onCreate(SQLiteDatabase db) {

			// seq is the primary key, so a station has one row no matter how many times its flag
			// changes. A version change drops the table along with every stored flag.
			db.execSQL("create table " + TB_NAME + "("
					+ "seq int primary key, "
					+ "favorite integer,"
					+ "favorite_send integer default 0, "
					+ "play_send_time integer default 0, "
					+ "intval1 integer default 0, "
					+ "intval2 integer default 0, "
					+ "intval3 integer default 0, "
					+ "intval4 integer default 0, "
					+ "intval5 integer default 0, "
					+ "intval6 integer default 0, "
					+ "intval7 integer default 0, "
					+ "intval8 integer default 0, "
					+ "intval9 integer default 0, "
					+ "strval1 text default '', "
					+ "strval2 text default '', "
					+ "strval3 text default '', "
					+ "strval4 text default '', "
					+ "strval5 text default '');");
			db.execSQL("create index idx1 on tb_user_data(favorite, seq)");
			db.execSQL("create index idx2 on tb_user_data(favorite, intval1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TB_NAME);
			onCreate(db);
		}
	}

	public static ArrayList<TbFavoriteData> loadFavorites(Context context)
	{
		SQLiteOpenHelper userDataDbHelper = UserDataOpenHelper.getInstance( context );
		SQLiteDatabase userDataDb = userDataDbHelper.getReadableDatabase();

		// select * returns columns in table order, which readFavorite relies on.
		String query = String.format(Locale.getDefault(), "select * from %s",
				UserDataOpenHelper.TB_NAME);

		ArrayList<TbFavoriteData> arrFavoriteData = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = userDataDb.rawQuery(query, null);
			while (cursor.moveToNext())
			{
				TbFavoriteData favoriteData = new TbFavoriteData();
				readFavorite(cursor, favoriteData);

				arrFavoriteData.add( favoriteData );
			}
		}
		catch( Exception e ) { Log.e( logTag, e.getMessage() ); }
		finally {
			if (cursor != null) cursor.close();
			userDataDb.close(); userDataDbHelper.close();
		}

		return arrFavoriteData;
	}
	
	private static boolean readFavorite(Cursor cursor, TbFavoriteData data)
	{
		// Columns are read by position in table order. The sixth column, intval2, goes into
		// dataType, and strval1 through strval5 are all read into data.strval, so it ends up
		// holding strval5's value.
		int nColIndex = -1;

		nColIndex++; data.seq = cursor.getInt(nColIndex);
		nColIndex++; data.favorite = (cursor.getInt(nColIndex) == 1);
		nColIndex++; data.favoriteSend = cursor.getInt(nColIndex);
		nColIndex++; data.playSendTime = cursor.getInt(nColIndex);
		nColIndex++; data.intval1 = cursor.getInt(nColIndex);
		nColIndex++; data.dataType = cursor.getInt(nColIndex);
		nColIndex++; data.intval3 = cursor.getInt(nColIndex);
		nColIndex++; data.intval4 = cursor.getInt(nColIndex);
		nColIndex++; data.intval5 = cursor.getInt(nColIndex);
		nColIndex++; data.intval6 = cursor.getInt(nColIndex);
		nColIndex++; data.intval7 = cursor.getInt(nColIndex);
		nColIndex++; data.intval8 = cursor.getInt(nColIndex);
		nColIndex++; data.intval9 = cursor.getInt(nColIndex);
		nColIndex++; data.strval = cursor.getString(nColIndex);
		nColIndex++; data.strval = cursor.getString(nColIndex);
		nColIndex++; data.strval = cursor.getString(nColIndex);
		nColIndex++; data.strval = cursor.getString(nColIndex);
		nColIndex++; data.strval = cursor.getString(nColIndex);

		return true;
	}

	private static boolean existsFavorite(Context context, SQLiteDatabase db, int seq) {
		// 이미 삽입된적있는가를 검사한다.
		String qry = String.format(Locale.US, "select favorite from %s where seq=%d",
				UserDataOpenHelper.TB_NAME, seq);

		// Only the presence of a row matters, so the selected value is read and discarded. A query
		// error counts as not found.
		try {
			Cursor c = db.rawQuery(qry, null);

			boolean founded = false;
			if (c.moveToFirst()) {
				c.getInt(0);
				founded = true;
			}

			c.close();

			return founded;
		} catch (Exception ex) {
			return false;
		}
	}

	private static void insertFavorite(Context context, SQLiteDatabase db, int seq, boolean favorite) {
		try {

			// New rows start with play_send_time and intval1 at 0. favorite_send and intval2 take
			// their default of 0, so dataType reads back as 0 for rows written here.
			String insertString = String.format(Locale.US,
					"insert into %s(seq, favorite, play_send_time, intval1) values(%d, %d, %d, %d)",
					UserDataOpenHelper.TB_NAME, seq, (favorite) ? 1 : 2, 0, 0);

			db.execSQL(insertString);
		} catch (Exception ex) {
		}
	}

	private static void updateFavorite(Context context, SQLiteDatabase db, int seq, boolean favorite) {

		try {
			// Every flag change also resets intval1 to 0.
			String strFavorite = String.format(Locale.US, "update %s set favorite=%d, intval1=%d where seq=%d",
					UserDataOpenHelper.TB_NAME,
					(favorite) ? 1 : 2, 0, seq);

			db.execSQL(strFavorite);
		}
		catch (Exception ex) {
		}
	}

	public static void setFavorite(Context context, int seq, boolean favorite)
	{
		SQLiteOpenHelper userDataDbHelper = null;
		SQLiteDatabase userDataDb = null;

		// When the existence check throws, it reports false and an insert is tried. Insert and
		// update failures are swallowed, so the caller gets no sign that the flag was not stored.
		userDataDbHelper = UserDataDb.UserDataOpenHelper.getInstance(context);
		userDataDb = userDataDbHelper.getWritableDatabase();

		// 이미 있으면 기록된 favorite을 고쳐준다.
		if( existsFavorite( context, userDataDb, seq ) )
		{
			updateFavorite( context, userDataDb, seq, favorite );
		}
		else {
			insertFavorite( context, userDataDb, seq, favorite );
		}

		try { userDataDb.close(); userDataDbHelper.close(); }
		catch (Exception ex) {}
	}
}
