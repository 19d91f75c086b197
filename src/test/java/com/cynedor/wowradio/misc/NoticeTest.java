/*
 * Opens the notice list against the stub server and waits for its two entries. It checks that
 * clicking the notice tab again shows no dialog. It then opens the first notice and waits for its
 * text.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.NoticeListActivity;
import com.cynedor.wowradio.activity.NoticeReadActivity;
import com.cynedor.wowradio.system.PlayRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The notice list loads the board and opens a notice's text. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private PlayRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void listOpensNoticeText() throws Exception {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lvItem);
        // The list fills from the server after setup, so the adapter count is polled until it
        // reaches 2.
        rig.until(() -> lv.getAdapter().getCount() == 2);
        list.findViewById(R.id.btnNotice).performClick();   // the tab already in front: not asked for again
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // A null view at position 0 with id 0 is enough for the list's item listener to open the
        // first notice.
        lv.performItemClick(null, 0, 0);
        Intent read = Wait.nextStarted();
        NoticeReadActivity screen = Wait.open(read);
        // The notice text loads after the screen opens, so it is polled before the full assertion.
        rig.until(() -> Wait.texts(screen).contains("Programme guide added"));
        String text = Wait.texts(screen);
        assertTrue(text, text.contains("Programme guide added") && text.contains("week's programmes"));
    }
}
