/*
 * Bridges the app's radio player to media clients. Browse requests are answered from a lazily
 * built MusicProvider, and transport commands arriving on the MediaSession are turned into
 * PlayService calls. onCreate builds and activates the session, installs the callback and token,
 * registers receivers for play-state and favorite changes, and seeds metadata from whatever
 * PlayService is already playing. Play-state broadcasts flow back through StateReceiver into
 * updatePlaybackState and updateTitle, which republish state and metadata on the session.
 * currentRadio is shared by these paths and remembers the last station, so play requests still
 * work when PlayService reports none. Media ids take the form "seq|dataType": updateMetadata
 * writes them and the play-from callbacks parse them.
 */
package com.cynedor.wowradio.auto;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.media.IntentKeyEventKt;
import app.media.MusicProvider;
import media.PackageValidator;

import repository.RadioRepository;

import app.prefs.ConfigPrefs;

/**
 * Media browser service that exposes the radio library to browsing clients such as Android Auto
 * through onGetRoot and onLoadChildren, and hosts the MediaSession whose token lets those clients
 * send playback commands.
 */
public final class MediaService extends MediaBrowserServiceCompat {
    private final String tag = "wowowow";

    /**
     * Built on the first getMusicProvider call, so browsing, favorites reload and search all share
     * one provider created with this service as context.
     */
    private final Lazy musicProvider = LazyKt.lazy(new Function0<MusicProvider>() {
        @Override
        public final MusicProvider invoke() {
            return new MusicProvider(MediaService.this);
        }
    });

    private StateReceiver stateReceiver;
    private FavoriteReceiver favoriteReceiver;

    private PackageValidator packageValidator;

    public MediaSessionCompat session;

    /**
     * Last station known to this service. It is the fallback when PlayService reports no current
     * radio.
     */
    private TbRadioData currentRadio;

    private final MusicProvider getMusicProvider() {
        Lazy lazy = this.musicProvider;

        return (MusicProvider) lazy.getValue();
    }

    /**
     * Stores the argument before the null check, so passing null also clears the remembered
     * station. Otherwise it starts PlayService with the station's seq and dataType.
     */
    private void playRadioData(TbRadioData data) {
        this.currentRadio = data;
        if (data == null) {
            return;
        }
        Intrinsics.checkNotNull(data);
        int radioId = data.seq;
        TbRadioData u1 = this.currentRadio;
        Intrinsics.checkNotNull(u1);
        PlayService.startPlay(this, 1, radioId, u1.dataType);
    }

    /**
     * Picks PlayService's current station, else the remembered one, and does nothing if both are
     * null. Any state other than 3 starts the station, and state 3 stops it.
     */
    private void togglePlay() {
        TbRadioData data = PlayService.getCurrentRadio();
        if (data == null) {
            data = this.currentRadio;
        }
        if (data == null) {
            return;
        }
        currentRadio = data;
        int status = PlayService.currentPlayState();
        // 3: playing
        if (status != 3) {
            playRadioData(currentRadio);
        } else {
            stopPlayback();
        }
    }

    /**
     * Asks PlayService to stop only when an instance exists; otherwise the call does nothing.
     */
    private void stopPlayback() {
        if (PlayService.getInstance() != null) {
            PlayService.requestStop(this);
        }
    }

    /**
     * The media id joins seq and dataType with a bar. For example, seq 42 and dataType 1 give
     * "42|1", the form that onPlayFromMediaId splits back apart.
     */
    private void updateMetadata(TbRadioData radio) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, radio.seq + "|" + radio.dataType);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, radio.link);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, radio.title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, radio.subTitle);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, radio.iconUrl);

        MediaMetadataCompat metadata = builder.build();

        this.getSession().setMetadata(metadata);
    }

    /**
     * Throws if read before onCreate has assigned the session, so every session use must come
     * after creation.
     */
    public final MediaSessionCompat getSession() {
        MediaSessionCompat mediaSessionCompat = this.session;
        if (mediaSessionCompat != null) {
            return mediaSessionCompat;
        }
        Intrinsics.throwUninitializedPropertyAccessException("session");
        throw null;
    }

    public final void setSession(MediaSessionCompat mediaSessionCompat) {
        Intrinsics.checkNotNullParameter(mediaSessionCompat, "<set-?>");
        this.session = mediaSessionCompat;
    }

    @Override // androidx.media.MediaBrowserServiceCompat
    public void onCreate() {
        super.onCreate();

        MediaServiceConnection mediaServiceConnection = new MediaServiceConnection();

        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager != null ? packageManager.getLaunchIntentForPackage(getPackageName()) : null;
        PendingIntent pendingIntent = null;
        if (intent != null) {
            // The session activity reopens the app through its launch intent. When no launch
            // intent exists, the session gets no activity.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 201326592);
        }

        MediaSessionCompat session = new MediaSessionCompat(this, getString(R.string.app_name), null, pendingIntent);
        session.setMediaButtonReceiver(null);

        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setActive(true);

        // set the session object
        setSession(session);

        // set the package validator
        packageValidator = new PackageValidator(this, R.xml.allowed_media_browser_callers);

        // set the MediaSession callback
        getSession().setCallback(callback);

        // Set the session's token so that client activities can communicate with it.
        setSessionToken(getSession().getSessionToken());

        // Play-state broadcasts reach updatePlaybackState and updateTitle through this receiver,
        // which onDestroy unregisters.
        this.stateReceiver = new StateReceiver();
        stateReceiver.register(this);

        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.register(this);
        if (this.favoriteReceiver != null) {
            this.favoriteReceiver.setListener(this.favoriteListener);
        }

        // Seeds the session from PlayService so a client connecting mid-playback sees the current
        // station. With nothing playing, the metadata is cleared. The play state is passed as the
        // second argument, which is the slot updatePlaybackState switches on.
        TbRadioData radio = PlayService.getCurrentRadio();
        if (radio == null) {
            getSession().setMetadata(null);
        } else {
            this.updateMetadata(radio);

            int state = PlayService.currentPlayState();
            this.updatePlaybackState(radio.seq, state, radio.dataType);

            this.currentRadio = radio;
        }
    }


    @Override // androidx.media.MediaBrowserServiceCompat
    public void onDestroy() {
        // Releases the session first, then unregisters whichever receivers onCreate created.
        getSession().release();
        if (stateReceiver != null) {
            stateReceiver.unregister(this);
        }
        if (favoriteReceiver != null) {
            favoriteReceiver.unregister(this);
        }
    }

    /**
     * Reloads the favorites tab in the provider, then notifies clients so they request the
     * FAVORITE children again and see the change.
     */
    private FavoriteReceiver.FavoriteListener favoriteListener = new FavoriteReceiver.FavoriteListener() {

        @Override // com.cynedor.wowradio.system.FavoriteReceiver.FavoriteListener
        public void onFavoriteChanged(TbRadioData radio) {
            MediaService.this.getMusicProvider().loadTab(MediaService.this, "FAVORITE");
            MediaService.this.notifyChildrenChanged("FAVORITE");
        }
    };

    /**
     * Passes broadcast values through in the same order, so the argument order of the
     * PlayStateReceiver callbacks decides what the update methods receive.
     */
    public final class StateReceiver extends PlayStateReceiver {

        @Override // com.cynedor.wowradio.system.PlayStateReceiver
        public void onStateChanged(int state, int playType, int id) {
            MediaService.this.updatePlaybackState(state, playType, id);
        }

        @Override // com.cynedor.wowradio.system.PlayStateReceiver
        public void onTitleChanged(int playType, String state, int id) {
            MediaService.this.updateTitle(playType, state, id);
        }

        @Override // com.cynedor.wowradio.system.PlayStateReceiver
        public void onYoutubeClosed(int i) {
        }
    }

    /**
     * The switch uses the second argument: 2 becomes buffering, 3 becomes playing, and anything
     * else becomes paused. Position -1 marks the position as unknown. The first and third
     * arguments then look up the station. A found station replaces currentRadio and republishes
     * metadata; a miss leaves both untouched, but the new state is already published.
     */
    public final void updatePlaybackState(int state, int playType, int id) {
        int stateParam = PlaybackStateCompat.STATE_PAUSED;

        switch (playType) {
            case 2:
                stateParam = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case 3:
                stateParam = PlaybackStateCompat.STATE_PLAYING;
                break;
            default:
                break;
        }

        // Play, play/pause and stop are advertised in every state.
        long playbackActions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;

        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(playbackActions)
                .setState(stateParam, /*position*/ -1, /* speed */ 1f)
                .build();

        this.getSession().setPlaybackState(playbackState);

        TbRadioData data = RadioRepository.query.findRadio(this, state, id);
        if (data == null) {
            return;
        }

        this.currentRadio = data;

        this.updateMetadata(this.currentRadio);
    }

    /**
     * Applies only when the first argument matches currentRadio's seq and the third matches its
     * dataType; the string then becomes the subtitle. An unchanged subtitle returns early without
     * a metadata push, and a null string is stored as empty. The station object is changed in
     * place before the metadata is rebuilt.
     */
    public final void updateTitle(int state, String playType, int id) {
        TbRadioData tbRadioData = this.currentRadio;
        if (tbRadioData != null && tbRadioData.seq == state && tbRadioData.dataType == id) {
            if (Intrinsics.areEqual((Object) tbRadioData.subTitle, (Object) playType)) {
                return;
            }
            TbRadioData tbRadioData2 = this.currentRadio;
            if (playType == null) {
                playType = "";
            }
            tbRadioData2.subTitle = playType;
            this.updateMetadata(tbRadioData2);
        }
    }

    /**
     * 오토에서 보낸 clientPackageName을 클라이언트가 브라우징할 수 있도록 승인하는데 사용됩니다. 이 프로세스는
     * 악의적인 클라이언트가 미디어 세션에 접근하는 것을 방지합니다.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle somethings) {
        Log.e(tag, "onGetRoot: " + clientUid);
        // Rejected callers get a root with id "@empty@" and no extras. onLoadChildren has no case
        // for that id, so they receive an empty list.
        if (!packageValidator.isAllowedCaller(clientPackageName, clientUid)) {
            return new MediaBrowserServiceCompat.BrowserRoot("@empty@", null);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true);
        bundle.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 2);
        bundle.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1);
        // Allowed callers browse from "TAB", with extras that enable content styles and limit the
        // root to three children.
        bundle.putInt("androidx.media.MediaBrowserCompat.Extras.KEY_ROOT_CHILDREN_LIMIT", 3);
        return new MediaBrowserServiceCompat.BrowserRoot("TAB", bundle);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.e(tag, "onLoadChildren: " + parentId);
        // Children of "TAB" are flagged browsable (1), so clients open them as folders, while
        // entries of the three list folders are flagged playable (2). Any other parent id is
        // detached and then sent this same empty list.
        List mediaItems = new ArrayList();
        Iterable<MediaMetadataCompat> children;
        switch (parentId) {
            case "TAB":
                children = getMusicProvider().getChildren("TAB");
                if (children != null) {
                    for (MediaMetadataCompat media : children) {
                        mediaItems.add(new MediaBrowserCompat.MediaItem(media.getDescription(), 1));
                    }
                }
                break;
            case "FAVORITE":
                children = getMusicProvider().getChildren("FAVORITE");
                if (children != null) {
                    for (MediaMetadataCompat media : children) {
                        mediaItems.add(new MediaBrowserCompat.MediaItem(media.getDescription(), 2));
                    }
                }
                break;
            case "BROADCAST":
                children = getMusicProvider().getChildren("BROADCAST");
                if (children != null) {
                    for (MediaMetadataCompat media : children) {
                        mediaItems.add(new MediaBrowserCompat.MediaItem(media.getDescription(), 2));
                    }
                }
                break;
            case "INTERNET":
                children = getMusicProvider().getChildren("INTERNET");
                if (children != null) {
                    for (MediaMetadataCompat media : children) {
                        mediaItems.add(new MediaBrowserCompat.MediaItem(media.getDescription(), 2));
                    }
                }
                break;
            default:
                result.detach();
        }
        result.sendResult(mediaItems);
    }

    @Override
    public void onLoadItem(String mediaId, MediaBrowserServiceCompat.Result<MediaBrowserCompat.MediaItem> result) {
        super.onLoadItem(mediaId, result);
    }

    @Override
    public void onSearch(String query, Bundle extras, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.e(tag, "onSearch: " + query);
        super.onSearch(query, extras, result);
    }

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        public MediaSessionCallback() {
        }

        /**
         * Reads the key event from the intent. PLAY_PAUSE toggles on key-down and reports both
         * key-down and key-up as handled. PLAY toggles on key-down only, PAUSE stops on every
         * event, and any other key returns false. Intents without a key event go to the default
         * handling.
         */
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            KeyEvent keyEvent = null;
            if (intent != null) {
                keyEvent = IntentKeyEventKt.getKeyEvent(intent);
            }
            if (keyEvent == null) {
                super.onMediaButtonEvent(intent);
            }

            if (intent != null) {
                KeyEvent it = IntentKeyEventKt.getKeyEvent(intent);
                if (it != null) {
                    int keyCode = it.getKeyCode();
                    if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                            // Only ACTION_DOWN toggles, so the key-up of PLAY does not toggle a
                            // second time.
                            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                togglePlay();
                                return true;
                            }
                            return super.onMediaButtonEvent(intent);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                            MediaService.this.stopPlayback();
                            return true;
                        }
                        return false;
                    }
                    if (it.getAction() == KeyEvent.ACTION_DOWN) {
                        MediaService.this.togglePlay();
                    }
                    return true;
                }
            }
            return super.onMediaButtonEvent(intent);
        }

        /**
         * Resumes PlayService's current station, falling back to the remembered one. With neither,
         * playRadioData only clears currentRadio.
         */
        @Override
        public void onPlay() {
            TbRadioData current = PlayService.getCurrentRadio();
            if (current == null) {
                current = MediaService.this.currentRadio;
            }
            MediaService.this.playRadioData(current);
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            super.onPrepareFromSearch(query, extras);
            Log.d(MediaService.this.tag, "onPrepareFromSearch: " + query);
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            super.onPrepareFromMediaId(mediaId, extras);
            Log.d(MediaService.this.tag, "onPrepareFromMediaId: " + mediaId);
        }

        /**
         * Pause and stop both stop the stream; no paused-but-held state is kept here.
         */
        @Override
        public void onPause() {
            MediaService.this.stopPlayback();
        }

        @Override
        public void onStop() {
            MediaService.this.stopPlayback();
        }

        /**
         * Expects an id of the form "seq|dataType". An id without the bar, or with non-numeric
         * parts, throws here because nothing catches it.
         */
        @Override
        public void onPlayFromMediaId(String query, Bundle extras) {
            Intrinsics.checkNotNull(query);
            String[] split = {"|"};
            List<String> ids = kotlin.text.StringsKt.split(query, split, false, 0);
            String id = ids.get(0);
            String areaCode = ids.get(1);

            TbRadioData radio = RadioRepository.query.findRadio(MediaService.this, Integer.parseInt(id), Integer.parseInt(areaCode));
            if (radio == null) {
                return;
            }
            TbRadioData data = PlayService.getCurrentRadio();
            // Choosing the station PlayService already holds acts as a toggle: state 1 plays it,
            // states 2 and 3 stop it, and any other state does nothing. A different station stops
            // the current stream before starting the new one.
            boolean isPlaying = data != null && data.seq == radio.seq && data.dataType == radio.dataType;
            if (isPlaying) {
                switch (PlayService.currentPlayState()) {
                    case 1:
                        MediaService.this.playRadioData(radio);
                        break;
                    case 2:
                    case 3:
                        MediaService.this.stopPlayback();
                        break;
                }
            } else {
                MediaService.this.stopPlayback();
                MediaService.this.playRadioData(radio);
            }

            // Reached whenever a station was found, and it resets the play page type to -1.
            ConfigPrefs.setPlayPageType(MediaService.this, -1);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.d(MediaService.this.tag, "onPlayFromSearch: " + query);
            Log.d(MediaService.this.tag, "onPlayFromSearch: " + (extras != null ? extras.getString("android.intent.extra.focus") : null));
            // Only the first search result is played. Its media id is split the same way as in
            // onPlayFromMediaId.
            if (query == null) {
                return;
            }
            try {
                List<MediaMetadataCompat> searchResults = MediaService.this.getMusicProvider().search(query, extras != null ? extras : Bundle.EMPTY);
                if (!searchResults.isEmpty()) {
                    MediaMetadataCompat media = searchResults.get(0);
                    String mediaId = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    Intrinsics.checkNotNull(mediaId);
                    String[] split = {"|"};
                    List<String> ids = kotlin.text.StringsKt.split(mediaId, split, false, 0);
                    String id = ids.get(0);
                    String areaCode = ids.get(1);

                    TbRadioData radio = RadioRepository.query.findRadio(MediaService.this, Integer.parseInt(id), Integer.parseInt(areaCode));
                    if (radio == null) {
                        return;
                    }

                    MediaService.this.stopPlayback();
                    MediaService.this.playRadioData(radio);
                }
            } catch (Exception e) {
                // Any failure, including a malformed id or a number parse error, is logged and the
                // request is dropped without playing.
                Log.e(MediaService.this.tag, "onPlayFromSearch: " + e.getMessage());
            }
        }
    }
    /**
     * Created in the instance initializer below, so it exists before onCreate installs it on the
     * session.
     */
    private final MediaSessionCallback callback;
    {
        callback = new MediaSessionCallback();
    }
}
