// Stand-in for the Kakao SDK's com.kakao.sdk.user.UserApiClient (SDK not served). It keeps one
// local account: a login gives it a token, me() answers it while logged in, logout and unlink
// end the session. Every answer comes through the caller's callback on the main looper.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();
    /** The local account: id, nickname, profile image URL. */
    private static final User ACCOUNT = new User(1L, new User.Account(new User.Profile("kakao", "")));

    private final Handler main = new Handler(Looper.getMainLooper());
    private OAuthToken token;

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public void loginWithKakaoAccount(Context context, final Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        // Issues a token with no sign-in page, which the Kakao SDK opens in a browser.
        token = new OAuthToken("local-" + ACCOUNT.a());
        final OAuthToken given = token;
        main.post(() -> callback.invoke(given, null));
    }

    public void me(final Function2<? super User, ? super Throwable, Unit> callback) {
        final boolean in = token != null;
        main.post(() -> callback.invoke(in ? ACCOUNT : null, in ? null : new IllegalStateException("not logged in")));
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        endSession(callback);
    }

    public void unlink(Function1<? super Throwable, Unit> callback) {
        // Same as logout here; the Kakao SDK's unlink also disconnects the app from the user's
        // account.
        endSession(callback);
    }

    private void endSession(final Function1<? super Throwable, Unit> callback) {
        final Throwable error = token == null ? new IllegalStateException("not logged in") : null;
        token = null;
        main.post(() -> callback.invoke(error));
    }
}
