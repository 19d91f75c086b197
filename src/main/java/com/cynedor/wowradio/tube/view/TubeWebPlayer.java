/*
 * WebView that hosts a page-side JavaScript video player and drives it through javascript: URLs
 * such as loadYt, playTube, pauseTube, seekTube and stopTube. setupPlayer must be called first: it
 * configures the WebView, exposes AppBridge to the page as "MyApp" and loads the player page. The
 * page reports readiness, duration, position, errors and state changes back through AppBridge,
 * which caches them in fields and forwards them to the PlayerListener. loadVideoId does nothing
 * until the page has signalled ready. The ready signal reaches the listener through ReadyHandler;
 * other callbacks reach it directly, and EventHandler can serve as the listener to re-post them to
 * a looper.
 */
package com.cynedor.wowradio.tube.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class TubeWebPlayer  extends WebView {

    private final static String TAG = TubeWebPlayer.class.getSimpleName();

    String m_strVideoUrl = "";
    String m_strTubeUrl = "";
    
    /**
     * Created in every constructor, so a Handler's usual binding to the current thread's looper
     * ties it to the thread that built the view.
     */
    ReadyHandler handler;
    PlayerListener listener;
    
    int duration = 0;
    int position = 0;
    /**
     * Last state code reported by the page; it is written only by onYtPlayerStateChange.
     */
    int playerState = 0;

    /**
     * Gates loadVideoId; it is cleared by setupPlayer and set only by onYtPlayerReady.
     */
    boolean ready = false;
    /**
     * Set when a load script is sent and cleared by the next state 1 (PLAYING) report.
     */
    boolean loaded = false;
    /**
     * Tracks WebView onPause/onResume; while true, a ready signal does not reach the listener.
     */
    private boolean paused = false;

    public interface PlayerListener {
        void onError(String err);
        
        void onReady();
        
        void onDuration(int duration);
        
        void onPosition(int position);
        
        void onStateChange(int state, int duration, int position);        
    }

    public TubeWebPlayer(android.content.Context context) {
        super(context);
        initHandler(context);
    }

    public TubeWebPlayer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public TubeWebPlayer(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler(context);
    }

    private void initHandler(final Context context) {
        handler = new ReadyHandler();
    }
    
    public void loadVideo(String videoUrl) {
        loadVideoId(videoUrl);
    }

    public void setupPlayer(Context context, String tubeUrl) {

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);          // 웹뷰에 잇는 JAVA SCRIPT를 사용가능 하도록 변경
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);// 로컬스트리지 사용
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //javascript가 window.open()을 사용할 수 있도록 설정"
        webSettings.setMediaPlaybackRequiresUserGesture(false); //사용자 조작 없이 미디어 자동 재생
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.setWebChromeClient(new WebChromeClient());
        
        m_strTubeUrl = tubeUrl;

        setPadding(0,0,0,0);
        webSettings.setLoadWithOverviewMode(true);         // 화면 사이즈 맞추기 허용
        webSettings.setUseWideViewPort(true);               // 화면 사이즈 맞추기 허용
        setVerticalScrollBarEnabled(false);                 //스크롤바 숨김
        setHorizontalScrollBarEnabled(false);                 //스크롤바 숨김
        setActivated(true);

        // The interface must be registered before loadUrl so that the loaded page can see the
        // "MyApp" object.
        addJavascriptInterface(new AppBridge(), "MyApp");
        
        loadUrl(m_strTubeUrl);        
		Log.e(TAG, "m_strTubeUrl : " + m_strTubeUrl);
        // loadUrl returns before the page is ready, so readiness is set later by the page through
        // onYtPlayerReady.
        ready = false;
    }    
    
    public void loadVideoId(String videoId) {
        Log.d(TAG, "loadYt()");
        // Calls made before the ready signal are dropped, not queued.
        if(!ready) return;

        try {

            setActivated(true);
            // escape the id so it cannot break out of the JavaScript string literal
            String safeId = videoId == null ? null : videoId.replace("\\", "\\\\").replace("'", "\\'");
            // A null id makes %s produce the text null, so the script becomes loadYt('null').
            loadUrl(String.format("javascript:loadYt('%s')", safeId));        
            loaded = true;
        } catch (Exception e) {
            Log.e(TAG, "loadYoutube() exception : " + e.getMessage());
        }
    }
    
    public void pauseVideo(){
        Log.d(TAG, "pauseTube()");
        try {
            setActivated(true);
            String strScr = "javascript:pauseTube()";
            loadUrl(strScr);

        } catch (Exception e) {
            Log.e(TAG, "pauseTube() exception : " + e.getMessage());
        }
    }

    public void playVideo(){
        Log.d(TAG, "playTube()");
        try {
            setActivated(true);
            String strScr = "javascript:playTube()";
            loadUrl(strScr);
        } catch (Exception e) {
            Log.e(TAG, "playTube() exception : " + e.getMessage());
        }
    }

    public void seekTo(int pos) {
        Log.d(TAG, "seekTube()");
        try {
            // %d is formatted with Locale.ROOT, so pos is always written in ASCII digits.
            String strScr = String.format(Locale.ROOT, "javascript:seekTube(%d)", pos);
            setActivated(true);
            loadUrl(strScr);

        } catch (Exception e) {
            Log.e(TAG, "pauseTube() exception : " + e.getMessage());
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void stopVideo() {
        Log.d("Tube", "stopTube()");
        try {
            setActivated(true);
            String strScr = "javascript:stopTube()";
            loadUrl(strScr);
        } catch (Exception e) {
            Log.e(TAG, "stopTube() exception : " + e.getMessage());
        }
    }
    
    /**
     * The flag is set after the WebView pauses and cleared after it resumes, so only ready signals
     * that arrive while paused are suppressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        paused = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        paused = false;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        hasFocus();

        return super.onTouchEvent(event);
    }       

    /**
     * Adapter that can be passed to setListener: each PlayerListener call packs its arguments into
     * a Bundle and posts a Message to this Handler's looper. Codes 1 to 5 stand for state, ready,
     * error, position and duration. handleMessage then calls the matching handleX hook on that
     * looper. The hooks do nothing by default and are meant to be overridden.
     */
    public static class EventHandler extends Handler implements PlayerListener {
        
        public void handleError(String err) {
            
        }
        
        public void handleReady() {
            
        }
        
        public void handleDuration(int duration) {
            
        }
        
        public void handlePosition(int position) {
            
        }
        
        public void handleStateChange(int state, int duration, int position) {
            
        }
        
        @Override
        public void onError(String err) {
            // A Message with code 3 carries the text under the key "msg", which handleMessage
            // reads back for handleError.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", err);
            msg.what = 3;
            msg.setData(bundle);
            sendMessage(msg);
            
        }
        
        @Override
        public void onReady() {            
            Message msg = new Message();
            msg.what = 2;            
            sendMessage(msg);
        }
        
        @Override
        public void onDuration(int duration) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("duration", duration);
            msg.what = 5;
            msg.setData(bundle);
            sendMessage(msg);
        }
        
        @Override
        public void onPosition(int position) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            msg.what = 4;
            msg.setData(bundle);
            sendMessage(msg);
        }
        
        @Override
        public void onStateChange(int state, int duration, int position) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("state", state);
            bundle.putInt("duration", duration);
            bundle.putInt("position", position);
            msg.what = 1;
            msg.setData(bundle);
            sendMessage(msg);
        }
        
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();            
            int msgId = msg.what;
            // Codes other than 1 to 5 are ignored.
            switch(msgId) {
            case 1:
                handleStateChange(bundle.getInt("state"), 
                                    bundle.getInt("duration"), 
                                    bundle.getInt("position"));
                break;
                
            case 2:
                handleReady();
                break;
                
            case 3:
                handleError(bundle.getString("msg"));
                break;
                
            case 4:
                handlePosition(bundle.getInt("position"));
                break;
                
            case 5:
                handleDuration(bundle.getInt("duration"));
                break;
            }
        }        
    }
    
    /**
     * Methods exposed to the page's JavaScript as "MyApp". By the usual WebView behaviour they run
     * on a WebView background thread rather than the UI thread. They update the cached fields and
     * call the listener on that thread.
     */
    class AppBridge
    {
        @JavascriptInterface
        public void getCurrentTime(final int curTime)
        {
            Log.d(TAG, "setCurrentTime : " + curTime);

            position = curTime;
            if (listener != null) {
                listener.onPosition(curTime);
            }

        }

        /**
         * getDuration and onYtDuration do the same thing, so the page can report duration under
         * either name.
         */
        @JavascriptInterface
        public void getDuration(final int totalTime)
        {
            Log.d(TAG, "setDuration : " + totalTime);

            duration = totalTime;
            if (listener != null) {
                listener.onDuration(totalTime);
            }
        }

        @JavascriptInterface
        public void onYtDuration(final int totalTime)
        {
            Log.d(TAG, "setDuration : " + totalTime);

            duration = totalTime;
            if (listener != null) {
                listener.onDuration(totalTime);
            }
        }

        @JavascriptInterface
        public void onYtPlayerError(String error) {
            Log.d(TAG, "onYtPlayerError : " + error);

            if (listener != null) {
                listener.onError(error);
            }
        }

        @JavascriptInterface
        public void onYtPlayerReady() {
            Log.d(TAG, "onYtPlayerReady");
            // Unless paused, the listener's onReady runs once, via the handler on its looper.
            ready = true;

            if(!paused) {
                // Code 1 is the only message ReadyHandler handles, and it calls listener.onReady
                // on the handler's thread.
                handler.sendEmptyMessage(1);
            }
        }

        @JavascriptInterface
        public void onYtPlayerStateChange(int playerState, int duration, int position)
        {

            // strState is used only for the log line below.
            int state = playerState;
            String strState = "";
            switch (state){
                case -1:
                    strState = "ERROR";
                    break;
                case 0:
                    strState = "ENDED";
                    break;
                case 1:
                    strState = "PLAYING";
                    break;
                case 2:
                    strState = "PAUSED";
                    break;
                case 3:
                    strState = "BUFFERING";
                    break;
                case 5:
                    strState = "CUED";
                    break;
                default:
                    strState = "";
                    break;
            }

            // The duration and position parameters hide the fields with the same names, so here
            // they are only forwarded to the listener and not cached.
            TubeWebPlayer.this.playerState = playerState;
            // A PLAYING report after loadVideoId clears loaded, which marks the requested video as
            // started.
            if (state == 1 && loaded) {
                loaded = false;
            }

            Log.d(TAG, "onYtPlayerStateChange : " + strState);            
            
            if (listener != null) {
                listener.onStateChange(playerState, duration, position);
            }
        }

        @JavascriptInterface
        public void onYtPosition(final int pos) {
            position = pos;
            if (listener != null) {
                listener.onPosition(pos);
            }
        }
    }


    //강제로 핸들러를 태워서 웹에서 밖으로 기능을 빼주는 함수
    class ReadyHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            // A listener set after the message was posted still receives onReady, because the
            // listener is read when the message is handled.
            switch (msg.what)
            {
                case 1: {
                    if (listener != null) {
                        listener.onReady();
                    }
                }
                break;
            }
        }
    }    
    
}
