package com.cynedor.wowradio.auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.ResultCatcher;

import com.cynedor.wowradio.system.PlayRig;
import com.cynedor.wowradio.system.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J16: a car's media browser sees the tabs and their stations and plays one by its media id. */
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
        shadowOf(rig.app.getPackageManager()).setPackagesForUid(20001, car.packageName);
        MediaService service = Robolectric.buildService(MediaService.class).create().get();

        assertEquals("TAB", service.onGetRoot(car.packageName, 20001, null).getRootId());
        assertEquals("@empty@", service.onGetRoot("com.example.other", 20002, null).getRootId());

        List<String> tabs = ids(service, "TAB");
        assertEquals(3, tabs.size());
        List<String> stations = ids(service, "BROADCAST");
        assertTrue(stations.toString(), stations.contains("2|1") && !stations.contains("11|1"));
        assertTrue(ids(service, "INTERNET").contains("11|1"));

        // What the car's playFromMediaId reaches: the session callback MediaService set.
        java.lang.reflect.Field callback = MediaService.class.getDeclaredField("callback");
        callback.setAccessible(true);
        MediaSessionCompat.Callback session = (MediaSessionCompat.Callback) callback.get(service);
        // A spoken search that matches no station plays nothing.
        android.os.Bundle focus = new android.os.Bundle();
        focus.putString(android.provider.MediaStore.EXTRA_MEDIA_FOCUS, "vnd.android.cursor.item/*");
        session.onPlayFromSearch("polka", focus);
        assertNull(shadowOf(rig.app).getNextStartedService());
        session.onPlayFromMediaId("11|1", null);
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);
    }

    static List<String> ids(MediaService service, String parent) {
        ResultCatcher<List<MediaItem>> result = new ResultCatcher<>();
        service.onLoadChildren(parent, result);
        List<String> ids = new ArrayList<>();
        for (MediaItem item : result.value)
            ids.add(item.getMediaId());
        return ids;
    }
}
