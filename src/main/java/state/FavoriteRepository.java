/*
 * Keeps four lists in one singleton. Each setter stores a copy, so later changes to the caller's
 * list do not reach the stored one, while getFavorites hands out the stored list itself. search
 * walks all four lists in a fixed order and stops at the first title that matches.
 */
package state;

import com.cynedor.wowradio.data.radio.TbRadioData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The radio lists the screens have loaded, kept for the process: the first two tabs and the
 * favourites tab (RadioListView) and the list DriveActivity builds before a voice search.
 */
public class FavoriteRepository {

	public static final FavoriteRepository INSTANCE = new FavoriteRepository();
	public static final FavoriteRepository instance = INSTANCE;

	private ArrayList<TbRadioData> primaryList = new ArrayList<>();
	private ArrayList<TbRadioData> secondaryList = new ArrayList<>();
	private ArrayList<TbRadioData> favoriteList = new ArrayList<>();
	private ArrayList<TbRadioData> radioList = new ArrayList<>();

	private FavoriteRepository() {
	}

	public void setPrimaryList(ArrayList<TbRadioData> list) {
		primaryList = new ArrayList<>(list);
	}

	public void setSecondaryList(ArrayList<TbRadioData> list) {
		secondaryList = new ArrayList<>(list);
	}

	public void setFavoriteList(ArrayList<TbRadioData> list) {
		favoriteList = new ArrayList<>(list);
	}

	/** The favourites tab's list; RadioListView adds and removes entries in place. */
	public ArrayList<TbRadioData> getFavorites() {
		return favoriteList;
	}

	public void setRadioList(ArrayList<TbRadioData> list) {
		radioList = new ArrayList<>(list);
	}

	/**
	 * The first radio whose title contains the keyword, ignoring case: the list set with
	 * setRadioList first, then the favourites and the two tabs. Null when none matches.
	 */
	public TbRadioData search(String keyword) {
		// Both keyword and title are upper-cased with the default locale: " jazz " becomes "JAZZ"
		// and matches the title "Smooth Jazz FM". A blank keyword returns null rather than
		// matching everything.
		String word = keyword.trim().toUpperCase(Locale.getDefault());
		if (word.isEmpty()) {
			return null;
		}
		// The order settles ties: a radio in radioList wins over one with the same title in the
		// favourites.
		ArrayList<ArrayList<TbRadioData>> lists = new ArrayList<>();
		lists.add(radioList);
		lists.add(favoriteList);
		lists.add(primaryList);
		lists.add(secondaryList);
		for (ArrayList<TbRadioData> list : lists) {
			for (TbRadioData radio : list) {
				if (radio.title != null && radio.title.toUpperCase(Locale.getDefault()).contains(word)) {
					return radio;
				}
			}
		}
		return null;
	}
}
