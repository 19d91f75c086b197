package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** J23's sharing: a post from its page, by a link the server makes. */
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
        String loginKey = rig.otherUser("Ann");
        String id = rig.post("board/write_br_borard.php", "login_key", loginKey, "title", AppUtils.decryptPrimary("Ann's show"),
                "broadcast_url", AppUtils.decryptPrimary(rig.server.origin() + "/stream/2.mp3")).getString("board_id");
        Intent open = new Intent(rig.play.app, BoardDetailActivity.class).putExtra(BoardDetailActivity.boardIdExtra, id);
        BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, open).setup().get();
        rig.until(() -> "Ann's show".equals(Rig.text(detail, R.id.tvCaption)));
        detail.findViewById(R.id.tvShare).performClick();
        Rig.click(Rig.dialog(), R.id.llShareCopy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        rig.until(clipboard::hasPrimaryClip);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("https://share\\.example/share/\\w+"));
    }
}
