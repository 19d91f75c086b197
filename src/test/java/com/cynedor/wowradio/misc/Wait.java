/*
 * Holds the helpers the misc tests share. nextStarted and open turn the app's next startActivity
 * into a built, started activity. rows and texts flatten a view tree into newline-separated text
 * for contains checks, and idle waits for the AsyncTask pool. rows lays a view out before reading
 * it, because a RecyclerView creates rows only at layout; texts reads an already attached window
 * and skips hidden views.
 */
package com.cynedor.wowradio.misc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynedor.wowradio.system.PlayRig;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the misc tests read of a screen, and the wait for the background tasks the app started. */
final class Wait {
    private Wait() {
    }

    /** Runs the main looper until the AsyncTask pool has nothing left to do. */
    static void idle(PlayRig rig) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three must hold together: a task can be running, still queued, or done but with its
        // result posted to the main thread and not yet run.
        rig.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Looper.getMainLooper().getQueue().isIdle());
        // One last idle runs anything that was posted after the condition was met.
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started by the app, or null. */
    static Intent nextStarted() {
        // Each call removes the intent it returns, so the same start is never returned twice; it
        // returns null when nothing was started.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; for an implicit intent, getComponent() is null and this
        // line throws a NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a list out on a phone-sized screen and returns the texts of its rows. */
    static String rows(View list) {
        // The width is exactly 1080 px and the height is at most 4000 px; rows below 4000 px are
        // never created, so they are never read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        all(list, out);
        return out.toString();
    }

    private static void all(View v, StringBuilder out) {
        // Unlike texts, this reads every descendant, whether visible or not.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts of the activity's visible views, one a line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // isShown is false when this view or any of its ancestors is not visible, so whole hidden
        // branches are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
