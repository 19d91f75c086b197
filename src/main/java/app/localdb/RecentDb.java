/*
 * Keeps a log of recently played items as seq and data_type rows stamped with create_time, all
 * through one shared RecentOpenHelper. insertRecent removes an earlier row for the same pair,
 * trims the oldest row once the count reaches the limit, then inserts, so a replayed item moves to
 * the top. loadRecent reads the rows back newest first, and the private helpers work on the
 * database handle that insertRecent passes them.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynedor.wowradio.data.recent.TbRecentData;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

public class RecentDb {

	private static final String logTag = "e";

	public static class RecentOpenHelper extends SQLiteOpenHelper {

		private static RecentOpenHelper instance = null;
		private static final Object lock = new Object();
		
		/**
		 * The lock makes concurrent first calls share one helper. After that, the same instance is
		 * returned whatever context is passed.
		 */
		public static RecentOpenHelper getInstance(Context context) {

			synchronized(lock) {
				if (instance == null) {
					instance =  new RecentOpenHelper(context);
				}
				
				return instance;
			}
		}

		public RecentOpenHelper(Context context) {
			super(context, TB_NAME, null, 1);
		}

		public static final String TB_NAME = "tb_recent_data";
		
		@Override
		public void onCreate(SQLiteDatabase db) {

			// create_time is filled by SQLite with CURRENT_TIMESTAMP, which has one-second
			// resolution. Items logged within the same second therefore have no defined order
			// among themselves when sorted by it.
			db.execSQL("create table " + TB_NAME + "("
					+ "seq int, "
					+ "data_type integer default 0, "
					+ "create_time DATETIME DEFAULT CURRENT_TIMESTAMP, "
					+ "strval1 text default '', "
					+ "strval2 text default '', "
					+ "strval3 text default '', "
					+ "strval4 text default '', "
					+ "strval5 text default '');");
			db.execSQL("create index idx1 on tb_recent_data(seq, create_time)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table, so all play history is lost.
			db.execSQL("drop table if exists " + TB_NAME);
			onCreate(db);
		}
	}

	private static boolean readRecent(Cursor cursor, TbRecentData recent)
	{
		// Columns are read by position in table order, as select * returns them; strval5 is not
		// read.
		int nColIndex = -1;

		nColIndex++; recent.seq = cursor.getInt( nColIndex );
		nColIndex++; recent.dataType = cursor.getInt( nColIndex );
		nColIndex++; recent.createTime = cursor.getString( nColIndex );
		nColIndex++; recent.strval1 = cursor.getString(nColIndex);
		nColIndex++; recent.strval2 = cursor.getString(nColIndex);
		nColIndex++; recent.strval3 = cursor.getString(nColIndex);
		nColIndex++; recent.strval4 = cursor.getString(nColIndex);
		
		return true;
	}

	public static ArrayList<TbRecentData> loadRecent(Context context)
	{
		SQLiteOpenHelper recentDb = RecentOpenHelper.getInstance( context );
		SQLiteDatabase recentSqlDb = recentDb.getReadableDatabase();

		String query = String.format( Locale.getDefault(), "select * from %s order by create_time desc",
				RecentOpenHelper.TB_NAME );
		ArrayList<TbRecentData> arrRecent = new ArrayList<>();

		Cursor cursor = null;
		try {
			cursor = recentSqlDb.rawQuery(query, null);
			while (cursor.moveToNext()) {
				TbRecentData recent = new TbRecentData();
				readRecent(cursor, recent);

				arrRecent.add(recent);
			}
		}
		catch( Exception e ) { Log.e( logTag, e.getMessage() ); }
		finally {
			if (cursor != null) cursor.close();
			recentSqlDb.close(); recentDb.close();
		}

		return arrRecent;
	}

	public static void insertRecent(Context context, int seq, int dataType, int nMaxRecentCount) {

		// 최근에 들은 스테이션 목록에 추가하기
		try {
			RecentOpenHelper recentDb =
					RecentOpenHelper.getInstance(context);
			SQLiteDatabase recentSqlDb = recentDb.getReadableDatabase();

			// 이미 있는 항목이면 삭제한다.
			if( existsRecent( context, recentSqlDb, seq, dataType ) ) {
				// Removing the existing pair first keeps one row per item and gives it a fresh
				// create_time.
				deleteRecent(context, recentSqlDb, seq, dataType);
			}

			// 만일 최대갯수를 초과하였으면 가장 오래된것을 삭제한다.
			if ( countRecent(recentSqlDb) >= nMaxRecentCount) {
				// Example: with a limit of 20 and 20 rows, a new item gives a count of 20, which
				// is at least 20, so the oldest is removed and the insert brings the total back to
				// 20. If the item was already logged, the earlier delete left 19, so nothing older
				// is dropped.
				deleteOldestRecent(context, recentSqlDb);
			}

			// 최근 스테이션 목록 Db 삽입
			String insertCmd = String.format(Locale.US,
					"insert into %s(seq, data_type) values(%d, %d)",
					RecentOpenHelper.TB_NAME, seq, dataType );

			recentSqlDb.execSQL(insertCmd);
		}
		catch (Exception ex) {
			Log.d(logTag, "insertRecent: " + ex.getLocalizedMessage());
		}
	}

	private static int countRecent(SQLiteDatabase db) {
		
		String countQuery = String.format(Locale.getDefault(), "select count(*) from %s",
				RecentOpenHelper.TB_NAME);

		int recordCount = 0;
		
		try {
			Cursor cursor = db.rawQuery(countQuery, null);
			if (cursor.moveToFirst()) {
				recordCount = cursor.getInt(0);
			}
			
			cursor.close();
		}
		catch (Exception ex) {
		}
		
		return recordCount;
	}
	
	private static void deleteOldestRecent(Context context, SQLiteDatabase db) {
		
		try {
			// The oldest row is chosen by create_time, but the delete matches on seq alone. Every
			// row with that seq goes, whatever its data_type.
			String deleteCommand = String.format(Locale.getDefault(),
					"delete from %s where seq in(select seq from %s order by create_time asc limit 1)",
					RecentOpenHelper.TB_NAME, RecentOpenHelper.TB_NAME);
			
			db.execSQL(deleteCommand);
		}
		catch (Exception ex) {
			Log.d(logTag, "deleteOldestRecent: " + ex.getLocalizedMessage());
		}
	}
	
	private static void deleteRecent(Context context, SQLiteDatabase db, int seq, int dataType) {
		try {

			String deleteCommand = String.format(Locale.US,
					"delete from %s where seq=%d and data_type=%d",
					RecentOpenHelper.TB_NAME, seq, dataType);

			db.execSQL(deleteCommand);
		} catch (Exception ex) {
			Log.d("zzdqw", ex.getMessage());
		}
	}

	private static boolean existsRecent(Context context, SQLiteDatabase db, int seq, int dataType)
	{
		// A query error counts as not found, and insertRecent then inserts without deleting first.
		String qry = String.format(Locale.US, "select seq from %s where seq=%d and data_type=%d",
				RecentOpenHelper.TB_NAME, seq, dataType);

		try {
			Cursor c = db.rawQuery(qry, null);

			boolean founded = false;
			if (c.moveToFirst()) {
				c.getInt(0);
				founded = true;
			}

			c.close();

			return founded;
		}
		catch (Exception ex) {
			return false;
		}
	}
}
