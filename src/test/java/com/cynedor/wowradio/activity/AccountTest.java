/*
 * Exercises the account screens one activity at a time through a Rig, which carries the server,
 * the app and helpers that read started intents, click dialog views and wait on conditions. Each
 * screen is built with Robolectric from the intent the previous screen started, so a test walks
 * the path a user would. The shared state under test is UserSession.INSTANCE and the CONFIG
 * preferences. Login fills them, and logout or deletion must empty them.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import gun0912.tedimagepicker.builder.TedImagePicker;
import session.UserSession;

/** Login, profile, logout and account deletion against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
        // Granted for every test, so the profile screen's picture flow does not stop at a
        // permission check.
        Shadows.shadowOf(rig.play.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void boardAsksLoggedOutUserToLogInThenSettingsAndProfileShowTheAccount() throws Exception {
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        board.findViewById(R.id.cvBoardRegister).performClick();
        // Rig.next returns the intent the board started. The test checks that it targets
        // LoginActivity before building that screen from it.
        Intent next = Rig.next(board);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.llGoogleLogin).performClick();   // Google's sign-in screen opens
        // The Google path is only checked to resolve to some activity. The login itself goes
        // through the Kakao button.
        assertNotNull(rig.play.app.getPackageManager().resolveActivity(Rig.next(login), 0));
        login.findViewById(R.id.llKakaoLogin).performClick();
        // The login screen finishing is the sign that the login reply has been handled, so the
        // next screens see a logged-in session.
        rig.until(login::isFinishing);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.settings_logout), Rig.text(settings, R.id.tvLogin));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llProfile).getVisibility());
        settings.findViewById(R.id.tvProfile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Rig.next(settings)).setup().get();
        // "kakao" is the nickname the Kakao login ends with here. The other tests also start from
        // this value.
        assertEquals("kakao", Rig.text(profile, R.id.etNickname));
    }

    @Test
    public void profileNicknameAndPictureChange() throws Exception {
        rig.login();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TextView) profile.findViewById(R.id.etNickname)).setText("Radio fan");
        // The picture is queued before the album is chosen, so the picker has one to return.
        TedImagePicker.picked.add(rig.picture());
        profile.findViewById(R.id.ivProfile).performClick();
        Rig.click(Rig.dialog(), R.id.v_tvAlbum);
        profile.findViewById(R.id.btnOK).performClick();
        rig.until(profile::isFinishing);
        assertEquals("Radio fan", UserSession.INSTANCE.getNickname());
        // The photo URL must point under the server's upload path, which shows the picture went to
        // the server.
        assertTrue(UserSession.INSTANCE.getPhotoUrl().startsWith(rig.server.origin() + "/files/upload/"));
    }

    @Test
    public void logoutAndAccountDeletionClearTheSession() throws Exception {
        rig.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvLogin).performClick();
        // Logout completes asynchronously. The session key and the saved PrefLoginKey must both
        // end empty, and then the settings label switches back to the login text.
        rig.until(() -> UserSession.INSTANCE.getLoginKey().isEmpty());
        assertEquals("", settings.getSharedPreferences("CONFIG", 0).getString("PrefLoginKey", ""));
        rig.until(() -> settings.getString(R.string.settings_login).equals(Rig.text(settings, R.id.tvLogin)));

        rig.login();
        String key = UserSession.INSTANCE.getLoginKey();
        SecessionActivity leave = Robolectric.buildActivity(SecessionActivity.class).setup().get();
        leave.findViewById(R.id.llLeave).performClick();   // not agreed yet: nothing happens
        assertEquals(key, UserSession.INSTANCE.getLoginKey());
        leave.findViewById(R.id.tvAgreeMsg).performClick();
        leave.findViewById(R.id.llLeave).performClick();
        // The confirmation dialog's OK sends the deletion. The screen finishing marks that the
        // reply was handled.
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        rig.until(leave::isFinishing);
        assertEquals("", UserSession.INSTANCE.getLoginKey());
        // The old key is posted straight to the server afterwards. It must answer with res_code
        // 4001, which the test takes as the account no longer being accepted.
        assertEquals(4001, rig.post("board/social_update.php", "login_key", key).getInt("res_code"));
    }

    /** Reply errors and checks the profile screen makes: a nickname in use (4002), nothing changed, no nickname. */
    @Test
    public void profileRefusesTakenSameOrEmptyNickname() throws Exception {
        // A second account named Taken is registered first, so that nickname is already in use
        // when the logged-in user tries it.
        rig.otherUser("Taken");
        rig.login();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView nickname = profile.findViewById(R.id.etNickname);
        // The unchanged nickname is checked without waiting, so this refusal comes without a
        // server round trip. The empty nickname is refused the same way.
        profile.findViewById(R.id.btnOK).performClick();
        assertEquals(profile.getString(R.string.profile_same), ShadowToast.getTextOfLatestToast());
        nickname.setText("");
        profile.findViewById(R.id.btnOK).performClick();
        assertEquals(profile.getString(R.string.profile_nickname_hint), ShadowToast.getTextOfLatestToast());
        nickname.setText("Taken");
        profile.findViewById(R.id.btnOK).performClick();
        // The duplicate-nickname refusal needs the server's reply, hence the wait. The session
        // nickname must still be the original afterwards.
        rig.until(() -> profile.getString(R.string.duplication_name).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("kakao", UserSession.INSTANCE.getNickname());
    }
}
