/*
 * Walks a private station through its life. It is added from the favourites tab's add button,
 * test-played, saved, opened on the play screen, edited there, and removed with the favourite
 * button. The shared Rig supplies the server whose stream paths the dialogs point at. fill is the
 * one routine for both the add dialog and the edit dialog.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.ConfigPrefs;

/** Private stations: registered from the favourites tab after a test play, listed, edited on the play screen, removed. */
@RunWith(RobolectricTestRunner.class)
public class PrivateStationTest {
    Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Fills the station dialog and confirms it; OK is pressed only after the test play has made it
     * clickable, so the order name, address, test play, wait cannot change.
     */
    void fill(Dialog d, String name, String stream) throws Exception {
        Rig.type(d, R.id.etBroadName, name);
        Rig.type(d, R.id.etUrl, rig.server.origin() + "/stream/" + stream + ".mp3");
        Rig.click(d, R.id.cvTestPlay);
        rig.until(() -> d.findViewById(R.id.cvOK).isClickable());
        Rig.click(d, R.id.cvOK);
    }

    @Test
    public void privateStationIsTestPlayedSavedListedEditedAndRemoved() throws Exception {
        ConfigPrefs.setMainListType(rig.play.app, 3);   // the favourites tab in front
        MainActivity main = rig.play.loadStations();
        // The view at index 3 of tabFragments is the list where saved private stations appear, and
        // it is searched by name below.
        View favourites = main.tabFragments[3];
        favourites.findViewById(R.id.ivAddFavorite).performClick();
        Rig.type(Rig.dialog(), R.id.etBroadName, "My stream");
        // The test-play button stays unclickable while the address field is empty, even with a
        // name typed.
        assertFalse("no address yet: nothing to test", Rig.dialog().findViewById(R.id.cvTestPlay).isClickable());
        fill(Rig.dialog(), "My stream", "11");
        rig.play.tap(favourites, "My stream");

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, Rig.next(main)).setup().get();
        rig.until(() -> "My stream".equals(Rig.text(play, R.id.tvTitle)));
        play.findViewById(R.id.btnUpdate).performClick();
        fill(Rig.dialog(), "Our stream", "12");
        // The edit reaches the list the favourites tab already shows, so the new name appears
        // there without rebuilding MainActivity.
        rig.until(() -> AppRun.find(favourites, "Our stream") != null);

        play.findViewById(R.id.llFavorite).performClick();
        rig.until(() -> AppRun.find(favourites, "Our stream") == null);
        // The old name must be gone too, which shows the edit replaced the entry instead of adding
        // a second one.
        assertEquals(null, AppRun.find(favourites, "My stream"));
    }
}
