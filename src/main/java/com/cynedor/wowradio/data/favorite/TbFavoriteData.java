/*
 * A plain holder of one favourite row's columns, with no behaviour; every field starts at 0, false
 * or an empty string.
 */
package com.cynedor.wowradio.data.favorite;

/**
 * One favourite row: the radio it marks (seq and data type), its flag and the generic columns of
 * the favourite tables. intval1 holds the order the user gave the favourites.
 */
public class TbFavoriteData {
	public int seq;
	public int dataType;
	public boolean favorite;
	public int favoriteSend;
	public int playSendTime;
	public int intval1;
	public int intval3;
	public int intval4;
	public int intval5;
	public int intval6;
	public int intval7;
	public int intval8;
	public int intval9;
	public String strval = "";
	public int priority;

	public TbFavoriteData() {
	}
}
