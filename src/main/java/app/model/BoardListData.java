/*
 * Holds one board entry as twelve text values that Gson maps to and from the JSON keys named in
 * the @SerializedName annotations. Every way of building an instance ends in the twelve-argument
 * constructor, whose null checks mean each field holds a non-null String; the mask constructor and
 * copy$default only choose which values reach it. No shown method reassigns a field after
 * construction, and copy returns a new instance instead. equals, hashCode and toString all visit
 * the fields in declared order, which keeps equal instances hashing alike.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BoardListData {

    @SerializedName("board_id")
    private final String boardId;
    @SerializedName("title")
    private final String title;
    @SerializedName("icon_url")
    private final String iconUrl;
    @SerializedName("nickname")
    private final String nickname;
    /**
     * The three counts and, below, the two version values are Strings taken verbatim from the
     * JSON; nothing here parses them, so equals compares them as text and "07" differs from "7".
     */
    @SerializedName("like_count")
    private final String likeCount;
    @SerializedName("comment_count")
    private final String commentCount;
    @SerializedName("down_count")
    private final String downCount;
    @SerializedName("min_ver")
    private final String minVer;
    @SerializedName("max_ver")
    private final String maxVer;
    @SerializedName("ukey")
    private final String ukey;
    @SerializedName("contents")
    private final String contents;
    /**
     * Unlike the other fields loginKey is not final, but within this class only the constructor
     * assigns it, and it takes part in equals and hashCode like the rest.
     */
    @SerializedName("login_key")
    private String loginKey;

    /**
     * Mask 4095 is 2^12 - 1, one set bit for each of the twelve parameters, so every null passed
     * here is replaced with "" before the checks run and the new instance holds twelve empty
     * strings. Gson calls a no-argument constructor when one exists, so JSON keys that are absent
     * leave their field at "".
     */
    public BoardListData() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, 4095, null);
    }

    /**
     * Each argument goes through Intrinsics.checkNotNullParameter, which throws naming the
     * parameter when it is null; all checks come before the assignments, so no field is set on a
     * failed call. Empty strings pass.
     */
    public BoardListData(String board_id, String title, String icon_url, String nickname, String like_count, String comment_count, String down_count, String min_ver, String max_ver, String ukey, String contents, String login_key) {
        Intrinsics.checkNotNullParameter(board_id, "board_id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(icon_url, "icon_url");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(like_count, "like_count");
        Intrinsics.checkNotNullParameter(comment_count, "comment_count");
        Intrinsics.checkNotNullParameter(down_count, "down_count");
        Intrinsics.checkNotNullParameter(min_ver, "min_ver");
        Intrinsics.checkNotNullParameter(max_ver, "max_ver");
        Intrinsics.checkNotNullParameter(ukey, "ukey");
        Intrinsics.checkNotNullParameter(contents, "contents");
        Intrinsics.checkNotNullParameter(login_key, "login_key");
        this.boardId = board_id;
        this.title = title;
        this.iconUrl = icon_url;
        this.nickname = nickname;
        this.likeCount = like_count;
        this.commentCount = comment_count;
        this.downCount = down_count;
        this.minVer = min_ver;
        this.maxVer = max_ver;
        this.ukey = ukey;
        this.contents = contents;
        this.loginKey = login_key;
    }

    /**
     * A null argument is accepted only where its mask bit is set, since that value is then
     * discarded; with the bit clear the null reaches the primary constructor and fails its check.
     */
    public BoardListData(String board_id, String title, String icon_url, String nickname, String like_count, String comment_count, String down_count, String min_ver, String max_ver, String ukey, String contents, String login_key, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask selects "" for the n-th parameter. For example, mask = 5 (bits 0 and 2) defaults
        // board_id and icon_url and keeps the rest. The marker argument only tells this signature
        // apart from others and is never read.
        this((mask & 1) != 0 ? "" : board_id, (mask & 2) != 0 ? "" : title, (mask & 4) != 0 ? "" : icon_url, (mask & 8) != 0 ? "" : nickname, (mask & 16) != 0 ? "" : like_count, (mask & 32) != 0 ? "" : comment_count, (mask & 64) != 0 ? "" : down_count, (mask & 128) != 0 ? "" : min_ver, (mask & 256) != 0 ? "" : max_ver, (mask & 512) != 0 ? "" : ukey, (mask & 1024) != 0 ? "" : contents, (mask & 2048) != 0 ? "" : login_key);
    }

    /**
     * marker is never read, and the chosen values go to copy, so a null argument whose bit is
     * clear fails there. For example, mask = 4094 (every bit but bit 0) with board_id "7" returns
     * an instance that differs from the receiver only in boardId.
     */
    public static BoardListData copy$default(BoardListData boardListData, String board_id, String title, String icon_url, String nickname, String like_count, String comment_count, String down_count, String min_ver, String max_ver, String ukey, String contents, String login_key, int mask, Object marker) {
        // Bit n of mask keeps this instance's n-th field instead of the given argument. For example,
        // mask = 4095 returns a field-by-field copy of the receiver.
        return boardListData.copy((mask & 1) != 0 ? boardListData.boardId : board_id, (mask & 2) != 0 ? boardListData.title : title, (mask & 4) != 0 ? boardListData.iconUrl : icon_url, (mask & 8) != 0 ? boardListData.nickname : nickname, (mask & 16) != 0 ? boardListData.likeCount : like_count, (mask & 32) != 0 ? boardListData.commentCount : comment_count, (mask & 64) != 0 ? boardListData.downCount : down_count, (mask & 128) != 0 ? boardListData.minVer : min_ver, (mask & 256) != 0 ? boardListData.maxVer : max_ver, (mask & 512) != 0 ? boardListData.ukey : ukey, (mask & 1024) != 0 ? boardListData.contents : contents, (mask & 2048) != 0 ? boardListData.loginKey : login_key);
    }

    /**
     * Repeats the twelve null checks and builds a new instance through the primary constructor;
     * the receiver is left unchanged and the result is a distinct object even when every value
     * matches.
     */
    public final BoardListData copy(String board_id, String title, String icon_url, String nickname, String like_count, String comment_count, String down_count, String min_ver, String max_ver, String ukey, String contents, String login_key) {
        Intrinsics.checkNotNullParameter(board_id, "board_id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(icon_url, "icon_url");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(like_count, "like_count");
        Intrinsics.checkNotNullParameter(comment_count, "comment_count");
        Intrinsics.checkNotNullParameter(down_count, "down_count");
        Intrinsics.checkNotNullParameter(min_ver, "min_ver");
        Intrinsics.checkNotNullParameter(max_ver, "max_ver");
        Intrinsics.checkNotNullParameter(ukey, "ukey");
        Intrinsics.checkNotNullParameter(contents, "contents");
        Intrinsics.checkNotNullParameter(login_key, "login_key");
        return new BoardListData(board_id, title, icon_url, nickname, like_count, comment_count, down_count, min_ver, max_ver, ukey, contents, login_key);
    }

    public final String getBoardId() {
        return this.boardId;
    }

    public final String getCommentCount() {
        return this.commentCount;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Compares all twelve fields in declared order and stops at the first difference;
     * Intrinsics.areEqual is null-safe and otherwise uses String.equals, so matching is by content
     * and case-sensitive. The class is final, so the instanceof test keeps the relation symmetric.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoardListData)) {
            return false;
        }
        BoardListData boardListData = (BoardListData) obj;
        if (!Intrinsics.areEqual(this.boardId, boardListData.boardId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, boardListData.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconUrl, boardListData.iconUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nickname, boardListData.nickname)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.likeCount, boardListData.likeCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.commentCount, boardListData.commentCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downCount, boardListData.downCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minVer, boardListData.minVer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxVer, boardListData.maxVer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ukey, boardListData.ukey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contents, boardListData.contents)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginKey, boardListData.loginKey)) {
            return false;
        }
        return true;
    }

    public final String getLikeCount() {
        return this.likeCount;
    }

    public final String getLoginKey() {
        return this.loginKey;
    }

    public final String getNickname() {
        return this.nickname;
    }

    @Override
    public int hashCode() {
        // Folds field hashes in the same order as equals, multiplying by 31 before each addition,
        // with int overflow wrapping silently. Each hashCode call relies on the non-null fields
        // the constructors guarantee. Since "".hashCode() is 0, an instance from the no-argument
        // constructor hashes to 0.
        return (((((((((((((((((((((this.boardId.hashCode() * 31) + this.title.hashCode()) * 31) + this.iconUrl.hashCode()) * 31) + this.nickname.hashCode()) * 31) + this.likeCount.hashCode()) * 31) + this.commentCount.hashCode()) * 31) + this.downCount.hashCode()) * 31) + this.minVer.hashCode()) * 31) + this.maxVer.hashCode()) * 31) + this.ukey.hashCode()) * 31) + this.contents.hashCode()) * 31) + this.loginKey.hashCode();
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key, such as like_count, rather than its field name
        // likeCount.
        return "BoardListData(board_id=" + this.boardId + ", title=" + this.title + ", icon_url=" + this.iconUrl + ", nickname=" + this.nickname + ", like_count=" + this.likeCount + ", comment_count=" + this.commentCount + ", down_count=" + this.downCount + ", min_ver=" + this.minVer + ", max_ver=" + this.maxVer + ", ukey=" + this.ukey + ", contents=" + this.contents + ", login_key=" + this.loginKey + ")";
    }
}
