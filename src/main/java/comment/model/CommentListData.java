/*
 * Immutable record of one comment, mapped by Gson from the JSON keys named in the annotations. All
 * six fields are strings, and every public constructor and copy reject null arguments, so the
 * no-argument form fills each field with an empty string instead. copy$default builds a changed
 * copy by keeping the current value for each field whose mask bit is set. equals, hashCode and
 * toString all cover the same six fields in the same order.
 */
package comment.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommentListData {

    /**
     * Gson uses the annotation's key, not the Java field name, so renaming a field leaves the JSON
     * mapping unchanged.
     */
    @SerializedName("comment_seq")
    private final String commentSeq;

    @SerializedName("comment")
    private final String comment;

    @SerializedName("login_key")
    private final String loginKey;

    @SerializedName("nickname")
    private final String nickname;

    @SerializedName("photo_url")
    private final String photoUrl;

    @SerializedName("create_date")
    private final String createDate;

    public CommentListData() {
        // 63 is binary 111111, so all six mask bits are set and every field becomes "".
        this(null, null, null, null, null, null, 63, null);
    }

    public CommentListData(String commentSeq, String comment, String loginKey, String nickname, String photoUrl, String createDate) {
        // A null for any field throws here, and the message names its JSON key.
        Intrinsics.checkNotNullParameter(commentSeq, "comment_seq");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(loginKey, "login_key");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(photoUrl, "photo_url");
        Intrinsics.checkNotNullParameter(createDate, "create_date");
        this.commentSeq = commentSeq;
        this.comment = comment;
        this.loginKey = loginKey;
        this.nickname = nickname;
        this.photoUrl = photoUrl;
        this.createDate = createDate;
    }

    // Each set bit in mask replaces the matching argument with an empty string
    public CommentListData(String commentSeq, String comment, String loginKey, String nickname, String photoUrl, String createDate, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8, 16 and 32 map to the six parameters in order; mask 5 (1 + 4) blanks
        // commentSeq and loginKey and keeps the other four arguments.
        this((mask & 1) != 0 ? "" : commentSeq, (mask & 2) != 0 ? "" : comment, (mask & 4) != 0 ? "" : loginKey, (mask & 8) != 0 ? "" : nickname, (mask & 16) != 0 ? "" : photoUrl, (mask & 32) != 0 ? "" : createDate);
    }

    /**
     * Here a set bit keeps this object's current value rather than blanking it; mask 62 keeps
     * every field except commentSeq, which is taken from the argument. The marker is ignored.
     */
    public static CommentListData copy$default(CommentListData commentListData, String commentSeq, String comment, String loginKey, String nickname, String photoUrl, String createDate, int mask, Object marker) {
        return commentListData.copy((mask & 1) != 0 ? commentListData.commentSeq : commentSeq, (mask & 2) != 0 ? commentListData.comment : comment, (mask & 4) != 0 ? commentListData.loginKey : loginKey, (mask & 8) != 0 ? commentListData.nickname : nickname, (mask & 16) != 0 ? commentListData.photoUrl : photoUrl, (mask & 32) != 0 ? commentListData.createDate : createDate);
    }

    /**
     * Returns a new instance and leaves this one untouched, since all fields are final.
     */
    public final CommentListData copy(String commentSeq, String comment, String loginKey, String nickname, String photoUrl, String createDate) {
        Intrinsics.checkNotNullParameter(commentSeq, "comment_seq");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(loginKey, "login_key");
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(photoUrl, "photo_url");
        Intrinsics.checkNotNullParameter(createDate, "create_date");
        return new CommentListData(commentSeq, comment, loginKey, nickname, photoUrl, createDate);
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getCommentSeq() {
        return this.commentSeq;
    }

    public final String getCreateDate() {
        return this.createDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommentListData)) {
            return false;
        }
        CommentListData commentListData = (CommentListData) obj;
        // Intrinsics.areEqual compares with equals and treats two nulls as equal; all six fields
        // must match for the result to be true.
        if (!Intrinsics.areEqual(this.commentSeq, commentListData.commentSeq) || !Intrinsics.areEqual(this.comment, commentListData.comment) || !Intrinsics.areEqual(this.loginKey, commentListData.loginKey) || !Intrinsics.areEqual(this.nickname, commentListData.nickname) || !Intrinsics.areEqual(this.photoUrl, commentListData.photoUrl) || !Intrinsics.areEqual(this.createDate, commentListData.createDate)) {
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

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    @Override
    public int hashCode() {
        // Combines the six field hashes with multiplier 31, in the same order as equals, so equal
        // objects hash alike. Each field is dereferenced directly, so this relies on the
        // constructor's null checks having held.
        return (((((((((this.commentSeq.hashCode() * 31) + this.comment.hashCode()) * 31) + this.loginKey.hashCode()) * 31) + this.nickname.hashCode()) * 31) + this.photoUrl.hashCode()) * 31) + this.createDate.hashCode();
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key rather than its Java field name.
        return "CommentListData(comment_seq=" + this.commentSeq + ", comment=" + this.comment + ", login_key=" + this.loginKey + ", nickname=" + this.nickname + ", photo_url=" + this.photoUrl + ", create_date=" + this.createDate + ")";
    }
}
