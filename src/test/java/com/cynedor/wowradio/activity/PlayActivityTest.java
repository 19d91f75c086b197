package com.cynedor.wowradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynedor.wowradio.system.PlayRig;
import com.cynedor.wowradio.system.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.localdb.RadioListDb;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    @Test public void tappingAStationPlaysIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.until(() -> RadioListDb.getRadio(main, 2) != null);
        main.onRadioClicked(RadioListDb.getRadio(main, 2), main.tabFragments[0].radios, 0);
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), it.getComponent().getClassName());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, it).setup().get();
        rig.until(() -> PlayService.currentPlayState() == 3);
        System.out.println("TITLE " + PlayService.getCurrentTitle(play));
    }
}
