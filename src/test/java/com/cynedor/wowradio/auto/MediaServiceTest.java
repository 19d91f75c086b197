/*
 * Exercises MediaService the way a car or headset reaches it, without a real browser connection.
 * onGetRoot and onLoadChildren are called directly, and ResultCatcher holds what they send back.
 * Session commands go straight into the MediaSessionCompat.Callback, which is read by reflection
 * from the service's callback field. Results are observed through PlayService's static seq and
 * state, and rig.deliver passes on services started on the way.
 */
package com.cynedor.wowradio.auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.media.ResultCatcher;

import com.cynedor.wowradio.system.PlayRig;
import com.cynedor.wowradio.system.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A car's media browser sees the tabs and their stations and plays one by its media id; its play/pause button stops and plays. */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    @Test public void listedCallerBrowsesTheTabsAndPlaysAStationByMediaId() throws Exception {
        rig.loadStations();
        PackageInfo car = new PackageInfo();
        car.packageName = "com.google.android.projection.gearhead";
        shadowOf(rig.app.getPackageManager()).installPackage(car);
        // The caller check needs the uid mapped to the installed package; 20001 maps to the car
        // package, while 20002 maps to none and gets the @empty@ root.
        shadowOf(rig.app.getPackageManager()).setPackagesForUid(20001, car.packageName);
        MediaService service = Robolectric.buildService(MediaService.class).create().get();

        assertEquals("TAB", service.onGetRoot(car.packageName, 20001, null).getRootId());
        assertEquals("@empty@", service.onGetRoot("com.example.other", 20002, null).getRootId());

        // ids asks for the children of a parent id: TAB lists the three tabs, and BROADCAST and
        // INTERNET list their stations.
        List<String> tabs = ids(service, "TAB");
        assertEquals(3, tabs.size());
        List<String> stations = ids(service, "BROADCAST");
        // Media ids begin with the station seq before the bar; seq 2 appears only under BROADCAST
        // and seq 11 only under INTERNET.
        assertTrue(stations.toString(), stations.contains("2|1") && !stations.contains("11|1"));
        assertTrue(ids(service, "INTERNET").contains("11|1"));

        MediaSessionCompat.Callback session = session(service);
        // A spoken search that matches no station plays nothing.
        android.os.Bundle focus = new android.os.Bundle();
        focus.putString(android.provider.MediaStore.EXTRA_MEDIA_FOCUS, "vnd.android.cursor.item/*");
        // The focus extra marks an item search; since the query matches no station, no service
        // start is queued.
        session.onPlayFromSearch("polka", focus);
        assertNull(shadowOf(rig.app).getNextStartedService());
        session.onPlayFromMediaId("11|1", null);
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);
    }

    @Test public void oneFullPressOfPlayPauseStopsTheStationAndTheNextPlaysIt() throws Exception {
        rig.loadStations();
        PlayService.startPlay(rig.app, 1, 2, 1);
        rig.until(() -> PlayService.currentPlayState() == 3);
        MediaSessionCompat.Callback session = session(Robolectric.buildService(MediaService.class).create().get());

        press(session);
        // Idling one second runs what the press posted to the main looper within that time, so the
        // state is read after that work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, PlayService.currentPlayState());
        press(session);
        rig.until(() -> PlayService.getCurrentSeq() == 2 && PlayService.currentPlayState() == 3);
    }

    /** What a car's or headset's commands reach: the session callback MediaService set. */
    static MediaSessionCompat.Callback session(MediaService service) throws Exception {
        // The lookup depends on the field name, so renaming it in MediaService makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field callback = MediaService.class.getDeclaredField("callback");
        callback.setAccessible(true);
        return (MediaSessionCompat.Callback) callback.get(service);
    }

    /** One press of the play/pause button: its key-down, the starts the service is handed meanwhile, its key-up 100 ms later. */
    void press(MediaSessionCompat.Callback session) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
            // A service started by the event is only queued on the host; deliver hands it over
            // before the looper advances 100 ms toward the key-up.
            rig.deliver();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static List<String> ids(MediaService service, String parent) {
        // The list the service sends into the result is read back from value.
        ResultCatcher<List<MediaItem>> result = new ResultCatcher<>();
        service.onLoadChildren(parent, result);
        List<String> ids = new ArrayList<>();
        for (MediaItem item : result.value)
            ids.add(item.getMediaId());
        return ids;
    }
}
