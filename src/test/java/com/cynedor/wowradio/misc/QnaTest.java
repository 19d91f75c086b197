/*
 * Drives a question through the app end to end under Robolectric. From ContactActivity the inquiry
 * button opens the write screen, where an empty send is refused with a toast; a title, a text and
 * a picture chosen through a faked picker result are then sent. The history button lists the
 * question as unanswered, its row opens the read screen, and its first picture opens a zoom pager
 * with one page. Each screen is reached by taking the app's next started intent and building that
 * activity with Wait.open, while rig.until pumps the looper during the send and the list download.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.ContactActivity;
import com.cynedor.wowradio.activity.QListActivity;
import com.cynedor.wowradio.activity.QReadActivity;
import com.cynedor.wowradio.activity.QnaActivity;
import com.cynedor.wowradio.activity.ZoomActivity;
import com.cynedor.wowradio.system.PlayRig;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** A question written with a picture shows in the Q&A list and reads back with its answer state and zoomable pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostImageDecoder.class)
public class QnaTest {
    /**
     * Built fresh for each test, so every test gets its own StubServer and PlayService; tearDown
     * stops both.
     */
    private PlayRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
        AppUtils.initDirectories(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void questionWithPictureReadsBack() throws Exception {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.findViewById(R.id.btnInquiry).performClick();
        QnaActivity write = Wait.open(Wait.nextStarted());
        write.findViewById(R.id.btnSend).performClick();
        // The empty send must only raise the empty-contents toast and leave the screen open, since
        // the later send clicks the same button on the same screen.
        assertEquals("nothing written: not sent", write.getString(R.string.contents_empty_toast), ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.etTitle)).setText("No sound");
        ((EditText) write.findViewById(R.id.etContents)).setText("Station 1 is silent.");
        // A real 40x30 PNG is written to the cache dir with host ImageIO, so the HostImageDecoder
        // shadow named in @Config has a real file to decode once it is attached.
        File png = new File(write.getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        RecyclerView pictures = write.findViewById(R.id.recyclerViewPicture);
        // A RecyclerView creates its rows only during layout, and nothing lays this one out under
        // Robolectric; without these two calls getChildAt(0) would return null.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 200);
        // Clicking the first cell starts a picker activity; the next line answers that started
        // intent.
        pictures.getChildAt(0).performClick();
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        write.findViewById(R.id.btnSend).performClick();
        // The send finishes in the background, so the test pumps the looper until the screen
        // closes instead of checking at once.
        rig.until(write::isFinishing);
        assertTrue("sent and closed", write.isFinishing());

        contact.findViewById(R.id.btnHistory).performClick();
        QListActivity list = Wait.open(Wait.nextStarted());
        RecyclerView rv = list.findViewById(R.id.v_recyclerView);
        // The history loads asynchronously; waiting for exactly one item also shows that the sent
        // question is the only entry.
        rig.until(() -> rv.getAdapter().getItemCount() == 1);
        String row = Wait.texts(list);
        assertTrue(row, row.contains("No sound") && row.contains(list.getString(R.string.answer_no)));
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();

        QReadActivity read = Wait.open(Wait.nextStarted());
        String text = Wait.texts(read);
        assertTrue(text, text.contains("Station 1 is silent.") && text.contains(read.getString(R.string.answer_no)));
        // v_ivIcon1 is the first picture of the read screen; one pager page matches the single
        // picture that was sent.
        read.findViewById(R.id.v_ivIcon1).performClick();
        ZoomActivity zoom = Wait.open(Wait.nextStarted());
        ViewPager pager = zoom.findViewById(R.id.v_vpPager);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
