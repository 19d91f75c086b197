/*
 * Plays a radio entry's link as video on a SurfaceView using the Vitamio MediaPlayer. onCreate
 * finds the entry from two intent extras and registers the surface callback. A player is built
 * once a surface exists, either from surfaceCreated or from onResume when the surface outlived a
 * pause. Playback starts only after both the prepared callback and a nonzero size callback have
 * arrived, in either order, tracked through shared flags. onPause and onDestroy release the player
 * and clear those flags, so the next load starts fresh.
 */
package com.cynedor.wowradio.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import app.player.FileLogger;

import repository.RadioRepository;

import app.util.AppUtils;

public class MovActivity extends BaseActivity {
    private static final String TAG = "MovActivity";

    /**
     * Filled by the size callback and applied to the surface in startPlayback; reset to 0 whenever
     * the player is released.
     */
    int videoWidth = 0; // 비디오 가로 사이즈
    int videoHeight = 0; // 비디오 세로 사이즈
    boolean videoSizeKnown = false; // 비디오 사이즈 측정 유무
    boolean prepared = false; // 준비 완료 유무
    /**
     * Tracks whether the surface currently exists, so onResume knows whether surfaceCreated will
     * still fire for it.
     */
    boolean surfaceReady = false; // 서피스 존재 유무
    SurfaceView surfaceView;

    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    TbRadioData radioData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mov);

        // Without an initialized Vitamio library the player cannot be used, so the screen closes
        // before any view setup.
        if (!Vitamio.isInitialized(this)) {

            finish();
            return;
        }

        Intent intent = getIntent();
        int radioSeq = intent.getIntExtra("RADIO_SEQ", -1);
        int radioType = intent.getIntExtra("RADIO_TYPE", -1);

        // Both extras default to -1, and the request is rejected only when both are negative, so
        // one valid value is enough to try a lookup.
        if (radioSeq < 0 && radioType < 0) {
            Toast.makeText(this, getText(R.string.bad_access), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        radioData = RadioRepository.Companion.findRadio(this, radioSeq, radioType);

        // An entry that cannot be found closes the screen without a toast, unlike the
        // missing-extras case.
        if (radioData == null) {
            finish();
            return;
        }

        surfaceView = findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the surface outlived the pause, surfaceCreated will not fire again, so load here.
        if (surfaceReady && mediaPlayer == null) {
            loadVideo2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released on every pause, so coming back always builds a new one rather
        // than resuming the old stream.
        releasePlayer();
        resetState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // releasePlayer null-checks, so running it again after onPause does nothing extra.
        releasePlayer();
        resetState();

        AppUtils.applyEnterLeftTransition(this);
    }

    void resetState()
    {
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeKnown = false;
    }

    // 비디오 로드하는 시작코드.
    void loadVideo2()
    {
        // Builds a new player for the entry's link and starts asynchronous preparation; the
        // listeners attached below call startPlayback once preparation and size are both known.
        // Any exception is only logged, and the screen stays open without playback.
        String url = radioData.link;

        try {

            mediaPlayer = new MediaPlayer(this);

            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(errorListener);

            // Lets the hardware volume keys adjust the music stream while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch (Exception e)
        {
            FileLogger.logErrorConsole(TAG, "loadVideo() exception : " + e.getMessage());
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flag is set before loading, so onResume skips a second load while this surface
            // lives.
            surfaceReady = true;
            loadVideo2();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            FileLogger.logDebugConsole(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            FileLogger.logDebugConsole(TAG, "surfaceDestroyed");
        }
    };

        MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mPlayer, int percent) {
            FileLogger.logDebugConsole(TAG, "onBufferingUpdate()");
        }
    };

    // 재생 끝난 콜백 함수
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mPlayer) {
            FileLogger.logDebugConsole(TAG, "onCompletion()");
        }
    };

    // 준비할 콜백 함수
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mPlayer) {

            // Half of the start condition: if the size arrived first, playback begins here;
            // otherwise the size listener starts it.
            prepared = true;

            if (videoSizeKnown) {

                startPlayback();
            }
        }
    };

    void startPlayback() {

        // Sizes the surface buffer to the video, so a 640x360 stream gets a 640x360 buffer.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        mediaPlayer.start();
    }

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mPlayer, int width, int height) {

            // Size reports with a zero dimension are ignored, so videoSizeKnown stays false and
            // playback keeps waiting.
            if (width == 0 || height == 0)
            {
                return;
            }

            videoSizeKnown = true;
            videoWidth = width;
            videoHeight = height;

            if (prepared) {

                startPlayback();
            }
        }
    };

    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mPlayer, int errorCode, int extraCode) {

            return true;
        }
    };

    void releasePlayer() {

        // The null check lets both pause and destroy call this. Nulling the field is what lets
        // onResume detect that a new player is needed.
        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Passes only the entry's seq and dataType, and the activity looks the entry up again.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity. Returns false
     * instead of throwing if startActivity fails.
     */
    public static boolean start(Context context, TbRadioData radioData) {

        try {

            Intent intent = new Intent(context, MovActivity.class);
            intent.putExtra("RADIO_SEQ", radioData.seq);
            intent.putExtra("RADIO_TYPE", radioData.dataType);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            return true;
        } catch (Exception e) {

            return false;
        }
    }
}
