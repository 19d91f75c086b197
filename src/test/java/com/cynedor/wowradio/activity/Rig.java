/*
 * Bundles what the community screen tests share around one PlayRig: its app, its stub server and
 * its playback. It also makes directories as MainActivity does and empties the UserSession fields.
 * The helpers log in through the real login screen, create other users directly on the server, and
 * hand out picker images as content URIs. Others reach the latest dialog, a view's text and the
 * next started intent. A Rig is built in each test's setup, and stopping it in teardown stops its
 * PlayRig.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.PlayRig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import session.UserSession;
import stubserver.StubServer;

/** What the community tests share: PlayRig's server, service and decoder; a clean session; picker pictures; the server asked directly. */
final class Rig {
    final PlayRig play;
    final StubServer server;
    private int pictures;

    Rig() throws Exception {
        play = new PlayRig();
        server = play.server;
        AppUtils.initDirectories(play.app); // as MainActivity does before any of these screens opens
        // UserSession.INSTANCE is one shared object, so its fields are emptied here to keep one
        // test's login from carrying into the next.
        UserSession s = UserSession.INSTANCE;
        s.setLoginKey("");
        s.setLoginType("");
        s.setNickname("");
        s.setPhotoUrl("");
    }

    void stop() {
        play.stop();
    }

    void until(BooleanSupplier condition) throws Exception {
        play.until(condition);
    }

    /** Logs in as a user would: the login screen's Kakao button (the stand-in's one account). */
    void login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.llKakaoLogin).performClick();
        // Login completes asynchronously; waiting until the screen is finishing means the caller
        // continues only after the login flow has closed it.
        until(login::isFinishing);
    }

    /** Another user, made on the server directly; returns its login key. */
    String otherUser(String nickname) throws Exception {
        // Posts the social login form with login_type 2 and the nickname as login id, then reads
        // the key from the reply's login_key field.
        return post("board/social_login.php", "login_type", "2", "login_id", nickname,
                "nickname", AppUtils.decryptPrimary(nickname), "user_seq", "").getString("login_key");
    }

    JSONObject post(String path, String... pairs) throws Exception {
        return AppRun.post(server, path, pairs);
    }

    /** A picture as the image picker hands it back: a content URI whose bytes the resolver serves. */
    Uri picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 64 PNG is encoded once; the supplier opens a fresh stream over the same
        // bytes on every open, so the URI can be read more than once.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The counter keeps URIs distinct, for example images/1 on the first call and images/2 on
        // the second, so registrations never overwrite each other.
        Uri uri = Uri.parse("content://picker.test/images/" + (++pictures));
        Shadows.shadowOf(play.app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    static Dialog dialog() {
        // This finds a dialog only as the most recently created one, so call it after the step
        // that opens the wanted dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so the caller sees its effect at
        // once.
        ShadowLooper.idleMainLooper();
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
