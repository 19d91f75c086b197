/*
 * Checks both ways a share leaves the app. The post test creates a board post on the stub server
 * under another user's key and opens its detail page. It then expects the copy row to put a share
 * link on the clipboard. The station test plays a station and shares it by link, expecting a
 * started intent that wraps a text intent. It then registers a launcher activity for the messenger
 * package and shares through that row, expecting a direct intent that carries the app's deep link.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import app.util.AppUtils;

/** Sharing: a post from its page and a station from the play screen, by a link the server makes or by KakaoTalk. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void postIsSharedByLink() throws Exception {
        // The post is made on the server directly under another user's login key; the reply's
        // board_id names the page the detail screen opens.
        String loginKey = rig.otherUser("Ann");
        String id = rig.post("board/write_br_borard.php", "login_key", loginKey, "title", AppUtils.decryptPrimary("Ann's show"),
                "broadcast_url", AppUtils.decryptPrimary(rig.server.origin() + "/stream/2.mp3")).getString("board_id");
        Intent open = new Intent(rig.play.app, BoardDetailActivity.class).putExtra(BoardDetailActivity.boardIdExtra, id);
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, open).setup().get();
        // The caption loads after setup, so the share button is pressed only once the caption
        // shows the post's title.
        rig.until(() -> "Ann's show".equals(Rig.text(detail, R.id.tvCaption)));
        detail.findViewById(R.id.tvShare).performClick();
        Rig.click(Rig.dialog(), R.id.llShareCopy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is polled rather than checked once, since it may be set only after further work
        // the copy row started.
        rig.until(clipboard::hasPrimaryClip);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("https://share\\.example/share/\\w+"));
    }

    @Test
    public void stationIsSharedFromThePlayScreenByLinkAndByKakaoTalk() throws Exception {
        MainActivity main = rig.play.loadStations();
        rig.play.tap(main.getWindow().getDecorView(), "Stand-in Talk");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, Rig.next(main)).setup().get();
        rig.until(() -> rig.server.count("hit_radio:2") == 1);   // the screen counts the play it starts

        play.findViewById(R.id.llShare).performClick();
        Rig.click(Rig.dialog(), R.id.llShareLink);
        // Peeking leaves the intent queued, so Rig.next on the following line still takes it.
        rig.until(() -> Shadows.shadowOf(play).peekNextStartedActivity() != null);
        // The started intent wraps the text intent in EXTRA_INTENT; its text is the station title,
        // a newline and the share link.
        Intent text = Rig.next(play).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).matches("Stand-in Talk\nhttps://app\\.example/share/\\w+"));

        // With KakaoTalk installed, its row sends the station's app link through Kakao's sender.
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Main");
        ShadowPackageManager pm = Shadows.shadowOf(play.getPackageManager());
        // An activity with a MAIN/LAUNCHER filter makes the messenger package resolve on the
        // shadow package manager, as it would if installed.
        pm.addActivityIfNotPresent(talk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(talk, launcher);
        play.findViewById(R.id.llShare).performClick();
        Rig.click(Rig.dialog(), R.id.llShareKakao);
        rig.until(() -> Shadows.shadowOf(play).peekNextStartedActivity() != null);
        Intent kakao = Rig.next(play);
        assertEquals("com.kakao.talk", kakao.getPackage());
        // The text must end with the deep link for seq 2, the station tapped at the start of this
        // test.
        assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nwowradio://link?path=play&id=2"));
    }
}
