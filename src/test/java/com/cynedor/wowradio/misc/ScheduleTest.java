/*
 * Opens ScheduleActivity for a station whose channelId is TALK2 and reads the programme list after
 * each change. The list is read first for the station's own channel, then after picking the day
 * tab at position 4, then after picking the first channel tab, each time checking which programme
 * names appear. Lists are read through Wait.rows, which lays them out at phone width so that their
 * rows exist. The test ends by checking that two quick taps on the dropdown button show only one
 * ChannelTabDialog.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.ScheduleActivity;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** The schedule shows a station's programmes, by day and by channel. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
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
    public void programmesByDayAndChannel() throws Exception {
        TbRadioData station = new TbRadioData();
        station.channelId = "TALK2";
        // The station travels as the RADIO_DATA extra; only channelId is set, and it picks the
        // channel whose programmes load first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("RADIO_DATA", station);
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        RecyclerView programmes = screen.findViewById(R.id.vRecyclerViewScheduleList);
        // Programmes arrive from the StubServer in the background; each round re-lays the list out
        // until "Talk Hour" shows.
        rig.until(() -> Wait.rows(programmes).contains("Talk Hour"));
        String talk = Wait.rows(programmes);
        assertTrue(talk, talk.contains("Morning News") && talk.contains("Talk Hour"));
        // "Morning Music" only shows after the first channel tab is chosen, so its absence here
        // shows the list holds TALK2's programmes alone.
        assertFalse(talk, talk.contains("Morning Music"));

        RecyclerView days = screen.findViewById(R.id.vRecyclerViewDayTab);
        // Lays the day tabs out first, because findViewHolderForAdapterPosition returns null for
        // rows that have not been laid out.
        Wait.rows(days);
        days.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Waits until the AsyncTask pool and the main queue are both empty, so the reload started
        // by the day tap has finished before the list is read.
        Wait.idle(rig);
        String tomorrow = Wait.rows(programmes);
        assertTrue(tomorrow, tomorrow.contains("Talk Hour"));

        RecyclerView channels = screen.findViewById(R.id.vRecyclerViewChannelTab);
        String tabs = Wait.rows(channels);
        assertTrue(tabs, tabs.contains("FM1") && tabs.contains("TV21"));
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the channel at position 0 reloads the list; the wait ends once that channel's
        // "Morning Music" is shown.
        rig.until(() -> Wait.rows(programmes).contains("Morning Music"));
        String fm = Wait.rows(programmes);
        assertTrue(fm, fm.contains("Morning Music") && !fm.contains("Talk Hour"));

        // A double tap on the channel list's button opens it once.
        screen.findViewById(R.id.btnDropdown).performClick();
        screen.findViewById(R.id.btnDropdown).performClick();
        // Counts only ChannelTabDialog among all dialogs shown so far; if the second tap had
        // opened another one, the count would be 2.
        int open = 0;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d instanceof app.dialog.ChannelTabDialog) open++;
        assertEquals(1, open);
    }
}
