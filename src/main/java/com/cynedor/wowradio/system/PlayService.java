package com.cynedor.wowradio.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MovActivity;
import com.cynedor.wowradio.activity.PlayActivity;
import com.cynedor.wowradio.activity.TubeActivity2;
import com.cynedor.wowradio.activity.TubeTabletActivity;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.xwlib.XwHeadsetReceiver;
import com.cynedor.wowradio.xwlib.XwNetworkStatusReceiver;

import io.vov.vitamio.Vitamio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.player.ExoPlayerEngine;
import app.player.FileLogger;
import app.player.PlayerEngine;
import app.player.RadioPlayer;
import app.player.VideoPlayer;

import app.prefs.ConfigPrefs;

import app.util.AlarmSettings;
import app.util.AppUtils;
import app.localdb.FavoriteStore;
import app.util.IcyParser;

import app.localdb.RecentDb;

import store.RadioListStore;

import repository.RadioRepository;

import io.reactivex.disposables.Disposable;

public class PlayService extends Service {
    private static final String TAG             = PlayService.class.getSimpleName();

    public  static final String ACTION_OPEN     = PlayService.class.getPackage().getName() + ".BTN_OPEN";
    public  static final String ACTION_PLAY     = PlayService.class.getPackage().getName() + ".BTN_PLAY";
    public  static final String ACTION_STOP     = PlayService.class.getPackage().getName() + ".BTN_STOP";
    public  static final String ACTION_CLOSE    = PlayService.class.getPackage().getName() + ".BTN_CLOSE";
    public  static final String ACTION_VOLUME_CHANGED = PlayService.class.getPackage().getName() + ".VOLUME_CHANGED";
    public static final String ACTION_PLAY_COMPLETED = PlayService.class.getPackage().getName() + ".PLAY_COMPLETED";
    public  static final String ACTION_STATE_CHANGED = PlayService.class.getPackage().getName() + ".STATE_CHANGED";

    private static PlayService          instance = null;

    // 1: stopped, 2: preparing, 3: playing
    int                                 playState = 1;
    int                                 playerType = 1;
    TbRadioData                         currentRadio;
    String                              currentTitle = "";

    PlayerEngine.BufferingListener playerOneListener = new PlayerEngine.BufferingListener() {
        @Override
        public void onBuffering(boolean ready) {
            onPlayerCompleted(ready);
        }
    };

    PlayerEngine.BufferingListener      playerTwoListener = new PlayerEngine.BufferingListener() {
        @Override
        public void onBuffering(boolean ready) {
            onPlayerCompleted(ready);
        }
    };

    PlayerEngine.BufferingListener      playerThreeListener = new PlayerEngine.BufferingListener() {
        @Override
        public void onBuffering(boolean ready) {
            onPlayerCompleted(ready);
        }
    };

    PlayerEngine.CompletionListener     playerStopListener = new PlayerEngine.CompletionListener() {
        @Override
        public void onComplete() {
            stopPlayback();
        }
    };

    PlayerEngine.ErrorListener errorListener = new PlayerEngine.ErrorListener() {
        @Override
        public void onError() {
            PlayerEngine p = getCurrentPlayer();
            if (p != null) {
                if (retryCount < 2) {
                    stopPlayback();
                    playRadio();
                    retryCount++;
                    return;
                }
            }
            stopPlayback();
            refreshNotification();
            retryCount = 0;
        }
    };

    int                                 retryCount = 0;
    PlayerEngine                        playerOne = new RadioPlayer();
    PlayerEngine                        playerTwo = new VideoPlayer();
    PlayerEngine playerThree = new ExoPlayerEngine();

    PlayerHandler                       playerHandler;
    InfoHandler                         infoHandler;
    SleepTimerThread                    timerThread;
    InfoFetchThread                     infoThread;
    UrlResolveTask                      resolveTask;

    RadioRefreshReceiver 				refreshReceiver;
    private WowNotificationMgr notificationMgr;
    public MediaSessionCompat mediaSession;

    CallStateListener                   phoneListener;

    XwNetworkStatusReceiver 			networkReceiver;
    int                                 networkType = 0;

    CommandReceiver                     commandReceiver;
    boolean                             resumePending = false;
    int                                 resumeSeq = 0;

    String infoTitle = "";

    XwHeadsetReceiver 					headsetReceiver;
    CommonMediaButtonReceiver mediaButtonReceiver;
    PlayStateListener                   stateListener;
    boolean                             resumeAfterFocus = false;
    boolean                             ducked = false;
    int                                 notifyState = 0;

    Notification                        notification = null;

    Bitmap                              albumArt = null;

    Toast                               toast = null;

    ConnectionCheckHandler              connectionCheck = null;

    Disposable subscription;
    /**
     *		onTitleChanged
     */
    public void onTitleChanged(int radioSeq, String title, int type) {
        if (currentTitle.equals(title))
            return;

        currentTitle = title;
        refreshPlayback();

        if (currentRadio != null) {
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .build();

            MediaSessionCompat session = mediaSession;
            if (session != null)
                session.setMetadata(metadata);
        }
    }

    class PlayStateListener extends PlayStateReceiver {
        @Override
        public void onStateChanged(int radioSeq, int playState, int radioType) {
        }

        @Override
        public void onTitleChanged(int radioSeq, String title, int radioType) {
            PlayService.this.onTitleChanged(radioSeq, title, radioType);
        }

        @Override
        public void onYoutubeClosed(int radioSeq) {
        }
    }

    /**
     *	show Toast
     */
    void showToast(int strResId)
    {
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(this, strResId, Toast.LENGTH_SHORT);
        toast.show();
    }


    class PlayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    playRadio();
                    break;
                case 2:
                    stopPlayback();

                    if (notification == null) {
                        publishMediaState();
                    } else {
                        refreshNotification();
                    }

                    break;
            }
        }
    }

    public class InfoHandler extends Handler {

        InfoHandler() {
            super();
        }

        public void sendInfo(int radioSeq, String title, int type)
        {
            Message msg = new Message();
            msg.what = 0;
            msg.getData().putInt( "INFO_SEQ", radioSeq );
            msg.getData().putInt( "INFO_TYPE", type );
            msg.getData().putString( "INFO_TITLE", title );
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            int radioSeq = msg.getData().getInt("INFO_SEQ");
            int type = msg.getData().getInt("INFO_TYPE");
            String title = msg.getData().getString("INFO_TITLE");
            TbRadioData data = currentRadio;
            if (data == null || data.seq != radioSeq || data.dataType != type)
                return;

            FileLogger.logDebugConsole(TAG, "title="+title);

            PlayStateReceiver.sendTitleChanged(PlayService.this, radioSeq, title, type);

            infoTitle = title;
        }
    }


    public class ConnectionCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!AppUtils.isNetworkConnected(PlayService.this) && getPlayState() != 1) {
                stopPlayback();
                refreshNotification();
            }
        }
    }

    class SleepTimerThread extends Thread {
        boolean running = true;
        PlayService service;

        public SleepTimerThread(PlayService s)
        {
            super();
            service = s;
        }

        private void checkSleepTimer()
        {
            long reservedTime = ConfigPrefs.getReservedStopTime( service );

            long now = AppUtils.currentMillis();

            if (reservedTime == 0)
                return;

            if (now < reservedTime)
                return;

            ConfigPrefs.setReservedStopTime(service, 0L);

            if (now - reservedTime < 10000) {
                if (playState == 3)
                    playerHandler.sendEmptyMessage(2);
            }
        }

        public void stopTimer()
        {
            running = false;
            synchronized (this) {
                try {
                    notify();
                }
                catch (Exception ex) {
                }
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    checkSleepTimer();
                    try {
                        synchronized (this) {
                            wait(1000);
                        }
                    }
                    catch (Exception ex) {
                    }
                }
            }
            catch (Exception ex) {
            }
        }
    }

    class UrlResolveTask extends AsyncTask<Void, Void, Boolean> {

        String url;
        String body = "", resolved = "";
        int type, playlistType;

        public UrlResolveTask(String url, int type, int playlistType) {
            super();

            this.url = url;
            this.type = type;
            this.playlistType = playlistType;
        }

        @Override
        protected Boolean doInBackground(Void... en) {
            String _url = url;

            boolean parseResult = false;

            body = httpGet(_url, 5000);
            if (body == null || body.length() <= 0)
                return Boolean.FALSE;

            switch (type) {
                case 2:
                    parseResult = parseServiceUrl();
                    break;
                case 4:
                    parseResult = parseRawBody();
                    break;
                case 5:
                    parseResult = parseReplacedBody();
                    break;
                case 6:
                    parseResult = parsePlaylistEntry();
                    break;
                case 11:
                    parseResult = parseRawBody();
                    break;
                case 12:
                    parseResult = parseStreamUrl();
                    break;
            }

            if (playlistType != 0)
                parseResult = fetchAndParse();

            return parseResult;
        }

        private boolean parseReplacedBody()
        {
            String[] lines;

            if (body.isEmpty())
                return false;

            resolved = body;

            lines = body.replace("gscdn.com/", "gscdn.com:554/").replace("\r", "").replace("\n", "").split("\n");

            if (lines != null && lines.length > 0)
                resolved = lines[0].trim();

            return true;
        }

        private boolean parseStreamUrl()
        {
            String url = AppUtils.encryptPrimary(body);
            if (url.isEmpty())
                return false;

            resolved = url;
            return true;
        }

        private boolean parseServiceUrl()
        {
            String input;
            int spos, epos;
            String findString;
            int lastIndex;

            input = body;
            input = input.replace("\\\"", "\"");

            findString = AppUtils.encryptSecondary("");
            spos = input.indexOf(findString);

            if (spos >= 0) {
                lastIndex =  lastIndexOfChar(input, spos, '\"');
                if (lastIndex < 0)
                    return false;

                epos = input.indexOf('\"', spos+1);
                if (epos < 0)
                    return false;

                resolved =  input.substring(lastIndex + 1, epos);
                return true;
            }
            else {
                findString = AppUtils.encryptSecondary("");
                spos = input.indexOf(findString);
                if (spos < 0)
                    return false;

                spos += findString.length();

                findString = "service_url";

                spos = input.indexOf(findString, spos);
                if (spos < 0)
                    return false;

                spos += findString.length();

                spos = input.indexOf(':', spos);
                if (spos < 0)
                    return false;

                spos = input.indexOf('\"', spos + 1);
                if ( spos < 0 )
                    return false;

                spos++;

                epos = input.indexOf('"', spos);
                if (epos < 0)
                    return false;

                resolved = input.substring(spos, epos).replaceAll("^\\s+", "").replaceAll("\\s+$", "");
                return true;
            }
        }

        private int lastIndexOfChar( String source, int start, char c)
        {
            for (int i = start; i >= 0; i--)
                if (source.charAt(i) == c)
                    return i;
            return -1;
        }

        private boolean parsePlaylistEntry()
        {
            if (body.isEmpty())
                return false;

            String[] lines = body.split( "\n" );
            if (lines.length <= 1)
                return false;

            resolved = lines[1].replace("\r", "").replace("\n", "").trim().replace("mms://", "mmsh://");
            return true;
        }

        private boolean parseFirstLine()
        {
            String allString = body;
            String _line = "";
            int pos;

            while (allString.length() > 0) {
                pos = allString.indexOf('\n');
                if (pos >= 0) {
                    _line = allString.substring(0, pos);
                    if (allString.length() > pos + 1)
                        allString = allString.substring(pos + 1, allString.length());
                    else
                        allString = "";
                }
                else {
                    _line = allString;
                    allString = "";
                }
                _line.trim();
                if (_line.length() > 0)
                    break;
            }

            if (_line.length() < 1)
                return false;

            resolved = _line;
            return true;
        }

        private boolean parseFileEntry()
        {
            int spos, epos;
            String line = "";

            String prefix = "File1=";

            spos = body.indexOf( prefix);
            if (spos < 0)
                return false;

            epos = body.indexOf( '\n', spos);
            if (epos < 0) {
                epos = body.indexOf('\r', spos);
                if (epos < 0)
                    return false;
            }

            line = body.substring( spos + prefix.length(), epos);
            line.replace("\r", "");

            resolved = line;
            return true;
        }

        private boolean parseRawBody()
        {
            if ( body.isEmpty() )
                return false;

            resolved = body;
            resolved = resolved.replace("\r", "");
            resolved = resolved.replace("\n", "");
            resolved = resolved.trim();

            return true;
        }

        private boolean fetchAndParse()
        {
            String _url = url;

            body = httpGet(_url, 5000);
            if (body != null && body.length() > 0) {
                switch ( playlistType )
                {
                    case 2:
                        return parseFileEntry();
                    case 3:
                        return parseFirstLine();
                }
            }

            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if ( isCancelled() )
                return;

            onUrlResolved(result, resolved);
        }
    }


    class InfoFetchThread extends Thread {

        String url;
        int seq, type;
        boolean running = true;
        PlayService service;

        public InfoFetchThread(PlayService s, int radioSeq, String link, int radioType) {
            super();

            service = s;

            url = link;
            seq = radioSeq;
            type = radioType;
        }

        private void fetchInfo() {
            try {
                IcyParser parser = new IcyParser(new URL(url));

                parser.open();

                if (running) {
                    String title = parser.readTitle();
                    if (title != null && title.length() > 0) {
                        if (infoHandler != null)
                            infoHandler.sendInfo(seq, title, type);
                    }
                }
            } catch (Exception e) {
                FileLogger.logErrorConsole(TAG, e.getMessage());
            }
        }

        public void stopFetching() {
            running = false;
            synchronized (this) {
                try {
                    notify();
                } catch (Exception ex) {
                }
            }
        }

        @Override
        public void run() {
            int waitSeconds = ConfigPrefs.getSongTitleInterval(service);

            try {
                while (running) {
                    long elapsedTime = AppUtils.currentMillis();

                    fetchInfo();
                    if (!running)
                        return;

                    elapsedTime = AppUtils.currentMillis() - elapsedTime;
                    if (elapsedTime < waitSeconds) {
                        elapsedTime = waitSeconds - elapsedTime;
                    } else
                        continue;

                    try {
                        synchronized (this) {
                            wait((int) elapsedTime);
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    class CommandReceiver extends BroadcastReceiver {
        public void sendAction(Context context, String action) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_OPEN))
                openPlayer();
            else if (action.equals(ACTION_PLAY))
                onPlayButton();
            else if (action.equals(ACTION_STOP))
                onStopButton();
            else if (action.equals(ACTION_CLOSE))
                shutdown();
            else if (action.equals(ACTION_VOLUME_CHANGED))
                onVolumeChanged();
        }
    }

    XwNetworkStatusReceiver.SignalListener signalListener = new XwNetworkStatusReceiver.SignalListener() {
        @Override
        public void onSignalChanged(int value) {
            if (!ConfigPrefs.getUseReconnection(PlayService.this))
                return;

            if (networkType == 1) {
                if (baseLineSignal == -10000)
                    baseLineSignal = value;
                if (value < -80 && !networkInterrupted) {
                    if (getCurrentPlayer() instanceof RadioPlayer && getPlayState() == 3) {
                        stopPlayback();
                        refreshNotification();
                        networkInterrupted = true;
                    }
                } else if (value > -65 && networkInterrupted)
                    playRadio();
            }
        }
    };

    XwNetworkStatusReceiver.NetworkListener networkStateListener = new XwNetworkStatusReceiver.NetworkListener() {
        @Override
        public void onNetworkChanged(int type) {

            networkType = type;

            if (connectionCheck != null) {
                connectionCheck.removeMessages(0);
                connectionCheck.removeCallbacks(null);
                connectionCheck = null;
            }

            if (type == 2) {
                if (!ConfigPrefs.getUseDataNetwork(PlayService.this)) {
                    showToast( R.string.no_connected_wifi );
                    stopPlayback();
                    refreshNotification();
                } else {
                    if (getCurrentPlayer() != null && getCurrentPlayer() instanceof RadioPlayer) {
                        if (networkInterrupted) {
                            if (getPlayState() == 1) {
                                if (subscription != null)
                                    subscription.dispose();

                                subscription = io.reactivex.Observable.timer(1L, TimeUnit.SECONDS).subscribeOn( io.reactivex.schedulers.Schedulers.io() )
                                        .subscribe(
                                                tick -> onTick(tick),
                                                error -> onTickError(error)
                                        );
                            }
                        } else {
                            if (getPlayState() == 3) {
                                if (subscription != null)
                                    subscription.dispose();

                                stopPlayback();

                                subscription = io.reactivex.Observable.timer(1L, TimeUnit.SECONDS).subscribeOn( io.reactivex.schedulers.Schedulers.io() )
                                        .subscribe(
                                                tick -> onConnectTick(tick),
                                                error -> onConnectError(error)
                                        );
                            }
                        }
                    }
                }
            }
            else if (type == 1) {
                if (ConfigPrefs.getUseReconnection(PlayService.this)) {
                    if (getPlayState() == 1) {
                        if (networkInterrupted)
                            playRadio();
                    }
                }
            }
            else if (type == 0) {
                if (getCurrentPlayer() != null && getCurrentPlayer() instanceof RadioPlayer) {
                    connectionCheck = new ConnectionCheckHandler();
                    connectionCheck.sendEmptyMessageDelayed(0, 10000L);
                }
            }
        }

        private void onTickError(Throwable throwable) {
            stopPlayback();
            refreshNotification();
        }

        private void onTick(Long aLong) {
            playRadio();
        }

        private void onConnectError(Throwable throwable) {
            stopPlayback();
            refreshNotification();
        }

        private void onConnectTick(Long aLong) {
            playRadio();
        }
    };

    XwHeadsetReceiver.NoisyListener headsetListener = new XwHeadsetReceiver.NoisyListener() {
        @Override
        public void onBecomingNoisy() {
            onHeadsetUnplugged();
        }
    };

    public class HeadsetButtonSystemReceiver extends BroadcastReceiver {

        PlayService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            String originalAction = intent.getAction();

            Log.d("HeadsetReceiver", "onReceive() action = " + originalAction);

            if (!originalAction.equals("android.intent.action.MEDIA_BUTTON"))
                return;

            KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null)
                return;

            int event = keyEvent.getAction();
            Log.d("HeadsetReceiver", "onReceive() event = " + event + ", code=" + keyEvent.getKeyCode());
            if (event == KeyEvent.ACTION_DOWN) {
                Log.d("HeadsetReceiver", "onReceive() ACTION_DOWN");
                service.onHeadsetButton();
            } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event) {
                Log.d("HeadsetReceiver", "onReceive() KEYCODE_MEDIA_PLAY_PAUSE");
            } else
                Log.d("HeadsetReceiver", "onReceive() unknown action : " + event);
        }

        @Override
        public IBinder peekService(Context context, Intent intent) {
            return super.peekService(context, intent);
        }
    }

    public MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        // 일시 정지.
        @Override
        public void onPause() {
            super.onPause();
            commandReceiver.sendAction(PlayService.this, PlayService.ACTION_STOP);
        }

        // 재생.
        @Override
        public void onPlay() {
            super.onPlay();
            commandReceiver.sendAction(PlayService.this, ACTION_PLAY);
        }

        // 커스텀 액션.
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ( commandReceiver == null )
                return;

            if ( action.equals(ACTION_CLOSE) ) {
                commandReceiver.sendAction(PlayService.this, action);
            }
        }

        // 재생 버튼 이외의 요청.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {

            KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if ( event == null )
                return super.onMediaButtonEvent(mediaButtonEvent);

            int keyCode = event.getKeyCode();
            int action = event.getAction();

            CommonMediaButtonReceiver.sendMediaButton(PlayService.this, keyCode, action);

            Log.e(TAG,"onMediaButtonEvent() event = " + action + ", code="+keyCode);

            return super.onMediaButtonEvent(mediaButtonEvent);
        }
    };

    private int baseLineSignal = -10000;

    private boolean networkInterrupted = false;

    public static String httpGet(String link, int timeout)
    {
        StringBuffer output;
        HttpURLConnection con;

        output = new StringBuffer();

        try {
            URL url = new URL(link);
            con = (HttpURLConnection)url.openConnection();

            if (con != null) {
                AppUtils.encryptSecondary(AppUtils.decryptSecondary("User-Agent"));
                con.setRequestProperty("User-Agent", AppUtils.encryptSecondary(""));
                con.setConnectTimeout(timeout);
                con.setUseCaches(false);
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader re = new InputStreamReader(con.getInputStream());
                    BufferedReader reader = new BufferedReader(re);
                    while (true) {
                        String _line = reader.readLine();
                        if (_line == null)
                            break;
                        output.append(_line).append("\n");
                    }
                    reader.close();
                    con.disconnect();
                }
            }
        }
        catch ( Exception ex ) {
            if (ex.getMessage() != null)
                FileLogger.logErrorConsole("xwlib.XwHttp", "exception : " + ex.getMessage());
            return null;
        }

        return output.toString();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onConfigurationChanged( Configuration rc )
    {
        super.onConfigurationChanged( rc );

        int uiMode = rc.uiMode;

        if (notification != null)
            refreshNotification();
    }

    @Override
    public void onCreate() {
        FileLogger.logErrorConsole(TAG, "onCreate");

        super.onCreate();

        ready = false;

        playerHandler = new PlayerHandler();
        infoHandler = new InfoHandler();
        timerThread = new SleepTimerThread( this );
        timerThread.start();

        networkReceiver = new XwNetworkStatusReceiver( this );
        networkReceiver.setNetworkListener(networkStateListener);
        networkReceiver.setSignalListener(signalListener);
        networkReceiver.register(this);

        refreshReceiver = new RadioRefreshReceiver();
        refreshReceiver.register(this);
        refreshReceiver.setListener(new RadioRefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh(TbRadioData data) {
                currentRadio = data;
                publishMediaState();
            }
        });

        mediaButtonReceiver = new CommonMediaButtonReceiver();

        mediaButtonReceiver.register( this );
        mediaButtonReceiver.setListener(new CommonMediaButtonReceiver.MediaButtonListener() {
            @Override
            public void onMediaButton(int keyCode, int event) {
                Log.d("HeadsetReceiver", "onReceive() event = " + event + ", code="+keyCode);

                if ( keyCode == 126 ) {             // Play
                    if ( event != 0 )
                        return;

                    playRadio();
                }
                else if ( keyCode == 127 ) {        // Pause
                    if ( event != 0 )
                        return;

                    stopPlayback();
                }
                else
                    return;

                publishMediaState();
            }
        });

        networkType = XwNetworkStatusReceiver.getNetworkType(this);

        commandReceiver = new CommandReceiver();

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(ACTION_PLAY);
        commandFilter.addAction(ACTION_CLOSE);
        commandFilter.addAction(ACTION_STOP);
        commandFilter.addAction(ACTION_VOLUME_CHANGED);

        if (Build.VERSION.SDK_INT >= 33) {
            int rcs = Context.RECEIVER_NOT_EXPORTED;
            registerReceiver(commandReceiver, commandFilter, rcs);
        }else{
            registerReceiver(commandReceiver, commandFilter);
        }

        playerOne.setBufferingListener(playerOneListener);
        playerTwo.setBufferingListener(playerTwoListener);
        playerThree.setBufferingListener(playerThreeListener);

        playerOne.setCompletionListener(playerStopListener);
        playerTwo.setCompletionListener(playerStopListener);
        playerThree.setCompletionListener(playerStopListener);

        playerThree.setErrorListener(errorListener);

        PlayService.instance = this;

        listenPhoneState();

        stateListener = new PlayStateListener();
        stateListener.register(this);

        headsetReceiver = new XwHeadsetReceiver();
        headsetReceiver.setListener(headsetListener);
        headsetReceiver.register(this);

        Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent openIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE);

        notificationMgr = new WowNotificationMgr(this);

        mediaSession = new MediaSessionCompat(this, getString(R.string.app_name), null, openIntent);
        mediaSession.setMediaButtonReceiver(null);

        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);
    }

    @Override
    public void onDestroy() {

        FileLogger.logErrorConsole(TAG, "onDestroy");

        networkInterrupted = false;

        if (Build.VERSION.SDK_INT >= 26)
        {
            AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
            am.abandonAudioFocus(audioFocusListener);
        }

        if (mediaButtonReceiver != null) {
            mediaButtonReceiver.unregister(this);
            mediaButtonReceiver.setListener(null);
        }

        if (subscription != null)
            subscription.dispose();

        if (mediaSession != null) {
            mediaSession.release();
        }

        if (connectionCheck != null) {
            connectionCheck.removeMessages(0);
            connectionCheck.removeCallbacks(null);
            connectionCheck = null;
        }

        PlayService.instance = null;

        if (headsetReceiver != null) {
            headsetReceiver.unregister(this);
            headsetReceiver.setListener(null);
            headsetReceiver = null;
        }

        if (refreshReceiver != null) {
            refreshReceiver.unregister(this);
            refreshReceiver = null;
        }

        stopPhoneListening();

        if (commandReceiver != null)
            unregisterReceiver(commandReceiver);

        if (notification != null) {
            stopForeground(true);
            notification = null;
        }

        stopPlayback();

        stateListener.unregister(this);

        if (networkReceiver != null)
            networkReceiver.unregister(this);

        if ( albumArt != null ) {
            albumArt.recycle();
            albumArt = null;
        }

        if (playerOne != null)
            playerOne.release();

        if (playerTwo != null)
            playerTwo.release();

        if (playerThree != null)
            playerThree.release();

        if (timerThread != null) {
            timerThread.stopTimer();
            timerThread = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int cmd;
        int radioSeq;
        TbRadioData data;

        try {
            if ( !Vitamio.isInitialized(getApplicationContext()) )
                return START_NOT_STICKY;
        }
        catch (Exception e) {
            FileLogger.logErrorConsole(TAG, "Video init fail......");
            return START_NOT_STICKY;
        }

        if (intent == null) {
            FileLogger.logErrorConsole(TAG, "onStartCommand : intent is null");
            return START_NOT_STICKY;
        }

        cmd = intent.getIntExtra("RADIO_CMD", 0);
        if ( cmd == 8 ) {
            publishMediaState();
            return START_NOT_STICKY;
        }
        else if ( cmd == 3 ) {
            if ( currentRadio != null) {
                resumeSeq = currentRadio.seq;
                resumePending = true;
            }

            cmd = 2;
        }
        else
            resumePending = false;

        if (cmd == 0) {
            FileLogger.logErrorConsole(TAG, "onStartCommand : unknown command");
        }
        else if (cmd == 1) {
            FileLogger.logErrorConsole(TAG, "onStartCommand : CMD_PLAY");

            networkInterrupted = false;

            if (playState == 2) {
                showToast( R.string.play_ready_msg );
            } else {
                radioSeq = intent.getIntExtra("RADIO_SEQ", 0);
                int type = intent.getIntExtra("RADIO_DATA_TYPE", 0);

                data = currentRadio;
                if ( data == null || data.seq != radioSeq || data.dataType != type ) {
                    data = RadioRepository.Companion.get( getApplicationContext(), radioSeq, type);
                }

                if ( data != null ) {
                    stopPlayback();

                    currentRadio = data;

                    ConfigPrefs.setPlayRadioSeq(getApplicationContext(), radioSeq);
                    ConfigPrefs.setPlayRadioDataType(getApplicationContext(), type);

                    if ( type == 1 )
                        RecentDb.insertRecent( PlayService.this, radioSeq, type, 10 );

                    playRadio();
                }
            }
        } else if (cmd == 2) {
            FileLogger.logErrorConsole(TAG, "onStartCommand : CMD_STOP");
            networkInterrupted = false;
            stopPlayback();
        } else if (cmd == 6) {
            AlarmSettings s = new AlarmSettings();
            s.load( this );
            if (s.enabled && s.radioNo > 0) {

                data = RadioRepository.Companion.get( getApplicationContext(), s.radioNo, s.radioDataType);
                if ( data != null ) {

                    stopPlayback();

                    currentRadio = data;

                    ConfigPrefs.setPlayRadioSeq(getApplicationContext(), s.radioNo);
                    ConfigPrefs.setPlayRadioDataType(getApplicationContext(), s.radioDataType);

                    playRadio();
                }
            }
        }

        if (notification == null)
            publishMediaState();
        else
            refreshNotification();

        return START_NOT_STICKY;
    }


    private LocalBinder binder = new LocalBinder();


    void setNotifyState( int state )
    {
        notifyState = state;
    }


    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    public boolean ready = false;

    /**
     *	start play from external
     */
    public static void startPlay(Context context, int cmd, int radioSeq, int radioType) {
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("RADIO_SEQ", radioSeq);
        intent.putExtra("RADIO_CMD", cmd);
        intent.putExtra( "RADIO_DATA_TYPE", radioType );
        AppUtils.tryStartForegroundService(context, intent);
    }

    public static void requestRefresh( Context context )
    {
        Intent intent = new Intent( context, PlayService.class );
        intent.putExtra( "RADIO_CMD", 8 );
        AppUtils.tryStartForegroundService( context, intent );
    }

    public static void requestStop( Context context )
    {
        Intent intent = new Intent( context, PlayService.class );
        intent.putExtra( "RADIO_CMD", 2 );
        AppUtils.tryStartForegroundService( context, intent );
    }


    private void onKeepAliveTick() {
    }


    private void stopPlayback() {
        stopInfoThread();
        if (playerOne != null)
            playerOne.release();

        if ( playerTwo != null )
            playerTwo.release();

        if ( playerThree != null )
            playerThree.release();

        if ( resolveTask != null ) {
            resolveTask.cancel(true);
            resolveTask = null;
        }

        currentTitle = "";
        infoTitle = "";

        setPlayState(1, false);
    }


    public void onHeadsetButton() {
        if (playState == 3) {
            stopPlayback();

            if (notification == null) {
                publishMediaState();
            } else {
                refreshNotification();
            }
            return;
        } else if (playState == 1) {
            playRadio();
            if (notification == null) {
                publishMediaState();
            } else {
                refreshNotification();
            }
        }
    }


    void onHeadsetUnplugged() {
        if (playState == 3 || playState == 2) {
            stopPlayback();

            if (notification == null) {
                publishMediaState();
            } else {
                refreshNotification();
            }
        }
        if ( resumePending ) {
            resumePending = false;
        }
    }


    private void refreshNotification() {
        publishMediaState();
    }


    /**
     *		Get Current Type
     */
    public static int getCurrentType()
    {
        PlayService service = PlayService.getInstance();
        if (service == null)
            return 0;

        TbRadioData data = service.currentRadio;
        if (data == null)
            return 0;

        return data.dataType;
    }


    public static TbRadioData getCurrentRadio() {
        PlayService service = PlayService.getInstance();
        if (service == null)
            return null;
        return service.currentRadio;
    }


    public static int getCurrentSeq()
    {
        PlayService service = PlayService.getInstance();
        if (service == null)
            return 0;

        TbRadioData data = service.currentRadio;
        if (data == null)
            return 0;

        return data.seq;
    }


    static String getTag() {
        return TAG;
    }


    public static String getCurrentTitle(Context context) {
        PlayService service = PlayService.getInstance();
        if (service == null)
            return "";
        return service.currentTitle;
    }


    public static int currentPlayState() {
        PlayService service = PlayService.getInstance();
        if (service == null)
            return 1;
        return service.getPlayState();
    }


    public static PlayService getInstance()
    {
        return PlayService.instance;
    }


    private void updatePlaybackState() {
        PlayerEngine p = getCurrentPlayer();
        int state = PlaybackStateCompat.STATE_PAUSED;
        if (p != null && p.isPlaying())
            state = PlaybackStateCompat.STATE_PLAYING;

        long tm = 0L;

        PlaybackStateCompat.CustomAction customAction;
        PlaybackStateCompat.CustomAction.Builder b;

        b = new PlaybackStateCompat.CustomAction.Builder(ACTION_PLAY, getString(R.string.noti_play), R.drawable.ic_notification_play);
        customAction = b.build();

        b = new PlaybackStateCompat.CustomAction.Builder("empty", "empty", R.drawable.shape_test);

        customAction = new PlaybackStateCompat.CustomAction.Builder(ACTION_CLOSE,
                "close", R.drawable.ic_close).build();

        mediaSession.setPlaybackState( new PlaybackStateCompat.Builder()
                .setActions( PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE )
                .addCustomAction(b.build())
                .addCustomAction(customAction)
                .setState(state, tm, 1f)
                .build()
        );
    }

    public int getRadioType() {
        TbRadioData radio = currentRadio;
        if (radio == null)
            return 0;
        return radio.dataType;
    }

    public int getRadioSeq() {
        TbRadioData radio = currentRadio;
        if (radio == null)
            return 0;
        return radio.seq;
    }

    public int getPlayState()
    {
        return playState;
    }

    public boolean isResumePending() {
        return getPlayState() == 1 && resumePending;
    }


    public void publishMediaState() {

        PlayerEngine p = getCurrentPlayer();
        if (p == null)
            return;

        TbRadioData data = currentRadio;
        if (data == null)
            return;

        // Update Notification(MediaStyle) : force update.
        notificationMgr.showNotification(mediaSession, data, currentTitle, playState == 3);

        // Update Widgets
        updateWidgets();

        // Update PlayBackState
        updatePlaybackState();
    }

    private void refreshPlayback() {
        if (notification == null) {
            publishMediaState();
            return;
        }

        TbRadioData data = currentRadio;
        if (data == null)
            return;

        refreshNotification();
    }


    /**
     * Refresh Widgets
     */
    private void updateWidgets() {

        // Refresh Light Widget
        WowWidgetLightProvider.Companion.requestWidgetUpdate(this);

        // Refresh Dark Widget
        WowWidgetDarkProvider.Companion.requestWidgetUpdate(this);
    }


    public void shutdown() {
        FileLogger.logDebugConsole(TAG, "onBtnClose");

        networkInterrupted = false;
        if (playState != 1)
            stopPlayback();

        if (subscription != null)
            subscription.dispose();

        if (connectionCheck != null) {
            connectionCheck.removeCallbacks(null);
            connectionCheck.removeMessages(0);
            connectionCheck = null;
        }

        setPlayState(1, true);

        updateWidgets();

        if ( shouldKeepService() ) {
            onKeepAliveTick();
        }
        else {
            if (notificationMgr != null)
                notificationMgr.removeNotification(this);

            stopSelf();
        }

        RadioListStore.Companion.clear();

    }


    private boolean shouldKeepService() {
        return false;
    }


    private void openPlayer() {
        if (currentRadio == null)
            return;

        if (AppUtils.isRestrictedCode(currentRadio.linkType)) {
            if (currentRadio.linkType == 53) {
                AppUtils.openYoutube(this, currentRadio.link);
            } else {
                openTube(0);
            }
        } else {
            if (currentRadio.linkType == 61) {
                openMovie(0);
            } else {
                PlayActivity.startNewTask(getApplicationContext(), ConfigPrefs.getPlayPageType(this));
            }
        }
    }

    private void onPlayButton() {
        networkInterrupted = false;

        if (playState == 3) {
        } else if (playState == 2) {
            showToast( R.string.play_ready_msg );
            return;
        } else if (playState == 1) {
            playRadio();
        } else
            return;

        if (notification == null) {
            publishMediaState();
        } else {
            refreshNotification();
        }
    }


    private void onStopButton() {
        networkInterrupted = false;
        stopPlayback();
        if (notification == null) {
            publishMediaState();
        } else {
            refreshNotification();
        }
    }


    private void onVolumeChanged() {
        restoreVolume();
    }


    private void listenPhoneState() {
        if ( AppUtils.isOreoOrLater(this) )
            return;

        TelephonyManager manager;

        manager = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );

        if ( phoneListener != null ) {
            manager.listen( phoneListener, PhoneStateListener.LISTEN_NONE );
            phoneListener = null;
        }

        phoneListener = new CallStateListener( this );
        manager.listen( phoneListener, PhoneStateListener.LISTEN_CALL_STATE );
    }

    private void stopPhoneListening() {
        if ( phoneListener != null ) {
            TelephonyManager manager = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
            manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE );
            phoneListener = null;
        }
    }

    private void openMovie(int btnType) {
        MovActivity.start(this, currentRadio);

        setPlayState(1, true);
    }


    private void openTube(int btnType) {
        if (currentRadio != null && currentRadio.linkType == 53) {
            AppUtils.openYoutube(this, currentRadio.link);
        } else {
            Intent intent;
            if (AppUtils.isLargeScreen(this))
                intent = new Intent(this, TubeTabletActivity.class);
            else
                intent = new Intent(this, TubeActivity2.class);
            intent.putExtra("RADIO_SEQ", currentRadio.seq);
            intent.putExtra("RADIO_TYPE", currentRadio.dataType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.startActivitySafely(this, intent);
        }

        setPlayState(1, true);
    }


    /**
     *	mms url parsing
     */
    private String toMmshUrl(String url)
    {
        String newUrl;

        if ( url.startsWith("mms://") ) {
            newUrl = "mmsh://" + url.substring( 6, url.length() );
        }
        else
            newUrl = url;

        return newUrl;
    }


    /**
     *	playlist type from the url extension (pls: 2, m3u: 3, asx: 4, else 0)
     */
    private int parsePlaylistType(String url)
    {
        int qpos = url.lastIndexOf( '?' );

        if ( qpos >= 0 )
            url = url.substring( 0, qpos );     // remove parameter data

        int slashpos;
        slashpos = url.lastIndexOf( '/' );
        String ext;

        if ( slashpos >= 0 ) {
            url = url.substring( slashpos + 1, url.length() );

            int dotPos;
            dotPos = url.lastIndexOf( '.' );

            if ( dotPos >= 0 ) {
                ext = url.substring( dotPos + 1, url.length() );
                if ( ext.equalsIgnoreCase("pls" ) )
                    return 2;
                else if ( ext.equalsIgnoreCase( "m3u" ) )
                    return 3;
                else if ( ext.equalsIgnoreCase( "asx" ) )
                    return 4;
            }
        }

        int schemaPos = url.indexOf( "://" );
        if ( schemaPos >= 0 )
            ext = url.substring( 0, schemaPos );

        return 0;
    }


    /**
     *	play Radio
     */
    private boolean playRadio()
    {
        FileLogger.logDebugConsole(TAG, "playRadio");

        RadioSelectReceiver.sendRadioSelect(this, currentRadio);

        networkInterrupted = false;

        resumeAfterFocus = false;
        ducked = false;
        if (!AppUtils.checkNetworkAvailable(this)) {
            stopPlayback();
            refreshNotification();
            return false;
        }

        try {
            stopPlayback();

            if (currentRadio == null) {
                setPlayState(1, false);
                return false;
            }

            if (AppUtils.isRestrictedCode(currentRadio.linkType)) {
                openTube(currentRadio.seq);
                return true;
            }

            if (currentRadio.linkType == 61) {
                openMovie(currentRadio.seq);
                return true;
            }

            setPlayState(2, false);

            if (currentRadio.playType != 1) {
                return resolveUrlAsync();
            }
            else {
                int urlType;
                String url = toMmshUrl(currentRadio.link);
                if ( ( urlType = parsePlaylistType( url ) ) != 0 )
                    return resolveUrlByType( urlType );

                int mediaType = 3;
                if (currentRadio.linkType == 2)
                    mediaType = 1;
                else if (currentRadio.linkType == 3)
                    mediaType = 2;
                else if (currentRadio.linkType != 4) {
                    mediaType = AppUtils.getMediaType(currentRadio.link);
                }
                if (mediaType == 0) {
                    setPlayState(1, false);
                    return false;
                }

                playerType = AppUtils.resolveValidScreenMode(this, mediaType);

                PlayerEngine p = getCurrentPlayer();
                if (p != null) {
                    p.play(getApplicationContext(), currentRadio.link, currentRadio.seq, currentRadio.dataType);

                    setupDrive();
                }

                restoreVolume();

                if (currentRadio.dataType == 1) {
                    FavoriteStore.add(this, currentRadio.seq);
                } else if (currentRadio.dataType == 2) {
                    Gson gson = new Gson();
                    ConfigPrefs.setPlayBoardData(this, gson.toJson(currentRadio));
                }
            }

            return true;
        }
        catch (Exception e) {
            FileLogger.logErrorConsole( TAG, "playRadio exception : " + e.getMessage() );
            return false;
        }
    }


    /**
     *	Restore Volume
     */
    private void restoreVolume() {
        PlayerEngine p = getCurrentPlayer();
        if ( p != null ) {
            try {
                p.setVolume(1f, 1f);
            }
            catch ( Exception e ) {

            }
        }
    }


    /**
     *	resolve url
     */
    private boolean resolveUrlAsync() {

        // Detect remote resolver type

        switch ( currentRadio.playType )
        {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
                break;
            default:
                setPlayState(1, false);
                return false;
        }

        int type;
        switch ( currentRadio.playType ) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
                type = currentRadio.playType;
                break;
            default:
                setPlayState(1, false);
                return false;
        }

        UrlResolveTask task = new UrlResolveTask(currentRadio.link, type, 0);
        task.execute();

        resolveTask = task;

        return true;
    }


    private boolean resolveUrlByType( int type )
    {
        UrlResolveTask task = new UrlResolveTask(currentRadio.link, 1, type);
        task.execute();
        resolveTask = task;
        return true;
    }


    /**
     *	on PlayCompleted
     */
    void onPlayerCompleted(boolean result) {
        if (result) {
            setPlayState(3, false);
            refreshNotification();

            if (currentRadio.songTitle) {
                startInfoThread(currentRadio.seq, currentRadio.link, currentRadio.dataType);
            }
        } else {
            stopPlayback();
            refreshNotification();
        }

        Intent intent = new Intent();
        intent.setAction(PlayService.ACTION_PLAY_COMPLETED);
        intent.putExtra("Result", result);
        sendBroadcast(intent);
    }


    /**
     *	Start Info Thread
     */
    void startInfoThread(int radioSeq, String wsUrl, int radioType) {
        if (infoThread != null)
            stopInfoThread();

        infoThread = new InfoFetchThread(this, radioSeq, wsUrl, radioType);
        infoThread.start();
    }


    /**
     *	Stop Info Thread
     */
    void stopInfoThread() {
        if (infoThread != null) {
            try {
                infoThread.stopFetching();
            } catch (Exception ex) {
            }

            infoThread = null;
        }
    }


    private void setPlayState(int state, boolean force) {
        if (force || playState != state) {
            TbRadioData data = currentRadio;
            int radioSeq = 0;
            int radioType;
            if (data != null) {
                radioSeq = data.seq;
                radioType = data.dataType;
            } else {
                radioType = 0;
            }

            playState = state;

            int newNotifyState = notifyState;
            if (state != 1 && state != 0) {
                if (state == 2 || state == 3) {
                    setNotifyState(1);
                }
            } else {
                newNotifyState = 2;
            }

            if (notifyState != newNotifyState) {
                notifyState = newNotifyState;
            }

            PlayStateReceiver.sendStateChanged(this, radioSeq, state, radioType);
        }
    }


    private void onUrlResolved(boolean result, String resolved) {
        if (resolveTask == null) {
            return;
        }

        resolveTask = null;

        TbRadioData radio = currentRadio;
        if ( radio == null ) {
            return;
        }

        if ( !result ) {
            setPlayState(1, false);
            return;
        }

        radio.resolvedUrl = resolved;

        // Streaming...
        try {
            int mediaType;
            if (currentRadio.linkType == 2)
                mediaType = 1;
            else if (currentRadio.linkType == 3)
                mediaType = 2;
            else if (currentRadio.linkType != 4) {
                mediaType = AppUtils.getMediaType( resolved );
            }
            else
                mediaType = 3;

            if (mediaType == 0) {
                setPlayState(1, false);
                return;
            }

            playerType = AppUtils.resolveValidScreenMode(this, mediaType);

            PlayerEngine p = getCurrentPlayer();
            if (p != null) {
                p.play( getApplicationContext(), radio.resolvedUrl, radio.seq, radio.dataType );

                setupDrive();
            }

            restoreVolume();

            if ( radio.dataType == 1 )
                FavoriteStore.add( this, radio.seq );
        }
        catch ( Exception e )	{
            FileLogger.logErrorConsole( TAG, "playRadio exception : " + e.getMessage() );
        }
    }

    private void setupDrive() {
        try {
            int id = Build.VERSION.SDK_INT;
            if (id >= 26) {
                if ( AppUtils.isOreoOrLater( this ) ) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

                    AudioFocusRequest.Builder afb = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(true);
                    if (Build.VERSION.SDK_INT >= 32) {
                        afb = AudioFocusHelper.setForceDucking(afb, true);
                    }
                    AudioFocusRequest mAudioFocusRequest;
                    mAudioFocusRequest = afb.setOnAudioFocusChangeListener(audioFocusListener).build();

                    audioManager.requestAudioFocus(mAudioFocusRequest);
                }
            }
        }
        catch ( Exception e ) {
            Log.e(TAG, "setAudioFocus: " + e.getLocalizedMessage());
        }
    }

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(PlayService.getTag(), "onAudioFocusChange() : onAudioFocusChange");
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN");
                    if (resumeAfterFocus) {
                        playRadio();
                    } else {
                        if (ducked)
                            restoreDucking();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_LOSS");
                    if (playState != 3 && playState != 2)
                        break;
                    // Focus is lost permanently, so turn off the streaming music.
                    stopPlayback();
                    refreshNotification();
                    resumeAfterFocus = false;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_LOSS_TRANSIENT");
                    if (playState != 3 && playState != 2)
                        break;
                    // Focus temporarily lost, so stop the streaming music and resume it on gain.
                    stopPlayback();
                    refreshNotification();
                    resumeAfterFocus = true;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    duckVolume();
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.d(PlayService.getTag(), "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;
            }
        }
    };


    void restoreDucking() {
        restoreVolume();
        ducked = false;
    }

    void duckVolume() {
        PlayerEngine p = getCurrentPlayer();
        if ( p != null ) {
            try {
                p.setVolume(0.1f, 0.1f);
            }
            catch ( Exception e ) {
                return;
            }
        }

        ducked = true;
    }

    private PlayerEngine getCurrentPlayer() {
        if ( playerType == 1 )
            return playerOne;
        else if ( playerType == 2 )
            return playerTwo;
        else if ( playerType == 3 )
            return playerThree;
        return null;
    }
}
