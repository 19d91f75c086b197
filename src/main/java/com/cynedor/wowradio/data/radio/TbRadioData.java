/*
 * Carries one radio between the lists, the player and other screens as a Parcelable. writeToParcel
 * writes every field in declaration order, and the Parcel constructor reads them back in the same
 * order. Booleans travel as 1 or 0. The screen flags travel too, so a radio rebuilt from a Parcel
 * keeps them.
 */
package com.cynedor.wowradio.data.radio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One radio as the lists, the player and the widgets see it: a station of the station table
 * (dataType 1), a board item (2) or a private radio (3). The columns follow RadioListDb's
 * station table; radioType is the station kind of that table (1, 11, 21, 91), dataType the source.
 * The list flags at the end are screen state and are not stored.
 */
public class TbRadioData implements Parcelable {
	public int seq;
	public String title = "";
	public String subTitle = "";
	public String iconUrl = "";
	public String iconHighUrl = "";
	public int radioType;
	public int linkType;
	public int playType;
	public String link = "";
	public String channelId = "";
	public boolean premium;
	public boolean beta;
	public int ranking;
	public boolean songTitle;
	public boolean hideList;

	// Station rows never set it (RadioListDb.readRadio), so the default is the station table's.
	public int dataType = 1;
	public boolean favorite;
	public String profileUrl = "";
	public String profileName = "";
	public String homeUrl = "";
	public int codecType;
	public int bitrate;
	// Favourites order, larger first (FavoriteStore, AppUtils.sortRadioDataDesc).
	public int priority;
	public String resolvedUrl = "";

	public boolean isAd;
	public boolean isInternalAd;
	public boolean isPlaying;
	public boolean isSelected;
	public int pinned;

	public TbRadioData() {
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them; a field added to one side
	 * only, or moved, makes every later value land in the wrong field.
	 */
	protected TbRadioData(Parcel in) {
		seq = in.readInt();
		title = in.readString();
		subTitle = in.readString();
		iconUrl = in.readString();
		iconHighUrl = in.readString();
		radioType = in.readInt();
		linkType = in.readInt();
		playType = in.readInt();
		link = in.readString();
		channelId = in.readString();
		// Booleans arrive as ints: 1 reads as true, and any other value as false.
		premium = in.readInt() == 1;
		beta = in.readInt() == 1;
		ranking = in.readInt();
		songTitle = in.readInt() == 1;
		hideList = in.readInt() == 1;
		dataType = in.readInt();
		favorite = in.readInt() == 1;
		profileUrl = in.readString();
		profileName = in.readString();
		homeUrl = in.readString();
		codecType = in.readInt();
		bitrate = in.readInt();
		priority = in.readInt();
		resolvedUrl = in.readString();
		isAd = in.readInt() == 1;
		isInternalAd = in.readInt() == 1;
		isPlaying = in.readInt() == 1;
		isSelected = in.readInt() == 1;
		pinned = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(seq);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(iconUrl);
		dest.writeString(iconHighUrl);
		dest.writeInt(radioType);
		dest.writeInt(linkType);
		dest.writeInt(playType);
		dest.writeString(link);
		dest.writeString(channelId);
		// Each boolean is written as 1 or 0, matching the == 1 reads in the Parcel constructor.
		dest.writeInt(premium ? 1 : 0);
		dest.writeInt(beta ? 1 : 0);
		dest.writeInt(ranking);
		dest.writeInt(songTitle ? 1 : 0);
		dest.writeInt(hideList ? 1 : 0);
		dest.writeInt(dataType);
		dest.writeInt(favorite ? 1 : 0);
		dest.writeString(profileUrl);
		dest.writeString(profileName);
		dest.writeString(homeUrl);
		dest.writeInt(codecType);
		dest.writeInt(bitrate);
		dest.writeInt(priority);
		dest.writeString(resolvedUrl);
		dest.writeInt(isAd ? 1 : 0);
		dest.writeInt(isInternalAd ? 1 : 0);
		dest.writeInt(isPlaying ? 1 : 0);
		dest.writeInt(isSelected ? 1 : 0);
		// The last value written; the Parcel constructor also reads pinned last, keeping the two
		// sides aligned.
		dest.writeInt(pinned);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The factory Android calls to rebuild a radio from a Parcel, such as one passed in an intent
	 * extra.
	 */
	public static final Creator<TbRadioData> CREATOR = new Creator<TbRadioData>() {
		@Override
		public TbRadioData createFromParcel(Parcel in) {
			return new TbRadioData(in);
		}

		@Override
		public TbRadioData[] newArray(int size) {
			return new TbRadioData[size];
		}
	};
}
