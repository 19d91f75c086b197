/*
 * Holds one board item of eighteen values, ten Strings and eight ints, that Gson maps to and from
 * the JSON keys in the @SerializedName annotations. Every instance is built by the
 * eighteen-argument constructor, which checks only the ten String parameters for null, so the ints
 * accept any value including negatives. Apart from setLikeCount, no shown method changes a field,
 * and equals, hashCode and toString all walk the eighteen fields in declared order.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BoardReadData {

    @SerializedName("board_id")
    private final String boardId;
    @SerializedName("title")
    private final String title;
    @SerializedName("contents")
    private final String contents;
    @SerializedName("broadcast_name")
    private final String broadcastName;
    @SerializedName("icon_url")
    private final String iconUrl;
    /**
     * broadcastUrl, loginKey and likeCount are the fields declared without final; of the three,
     * only likeCount has a setter in this class.
     */
    @SerializedName("broadcast_url")
    private String broadcastUrl;
    @SerializedName("photo_url")
    private final String photoUrl;
    /**
     * The player and play codes, the version bounds and the counts are ints here, so they compare
     * numerically in equals and enter hashCode as their own values.
     */
    @SerializedName("player_type")
    private final int playerType;
    @SerializedName("play_type")
    private final int playType;
    @SerializedName("min_ver")
    private final int minVer;
    @SerializedName("max_ver")
    private final int maxVer;
    @SerializedName("login_key")
    private String loginKey;
    @SerializedName("nickname")
    private final String nickname;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("down_count")
    private final int downCount;
    @SerializedName("comment_count")
    private final int commentCount;
    /**
     * likeState is likewise a plain int; this class imposes no range on it or on any other int
     * field.
     */
    @SerializedName("like_state")
    private final int likeState;
    @SerializedName("ukey")
    private final String ukey;

    /**
     * Mask 262143 is 2^18 - 1, one bit per parameter, so the nulls and zeros passed here are all
     * replaced: each String becomes "" and each int 0. If Gson builds an instance through this
     * constructor, a key missing from the JSON leaves its field at that default, so a 0 count can
     * also mean an absent key.
     */
    public BoardReadData() {

        this(null, null, null, null, null, null, null, 0, 0, 0, 0, null, null, 0, 0, 0, 0, null, 262143, null);
    }

    /**
     * Only the ten reference parameters are checked, all before any field is assigned; a null
     * throws naming that parameter and no field is set.
     */
    public BoardReadData(String board_id, String title, String contents, String broadcast_name, String icon_url, String broadcast_url, String photo_url, int player_type, int play_type, int min_ver, int max_ver, String login_key, String nickname, int like_count, int down_count, int comment_count, int like_state, String ukey) {
        Intrinsics.checkNotNullParameter(board_id, "board_id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(contents, "contents");
        Intrinsics.checkNotNullParameter(broadcast_name, "broadcast_name");
        Intrinsics.checkNotNullParameter(icon_url, "icon_url");
        Intrinsics.checkNotNullParameter(broadcast_url, "broadcast_url");
        Intrinsics.checkNotNullParameter(photo_url, "photo_url");
        Intrinsics.checkNotNullParameter(login_key, "login_key");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(ukey, "ukey");
        this.boardId = board_id;
        this.title = title;
        this.contents = contents;
        this.broadcastName = broadcast_name;
        this.iconUrl = icon_url;
        this.broadcastUrl = broadcast_url;
        this.photoUrl = photo_url;
        this.playerType = player_type;
        this.playType = play_type;
        this.minVer = min_ver;
        this.maxVer = max_ver;
        this.loginKey = login_key;
        this.nickname = nickname;
        this.likeCount = like_count;
        this.downCount = down_count;
        this.commentCount = comment_count;
        this.likeState = like_state;
        this.ukey = ukey;
    }

    /**
     * null is tolerated only for a String parameter whose mask bit is set; int bits only choose 0
     * over the given value, as ints cannot be null.
     */
    public BoardReadData(String board_id, String title, String contents, String broadcast_name, String icon_url, String broadcast_url, String photo_url, int player_type, int play_type, int min_ver, int max_ver, String login_key, String nickname, int like_count, int down_count, int comment_count, int like_state, String ukey, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask defaults the n-th parameter, "" for a String and 0 for an int. For example,
        // bit 7 (128) zeroes player_type.
        this((mask & 1) != 0 ? "" : board_id, (mask & 2) != 0 ? "" : title, (mask & 4) != 0 ? "" : contents, (mask & 8) != 0 ? "" : broadcast_name, (mask & 16) != 0 ? "" : icon_url, (mask & 32) != 0 ? "" : broadcast_url, (mask & 64) != 0 ? "" : photo_url, (mask & 128) != 0 ? 0 : player_type, (mask & 256) != 0 ? 0 : play_type, (mask & 512) != 0 ? 0 : min_ver, (mask & 1024) != 0 ? 0 : max_ver, (mask & 2048) != 0 ? "" : login_key, (mask & 4096) != 0 ? "" : nickname, (mask & 8192) != 0 ? 0 : like_count, (mask & 16384) != 0 ? 0 : down_count, (mask & 32768) != 0 ? 0 : comment_count, (mask & 65536) != 0 ? 0 : like_state, (mask & 131072) != 0 ? "" : ukey);
    }

    public final String getBoardId() {
        return this.boardId;
    }

    public final String getBroadcastName() {
        return this.broadcastName;
    }

    public final String getBroadcastUrl() {
        return this.broadcastUrl;
    }

    public final String getContents() {
        return this.contents;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Compares Strings with the null-safe Intrinsics.areEqual and ints with !=, in declared order,
     * returning false at the first difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoardReadData)) {
            return false;
        }
        BoardReadData boardReadData = (BoardReadData) obj;
        if (!Intrinsics.areEqual(this.boardId, boardReadData.boardId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, boardReadData.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contents, boardReadData.contents)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.broadcastName, boardReadData.broadcastName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconUrl, boardReadData.iconUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.broadcastUrl, boardReadData.broadcastUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoUrl, boardReadData.photoUrl)) {
            return false;
        }
        if (this.playerType != boardReadData.playerType) {
            return false;
        }
        if (this.playType != boardReadData.playType) {
            return false;
        }
        if (this.minVer != boardReadData.minVer) {
            return false;
        }
        if (this.maxVer != boardReadData.maxVer) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginKey, boardReadData.loginKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nickname, boardReadData.nickname)) {
            return false;
        }
        if (this.likeCount != boardReadData.likeCount) {
            return false;
        }
        if (this.downCount != boardReadData.downCount) {
            return false;
        }
        if (this.commentCount != boardReadData.commentCount) {
            return false;
        }
        if (this.likeState != boardReadData.likeState) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ukey, boardReadData.ukey)) {
            return false;
        }
        return true;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    public final int getLikeState() {
        return this.likeState;
    }

    public final String getLoginKey() {
        return this.loginKey;
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with 31 as the multiplier, and int fields add their own
        // value. For example, two instances that differ only by 1 in likeCount differ in hash by
        // 31^4 = 923521, since downCount, commentCount, likeState and ukey follow it. The
        // all-default instance hashes to 0.
        return (((((((((((((((((((((((((((((((((this.boardId.hashCode() * 31) + this.title.hashCode()) * 31) + this.contents.hashCode()) * 31) + this.broadcastName.hashCode()) * 31) + this.iconUrl.hashCode()) * 31) + this.broadcastUrl.hashCode()) * 31) + this.photoUrl.hashCode()) * 31) + this.playerType) * 31) + this.playType) * 31) + this.minVer) * 31) + this.maxVer) * 31) + this.loginKey.hashCode()) * 31) + this.nickname.hashCode()) * 31) + this.likeCount) * 31) + this.downCount) * 31) + this.commentCount) * 31) + this.likeState) * 31) + this.ukey.hashCode();
    }

    public final String getNickname() {
        return this.nickname;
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

    public final String getTitle() {
        return this.title;
    }

    /**
     * No range check, so any int including negatives is stored. likeCount is part of equals and
     * hashCode, so do not call this on an instance while it is a HashMap key or HashSet member, as
     * its hash changes with the value.
     */
    public final void setLikeCount(int i) {
        this.likeCount = i;
    }

    @Override
    public String toString() {
        // Labels use the JSON keys, such as like_state, and the ints print as decimal numbers.
        return "BoardReadData(board_id=" + this.boardId + ", title=" + this.title + ", contents=" + this.contents + ", broadcast_name=" + this.broadcastName + ", icon_url=" + this.iconUrl + ", broadcast_url=" + this.broadcastUrl + ", photo_url=" + this.photoUrl + ", player_type=" + this.playerType + ", play_type=" + this.playType + ", min_ver=" + this.minVer + ", max_ver=" + this.maxVer + ", login_key=" + this.loginKey + ", nickname=" + this.nickname + ", like_count=" + this.likeCount + ", down_count=" + this.downCount + ", comment_count=" + this.commentCount + ", like_state=" + this.likeState + ", ukey=" + this.ukey + ")";
    }
}
