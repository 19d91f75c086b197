/*
 * Service connection whose connect and disconnect callbacks both do nothing, so a bind made with
 * it reacts to neither event.
 */
package com.cynedor.wowradio.auto;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class MediaServiceConnection implements ServiceConnection{

    MediaServiceConnection() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
