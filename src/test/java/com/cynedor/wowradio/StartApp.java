/*
 * Launches the app through AppRun with its server and prints the screen it reaches as text. If
 * dialogs are open, it closes them and prints the screen again.
 */
package com.cynedor.wowradio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: runs the app from its launcher against the server stand-in and
 * prints the screen it comes to; then closes the dialogs shown at start, as a user would, and
 * prints the screen again. Not a test (surefire's default includes leave it out); run it
 * with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun run = AppRun.withServer();
        // The finally block stops the run even when starting or printing throws, so the server and
        // activities do not outlive the method.
        try {
            Activity screen = run.start();
            System.out.println(run.screen(screen));
            if (!run.dialogs().isEmpty()) {
                run.closeDialogs();
                System.out.println("-- after closing the dialogs --");
                System.out.println(run.screen(run.top()));
            }
        } finally {
            run.stop();
        }
    }
}
