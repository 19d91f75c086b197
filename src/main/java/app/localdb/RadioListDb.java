/*
 * Keeps a local SQLite cache of station records and builds station lists from it. resetRadios
 * fills the table by emptying it and inserting every given station. Each read maps a row back
 * through readRadio, whose positional reads must match the column order of SELECT_FIELDS.
 * loadRadiosByType is the main entry point: it loads radio_type 1 rows first, then appends
 * favourites, recent items or one station kind depending on the category, with favourite flags
 * taken from FavoriteStore. Methods that read or reset the table open and close their own
 * RadioListOpenHelper, while insertRadio and deleteRadio work on a database handle passed in.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cynedor.wowradio.data.favorite.TbFavoriteData;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.data.recent.TbRecentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.NewRadioData;
import app.model.TbBoardRadio;
import app.player.FileLogger;
import repository.RadioRepository;
import app.util.AppUtils;

public class RadioListDb {
	
	private static final String logTag = "d";

	// 스테이션 정보 테이블
	private static final String TB_RADIO_LIST = "tb_radio_list3";
	private static final String FIELD_SEQ = "seq";
	private static final String FIELD_TITLE = "title";
	private static final String FIELD_SUB_TITLE = "sub_title";
	private static final String FIELD_ICON_URL = "icon_url";
	private static final String FIELD_ICON_HIGH_URL = "icon_high_url";
	private static final String FIELD_RADIO_TYPE = "radio_type";
	private static final String FIELD_LINK_TYPE = "link_type";
	private static final String FIELD_PLAY_TYPE = "play_type";
	private static final String FIELD_LINK = "link";
	private static final String FIELD_CHANNEL_ID = "channel_id";
	private static final String FIELD_PREMIUM = "premium";
	private static final String FIELD_BETA = "beta";
	private static final String FIELD_RANKING = "ranking";
	private static final String FIELD_SONG_TITLE = "song_title";
	private static final String FIELD_HIDE_LIST = "hide_list";
	
	// select 에 사용하는 필드 목록
	private static final String SELECT_FIELDS =
		FIELD_SEQ + ", " +
		FIELD_TITLE + ", " +
		FIELD_SUB_TITLE + ", " +
		FIELD_ICON_URL + ", " +
		FIELD_ICON_HIGH_URL + ", " +
		FIELD_RADIO_TYPE + ", " +
		FIELD_LINK_TYPE + ", " +
		FIELD_PLAY_TYPE + ", " +
		FIELD_LINK + ", " +
		FIELD_CHANNEL_ID + ", " +
		FIELD_PREMIUM + ", " +
		FIELD_BETA + ", " +
		FIELD_RANKING + ", " +
		FIELD_SONG_TITLE + ", " +
		FIELD_HIDE_LIST;
	
	/**
	 * The database file carries the same name as the table, and its schema version is fixed at 43.
	 */
	static class RadioListOpenHelper extends SQLiteOpenHelper {

		public RadioListOpenHelper(Context context) {
			super(context, TB_RADIO_LIST, null, 43);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// seq is the primary key, so each station id has at most one row. The three rank
			// columns default to 999999, and the indexes follow the radio_type, ranking, seq
			// ordering that loadRadiosByType sorts by.
			db.execSQL("create table " + TB_RADIO_LIST + "("
				+ FIELD_SEQ + " int primary key, "
				+ FIELD_TITLE + " text, "
				+ FIELD_SUB_TITLE + " text, "
				+ FIELD_ICON_URL + " text, "
				+ FIELD_ICON_HIGH_URL + " text, "
				+ FIELD_RADIO_TYPE + " integer, "
				+ FIELD_LINK_TYPE + " integer, "
				+ FIELD_PLAY_TYPE + " integer, "
				+ FIELD_LINK + " text, "
				+ FIELD_CHANNEL_ID + " text, "
				+ FIELD_PREMIUM + " integer, "
				+ FIELD_BETA + " integer, "
				+ FIELD_RANKING + " integer, "
				+ FIELD_SONG_TITLE + " integer, "
				+ FIELD_HIDE_LIST + " integer, "
				+ "daily_rank integer default 999999, week_rank integer default 999999, fav_rank integer default 999999);");
			db.execSQL("create index idx1 on " + TB_RADIO_LIST + "(" + FIELD_RANKING + ", " + FIELD_SEQ + ")");  
			db.execSQL("create index idx2 on " + TB_RADIO_LIST + "(" + FIELD_RADIO_TYPE + ", " + FIELD_RANKING + ", " + FIELD_SEQ + ")");
			db.execSQL("create index idx3 on " + TB_RADIO_LIST + "(" + FIELD_RADIO_TYPE + ", daily_rank, " + FIELD_SEQ + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and rebuilds it empty, so cached stations are
			// gone until resetRadios fills it again.
			db.execSQL("drop table if exists " + TB_RADIO_LIST);
			onCreate(db);
		}
		
	}
	
	/**
	 * DB로부터 읽어들인 커서를 이용하여 TbRadioData 구성
	 */
	private static boolean readRadio(Cursor cursor, TbRadioData radioData)
	{
		// Positions count up from -1, so each field takes the next column of SELECT_FIELDS;
		// adding, removing or reordering a name there must be matched here. daily_rank, week_rank
		// and fav_rank are never selected. The flags are true only when stored as 1, so the 2 that
		// insertRadio writes for a false premium or beta reads back as false.
		int nColIndex = -1;

		nColIndex++; radioData.seq = cursor.getInt(nColIndex);
		nColIndex++; radioData.title = cursor.getString(nColIndex);
		nColIndex++; radioData.subTitle = cursor.getString(nColIndex);
		nColIndex++; radioData.iconUrl = cursor.getString(nColIndex);
		nColIndex++; radioData.iconHighUrl = cursor.getString(nColIndex);
		nColIndex++; radioData.radioType = cursor.getInt(nColIndex);
		nColIndex++; radioData.linkType = cursor.getInt(nColIndex);
		nColIndex++; radioData.playType = cursor.getInt(nColIndex);
		nColIndex++; radioData.link = cursor.getString(nColIndex);
		nColIndex++; radioData.channelId = cursor.getString(nColIndex);
		nColIndex++; radioData.premium = (cursor.getInt(nColIndex) == 1);
		nColIndex++; radioData.beta = (cursor.getInt(nColIndex) == 1);
		nColIndex++; radioData.ranking = cursor.getInt(nColIndex);
		nColIndex++; radioData.songTitle = (cursor.getInt(nColIndex) == 1);
		nColIndex++; radioData.hideList = (cursor.getInt(nColIndex) == 1);
		
		// The stored link is not kept as read: it is replaced by the result of
		// AppUtils.encryptPrimary before the item goes to the caller.
		radioData.link = AppUtils.encryptPrimary(radioData.link);

		return true;
	}
	
	/**
	 * 즐겨찾기한 스테이션 목록 읽어들이기 
	 */
	private static boolean loadFavoriteRadios(
		Context context, List<TbRadioData> arrRadioList) {
		
		// 즐겨찾기한 목록을 읽어들인다.
		ArrayList<TbFavoriteData> arrFavorite = FavoriteStore.loadFavorites( context );
		
		// Favourites are gathered from three sources in this order: station table rows in table
		// order with no sort, board entries from BoardListDao, then private radios from
		// PrivateRadioDao. An item is appended only when a favourite matches both its seq and its
		// dataType. Any exception returns false, and whatever was already appended stays in the
		// list.
		try {
			// 스테이션 목록 DB에서 모든 스테이션 정보를 읽어들이기
			String queryString = String.format(Locale.getDefault(),
	                "select %s from %s",
	                SELECT_FIELDS,
	                TB_RADIO_LIST);
			
			RadioListOpenHelper radioList = new RadioListOpenHelper( context );
			SQLiteDatabase radioListDb = radioList.getReadableDatabase();
			Cursor cursorRadio = radioListDb.rawQuery(queryString, null);
			while (cursorRadio.moveToNext()) {
				TbRadioData radioData = new TbRadioData();
				readRadio(cursorRadio, radioData);
				
				// 즐겨찾기여부 검사하기
				for (int si = 0; si < arrFavorite.size(); si++) {
					
					TbFavoriteData favoriteData = arrFavorite.get(si);
					
					// The break after a match stops the same item from being added twice when
					// several favourites share its seq and dataType.
					if ( (radioData.seq == favoriteData.seq) &&
						 (radioData.dataType == favoriteData.dataType) ) {
						arrRadioList.add( radioData );
						break;
					}
				}
			}
			
			// 보드 오디오 목록을 읽어들이기
			ArrayList<TbBoardRadio> arrBoardRadioList =
				BoardListDao.loadAllBoards( context );
			
			for (int bi=0; bi < arrBoardRadioList.size(); bi++) {
				TbBoardRadio boardRadio = arrBoardRadioList.get(bi);
				// Board entries are converted by RadioRepository.query.fromBoard so they can be
				// matched and listed the same way as stations.
				TbRadioData radioData = RadioRepository.query.fromBoard(boardRadio);
				
				// 즐겨찾기여부 검사하기
				for (int si = 0; si < arrFavorite.size(); si++) {
					
					TbFavoriteData favoriteData = arrFavorite.get(si);
					
					if ( (radioData.seq == favoriteData.seq) &&
						 (radioData.dataType == favoriteData.dataType) ) {
						arrRadioList.add( radioData );
						break;
					}
				}
			}
			
			// 사용자 정의 오디오 목록을 읽어들이기
			ArrayList<NewRadioData> arrNewRadioList =
					PrivateRadioDao.loadAllPrivateRadios( context );
			for (int ni=0; ni < arrNewRadioList.size(); ni++) {
				NewRadioData newRadio = arrNewRadioList.get(ni);
				TbRadioData radioData = RadioRepository.query.fromNewRadio( newRadio );
				
				// 즐겨찾기여부 검사하기
				for (int si = 0; si < arrFavorite.size(); si++) {
					
					TbFavoriteData favoriteData = arrFavorite.get(si);
					if ( (radioData.seq == favoriteData.seq) &&
						 (radioData.dataType == favoriteData.dataType)) {
						arrRadioList.add( radioData );
						break;
					}
				}
			}

			cursorRadio.close(); radioListDb.close(); radioList.close();

			// applyFavorites runs over the whole list, including items the caller put there before
			// this call. Here it gets true, whereas loadRadiosByQuery passes false.
			FavoriteStore.applyFavorites(context, arrRadioList, true);

			return true;
		}
		catch( Exception e ) { return false; }
	}
	
	/**
	 * Looks up one station by seq and sets its favorite flag from the FavoriteStore database
	 * opened alongside. It returns null both when no row has that seq and when any step throws, so
	 * callers cannot tell the two cases apart.
	 */
	public static TbRadioData getRadio(
		Context context, int seq) {
		
		TbRadioData retValue = null;
		RadioListOpenHelper radioList = null;
		SQLiteDatabase radioListDb = null;
		Cursor cursorRadio = null;

		FavoriteStore.FavoriteStoreOpenHelper favoriteStore = null;
		SQLiteDatabase favoriteStoreDb = null;

		try {
			radioList = new RadioListOpenHelper( context );
			radioListDb = radioList.getReadableDatabase();


			favoriteStore =
				new FavoriteStore.FavoriteStoreOpenHelper(context);
			favoriteStoreDb = favoriteStore.getReadableDatabase();
			
			String queryString = String.format(Locale.US,
	                "select %s from %s where seq=%d",
	                SELECT_FIELDS,
	                TB_RADIO_LIST,
	                seq);
			cursorRadio = radioListDb.rawQuery(queryString, null);
			// seq is the primary key, so at most one row comes back.
			if (cursorRadio.moveToNext())
			{
				retValue = new TbRadioData();
				readRadio(cursorRadio, retValue);
				retValue.favorite = FavoriteStore.getFavoriteFlag(context, favoriteStoreDb, retValue.seq, retValue.dataType);
			}
			
			cursorRadio.close(); radioListDb.close(); radioList.close();
			favoriteStoreDb.close(); favoriteStore.close();

		}
		catch( Exception e ) { return null; }

		return retValue;
	}
	
	/**
	 * 카테고리별로 모든 스테이션 읽어들이기
	 */
	public static void loadRadiosByType(
			Context context, List<TbRadioData> arrRadioList, int nCategoryType) {
		
		// 모든 스테이션을 읽어들인다.
		String queryString = String.format(Locale.US,
                "select %s from %s where %s=%d order by %s, %s",
                SELECT_FIELDS,
                TB_RADIO_LIST,
                FIELD_RADIO_TYPE,
                1,
                FIELD_RANKING, FIELD_SEQ);
		// Every category starts with all radio_type 1 rows, ordered by ranking then seq and with
		// no hide_list filter; if that load fails, nothing else is added. Category 3 appends
		// favourites and 11 appends recent items. Categories 0, 1 and 2 append non-hidden stations
		// of kind 11, 21 and 91, and any other category keeps only the radio_type 1 rows. For
		// example, category 1 maps to kind 21: the list is the type 1 rows followed by type 21
		// rows with hide_list 0, each group ordered by ranking and then seq.
		if (loadRadiosByQuery( context, arrRadioList, queryString ) == false)
			return;

		if (nCategoryType == 3)
		{
			// 즐겨찾기한 스테이션 목록
			loadFavoriteRadios(context, arrRadioList);
		}
		else if (nCategoryType == 11)
		{
			// 최근들은 오디오 목록을 읽어들인다.
			ArrayList<TbRecentData> arrRecentList = RecentDb.loadRecent( context );

			// Recent entries arrive newest first and are resolved by seq and dataType through
			// RadioRepository.query.findRadio. Entries that resolve to null are skipped, so the
			// list can be shorter than the recent log.
			for (int ri = 0; ri < arrRecentList.size(); ri++) {
				TbRecentData recentData = arrRecentList.get(ri);
				TbRadioData radioData = RadioRepository.query.findRadio(
						context, recentData.seq, recentData.dataType);
				if( radioData == null ) continue;
				
				arrRadioList.add(radioData);
			}
		}
		else {
			// 카테고리에 해당하는 스테이션 종류
			int nRadioKind;
			if (nCategoryType == 0)
				nRadioKind = 11;
			else if (nCategoryType == 1)
				nRadioKind = 21;
			else if (nCategoryType == 2)
				nRadioKind = 91;
			else
				return;

			// 종류별 스테이션 읽어들이기
			if (nRadioKind == 11) {
				// The three kind queries differ only in the radio_type value. Each excludes rows
				// whose hide_list is not 0.
				queryString = String.format(Locale.US,
		                "select %s from %s where %s=%d and %s=0 order by %s, %s",
		                SELECT_FIELDS,
		                TB_RADIO_LIST,
		                FIELD_RADIO_TYPE,
		                11,
		                FIELD_HIDE_LIST,
		                FIELD_RANKING, FIELD_SEQ);
			}
			else if (nRadioKind == 21) {
				queryString = String.format(Locale.US,
		                "select %s from %s where %s=%d and %s=0 order by %s, %s",
		                SELECT_FIELDS,
		                TB_RADIO_LIST,
		                FIELD_RADIO_TYPE,
		                21,
		                FIELD_HIDE_LIST,
		                FIELD_RANKING, FIELD_SEQ);
			}
			else if (nRadioKind == 91) {
				queryString = String.format(Locale.US,
		                "select %s from %s where %s=%d and %s=0 order by %s, %s",
		                SELECT_FIELDS,
		                TB_RADIO_LIST,
		                FIELD_RADIO_TYPE,
		                nRadioKind,
		                FIELD_HIDE_LIST,
		                FIELD_RANKING, FIELD_SEQ);
			}
			
			// The result of this second load is not checked, so on failure the radio_type 1 rows
			// already appended stay in the list.
			loadRadiosByQuery( context, arrRadioList, queryString );
		}
	}
	
	/**
	 * 쿼리에 대한 모든 스테이션을 DB로부터 읽어들이기
	 */
	private static boolean loadRadiosByQuery(
			Context context, List<TbRadioData> arrRadioList, String queryString) {
		
		// DB로부터 모든 정보를 읽어들인다.
		try {
			// 스테이션 목록 DB에서 모든 스테이션 정보를 읽어들이기
			RadioListOpenHelper radioList = new RadioListOpenHelper( context );
			// Rows are appended to the caller's list and never replace what it holds. On an
			// exception it returns false before applyFavorites, so any rows appended before the
			// failure stay without favourite flags.
			SQLiteDatabase radioListDb = radioList.getReadableDatabase();
			Cursor cursorRadio = radioListDb.rawQuery(queryString, null);
			while (cursorRadio.moveToNext())
			{
				TbRadioData radioItem = new TbRadioData();
				readRadio(cursorRadio, radioItem);
	
				arrRadioList.add( radioItem );
			}
			
			cursorRadio.close(); radioListDb.close(); radioList.close();
		}
		catch( Exception e ) { return false; }
		
		// Flags are applied over the entire list, not just the rows this query added.
		FavoriteStore.applyFavorites(context, arrRadioList, false);

		return true;
	}
	
	/**
	 * 스테이션을 DB에 추가
	 */
	private static void insertRadio( Context context, SQLiteDatabase db, TbRadioData radioItem, boolean bDeleteIfExists )
	{
		// seq is the primary key, so without the delete an existing seq makes the insert be
		// rejected. db.insert reports that by returning -1 rather than throwing, so the catch
		// below does not see it.
		if (bDeleteIfExists)
			deleteRadio( context, db, radioItem.seq );

		ContentValues values = new ContentValues();

		try {
			values.put(FIELD_SEQ, radioItem.seq);
			values.put(FIELD_TITLE, radioItem.title);
			values.put(FIELD_SUB_TITLE, radioItem.subTitle);
			values.put(FIELD_ICON_URL, radioItem.iconUrl);
			values.put(FIELD_ICON_HIGH_URL, radioItem.iconHighUrl);
			values.put(FIELD_RADIO_TYPE, radioItem.radioType);
			values.put(FIELD_LINK_TYPE, radioItem.linkType);
			values.put(FIELD_PLAY_TYPE, radioItem.playType);
			values.put(FIELD_LINK, radioItem.link);
			values.put(FIELD_CHANNEL_ID, radioItem.channelId);
			// premium and beta are stored as 1 or 2, while songTitle and hideList are stored as 1
			// or 0. readRadio treats only 1 as true, so both encodings read back as the same
			// booleans.
			values.put(FIELD_PREMIUM, radioItem.premium ? 1 : 2);
			values.put(FIELD_BETA, radioItem.beta ? 1 : 2);
			values.put(FIELD_RANKING, radioItem.ranking);
			values.put(FIELD_SONG_TITLE, radioItem.songTitle ? 1 : 0);
			values.put(FIELD_HIDE_LIST, (radioItem.hideList) ? 1 : 0);

			db.insert(TB_RADIO_LIST, null, values);
		}
		catch( Exception e ) { Log.e( logTag, "DB error : " + e.getMessage() ); }		
	}
	
	/**
	 * 스테이션을 DB로부터 삭제
	 */
	public static void deleteRadio( Context context, SQLiteDatabase db, int seq )
	{
		// Uses the handle passed in and leaves it open. It removes at most one row because seq is
		// the primary key, and failures are only logged.
		String queryString = String.format(Locale.US,
	            "delete from %s where %s=%d",
	            TB_RADIO_LIST,
	            FIELD_SEQ,
	            seq
	            );
		
		try { db.execSQL( queryString ); }
		catch( Exception e ) { Log.e( logTag, "DB error : " + e.getMessage() ); }
	}
	
	/**
	 * 스테이션이 DB에 존재하는가를 돌려준다.
	 */
	public static boolean existsRadio( Context context, int seq )
	{
		// Only seq is selected because just the presence of a row matters. A query error inside
		// the try also returns false, the same as not found.
		RadioListOpenHelper radioList = new RadioListOpenHelper( context );
		SQLiteDatabase radioListDb = radioList.getReadableDatabase();
		
		String queryString = String.format(Locale.US,
                "select %s from %s where seq=%d",
                FIELD_SEQ,
                TB_RADIO_LIST,
                seq);
		
		try {
			Cursor cursor = radioListDb.rawQuery( queryString, null );
			boolean bExists = cursor.moveToNext();
			
			cursor.close(); radioListDb.close();radioList.close();
			return bExists;
		}
		catch( Exception e ) { return false; }
	}
	
	/**
	 * 스테이션 정보를 리셋한다.
	 */
	public static void resetRadios( Context context, ArrayList<TbRadioData> arrRadioList )
	{
		// Replaces the whole table with the given list: every row is deleted first, then each item
		// is inserted. If the delete throws, the error goes to FileLogger, nothing is inserted and
		// the old rows stay.
		RadioListOpenHelper radioList = new RadioListOpenHelper( context );
		SQLiteDatabase radioListDb = radioList.getWritableDatabase();
		
		try {
			// 모든 스테이션 목록 제거
			String queryString = String.format(
				"delete from %s",
				TB_RADIO_LIST
				);
			radioListDb.execSQL(queryString);
		}
		catch( Exception e ) {
			FileLogger.logError( context, logTag, "resetRadio exception1 : " + e.getMessage() );
			return;
		}
		
		// No delete-first is asked for because the table was just emptied. If the list repeats a
		// seq, only its first item is kept, since the later insert is rejected by the primary key.
		for( int i = 0; i < arrRadioList.size(); i++ )
		{		
			TbRadioData radioData = arrRadioList.get( i );
			insertRadio( context, radioListDb, radioData, false );
		}
		
		try { radioListDb.close(); radioList.close(); }
		catch( Exception e ) { }
	}
}
