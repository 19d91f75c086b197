/*
 * A mutable holder for one private radio row, read and written through its getters, setters and
 * two constructors. The no-arg constructor leaves strings empty and numbers 0 for setters to fill
 * in. The full constructor takes every value in the order the fields are declared. Nothing here
 * checks or converts values; they are stored and returned as given.
 */
package app.model;

/**
 * A radio the user registered himself (a private radio, data type 3): the row of
 * PrivateRadioDao's table, shaped like TbBoardRadio without its title and photo_url columns.
 */
public final class NewRadioData {

    /**
     * The private radio's seq. The seq is the first part of the (seq, data type) key that
     * FavoriteStore uses, which keeps it apart from a station or post with the same number.
     */
    private int seq;
    /**
     * Strings start empty rather than null, so an object made with the no-arg constructor can be
     * read without null checks. The full constructor stores whatever it is given, including null.
     */
    private String broadcastName = "";
    private String iconUrl = "";
    private String broadcastUrl = "";
    /**
     * playerType and playType are separate plain ints, and this class puts no limit on their
     * values.
     */
    private int playerType;
    private int playType;
    private String loginKey = "";
    private String nickname = "";
    private int order;
    /**
     * The five spare string columns and three spare int columns have no meaning in this class;
     * they are carried through unchanged.
     */
    private String stringValue1 = "";
    private String stringValue2 = "";
    private String stringValue3 = "";
    private String stringValue4 = "";
    private String stringValue5 = "";
    /**
     * The spare ints start at 0 like the other numbers.
     */
    private int intValue1;
    private int intValue2;
    private int intValue3;

    public NewRadioData() {
    }

    /**
     * Arguments follow the field order exactly, and they are assigned directly without copies or
     * checks.
     */
    public NewRadioData(int seq, String broadcastName, String iconUrl, String broadcastUrl, int playerType, int playType, String loginKey, String nickname, int order, String stringValue1, String stringValue2, String stringValue3, String stringValue4, String stringValue5, int intValue1, int intValue2, int intValue3) {
        this.seq = seq;
        this.broadcastName = broadcastName;
        this.iconUrl = iconUrl;
        this.broadcastUrl = broadcastUrl;
        this.playerType = playerType;
        this.playType = playType;
        this.loginKey = loginKey;
        this.nickname = nickname;
        this.order = order;
        this.stringValue1 = stringValue1;
        this.stringValue2 = stringValue2;
        this.stringValue3 = stringValue3;
        this.stringValue4 = stringValue4;
        this.stringValue5 = stringValue5;
        this.intValue1 = intValue1;
        this.intValue2 = intValue2;
        this.intValue3 = intValue3;
    }

    public final int getSeq() {
        return seq;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public final String getBroadcastName() {
        return broadcastName;
    }

    public final void setBroadcastName(String broadcastName) {
        this.broadcastName = broadcastName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getBroadcastUrl() {
        return broadcastUrl;
    }

    public final void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public final int getPlayerType() {
        return playerType;
    }

    public final void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public final int getPlayType() {
        return playType;
    }

    public final void setPlayType(int playType) {
        this.playType = playType;
    }

    public final String getLoginKey() {
        return loginKey;
    }

    public final void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getStringValue1() {
        return stringValue1;
    }

    public final void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public final String getStringValue2() {
        return stringValue2;
    }

    public final void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }

    public final String getStringValue3() {
        return stringValue3;
    }

    public final void setStringValue3(String stringValue3) {
        this.stringValue3 = stringValue3;
    }

    public final String getStringValue4() {
        return stringValue4;
    }

    public final void setStringValue4(String stringValue4) {
        this.stringValue4 = stringValue4;
    }

    public final String getStringValue5() {
        return stringValue5;
    }

    public final void setStringValue5(String stringValue5) {
        this.stringValue5 = stringValue5;
    }

    public final int getIntValue1() {
        return intValue1;
    }

    public final void setIntValue1(int intValue1) {
        this.intValue1 = intValue1;
    }

    public final int getIntValue2() {
        return intValue2;
    }

    public final void setIntValue2(int intValue2) {
        this.intValue2 = intValue2;
    }

    public final int getIntValue3() {
        return intValue3;
    }

    public final void setIntValue3(int intValue3) {
        this.intValue3 = intValue3;
    }
}
