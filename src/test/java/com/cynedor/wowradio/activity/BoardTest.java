/*
 * Drives the community board end to end under Robolectric against a stub server, checking both
 * what the screens show and what the server stored. Each test seeds posts, comments and hits
 * straight through rig.post, with the same endpoints and field encoding the app uses, before any
 * screen opens. A tapped row leads on to BoardDetailActivity, which is built from the intent
 * Rig.next takes from the board, because Robolectric does not launch started activities itself. A
 * fresh Rig per test holds the server and login state, and tearDown stops it, so no test sees
 * another's data.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.PlayService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.BoardAdapter;
import app.prefs.ConfigPrefs;
import app.util.AppUtils;
import gun0912.tedimagepicker.builder.TedImagePicker;
import session.UserSession;
import stubserver.StubServer;

/** The community board: list (pages, tabs, sorts), register, edit, comment, report, block, delete. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * One per test, made in setUp and stopped in tearDown; every helper below goes through it for
     * requests, login and waiting.
     */
    Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
        // Granted before any activity is built, so the picture picker in the register dialog opens
        // without stopping for a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Reads the list from the server rather than the screen, so assertions see what was actually
     * stored; extra carries name/value pairs for the request.
     */
    JSONObject list(String... extra) throws Exception {
        return rig.post("board/get_br_board_list.php", extra);
    }

    @Test
    public void userRegistersEditsCommentsAndDeletesAPost() throws Exception {
        rig.login();
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        board.findViewById(R.id.cvBoardRegister).performClick();
        Dialog d = Rig.dialog();
        Rig.type(d, R.id.etTitle, "Night jazz");
        Rig.type(d, R.id.etContents, "all night long");
        Rig.type(d, R.id.etBroadName, "Jazz FM");
        Rig.type(d, R.id.etUrl, rig.server.origin() + "/stream/1.mp3");
        // Queues the picture the picker hands back when the gallery cell below is tapped.
        TedImagePicker.picked.add(rig.picture());
        RecyclerView pictures = d.findViewById(R.id.recyclerViewPicture);
        rig.until(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.v_conGalleryContainer).performClick();
        // The count reaching 2 shows the picked picture was added next to the cell that was
        // tapped.
        rig.until(() -> pictures.getAdapter().getItemCount() == 2);
        Rig.click(d, R.id.cvTestPlay);
        // OK is pressed only once it has become clickable after the test play.
        rig.until(() -> d.findViewById(R.id.cvOK).isClickable());
        Rig.click(d, R.id.cvOK);
        rig.until(() -> board.getString(R.string.reg_completed).equals(ShadowToast.getTextOfLatestToast()));
        // The icon URL lies under the server's upload path, which shows the picture was uploaded
        // rather than stored as a local reference.
        assertTrue(list().getJSONArray("json").getJSONObject(0).getString("icon_url").startsWith(rig.server.origin() + "/files/upload/"));

        // The board reopened lists it; its row opens the post.
        BoardActivity again = Robolectric.buildActivity(BoardActivity.class).setup().get();
        rig.play.tap(again.getWindow().getDecorView(), "Night jazz");
        // The detail screen is built from the intent the tapped row started, as the app would open
        // it.
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, Rig.next(again)).setup().get();
        rig.until(() -> "Night jazz".equals(Rig.text(detail, R.id.tvCaption)));

        // Made a favourite, the post is listed in the main favourites tab; a second tap takes it off.
        detail.findViewById(R.id.llDownload).performClick();
        // List type 3 set here and tabFragments[3] read next must name the same tab, or the search
        // looks in the wrong list.
        ConfigPrefs.setMainListType(rig.play.app, 3);
        View favourites = rig.play.loadStations().tabFragments[3];
        rig.until(() -> AppRun.find(favourites, "Jazz FM") != null);
        detail.findViewById(R.id.llDownload).performClick();
        rig.until(() -> AppRun.find(favourites, "Jazz FM") == null);
        assertEquals(detail.getString(R.string.unregister_favorite), ShadowToast.getTextOfLatestToast());
        // Played from its screen, the post plays, its name in the notification.
        detail.findViewById(R.id.llTestPlay).performClick();
        // The notification is read only after play state 3 is reached; get(0) takes the first
        // notification posted.
        rig.until(() -> PlayService.currentPlayState() == 3);
        Notification playing = Shadows.shadowOf(rig.play.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Jazz FM", Shadows.shadowOf(playing).getContentTitle().toString());

        // The more menu, then Modify, opens the edit dialog; as when registering, OK waits for a
        // test play, and a confirmation dialog follows.
        detail.findViewById(R.id.ivMore).performClick();
        Rig.click(Rig.dialog(), R.id.llModify);
        Dialog edit = Rig.dialog();
        Rig.type(edit, R.id.etTitle, "Late jazz");
        Rig.click(edit, R.id.cvTestPlay);
        rig.until(() -> edit.findViewById(R.id.cvOK).isClickable());
        Rig.click(edit, R.id.cvOK);
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        rig.until(() -> "Late jazz".equals(Rig.text(detail, R.id.tvCaption)));

        detail.findViewById(R.id.tvSend).performClick();   // nothing written: not sent
        assertEquals(detail.getString(R.string.contents_empty_toast), ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.etComment)).setText("Lovely sound");
        detail.findViewById(R.id.tvSend).performClick();
        // The new comment appears in the detail screen's own views, so the list was reloaded after
        // sending.
        rig.until(() -> AppRun.find(detail.getWindow().getDecorView(), "Lovely sound") != null);

        detail.findViewById(R.id.ivMore).performClick();
        Rig.click(Rig.dialog(), R.id.llDelete);
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        rig.until(detail::isFinishing);
        // The expected result extra is 2; the default 0 keeps a missing extra from passing.
        assertEquals(2, Shadows.shadowOf(detail).getResultIntent().getIntExtra(BoardDetailActivity.resultDataExtra, 0));
        // Empty again, so the only post was removed on the server, not just hidden on screen.
        assertEquals(0, list().getJSONArray("json").length());
    }

    /** Posts as the user with this login key, as the register dialog sends it; returns its board id. */
    String write(String loginKey, String title) throws Exception {
        // Every text field goes through decryptPrimary, as in the dialog, so stored values match
        // what the app writes and reads back; the response's board_id is returned.
        return rig.post("board/write_br_borard.php", "login_key", loginKey, "title", AppUtils.decryptPrimary(title),
                "contents", AppUtils.decryptPrimary("-"), "broadcast_name", AppUtils.decryptPrimary(title),
                "broadcast_url", AppUtils.decryptPrimary(rig.server.origin() + "/stream/2.mp3")).getString("board_id");
    }

    @Test
    public void reportedThenBlockedUsersPostsAndCommentsAreHidden() throws Exception {
        rig.login();
        String bob = rig.otherUser("Bob");
        // Another user's post, then the logged-in user's own post, which gets the other user's
        // comment below.
        write(bob, "Bob's show");
        String mine = write(UserSession.INSTANCE.getLoginKey(), "My show");
        rig.post("board/write_comment.php", "board_id", mine, "login_key", bob, "comment", AppUtils.decryptPrimary("Bob was here"));

        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        View list = board.findViewById(R.id.recyclerView);
        rig.play.tap(list, "Bob's show");
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, Rig.next(board)).setup().get();
        rig.until(() -> "Bob's show".equals(Rig.text(detail, R.id.tvCaption)));
        // The block icon first offers a content report; the report reaches the stub server, and
        // its what field names the board.
        detail.findViewById(R.id.ivBlock).performClick();
        Rig.click(Rig.dialog(), R.id.tvContentsDeclaration);
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        rig.until(() -> rig.server.reports().size() == 1);
        assertEquals("board", rig.server.reports().get(0).get("what"));

        // The same icon, used again, offers a user block; the detail screen closes once it is
        // confirmed.
        detail.findViewById(R.id.ivBlock).performClick();
        Rig.click(Rig.dialog(), R.id.tvUserBlock);
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        rig.until(detail::isFinishing);
        // The list drops the blocked user's post but keeps the user's own, so the block filters by
        // author.
        rig.until(() -> AppRun.find(list, "Bob's show") == null && AppRun.find(list, "My show") != null);

        rig.play.tap(list, "My show");
        BoardDetailActivity own = Robolectric.buildActivity(BoardDetailActivity.class, Rig.next(board)).setup().get();
        rig.until(() -> "My show".equals(Rig.text(own, R.id.tvCaption)));
        RecyclerView comments = own.findViewById(R.id.recyclerView);
        rig.until(() -> comments.getChildCount() == 1);   // Bob's comment came, and is not shown
        // One child but no matching text shows the comment was loaded and then hidden, not that
        // loading failed.
        assertNull(AppRun.find(comments, "Bob was here"));
    }

    /** The titles of the list's rows on screen, top to bottom. */
    static List<String> rows(RecyclerView list) {
        // Only rows with a tvTitle that is shown are counted, so the result is what a user sees,
        // in layout order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null && title.isShown()) out.add(title.getText().toString());
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h1000dp")   // a screen tall enough to show several rows at once
    public void listPagesOnScrollAndFollowsTabAndSort() throws Exception {
        rig.login();
        String ann = rig.otherUser("Ann");
        String liked = write(ann, "Ann 1");
        // 33 posts in all: Ann 1 to Ann 32, then Mine, which is the newest.
        for (int i = 2; i <= 32; i++) write(ann, "Ann " + i);
        write(UserSession.INSTANCE.getLoginKey(), "Mine");
        // One hit on the oldest post, so sorting by hits lifts it above all newer ones.
        rig.post("board/hit_br_count.php", "board_id", liked, "login_key", UserSession.INSTANCE.getLoginKey(), "hit_type", "1");

        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        // Newest first: Mine, then Ann 32; the first page holds 30 rows, Mine down to Ann 4.
        rig.until(() -> rows(list).size() > 2 && rows(list).subList(0, 2).equals(Arrays.asList("Mine", "Ann 32")));
        // A post made meanwhile does not shift the next page: it starts where the first one (30 rows) ended.
        write(ann, "Late");
        // Row 29 is the last of the first page; reaching it loads the next one.
        list.scrollToPosition(29);
        rig.until(() -> rows(list).contains("Ann 4"));
        // 33 = 30 rows + Ann 3, Ann 2, Ann 1. Paged by plain offset, the list now led by Late
        // would start page two at Ann 4 again and give 34.
        rig.until(() -> list.getAdapter().getItemCount() == 33 && !((BoardAdapter) list.getAdapter()).isLoading());
        list.scrollToPosition(32);
        rig.until(() -> rows(list).size() > 4 && rows(list).subList(rows(list).size() - 4, rows(list).size()).equals(Arrays.asList("Ann 4", "Ann 3", "Ann 2", "Ann 1")));

        list.scrollToPosition(0);
        rig.until(() -> rows(list).size() > 2 && rows(list).get(0).equals("Mine"));
        // Ann 1 comes first with its one hit, then Late, the newest of the posts with none.
        board.findViewById(R.id.tvSortHit).performClick();   // most liked first
        rig.until(() -> rows(list).size() > 2 && rows(list).subList(0, 2).equals(Arrays.asList("Ann 1", "Late")));
        board.findViewById(R.id.cvShowMine).performClick();
        // The mine tab holds only the user's one post.
        rig.until(() -> rows(list).equals(Arrays.asList("Mine")));
        board.findViewById(R.id.cvShowAll).performClick();    // back on "all", with the sort it had
        rig.until(() -> rows(list).size() > 2 && rows(list).subList(0, 2).equals(Arrays.asList("Ann 1", "Late")));
    }

    /** Whether a dialog showing now has this text. */
    static boolean showing(String text) {
        // The shown-dialog record also keeps dismissed dialogs, so only those still showing are
        // searched for the text.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && AppRun.find(d.getWindow().getDecorView(), text) != null);
    }

    /** Whether the loading spinner is up. */
    static boolean loading() {
        // A ProgressDialog counts only while it is showing; a dismissed one stays in the record.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void listLoadsOnSortChangeAfterAFailedLoad() throws Exception {
        write(rig.otherUser("Ann"), "Ann's show");
        // Set before the activity is built, so its first load goes to a port with nothing
        // listening.
        System.setProperty(StubServer.ORIGIN_PROPERTY, "http://127.0.0.1:1");   // the server out of reach
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        rig.until(() -> showing(board.getString(R.string.err_network)));
        Rig.click(Rig.dialog(), R.id.btnOK);
        // Dismissing the error must also leave no spinner behind from the failed load.
        assertFalse(loading());
        System.setProperty(StubServer.ORIGIN_PROPERTY, rig.server.origin());   // back
        // A sort change alone must load again; nothing else retries after the failure.
        board.findViewById(R.id.tvSortHit).performClick();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        rig.until(() -> rows(list).equals(Arrays.asList("Ann's show")));
    }

    /** The delete button of the comment row with this text. */
    static View deleteButton(RecyclerView comments, String text) {
        // Climbs from the text view to the list's direct child, the whole comment row, so the
        // button found belongs to that row; a text that is not on screen makes row null and this
        // throws.
        View row = AppRun.find(comments, text);
        while (row.getParent() != comments) row = (View) row.getParent();
        return row.findViewById(R.id.tvDelete);
    }

    /** The texts of the post's comments on the server, newest first. */
    List<String> commentsOn(String board) {
        List<String> out = new ArrayList<>();
        // Checked exceptions are wrapped so this can be called inside a wait condition's lambda.
        try {
            JSONArray json = rig.post("board/get_comment.php", "board_id", board).getJSONArray("json");
            for (int i = 0; i < json.length(); i++) out.add(json.getJSONObject(i).getString("comment"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h1000dp")   // the three comments on screen at once
    public void ownCommentsDeletedOneAfterAnotherAreTheOnesTapped() throws Exception {
        rig.login();
        String key = UserSession.INSTANCE.getLoginKey();
        String mine = write(key, "My show");
        for (String c : new String[] {"First", "Second", "Third"})
            rig.post("board/write_comment.php", "board_id", mine, "login_key", key, "comment", AppUtils.decryptPrimary(c));

        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        rig.play.tap(board.findViewById(R.id.recyclerView), "My show");
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, Rig.next(board)).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        rig.until(() -> comments.getChildCount() == 3);   // newest first: Third, Second, First
        // Both buttons are found before either delete; the server must end with only First, so
        // each click removed its own row's comment and not one at a shifted position.
        View third = deleteButton(comments, "Third"), second = deleteButton(comments, "Second");
        third.performClick();
        Rig.dialog().findViewById(R.id.v_btnOK).performClick();
        second.performClick();   // at once, before the list is loaded again
        Rig.click(Rig.dialog(), R.id.v_btnOK);
        // Waits on the server until both deletes have landed before comparing.
        rig.until(() -> commentsOn(mine).size() == 1);
        assertEquals(Arrays.asList("First"), commentsOn(mine));
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileLeavesNoSpinner() throws Exception {
        rig.login();
        String bob = rig.otherUser("Bob");
        String bobs = write(bob, "Bob's show");
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        rig.play.tap(board.findViewById(R.id.recyclerView), "Bob's show");
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, Rig.next(board)).setup().get();
        rig.until(() -> "Bob's show".equals(Rig.text(detail, R.id.tvCaption)) && !loading());
        // Deleted on the server behind the open detail screen, so sending the comment meets a
        // missing post.
        rig.post("board/del_br_borard.php", "board_id", bobs, "login_key", bob);   // Bob takes it down
        ((TextView) detail.findViewById(R.id.etComment)).setText("Still there?");
        detail.findViewById(R.id.tvSend).performClick();
        // The server's error is shown in a dialog, and the spinner raised by the send must be gone
        // with it.
        rig.until(() -> showing("post not found"));
        assertFalse(loading());
    }
}
