package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import session.UserSession;

/** J13: login, profile, logout and account deletion against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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
    public void boardAsksLoggedOutUserToLogIn() throws Exception {
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        board.findViewById(R.id.cvBoardRegister).performClick();
        Intent next = Shadows.shadowOf(board).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.llKakaoLogin).performClick();
        rig.until(login::isFinishing);
        assertEquals("kakao", UserSession.INSTANCE.getNickname());
    }
}
