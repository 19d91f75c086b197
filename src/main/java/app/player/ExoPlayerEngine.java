/*
 * Plays a stream URL through ExoPlayer on behalf of the PlayerEngine base class, keeping at most
 * one player instance, in the player field. play and playSimple both release any current player
 * and build a new one. Each then picks a media source from the URL in createMediaSource, attaches
 * a listener, and starts preparation with playWhenReady set. The listener turns player state
 * changes into base states through setState and reports buffering and errors to the base
 * listeners. In play alone, it also reads ICY stream titles and broadcasts them with the station's
 * id and type. release, and stop which calls it, tear the player down and set the state back to 1.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayStateReceiver;

import repository.RadioRepository;
import app.util.AppUtils;
import app.util.IcyParser;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

public class ExoPlayerEngine extends PlayerEngine {

    private static final String TAG = "j";

    /**
     * The current player: null before the first play, after release or stop, and after a setup
     * failure in play. isPlaying, release and setVolume check it for null before use.
     */
    ExoPlayer player;
    /**
     * Holds the application context that play saves for the metadata listener. It is held weakly,
     * and onMetadata skips the title broadcast once it has been cleared.
     */
    private WeakReference<Context> contextRef;

    public ExoPlayerEngine() {
        super(3);
    }

    /**
     * Picks a source from the URL text alone. Any URL containing "rtmp" goes through the RTMP data
     * source. Otherwise the library infers a content type from the URI and the switch picks a
     * factory. Example: a URL ending in .m3u8 is inferred as type 2 and gets an HLS source. One
     * ending in .mp3 falls to the default branch and gets a progressive source with the default
     * extractors.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Context context, String mediaUrl) {

        Util.getUserAgent(context, "ExoPlayer-code");

        Uri uri = Uri.parse(mediaUrl);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        if (mediaUrl.contains("rtmp")) {
            com.google.android.exoplayer2.source.MediaSource rtmpMediaSource =
                    new ProgressiveMediaSource.Factory(new com.google.android.exoplayer2.ext.rtmp.RtmpDataSource.Factory())
                            .createMediaSource(mediaItem);
            return rtmpMediaSource;
        } else {
            // Shared by the DASH, HLS and progressive branches. The RTSP factory takes no data
            // source factory here.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
            int type = Util.inferContentType(uri);
            // 0, 2 and 3 get their own source; every other type is played as progressive media
            switch (type) {
                case 0:
                    return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                case 2:
                    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                case 3:
                    return new RtspMediaSource.Factory().createMediaSource(mediaItem);
                default:
                    com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
                    return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                            .createMediaSource(mediaItem);
            }
        }
    }

    /**
     * Builds a new player on each call. The bandwidth meter is the library's per-process
     * singleton, so its estimates carry over from one player to the next. The track selector is
     * new each time.
     */
    private ExoPlayer createPlayer(Context context) {
        return new SimpleExoPlayer.Builder(context)
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(context))
                .setTrackSelector(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context))
                .build();
    }

    @Override
    public boolean isPlaying() {
        // No player exists before the first play or after release or stop, so this reports false
        // instead of touching a null player.
        if (player == null) {
            return false;
        }

        return player.isPlaying();
    }

    /**
     * Replaces any current playback with the given URL. It returns true once preparation has
     * started, not once audio is heard. It returns false when any setup step threw, after tearing
     * down a partly built player. Later outcomes arrive only through the state, buffering and
     * error listeners.
     */
    @Override
    public boolean play(final Context context, String url, final int radioId, final int radioType) {

        // ICY metadata is read only for the matching station: always for type 2, else as the station sets it
        boolean parseIcy = false;
        // With no record found, ICY parsing stays off. A returned record is used only if its seq
        // and dataType equal the requested id and type.
        TbRadioData radioData = RadioRepository.query.findRadio(context, radioId, radioType);
        if (radioData != null && radioData.seq == radioId && radioData.dataType == radioType){
            parseIcy = radioData.dataType == 2 ? true : radioData.songTitle;
        }

        // Only the application context is kept, and only weakly, for the metadata broadcasts made
        // later from the listener.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        try {
            // Releasing first keeps a single player alive. release also sets state 1, which
            // notifies the state listener before the new player starts.
            if (player != null) {
                release();
            }
            // The player is built on the application context. createMediaSource below still
            // receives the caller's context.
            player = createPlayer(context.getApplicationContext());

            com.google.android.exoplayer2.source.MediaSource source = createMediaSource(context, url);
            player.setMediaSource(source);
            // Copied into a final local because the anonymous listener can capture only
            // effectively final variables, and parseIcy is assigned twice above.
            final boolean icyActive = parseIcy;
            player.addListener(
                    new Player.Listener() {
                        @Override
                        public void onPlayWhenReadyChanged(boolean playWhenReady, int value) {
                            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, value);
                        }

                        @Override
                        public void onSurfaceSizeChanged(int first, int second) {
                            Player.Listener.super.onSurfaceSizeChanged(first, second);
                        }

                        @Override
                        public void onIsPlayingChanged(boolean flag) {
                            Player.Listener.super.onIsPlayingChanged(flag);
                        }

                        @Override
                        public void onLoadingChanged(boolean flag) {
                            Player.Listener.super.onLoadingChanged(flag);
                        }

                        @Override
                        public void onPositionDiscontinuity(int value) {
                            Player.Listener.super.onPositionDiscontinuity(value);
                        }

                        @Override
                        public void onAvailableCommandsChanged(Player.Commands data) {
                            Player.Listener.super.onAvailableCommandsChanged(data);
                        }

                        @Override
                        public void onSeekProcessed() {
                            Player.Listener.super.onSeekProcessed();
                        }

                        // Example: a live stream that falls behind its window gives 1002. With an
                        // error listener set, the method ends there and the player is not stopped,
                        // leaving the next step to that listener. Any other error, or either of
                        // those two with no listener, stops playback only while the engine state
                        // is 2. In any other state this method does nothing.
                        @Override
                        public void onPlayerError(ExoPlaybackException error) {

                            // Errors 1002 and 2001 go to the error listener when one is set
                            if (errorCode(error) == 1002 ||
                                    errorCode(error) == 2001) {
                                if (errorListener != null) {
                                    errorListener.onError();
                                    return;
                                }
                            }
                            if (getState() == 2) {
                                if (bufferingListener != null) {
                                    bufferingListener.onBuffering(false);
                                }
                                // stop releases the player and sets state 1, so the next play
                                // builds a fresh player.
                                stop();
                            }
                        }

                        @Override
                        public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int value) {
                            Player.Listener.super.onPositionDiscontinuity(first, second, value);
                        }

                        @Override
                        public void onTimelineChanged(Timeline data, int value) {
                            Player.Listener.super.onTimelineChanged(data, value);
                        }

                        @Override
                        public void onPlayerStateChanged(boolean flag, int value) {
                            Player.Listener.super.onPlayerStateChanged(flag, value);
                        }

                        @Override
                        public void onEvents(Player source, Player.Events data) {
                            Player.Listener.super.onEvents(source, data);
                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean flag) {
                            Player.Listener.super.onShuffleModeEnabledChanged(flag);
                        }

                        @Override
                        public void onDeviceInfoChanged(com.google.android.exoplayer2.device.DeviceInfo data) {
                            Player.Listener.super.onDeviceInfoChanged(data);
                        }

                        @Override
                        public void onCues(List list) {
                            Player.Listener.super.onCues(list);
                        }

                        @Override
                        public void onMediaMetadataChanged(MediaMetadata data) {
                            Player.Listener.super.onMediaMetadataChanged(data);
                        }

                        @Override
                        public void onPlaybackSuppressionReasonChanged(int value) {
                            Player.Listener.super.onPlaybackSuppressionReasonChanged(value);
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray data, TrackSelectionArray selection) {
                            Player.Listener.super.onTracksChanged(data, selection);
                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters data) {
                            Player.Listener.super.onPlaybackParametersChanged(data);
                        }

                        @Override
                        public void onMediaItemTransition(MediaItem mediaItem, int value) {
                            Player.Listener.super.onMediaItemTransition(mediaItem, value);
                        }

                        @Override
                        public void onIsLoadingChanged(boolean flag) {
                            Player.Listener.super.onIsLoadingChanged(flag);
                        }

                        @Override
                        public void onVolumeChanged(float value) {
                            Player.Listener.super.onVolumeChanged(value);
                        }

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {

                            // Player states 2 and 3 are kept; every other state maps to 1
                            int state = 1;
                            switch (playbackState) {
                                case 2:
                                    state = 2;
                                    break;
                                case 3:
                                    state = 3;
                                    break;
                                default:
                                    state = 1;
                                    break;
                            }

                            // setState ignores repeats, so two state-2 events in a row notify the
                            // state listener once.
                            setState(state);

                            // The buffering listener receives true only on reaching state 3, and
                            // false only from onPlayerError. Entering state 2 does not call it.
                            if (state == 3) {
                                if (bufferingListener != null) {
                                    bufferingListener.onBuffering(true);
                                }
                            }
                        }

                        @Override
                        public void onVideoSizeChanged(VideoSize data) {
                            Player.Listener.super.onVideoSizeChanged(data);
                        }

                        @Override
                        public void onMetadata(Metadata metadata) {

                            // icyActive was fixed when play ran, so for stations without title
                            // parsing every metadata event is dropped here.
                            if (icyActive == false) {
                                return;
                            }

                            final int length = metadata.length();
                            // Only the first IcyInfo entry in a batch is handled. The return below
                            // skips any later entries.
                            for (int j = 0; j < length; j++) {
                                Metadata.Entry metadataEntry = metadata.get(j);

                                if (metadataEntry instanceof IcyInfo) {

                                    String ret = null;
                                    byte[] bytes = ((IcyInfo) metadataEntry).rawMetadata;

                                    // Bytes that IcyParser does not accept as UTF-8 are decoded as
                                    // EUC-KR instead.
                                    if (IcyParser.isUtf8(bytes)) {
                                        ret = new String(bytes, kotlin.text.Charsets.UTF_8);
                                    } else {
                                        ret = new String(bytes, Charset.forName("euc-kr"));
                                    }

                                    Log.d(getTag(), "onMetadata: " + ret);

                                    // If the parsed text has no StreamTitle key, title is null.
                                    Map<?, ?> map = IcyParser.parse(ret);
                                    String title = (String) map.get("StreamTitle");

                                    Context appContext = contextRef.get();
                                    // The title is broadcast only while the application context is
                                    // still reachable and the title has text. It is sent together
                                    // with the radioId and radioType passed to play.
                                    if (appContext != null && AppUtils.isEmptyString(title) == false) {
                                        PlayStateReceiver.sendTitleChanged(appContext, radioId, title, radioType);
                                    }

                                    return;
                                }
                            }
                        }

                        @Override
                        public void onDeviceVolumeChanged(int value, boolean flag) {
                            Player.Listener.super.onDeviceVolumeChanged(value, flag);
                        }

                        @Override
                        public void onRenderedFirstFrame() {
                            Player.Listener.super.onRenderedFirstFrame();
                        }
                    }
            );
            // playWhenReady is set before prepare, so playback begins as soon as the player is
            // ready, with no separate start call.
            player.setPlayWhenReady(true);
            player.prepare();
            return true;

        } catch (Exception e) {
            // Any exception from the setup steps above lands here.
            Log.e(TAG, "play exception1 :" + e.getMessage());
            try {
                // If createPlayer itself threw, player is already null from release, so setState
                // is skipped here; release has already set state 1.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                    setState(1);
                }
            } catch (Exception e1) {
                Log.e(TAG, "play exception2 :" + e1.getMessage());
            }
            return false;
        }
    }

    Toast toast = null;

    /**
     * Static accessor for TAG, used by the metadata listener's debug log.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * The error code of a playback error as the player's later versions number them: 1002 when the
     * source fell behind the live window, 2001 when the network connection failed, 1000 otherwise.
     */
    static int errorCode(ExoPlaybackException error) {
        // Only source errors can get 1002 or 2001; every other error type gets 1000. This check
        // must come first, because the library's getSourceException throws for any type but
        // TYPE_SOURCE.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return 1000;
        }
        java.io.IOException cause = error.getSourceException();
        if (cause instanceof BehindLiveWindowException) {
            return 1002;
        }
        // The class must match exactly, so a subclass of HttpDataSourceException fails this test.
        // An open failure caused by a socket timeout also falls through. Example: an open failure
        // caused by an unknown host gives 2001, while the same failure caused by
        // SocketTimeoutException gives 1000.
        if (cause.getClass() == HttpDataSource.HttpDataSourceException.class
                && ((HttpDataSource.HttpDataSourceException) cause).type == HttpDataSource.HttpDataSourceException.TYPE_OPEN
                && !(cause.getCause() instanceof java.net.SocketTimeoutException)) {
            return 2001;
        }
        return 1000;
    }

    @Override
    public void release() {
        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
                player.addListener(null);
                player = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "release exception :" + e.getMessage());
        }
        setState(1);
    }

    @Override
    public void setVolume(float volume, float pan) {
        Log.e(TAG, "setVolume : " + volume);
        try {
            if (player != null) {
                player.setVolume(volume);
            }
        } catch (Exception e) {
            Log.e(TAG, "setVolume exception : " + e.getMessage());
        }
    }

    /**
     * Same setup as play, but with no station lookup and no ICY titles. It builds the player on
     * the given context, not the application context, and leaves contextRef unchanged. On a player
     * error it only reports buffering false, without stopping the player or calling the error
     * listener. A setup exception returns false without touching the state.
     */
    public boolean playSimple(final Context context, String mediaUrl) {
        try {
            if (player != null) {
                release();
            }
            player = createPlayer(context);

            com.google.android.exoplayer2.source.MediaSource source = createMediaSource(context, mediaUrl);

            player.setMediaSource(source);
            player.addListener(
                    new Player.Listener() {
                        @Override
                        public void onPlayWhenReadyChanged(boolean playWhenReady, int value) {
                            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, value);
                        }

                        @Override
                        public void onSurfaceSizeChanged(int first, int second) {
                            Player.Listener.super.onSurfaceSizeChanged(first, second);
                        }

                        @Override
                        public void onIsPlayingChanged(boolean flag) {
                            Player.Listener.super.onIsPlayingChanged(flag);
                        }

                        @Override
                        public void onLoadingChanged(boolean flag) {
                            Player.Listener.super.onLoadingChanged(flag);
                        }

                        @Override
                        public void onPositionDiscontinuity(int value) {
                            Player.Listener.super.onPositionDiscontinuity(value);
                        }

                        @Override
                        public void onAvailableCommandsChanged(Player.Commands data) {
                            Player.Listener.super.onAvailableCommandsChanged(data);
                        }

                        @Override
                        public void onSeekProcessed() {
                            Player.Listener.super.onSeekProcessed();
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            if (bufferingListener != null) {
                                bufferingListener.onBuffering(false);
                            }
                        }

                        @Override
                        public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int value) {
                            Player.Listener.super.onPositionDiscontinuity(first, second, value);
                        }

                        @Override
                        public void onTimelineChanged(Timeline data, int value) {
                            Player.Listener.super.onTimelineChanged(data, value);
                        }

                        @Override
                        public void onPlayerStateChanged(boolean flag, int value) {
                            Player.Listener.super.onPlayerStateChanged(flag, value);
                        }

                        @Override
                        public void onEvents(Player source, Player.Events data) {
                            Player.Listener.super.onEvents(source, data);
                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean flag) {
                            Player.Listener.super.onShuffleModeEnabledChanged(flag);
                        }

                        @Override
                        public void onDeviceInfoChanged(com.google.android.exoplayer2.device.DeviceInfo data) {
                            Player.Listener.super.onDeviceInfoChanged(data);
                        }

                        @Override
                        public void onCues(List list) {
                            Player.Listener.super.onCues(list);
                        }

                        @Override
                        public void onMediaMetadataChanged(MediaMetadata data) {
                            Player.Listener.super.onMediaMetadataChanged(data);
                        }

                        @Override
                        public void onPlaybackSuppressionReasonChanged(int value) {
                            Player.Listener.super.onPlaybackSuppressionReasonChanged(value);
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray data, TrackSelectionArray selection) {
                            Player.Listener.super.onTracksChanged(data, selection);
                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters data) {
                            Player.Listener.super.onPlaybackParametersChanged(data);
                        }

                        @Override
                        public void onMediaItemTransition(MediaItem mediaItem, int value) {
                            Player.Listener.super.onMediaItemTransition(mediaItem, value);
                        }

                        @Override
                        public void onIsLoadingChanged(boolean flag) {
                            Player.Listener.super.onIsLoadingChanged(flag);
                        }

                        @Override
                        public void onVolumeChanged(float value) {
                            Player.Listener.super.onVolumeChanged(value);
                        }

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            // Player states 2 and 3 are kept; every other state maps to 1
                            int state = 1;
                            switch (playbackState) {
                                case 2:
                                    state = 2;
                                    break;
                                case 3:
                                    state = 3;
                                    break;
                                default:
                                    state = 1;
                                    break;
                            }
                            setState(state);

                            if (state == 3) {
                                if (bufferingListener != null) {
                                    bufferingListener.onBuffering(true);
                                }
                            }
                        }

                        @Override
                        public void onVideoSizeChanged(VideoSize data) {
                            Player.Listener.super.onVideoSizeChanged(data);
                        }

                        // Metadata goes to the interface's empty default, so no titles are
                        // broadcast for this playback.
                        @Override
                        public void onMetadata(Metadata metadata) {
                            Player.Listener.super.onMetadata(metadata);
                        }

                        @Override
                        public void onDeviceVolumeChanged(int value, boolean flag) {
                            Player.Listener.super.onDeviceVolumeChanged(value, flag);
                        }

                        @Override
                        public void onRenderedFirstFrame() {
                            Player.Listener.super.onRenderedFirstFrame();
                        }
                    }
            );
            player.setPlayWhenReady(true);
            player.prepare();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stopping discards the player in the same way as release, so resuming needs a new play call
     * with the URL.
     */
    public void stop() {
        release();
    }
}
