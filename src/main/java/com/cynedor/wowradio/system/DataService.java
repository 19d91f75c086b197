/*
 * Runs short network jobs off the main thread on request. Each start with a non-zero CMD extra
 * spawns a DataCommandThread with PARAM1, and the thread, once done, posts to a main-thread
 * handler that calls stopSelf. Command 1 sends a heartbeat and records the outcome in ConfigPrefs,
 * and command 2 passes the parameter to HttpTask.hitRadio. Any other value does nothing, but the
 * service still stops.
 */
package com.cynedor.wowradio.system;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.ads.HttpTask;
import app.prefs.ConfigPrefs;
import app.util.ApiResult;
import app.util.AppUtils;

public class DataService extends Service {

    public static final String TAG = DataService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Created on the main thread, so command threads can hand stopSelf back to it. It must
        // exist before any thread finishes.
        this.stopHandler = new StopHandler() ;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a CMD of 0 starts no thread. START_NOT_STICKY keeps the system from
        // restarting the service without a pending command.
        if( intent == null )
            return START_NOT_STICKY ;

        try {
            int cmd = intent.getIntExtra("CMD", 0);
            int param1 = intent.getIntExtra("PARAM1", 0);

            if (cmd != 0) {
                DataCommandThread thread = new DataCommandThread(cmd, param1);
                thread.start();
            }
        }
        catch( Exception e) {

        }

        return START_NOT_STICKY ;
    }

    StopHandler stopHandler ;

    class StopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                stopSelf();
            } catch (Exception e) {

            }
        }
    }

    class DataCommandThread extends Thread {
        int command = 0 ;
        int param = 0 ;

        public DataCommandThread(int cmd, int param1 ) {
            this.command = cmd ;
            this.param = param1 ;
        }

        /**
         * Stores the check time for every response, even one that cannot be parsed. Only
         * resultCode 0 counts as success and records the same time as the last success. If
         * sendHeartbeat throws, nothing is written.
         */
        void syncData() {
            try {
                String text = HttpTask.sendHeartbeat(DataService.this);
                ApiResult apiResult = ApiResult.parse(text);

                long currentTime = AppUtils.currentMillis() ;

                ConfigPrefs.setLastHeartbeatCheckTime(DataService.this, currentTime) ;

                if( apiResult != null && apiResult.resultCode == 0) {
                    ConfigPrefs.setLastHeartbeatCheckResult(DataService.this, true) ;
                    ConfigPrefs.setLastHeartbeatSuccessTime(DataService.this, currentTime) ;
                }
                else
                {
                    ConfigPrefs.setLastHeartbeatCheckResult(DataService.this, false) ;
                }
            }
            catch( Exception e ) {

            }
        }

        void processCommand() {
            try {
                HttpTask.hitRadio(DataService.this.getApplicationContext(), this.param);
            }
            catch(Exception e)
            {

            }
        }

        @Override
        public void run() {
            switch( this.command ) {
                case 1:
                    syncData() ;
                    break;
                case 2:
                    processCommand() ;
                    break;
            }

            DataService.this.stopHandler.sendEmptyMessage(0) ;
        }
    }
}
