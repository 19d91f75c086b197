package com.cynedor.wowradio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.ListView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.BoardDetailActivity;
import com.cynedor.wowradio.activity.MainActivity;
import com.cynedor.wowradio.activity.NoticeListActivity;
import com.cynedor.wowradio.activity.NoticeReadActivity;
import com.cynedor.wowradio.activity.PlayActivity;
import com.cynedor.wowradio.activity.QListActivity;
import com.cynedor.wowradio.activity.SplashActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.NoticePopupDialog;

import app.util.AppUtils;

/**
 * J23: the main screen routes the link the splash hands it (extra_scheme_type/_id from
 * wowradio://link?path=&id=) once its list has loaded; a shortcut pinned from the play screen
 * names its station for the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    /** The main screen as the splash opens it for a link; returns the screen it routes to (of the type expected). */
    Activity link(String path, String id, Class<? extends Activity> expected) throws Exception {
        Intent main = new Intent(rig.app, MainActivity.class).putExtra("extra_scheme_type", path).putExtra("extra_scheme_id", id);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent[] opened = new Intent[1];
        // A notice popup, when the server has one, is closed as a user would.
        Stations.until(rig, () -> {
            if (ShadowDialog.getLatestDialog() instanceof NoticePopupDialog && ShadowDialog.getLatestDialog().isShowing())
                ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
            for (Intent i; opened[0] == null && (i = shadowOf(rig.app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) opened[0] = i;
            return opened[0] != null;
        });
        return Robolectric.buildActivity(expected, opened[0]).setup().get();
    }

    @Test public void noticeLinkOpensTheNotice() throws Exception {
        Activity list = link("notice", "2", NoticeListActivity.class);
        Stations.until(rig, () -> ((ListView) list.findViewById(R.id.lvItem)).getAdapter().getCount() > 0);
        Intent read = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(NoticeReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("SEQ", 0));
    }

    @Test public void qnaAndBoardLinks() throws Exception {
        link("qna", "1", QListActivity.class);   // fails unless the main screen opens the Q&A list
        Activity board = link("board", "5", BoardDetailActivity.class);
        assertEquals(AppUtils.decryptPrimary("5"), board.getIntent().getStringExtra(BoardDetailActivity.boardIdExtra));
    }

    @Test public void playLinkAndItsPinnedShortcut() throws Exception {
        Activity play = link("play", "2", PlayActivity.class);
        assertTrue("shows station 2", PlayRig.find(play.getWindow().getDecorView(), "Stand-in Talk") != null);

        play.findViewById(R.id.llSymbolic).performClick();
        ShortcutManager shortcuts = play.getSystemService(ShortcutManager.class);
        Stations.until(rig, () -> !shortcuts.getPinnedShortcuts().isEmpty());
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals("2|1", pinned.get(0).getId());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(SplashActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(shortcut.getBooleanExtra("EXTRA_SHORTCUT_FLAG", false));
        assertEquals(2, shortcut.getIntExtra("RADIO_SEQ", 0));
        assertEquals(1, shortcut.getIntExtra("RADIO_TYPE", 0));
    }
}
