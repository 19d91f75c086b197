/*
 * Runs a background thread that wakes about once a minute and reloads AlarmSettings. When the next
 * time reported by the settings moves on, it starts playback if the current time is within two
 * minutes of the configured hour and minute. onCreate must create AlarmHandler on the main thread
 * before it starts AlarmThread, because the thread posts to the handler on its first pass.
 * onDestroy wakes the thread so that its loop ends. onStartCommand stops the service when the
 * settings are disabled, and the static running flag covers the span from onCreate to onDestroy.
 */
package com.cynedor.wowradio.system;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;

import app.player.FileLogger;

import app.prefs.ConfigPrefs;

import app.util.AlarmSettings;
import app.util.AppUtils;

public class AlarmService extends Service {

    private static final String TAG = AlarmService.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; any caller reads it through isRunning.
     */
    static boolean running = false ;

    public static boolean isRunning() {
        return running ;
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context,AlarmService.class) ;
        context.stopService(intent) ;
    }

    public static void start2(Context context) {
        Intent intent = new Intent(context,AlarmService.class) ;
        AppUtils.tryStartForegroundService(context,intent) ;
    }

    AlarmThread thread ;

    AlarmHandler handler ;

    void refreshAlarm() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        running = true ;

        // Must come before thread.start(). When alarms are enabled, AlarmThread.run calls
        // notifyAlarmChanged on its first pass, and that dereferences service.handler. The handler
        // is created here on the service's main thread, so its messages are handled there.
        this.handler = new AlarmHandler() ;
        this.thread = new AlarmThread(this) ;
        this.thread.start();
    }

    @Override
    public void onDestroy() {
        FileLogger.logDebugConsole(TAG,"onDestroy()") ;

        // Only signals the thread. The loop ends at its next check of the running flag, because
        // nothing here waits for the thread to finish.
        if( this.thread != null )
        {
            this.thread.stopThread2() ;
            this.thread = null ;
        }

        running = false ;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AlarmSettings settings = new AlarmSettings();
        FileLogger.logDebugConsole(TAG,"onStartCommand()") ;

        settings.load(this);

        // When alarms are off, the service stops itself and asks not to be recreated. Otherwise
        // START_STICKY lets the system restart it after the process is killed.
        if (!settings.enabled) {

            try {
                this.stopSelf();
            } catch (Exception e) {
            }

            return START_NOT_STICKY ;
        }

        return START_STICKY ;
    }

    class AlarmHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            refreshAlarm() ;
        }
    }

    public class AlarmThread extends Thread {

        public boolean running = true ;

        /**
         * Hour and minute the thread last acted on. The value -1 never matches a real setting, so
         * if the thread started while alarms were disabled, the first enabled check counts as a
         * change.
         */
        int alarmHour = -1, alarmMinute = -1 ;

        AlarmService service ;

        public AlarmThread(AlarmService service) {
            this.service = service ;
        }

        /**
         * The next alarm time the thread tracks. It stays null until an enabled pass sets it.
         */
        Calendar curAlarm ;

        /**
         * Finds a due alarm by comparing the settings' next occurrence with curAlarm. A changed
         * hour or minute only resets curAlarm and notifies. When the time is unchanged, a next
         * occurrence that differs from curAlarm means the stored one has been reached: runAlarm2
         * decides whether to play, then curAlarm moves to the new value and the handler is
         * notified.
         */
        void checkAlarm2() {
            FileLogger.logDebugConsole(TAG,"checkAlarm()-begin") ;

            AlarmSettings settings = new AlarmSettings() ;

            settings.load(this.service);

            if( !settings.enabled ) {
                FileLogger.logDebugConsole(TAG,"checkAlarm() : alarm not used") ;
                return ;
            }

            boolean changed = (this.alarmHour != settings.hour || this.alarmMinute != settings.minute) ;

            if( changed ) {

                this.alarmHour = settings.hour ;
                this.alarmMinute = settings.minute ;

                this.curAlarm = settings.nextCalendar();

                notifyAlarmChanged();

                FileLogger.logDebugConsole(TAG,"alarm changed..") ;
            }
            else
            {
                Calendar nextCalendar ;

                nextCalendar = settings.nextCalendar() ;

                String msg = String.format("nextAlarm : %02d %02d:%02d",
                        nextCalendar.get(Calendar.DAY_OF_MONTH),
                        nextCalendar.get(Calendar.HOUR),
                        nextCalendar.get(Calendar.MINUTE)
                        ) ;

                FileLogger.logDebugConsole(TAG,msg) ;

                if( this.curAlarm != null ) {
                    if (nextCalendar.getTimeInMillis() != this.curAlarm.getTimeInMillis()) {

                        Calendar showingCalendar = this.curAlarm ;

                        msg = String.format("curAlarm : %02d %02d:%02d",
                                showingCalendar.get(Calendar.DAY_OF_MONTH),
                                showingCalendar.get(Calendar.HOUR),
                                showingCalendar.get(Calendar.MINUTE)
                        ) ;

                        FileLogger.logDebugConsole(TAG, msg) ;

                        // run alarm
                        if( this.curAlarm != null )
                        {
                            runAlarm2();
                        }

                        this.curAlarm = nextCalendar ;

                        notifyAlarmChanged();
                    }
                }
                else
                {
                    this.curAlarm = nextCalendar ;
                }
            }

        }
        /**
         * Posts an empty message to the service's handler, so refreshAlarm runs on the handler's
         * thread and not on AlarmThread.
         */
        void notifyAlarmChanged() {
            FileLogger.logDebugConsole(TAG,"doAlarmChanged()") ;
            this.service.handler.sendEmptyMessage(0) ;
        }

        /**
         * Reloads the settings and builds today's date at the configured hour and minute with zero
         * seconds. It plays only if now lies within two minutes of that time on either side. For
         * example, a 07:00 alarm checked at 07:00:01 gives 1,000 ms and plays; checked at
         * 07:02:01, it gives 121,000 ms, which is over the 120,000 ms limit, so it is skipped.
         */
        void runAlarm2() {

            AlarmSettings settings = new AlarmSettings() ;

            settings.load(this.service);

            if( !settings.enabled )
                return ;

            Calendar realCalendar = Calendar.getInstance() ;
            Calendar alarmCalendar = Calendar.getInstance() ;

            alarmCalendar.set(Calendar.HOUR_OF_DAY,settings.hour);
            alarmCalendar.set(Calendar.MINUTE,settings.minute);
            alarmCalendar.set(Calendar.SECOND,0);
            alarmCalendar.set(Calendar.MILLISECOND,0);

            ConfigPrefs.getLastAlarmRunTime(this.service) ;
            long alarmTime2 = alarmCalendar.getTimeInMillis() ;

            long t1 = realCalendar.getTimeInMillis() ;
            long t2 = alarmCalendar.getTimeInMillis() ;
            long dm = Math.abs(t1 - t2) ;

            // 2분 이상 차이가 나면, 실행 되지 않음
            final long maxDeferTime = 2 * 60 * 1000 ;

            if( dm > maxDeferTime ) {
                FileLogger.logErrorConsole(TAG,"runAlarm() : unknown alarm") ;
                return ;
            }

            // Stored only after the window check passes, so this time marks alarms that actually
            // started playback.
            ConfigPrefs.setLastAlarmRunTime(this.service, alarmTime2) ;

            FileLogger.logDebugConsole(TAG,"runAlarm()") ;

            PlayService.startPlay(this.service,6,settings.radioNo,settings.radioDataType) ;
        }

        /**
         * Sets the flag before notify, so a run loop woken from its wait sees running as false and
         * exits. notify must be called while holding this thread object's monitor, hence the
         * synchronized block.
         */
        public void stopThread2() {
            FileLogger.logDebug(this.service,TAG,"stopThread()") ;
            this.running = false ;

            synchronized (this) {
                try {
                    this.notify();
                } catch (Exception e)
                {
                    FileLogger.logError(this.service,TAG,"stopThread() exception : " + e.getMessage()) ;
                }
            }
        }

        @Override
        public void run() {
            FileLogger.logDebugConsole(TAG,"AlarmThread start") ;

            long waitTime ;

            AlarmSettings settings = new AlarmSettings() ;

            settings.load(this.service) ;

            // Primes alarmHour, alarmMinute and curAlarm, so the first checkAlarm2 pass sees no
            // change and does not fire for the current schedule.
            if( settings.enabled ) {
                this.alarmHour = settings.hour ;
                this.alarmMinute = settings.minute ;

                curAlarm = settings.nextCalendar();

                String msg = String.format("run() alarm : %02d %02d:%02d",
                        curAlarm.get(Calendar.DAY_OF_MONTH),
                        curAlarm.get(Calendar.HOUR),
                        curAlarm.get(Calendar.MINUTE)
                        ) ;

                FileLogger.logDebugConsole(TAG,msg) ;

                notifyAlarmChanged();
            }
            else {
                FileLogger.logErrorConsole(TAG,"AlarmThread.run() : alarm not used") ;
            }

            while( running )
            {
                // Catches exceptions on each pass, so one failing check does not end the thread.
                try {
                    checkAlarm2();
                }
                catch( Exception e)
                {
                    FileLogger.logErrorConsole(TAG,"checkAlarm exception : " + e.getMessage()) ;
                }

                Calendar currentCalendar = Calendar.getInstance() ;

                // Sleeps until one second past the next minute boundary. For example, at
                // 12:00:30.500, mSeconds is 30,500 and waitTime is 29,500, so the 30,500 ms wait
                // ends at 12:01:01.000. At 12:00:59.400, waitTime would be 600, which is under
                // 1,000, so a minute is added and the wait ends at 12:02:01.000.
                int mSeconds = (currentCalendar.get(Calendar.SECOND) * 1000) + currentCalendar.get(Calendar.MILLISECOND) ;

                waitTime = (60 * 1000) - mSeconds ;
                if( waitTime < 1000 )
                    waitTime += 60 * 1000 ;

                try {
                    synchronized (this) {
                        // A timed wait, so stopThread2's notify can end the sleep early. The extra
                        // 1,000 ms gives the one-second offset past the minute.
                        this.wait(waitTime + 1000);
                    }
                }
                catch( Exception e) {
                    FileLogger.logErrorConsole(TAG,"wait exception : " + e.getMessage()) ;
                }
            }

            FileLogger.logDebugConsole(TAG,"AlarmThread stop") ;
        }

    }
}
