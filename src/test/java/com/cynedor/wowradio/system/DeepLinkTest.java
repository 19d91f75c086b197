package com.cynedor.wowradio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.BoardDetailActivity;
import com.cynedor.wowradio.activity.NoticeReadActivity;
import com.cynedor.wowradio.activity.PlayActivity;
import com.cynedor.wowradio.activity.QListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/**
 * A wowradio://link?path=&id= link opens the splash (by the manifest's filter), which hands it
 * to the main screen, which routes it once its list has loaded; a shortcut pinned from the play
 * screen starts its station through the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    AppRun run;

    /**
     * The app and its server are started fresh for each test and stopped after it.
     */
    @Before public void up() throws Exception { run = AppRun.withServer(); }
    @After public void down() { run.stop(); }

    /** Opens the link as a browser does and returns the screen the app stands on once the popup is closed. */
    Activity link(String path, String id) {
        // Carries the BROWSABLE category, as a browser's intent does; every category in an intent
        // must be listed in the filter, so only a filter that lists BROWSABLE can match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("wowradio://link?path=" + path + "&id=" + id)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("the manifest routes the link to the app", found);
        // Makes the intent explicit for the activity the filter resolved to, so AppRun launches
        // exactly that activity.
        view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        run.start(view);
        // Popups shown on start would otherwise stay on top of the screen that is read next.
        run.closeDialogs();
        return run.top();
    }

    @Test public void noticeLinkOpensTheNotice() {
        Activity read = link("notice", "2");
        assertEquals(NoticeReadActivity.class, read.getClass());
        assertNotNull(AppRun.find(read.getWindow().getDecorView(), "Programme guide added"));
    }

    @Test public void aLinkToAnUnknownPathLeavesTheAppOnTheMainScreen() {
        // "radio" is not a path the main screen routes, so the app stays where the splash handed
        // it.
        assertEquals(com.cynedor.wowradio.activity.MainActivity.class, link("radio", "2").getClass());
    }

    @Test public void aPlayLinkWhoseIdIsNoNumberOpensThePlayScreenAsAnUnknownStationDoes() {
        assertEquals(PlayActivity.class, link("play", "x").getClass());
    }

    @Test public void qnaLinkOpensTheQuestionList() {
        assertEquals(QListActivity.class, link("qna", "1").getClass());
    }

    @Test public void boardLinkOpensThePost() throws Exception {
        String sealed = AppRun.writePost(run.server, "My station");
        // The link's id is the string from writePost after AppUtils.encryptPrimary; the post's
        // text on the detail screen shows it was decoded back to the right post.
        Activity board = link("board", AppUtils.encryptPrimary(sealed));
        assertEquals(BoardDetailActivity.class, board.getClass());
        assertNotNull(AppRun.find(board.getWindow().getDecorView(), "My station"));
    }

    @Test public void playLinkAndItsPinnedShortcutStartTheStation() {
        Activity play = link("play", "2");
        assertEquals(PlayActivity.class, play.getClass());
        assertNotNull(AppRun.find(play.getWindow().getDecorView(), "Stand-in Talk"));

        play.findViewById(R.id.llSymbolic).performClick();
        // Gives the pin request time to complete before the pinned shortcuts are read.
        run.idleFor(1_000);
        List<ShortcutInfo> pinned = play.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("2|1", pinned.get(0).getId());
        // Starts the app again from the shortcut's own intent, which has to pass through the
        // splash and end on the same station's play screen.
        Activity again = run.restart(pinned.get(0).getIntent());
        assertEquals(PlayActivity.class, again.getClass());
        assertNotNull(AppRun.find(again.getWindow().getDecorView(), "Stand-in Talk"));
    }
}
