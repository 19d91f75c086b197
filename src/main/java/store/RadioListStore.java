/*
 * Keeps one process-wide playlist and a current position in a single instance that every caller
 * shares, so whatever one screen sets is what the next screen reads.
 */
package store;

import com.cynedor.wowradio.data.radio.TbRadioData;

import java.util.ArrayList;

/**
 * The list a player screen moves through: MainActivity hands over the tab's radios before it
 * starts PlayActivity (audio) or a tube screen (video), and those screens read it back.
 * setPlaylist keeps a copy, so clearing it never empties the tab's own list.
 */
public class RadioListStore {

	public static final RadioListStore INSTANCE = new RadioListStore();
	/**
	 * Both aliases point at the same object as INSTANCE, so code using any of the three names
	 * shares one list and one index.
	 */
	public static final RadioListStore instance = INSTANCE;
	public static final RadioListStore Companion = INSTANCE;

	private final ArrayList<TbRadioData> radios = new ArrayList<>();
	/**
	 * Stays -1 until an index is set; nothing here checks it against the size of radios.
	 */
	private int currentIndex = -1;

	private RadioListStore() {
	}

	public void setPlaylist(ArrayList<TbRadioData> list) {
		// The list is emptied before the copy is made, so it holds exactly the given entries; a
		// null list empties it and then throws from addAll.
		radios.clear();
		radios.addAll(list);
	}

	public ArrayList<TbRadioData> getRadios() {
		// Returns the store's own list rather than a copy, so every reader sees any change made
		// through it.
		return radios;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public void setIndex(int index) {
		setCurrentIndex(index);
	}

	public void clear() {
		radios.clear();
	}
}
