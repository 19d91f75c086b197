/*
 * Robolectric tests that place the dark widget through the shadow AppWidgetManager, read its
 * tvTitle text and work its play button against PlayService's static state. The first seeds the
 * rig's stations and a last-played station (seq 11, data type 1) in ConfigPrefs before placing the
 * widget. The second places one on a fresh rig, where nothing has been played.
 */
package com.cynedor.wowradio.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.prefs.ConfigPrefs;

/** A placed widget shows the last station; its play button starts and stops it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    @Test public void widgetShowsTheLastStationAndItsButtonStartsAndStopsIt() throws Exception {
        rig.loadStations();
        // Both prefs are set before createWidget, because the title is checked right after
        // placement without any further update.
        ConfigPrefs.setPlayRadioSeq(rig.app, 11);
        ConfigPrefs.setPlayRadioDataType(rig.app, 1);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(rig.app));
        int id = widgets.createWidget(WowWidgetDarkProvider.class, R.layout.layout_widget_dark);
        View widget = widgets.getViewFor(id);
        assertEquals("Web Jazz", ((TextView) widget.findViewById(R.id.tvTitle)).getText().toString());

        widget.findViewById(R.id.ivPlay).performClick();
        // The click's effect is awaited through rig.until on PlayService's static seq and state
        // rather than asserted at once.
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);
        assertEquals("Web Jazz", ((TextView) widgets.getViewFor(id).findViewById(R.id.tvTitle)).getText().toString());

        // The view is fetched from the manager again, so the click lands on the widget as last
        // rendered.
        widgets.getViewFor(id).findViewById(R.id.ivPlay).performClick();
        rig.until(() -> PlayService.currentPlayState() == 1);
    }

    @Test public void withNoStationPlayedYetTheWidgetAsksForOneAndItsButtonPlaysNothing() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(rig.app));
        int id = widgets.createWidget(WowWidgetDarkProvider.class, R.layout.layout_widget_dark);
        assertEquals(rig.app.getString(R.string.select_alarm_link), ((TextView) widgets.getViewFor(id).findViewById(R.id.tvTitle)).getText().toString());
        // The play-button broadcast goes straight to a new provider instance, with no click
        // involved.
        new WowWidgetDarkProvider().onReceive(rig.app, new Intent(rig.app, WowWidgetDarkProvider.class).setAction("com.cynedor.wowradio.WIDGET_BTN_PLAY"));
        assertEquals(rig.app.getString(R.string.play_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Null means the provider started no service and only toasted play_fail.
        assertNull(shadowOf(rig.app).getNextStartedService());
    }
}
