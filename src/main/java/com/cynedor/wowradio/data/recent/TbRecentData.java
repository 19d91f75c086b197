/*
 * Mutable record with public fields and no logic; every text column starts as an empty string, so
 * a new row never holds null text.
 */
package com.cynedor.wowradio.data.recent;

/**
 * One row of the recent-play history: the radio (seq and data type), when it was played and the
 * generic text columns.
 */
public class TbRecentData {
	public int seq;
	public int dataType;
	public String createTime = "";
	public String strval1 = "";
	public String strval2 = "";
	public String strval3 = "";
	public String strval4 = "";

	public TbRecentData() {
	}
}
