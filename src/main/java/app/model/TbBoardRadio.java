/*
 * Holds a mutable record of nineteen values: seq, title, photo URL, broadcast name, icon and
 * broadcast URLs, player and play type codes, login key, nickname, an order value, stringValue1 to
 * stringValue5 and intValue1 to intValue3. Every field has both a getter and a setter; the twelve
 * String setters reject null as the constructor does, while the seven int setters accept any
 * value. The class carries no Gson annotations. Because equals and hashCode cover every field,
 * each setter call changes how the instance compares and hashes.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TbBoardRadio {

    /**
     * seq comes first in equals, hashCode and toString; being an int it skips the null checks
     * given to the Strings.
     */
    private int seq;
    private String title;
    private String photoUrl;
    private String broadcastName;
    private String iconUrl;
    private String broadcastUrl;
    private int playerType;
    private int playType;
    private String loginKey;
    private String nickname;
    private int order;
    /**
     * The constructor calls these strval1 to strval5 and toString prints those names, while the
     * getters and setters use stringValue1 to stringValue5; the same split holds for intval1 to
     * intval3.
     */
    private String stringValue1;
    private String stringValue2;
    private String stringValue3;
    private String stringValue4;
    private String stringValue5;
    private int intValue1;
    private int intValue2;
    private int intValue3;

    /**
     * Mask 524287 is 2^19 - 1, one bit per parameter, so seq, order and the other ints become 0
     * and all twelve Strings become "", giving a blank record that the setters can fill in
     * afterwards.
     */
    public TbBoardRadio() {

        this(0, null, null, null, null, null, 0, 0, null, null, 0, null, null, null, null, null, 0, 0, 0, 524287, null);
    }

    /**
     * Checks the twelve String parameters for null before any assignment; seq, player_type,
     * play_type, order and intval1 to intval3 are ints and take any value, 0 and negatives
     * included.
     */
    public TbBoardRadio(int seq, String title, String photo_url, String broadcast_name, String icon_url, String broadcast_url, int player_type, int play_type, String login_key, String nickname, int order, String strval1, String strval2, String strval3, String strval4, String strval5, int intval1, int intval2, int intval3) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(photo_url, "photo_url");
        Intrinsics.checkNotNullParameter(broadcast_name, "broadcast_name");
        Intrinsics.checkNotNullParameter(icon_url, "icon_url");
        Intrinsics.checkNotNullParameter(broadcast_url, "broadcast_url");
        Intrinsics.checkNotNullParameter(login_key, "login_key");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(strval1, "strval1");
        Intrinsics.checkNotNullParameter(strval2, "strval2");
        Intrinsics.checkNotNullParameter(strval3, "strval3");
        Intrinsics.checkNotNullParameter(strval4, "strval4");
        Intrinsics.checkNotNullParameter(strval5, "strval5");
        this.seq = seq;
        this.title = title;
        this.photoUrl = photo_url;
        this.broadcastName = broadcast_name;
        this.iconUrl = icon_url;
        this.broadcastUrl = broadcast_url;
        this.playerType = player_type;
        this.playType = play_type;
        this.loginKey = login_key;
        this.nickname = nickname;
        this.order = order;
        this.stringValue1 = strval1;
        this.stringValue2 = strval2;
        this.stringValue3 = strval3;
        this.stringValue4 = strval4;
        this.stringValue5 = strval5;
        this.intValue1 = intval1;
        this.intValue2 = intval2;
        this.intValue3 = intval3;
    }

    /**
     * A null is tolerated only for a String parameter whose mask bit is set; for an int parameter
     * the bit only picks 0 over the value given.
     */
    public TbBoardRadio(int seq, String title, String photo_url, String broadcast_name, String icon_url, String broadcast_url, int player_type, int play_type, String login_key, String nickname, int order, String strval1, String strval2, String strval3, String strval4, String strval5, int intval1, int intval2, int intval3, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask defaults the n-th parameter. For example, mask = 1 sets only seq to 0 and
        // keeps all the other given values.
        this((mask & 1) != 0 ? 0 : seq, (mask & 2) != 0 ? "" : title, (mask & 4) != 0 ? "" : photo_url, (mask & 8) != 0 ? "" : broadcast_name, (mask & 16) != 0 ? "" : icon_url, (mask & 32) != 0 ? "" : broadcast_url, (mask & 64) != 0 ? 0 : player_type, (mask & 128) != 0 ? 0 : play_type, (mask & 256) != 0 ? "" : login_key, (mask & 512) != 0 ? "" : nickname, (mask & 1024) != 0 ? 0 : order, (mask & 2048) != 0 ? "" : strval1, (mask & 4096) != 0 ? "" : strval2, (mask & 8192) != 0 ? "" : strval3, (mask & 16384) != 0 ? "" : strval4, (mask & 32768) != 0 ? "" : strval5, (mask & 65536) != 0 ? 0 : intval1, (mask & 131072) != 0 ? 0 : intval2, (mask & 262144) != 0 ? 0 : intval3);
    }

    /**
     * The "<set-?>" label appears in the exception thrown on null; the check runs first, so a
     * rejected call leaves the old nickname in place. The other String setters below follow the
     * same rule.
     */
    public final void setNickname(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.nickname = str;
    }

    /**
     * order accepts any int, negatives included; nothing here keeps values unique or sorted across
     * instances.
     */
    public final void setOrder(int i) {
        this.order = i;
    }

    public final void setPhotoUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.photoUrl = str;
    }

    public final void setPlayType(int i) {
        this.playType = i;
    }

    public final void setPlayerType(int i) {
        this.playerType = i;
    }

    /**
     * seq is the first field folded into hashCode, so changing it changes the hash of an instance
     * held in a hash-based collection; set it before such an instance is stored.
     */
    public final void setSeq(int i) {
        this.seq = i;
    }

    /**
     * stringValue1 to stringValue5 share the same non-null rule, so "" is the only empty value
     * they hold.
     */
    public final void setStringValue1(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.stringValue1 = str;
    }

    public final void setStringValue2(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.stringValue2 = str;
    }

    public final void setStringValue3(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.stringValue3 = str;
    }

    public final void setStringValue4(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.stringValue4 = str;
    }

    public final void setStringValue5(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.stringValue5 = str;
    }

    public final void setTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.title = str;
    }

    public final String getBroadcastName() {
        return this.broadcastName;
    }

    public final String getBroadcastUrl() {
        return this.broadcastUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final int getIntValue1() {
        return this.intValue1;
    }

    public final int getIntValue2() {
        return this.intValue2;
    }

    public final int getIntValue3() {
        return this.intValue3;
    }

    /**
     * Compares all nineteen fields in declared order, ints with != and Strings with the null-safe
     * Intrinsics.areEqual, returning false at the first difference; since every field has a
     * setter, two instances equal now can differ after one call.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TbBoardRadio)) {
            return false;
        }
        TbBoardRadio tbBoardRadio = (TbBoardRadio) obj;
        if (this.seq != tbBoardRadio.seq) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, tbBoardRadio.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoUrl, tbBoardRadio.photoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.broadcastName, tbBoardRadio.broadcastName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconUrl, tbBoardRadio.iconUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.broadcastUrl, tbBoardRadio.broadcastUrl)) {
            return false;
        }
        if (this.playerType != tbBoardRadio.playerType) {
            return false;
        }
        if (this.playType != tbBoardRadio.playType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginKey, tbBoardRadio.loginKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nickname, tbBoardRadio.nickname)) {
            return false;
        }
        if (this.order != tbBoardRadio.order) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringValue1, tbBoardRadio.stringValue1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringValue2, tbBoardRadio.stringValue2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringValue3, tbBoardRadio.stringValue3)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringValue4, tbBoardRadio.stringValue4)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stringValue5, tbBoardRadio.stringValue5)) {
            return false;
        }
        if (this.intValue1 != tbBoardRadio.intValue1) {
            return false;
        }
        if (this.intValue2 != tbBoardRadio.intValue2) {
            return false;
        }
        if (this.intValue3 != tbBoardRadio.intValue3) {
            return false;
        }
        return true;
    }

    public final String getLoginKey() {
        return this.loginKey;
    }

    public final String getNickname() {
        return this.nickname;
    }

    @Override
    public int hashCode() {
        // Folds all nineteen fields with multiplier 31 in equals order, letting int overflow wrap.
        // intValue3 is added last, so raising it by 1 raises the hash by exactly 1, while the same
        // change to intValue2 raises it by 31. The no-argument instance hashes to 0, since every
        // String is "" and every int 0.
        return (((((((((((((((((((((((((((((((((((this.seq * 31) + this.title.hashCode()) * 31) + this.photoUrl.hashCode()) * 31) + this.broadcastName.hashCode()) * 31) + this.iconUrl.hashCode()) * 31) + this.broadcastUrl.hashCode()) * 31) + this.playerType) * 31) + this.playType) * 31) + this.loginKey.hashCode()) * 31) + this.nickname.hashCode()) * 31) + this.order) * 31) + this.stringValue1.hashCode()) * 31) + this.stringValue2.hashCode()) * 31) + this.stringValue3.hashCode()) * 31) + this.stringValue4.hashCode()) * 31) + this.stringValue5.hashCode()) * 31) + this.intValue1) * 31) + this.intValue2) * 31) + this.intValue3;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final int getPlayType() {
        return this.playType;
    }

    public final int getPlayerType() {
        return this.playerType;
    }

    public final int getSeq() {
        return this.seq;
    }

    public final String getStringValue1() {
        return this.stringValue1;
    }

    public final String getStringValue2() {
        return this.stringValue2;
    }

    public final String getStringValue3() {
        return this.stringValue3;
    }

    public final String getStringValue4() {
        return this.stringValue4;
    }

    public final String getStringValue5() {
        return this.stringValue5;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBroadcastName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.broadcastName = str;
    }

    @Override
    public String toString() {
        // Labels order as ord= and the slots as strval1 to strval5 and intval1 to intval3,
        // matching the constructor parameter names rather than the field names.
        return "TbBoardRadio(seq=" + this.seq + ", title=" + this.title + ", photo_url=" + this.photoUrl + ", broadcast_name=" + this.broadcastName + ", icon_url=" + this.iconUrl + ", broadcast_url=" + this.broadcastUrl + ", player_type=" + this.playerType + ", play_type=" + this.playType + ", login_key=" + this.loginKey + ", nickname=" + this.nickname + ", ord=" + this.order + ", strval1=" + this.stringValue1 + ", strval2=" + this.stringValue2 + ", strval3=" + this.stringValue3 + ", strval4=" + this.stringValue4 + ", strval5=" + this.stringValue5 + ", intval1=" + this.intValue1 + ", intval2=" + this.intValue2 + ", intval3=" + this.intValue3 + ")";
    }

    /**
     * broadcastUrl keeps its prior value if the null check throws.
     */
    public final void setBroadcastUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.broadcastUrl = str;
    }

    public final void setIconUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.iconUrl = str;
    }

    /**
     * The three int slot setters store any value as given, with no check.
     */
    public final void setIntValue1(int i) {
        this.intValue1 = i;
    }

    public final void setIntValue2(int i) {
        this.intValue2 = i;
    }

    public final void setIntValue3(int i) {
        this.intValue3 = i;
    }

    /**
     * Rejects null before assigning; loginKey, like every other field, feeds equals, hashCode and
     * toString, so its value appears in the printed form.
     */
    public final void setLoginKey(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.loginKey = str;
    }
}
