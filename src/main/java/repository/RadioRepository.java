/*
 * A stateless singleton: findRadio picks the local store by data type, and the converters map
 * board and private records field by field into TbRadioData and back. Several public names
 * (instance, query, Companion and others) refer to the one INSTANCE, and getRadio, getRadioData,
 * get and the other one-line methods only forward to a single implementation. A change therefore
 * belongs in findRadio, fromBoard, the two toBoardRadio methods or fromNewRadio.
 */
package repository;

import android.content.Context;

import com.cynedor.wowradio.data.radio.TbRadioData;
import com.google.gson.Gson;

import app.localdb.BoardListDao;
import app.localdb.PrivateRadioDao;
import app.localdb.RadioListDb;
import app.model.BoardReadData;
import app.model.NewRadioData;
import app.model.TbBoardRadio;
import app.prefs.ConfigPrefs;
import app.util.AppUtils;

/**
 * Finds a radio by seq and data type in the local store that holds it: the station table
 * (dataType 1, RadioListDb), the saved board items (2, BoardListDao) or the user's own radios
 * (3, PrivateRadioDao), and turns board and private records into TbRadioData. Board and private
 * records keep their text as the server sends it, so the converters open it with
 * AppUtils.encryptPrimary, as RadioListDb.readRadio does with a station's link.
 */
public class RadioRepository {

	public static final RadioRepository INSTANCE = new RadioRepository();
	public static final RadioRepository instance = INSTANCE;
	public static final RadioRepository query = INSTANCE;
	public static final RadioRepository radioQuery = INSTANCE;
	public static final RadioRepository RadioQuery = INSTANCE;
	public static final RadioRepository Companion = INSTANCE;

	private RadioRepository() {
	}

	/** Null when the store of that data type has no such seq, or for an unknown data type. */
	public TbRadioData findRadio(Context context, int seq, int dataType) {
		switch (dataType) {
			case 1:
				return RadioListDb.getRadio(context, seq);
			case 2:
				TbRadioData board = BoardListDao.loadRadioData(context, seq);
				if (board == null) {
					// A post played without being stored: the screens save it as PlayBoardData.
					board = new Gson().fromJson(ConfigPrefs.getPlayBoardData(context), TbRadioData.class);
				}
				// Only one post is saved, so it counts only when its seq matches: asking for seq
				// 12 while post 7 is saved gives null.
				return board != null && board.seq == seq ? board : null;
			case 3:
				return PrivateRadioDao.loadRadioData(context, seq);
			default:
				return null;
		}
	}

	public TbRadioData getRadio(Context context, int seq, int dataType) {
		return findRadio(context, seq, dataType);
	}

	public TbRadioData getRadioData(Context context, int seq, int dataType) {
		return findRadio(context, seq, dataType);
	}

	public TbRadioData get(Context context, int seq, int dataType) {
		return findRadio(context, seq, dataType);
	}

	/** A board item as a radio of data type 2; its writer is shown as the profile. */
	public TbRadioData fromBoard(TbBoardRadio board) {
		TbRadioData radio = new TbRadioData();
		radio.seq = board.getSeq();
		radio.dataType = 2;
		// The board's broadcast name becomes the radio title and the board title becomes the
		// subtitle; toBoardRadio(TbRadioData) swaps them back.
		radio.title = AppUtils.encryptPrimary(board.getBroadcastName());
		radio.subTitle = AppUtils.encryptPrimary(board.getTitle());
		radio.iconUrl = AppUtils.encryptPrimary(board.getIconUrl());
		radio.link = AppUtils.encryptPrimary(board.getBroadcastUrl());
		// Player type and play type are codes and are copied without conversion.
		radio.linkType = board.getPlayerType();
		radio.playType = board.getPlayType();
		radio.profileUrl = AppUtils.encryptPrimary(board.getPhotoUrl());
		radio.profileName = AppUtils.encryptPrimary(board.getNickname());
		return radio;
	}

	public TbRadioData toRadioData(TbBoardRadio board) {
		return fromBoard(board);
	}

	public TbRadioData fromQuery(TbBoardRadio board) {
		return fromBoard(board);
	}

	/** The board record BoardListDao stores for a board read from the server. */
	public TbBoardRadio toBoardRadio(BoardReadData data) {
		TbBoardRadio board = new TbBoardRadio();
		// The board id arrives sealed; it is opened and parsed to int, so an id that is not a
		// number throws NumberFormatException here.
		board.setSeq(Integer.parseInt(AppUtils.encryptPrimary(data.getBoardId())));
		// The other texts are stored as received, which is the form fromBoard expects to open.
		board.setTitle(data.getTitle());
		board.setPhotoUrl(data.getPhotoUrl());
		board.setBroadcastName(data.getBroadcastName());
		board.setIconUrl(data.getIconUrl());
		board.setBroadcastUrl(data.getBroadcastUrl());
		board.setPlayerType(data.getPlayerType());
		board.setPlayType(data.getPlayType());
		board.setLoginKey(data.getLoginKey());
		board.setNickname(data.getNickname());
		return board;
	}

	public TbBoardRadio toQuery(BoardReadData data) {
		return toBoardRadio(data);
	}

	/** A post's radio as the record BoardListDao stores, its texts sealed again as the server sends them. */
	public TbBoardRadio toBoardRadio(TbRadioData radio) {
		TbBoardRadio board = new TbBoardRadio();
		board.setSeq(radio.seq);
		// Mirrors fromBoard field for field with decryptPrimary. The login key is not set here,
		// unlike toBoardRadio(BoardReadData), and the data type is not stored.
		board.setTitle(AppUtils.decryptPrimary(radio.subTitle));
		board.setPhotoUrl(AppUtils.decryptPrimary(radio.profileUrl));
		board.setBroadcastName(AppUtils.decryptPrimary(radio.title));
		board.setIconUrl(AppUtils.decryptPrimary(radio.iconUrl));
		board.setBroadcastUrl(AppUtils.decryptPrimary(radio.link));
		board.setPlayerType(radio.linkType);
		board.setPlayType(radio.playType);
		board.setNickname(AppUtils.decryptPrimary(radio.profileName));
		return board;
	}

	/** A private radio as a radio of data type 3. */
	public TbRadioData fromNewRadio(NewRadioData data) {
		// Private radios have no subtitle, profile picture or profile link, so those fields keep
		// TbRadioData's defaults.
		TbRadioData radio = new TbRadioData();
		radio.seq = data.getSeq();
		radio.dataType = 3;
		radio.title = AppUtils.encryptPrimary(data.getBroadcastName());
		radio.iconUrl = AppUtils.encryptPrimary(data.getIconUrl());
		radio.link = AppUtils.encryptPrimary(data.getBroadcastUrl());
		radio.linkType = data.getPlayerType();
		radio.playType = data.getPlayType();
		radio.profileName = AppUtils.encryptPrimary(data.getNickname());
		return radio;
	}

	public TbRadioData fromPrivateRadio(NewRadioData data) {
		return fromNewRadio(data);
	}

	public TbRadioData privateToRadioData(NewRadioData data) {
		return fromNewRadio(data);
	}

	/** Records the widget's radio as the one to play, before PlayActivity opens it. */
	public void setWidgetRadio(Context context, int seq, int dataType) {
		// Seq and data type are stored separately, because findRadio needs both to find the radio
		// again.
		ConfigPrefs.setPlayRadioSeq(context, seq);
		ConfigPrefs.setPlayRadioDataType(context, dataType);
	}
}
