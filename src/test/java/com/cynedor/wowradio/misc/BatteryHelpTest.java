/*
 * Checks in Robolectric that the battery-optimization screen, built with no extras, hides its
 * not-showing button. It also checks that each of its three cards opens the help screen titled for
 * that topic, and that the help screen's OK button then starts the matching system settings
 * action. openSetting chains the card click, the title check and the OK click, and returns the
 * action of the last started intent. At the end the screen is backed out and destroyed, and its
 * themeReceiver must no longer be registered with AppRun. A PlayRig is created before each test
 * and stopped after it.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.BatterySettingHelpActivity;
import com.cynedor.wowradio.activity.OptimizaActivity;
import com.cynedor.wowradio.system.PlayRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Battery help opens each topic's guide, and its OK opens that system setting. */
@RunWith(RobolectricTestRunner.class)
public class BatteryHelpTest {
    private PlayRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Each call takes two started intents in order: first the help screen, then the settings
     * intent. So calls must run one after another, with no other activity start in between. For
     * example, clicking cvPower must show optimiza_title_3 and return
     * ACTION_BATTERY_SAVER_SETTINGS.
     */
    private String openSetting(OptimizaActivity screen, int card, int title) throws Exception {
        screen.findViewById(card).performClick();
        BatterySettingHelpActivity help = Wait.open(Wait.nextStarted());
        assertEquals(help.getString(title), ((TextView) help.findViewById(R.id.tvAppTitle)).getText().toString());
        help.findViewById(R.id.tvOk).performClick();
        return Wait.nextStarted().getAction();
    }

    @Test
    public void eachTopicOpensItsSetting() throws Exception {
        // setup() drives the screen to resumed without any intent extras, which the following
        // assertion treats as being opened from settings.
        ActivityController<OptimizaActivity> opened = Robolectric.buildActivity(OptimizaActivity.class).setup();
        OptimizaActivity screen = opened.get();
        assertEquals("opened from settings: no ten-day button", View.GONE, screen.findViewById(R.id.tvNotShowing).getVisibility());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, openSetting(screen, R.id.cvBattery, R.string.optimiza_title_1));
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, openSetting(screen, R.id.cvBackground, R.string.optimiza_title_2));
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, openSetting(screen, R.id.cvPower, R.string.optimiza_title_3));

        // The field is read by reflection while the screen is alive, so the same receiver object
        // can be checked after destroy.
        Object themeReceiver = ReflectionHelpers.getField(screen, "themeReceiver");
        screen.findViewById(R.id.btnBack).performClick();
        opened.pause().stop().destroy();
        assertFalse("closed, it leaves no receiver behind", AppRun.registered(themeReceiver));
    }
}
