/*
 * Opens the premium screen with no store to connect to and checks what a user sees. The normal
 * view shows and the premium one does not, and both plan labels appear. The loading dialog closes
 * once the store connection ends, and tapping a plan raises the no-purchase toast. Premium stays
 * off and the screen stays open afterwards.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.BillingActivity;
import com.cynedor.wowradio.system.PlayRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** The premium screen lists the plans; with no store here a purchase ends unpaid and premium stays off. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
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
    public void plansListedPurchaseEndsUnpaid() throws Exception {
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.normal_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.premium_container).getVisibility());
        String plans = ((TextView) screen.findViewById(R.id.billMonth)).getText() + "/" + ((TextView) screen.findViewById(R.id.billAnnual)).getText();
        // The two plan labels are joined with a slash, the monthly label first, and compared with
        // the layout's text.
        assertEquals("월간 구독/연간 구독", plans);

        // The store connection ends (unavailable) and the screen stops waiting.
        rig.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is read again after the wait, so the check below sees the dialog's
        // state from after the connection ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());

        screen.findViewById(R.id.billMonth).performClick();
        // The toast and the dialog are checked only after the rig has idled, so the click's work
        // has run.
        Wait.idle(rig);
        assertEquals(screen.getString(R.string.bill_no_search_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An unpaid purchase must leave the premium plan off and the screen not finishing.
        assertFalse(AppUtils.isPremiumPlan(screen));
        assertTrue(!screen.isFinishing());
    }
}
