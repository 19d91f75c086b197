package app.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import c4.b2_2;
import c4.n2_2;
import c4.o3_2;
import c4.q2_2;
import c4.r2_2;
import c4.t2_2;
import c4.t3_2;
import c4.u_2;
import c4.x1_2;

import c5.h0_2;
import c5.u0_2;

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

import v5.v_2;

import w5.s_2;
import w5.t_2;

import x5.n0_2;

import y5.z_2;

public class ExoPlayerEngine extends PlayerEngine {

    private static final String TAG = "j";

    u_2 player;
    private WeakReference<Context> contextRef;

    public ExoPlayerEngine() {
        super(3);
    }

    private c5.u_2 createMediaSource(Context context, String mediaUrl) {

        n0_2.j0(context, "ExoPlayer-code");

        Uri uri = Uri.parse(mediaUrl);
        x1_2 mediaItem = x1_2.d(uri);
        // Any URL containing "rtmp" anywhere, including in a path or query, takes the RTMP branch
        // before the type check.
        if (mediaUrl.contains("rtmp")) {
            c5.u_2 rtmpMediaSource =
                    new h0_2.b_2(new h4.a_2.a_3())
                            .b(mediaItem);
            return rtmpMediaSource;
        } else {
            t_2.a_2 dataSourceFactory = new t_2.a_2(context);
            int type = n0_2.l0(uri);
            // 0, 2 and 3 get their own source; every other type is played as progressive media
            switch (type) {
                case 0:
                    return new DashMediaSource.Factory(dataSourceFactory).a(mediaItem);
                case 2:
                    return new HlsMediaSource.Factory(dataSourceFactory).a(mediaItem);
                case 3:
                    return new RtspMediaSource.Factory().a(mediaItem);
                default:
                    i4.g_2 extractorsFactory = new i4.g_2();
                    return new h0_2.b_2(dataSourceFactory, extractorsFactory)
                            .b(mediaItem);
            }
        }
    }

    private u_2 createPlayer(Context context) {
        return new u_2.b_2(context)
                .n(s_2.n(context))
                .o(new v5.l_2(context))
                .g();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        return player.d();
    }

    @Override
    public boolean play(final Context context, String url, final int radioId, final int radioType) {

        // ICY metadata is read only for the matching station: always for type 2, else as the station sets it
        boolean parseIcy = false;
        TbRadioData radioData = RadioRepository.query.findRadio(context, radioId, radioType);
        // The returned record must match both id and type; a null or mismatched result leaves
        // metadata parsing off.
        if (radioData != null && radioData.seq == radioId && radioData.dataType == radioType){
            // Type 2 stations always parse ICY metadata; other types follow the station's
            // metadataEnabled flag.
            parseIcy = radioData.dataType == 2 ? true : radioData.songTitle;
        }

        // Only the application context is held, and weakly, so the engine never keeps an activity
        // alive.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        try {
            // The previous player is released before a new one is built, so at most one player
            // instance is held at a time.
            if (player != null) {
                release();
            }
            player = createPlayer(context);

            c5.u_2 source = createMediaSource(context, url);
            player.b(source);
            // Copied into a final local so the anonymous listener can read it.
            final boolean icyActive = parseIcy;
            player.o(
                    new r2_2.d_2() {
                        @Override
                        public void A(boolean playWhenReady, int value) {
                            t2_2.l(this, playWhenReady, value);
                        }

                        @Override
                        public void C(int first, int second) {
                            t2_2.v(this, first, second);
                        }

                        @Override
                        public void F(boolean flag) {
                            t2_2.g(this, flag);
                        }

                        @Override
                        public void G(boolean flag) {
                            t2_2.h(this, flag);
                        }

                        @Override
                        public void H(n2_2 error) {
                            t2_2.o(this, error);
                        }

                        @Override
                        public void I(int value) {
                            t2_2.q(this, value);
                        }

                        @Override
                        public void L(r2_2.b_2 data) {
                            t2_2.a(this, data);
                        }

                        @Override
                        public void O() {
                            t2_2.t(this);
                        }

                        @Override
                        public void P(n2_2 error) {

                            // Errors 1002 and 2001 go to the error listener when one is set
                            if (error.h == 1002 ||
                                    error.h == 2001) {
                                if (errorListener != null) {
                                    errorListener.onError();
                                    return;
                                }
                            }
                            // Any other error, or 1002/2001 with no listener, stops playback only
                            // when the last state set was 2; in other states the player is left as
                            // is.
                            if (getState() == 2) {
                                if (bufferingListener != null) {
                                    bufferingListener.onBuffering(false);
                                }
                                // stop() releases the player and resets state to 1, which ends
                                // this session and detaches this listener.
                                stop();
                            }
                        }

                        @Override
                        public void R(r2_2.e_2 first, r2_2.e_2 second, int value) {
                            t2_2.r(this, first, second, value);
                        }

                        @Override
                        public void V(o3_2 data, int value) {
                            t2_2.w(this, data, value);
                        }

                        @Override
                        public void X(boolean flag, int value) {
                            t2_2.p(this, flag, value);
                        }

                        @Override
                        public void Z(r2_2 source, r2_2.c_2 data) {
                            t2_2.e(this, source, data);
                        }

                        @Override
                        public void a(boolean flag) {
                            t2_2.u(this, flag);
                        }

                        @Override
                        public void a0(t3_2 data) {
                            t2_2.y(this, data);
                        }

                        @Override
                        public void b0(c4.q_2 data) {
                            t2_2.c(this, data);
                        }

                        @Override
                        public void c(List list) {
                            t2_2.b(this, list);
                        }

                        @Override
                        public void c0(b2_2 data) {
                            t2_2.j(this, data);
                        }

                        @Override
                        public void d(int value) {
                            t2_2.n(this, value);
                        }

                        @Override
                        public void d0(u0_2 data, v_2 selection) {
                            t2_2.x(this, data, selection);
                        }

                        @Override
                        public void i(q2_2 data) {
                            t2_2.m(this, data);
                        }

                        @Override
                        public void i0(x1_2 mediaItem, int value) {
                            t2_2.i(this, mediaItem, value);
                        }

                        @Override
                        public void j(boolean flag) {
                            t2_2.f(this, flag);
                        }

                        @Override
                        public void k(float value) {
                            t2_2.A(this, value);
                        }

                        @Override
                        public void l(int playbackState) {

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
                                // onBuffering(true) fires on each move into state 3, since
                                // setState ignores repeats only for the stored value and this call
                                // runs for every player callback.
                                if (bufferingListener != null) {
                                    bufferingListener.onBuffering(true);
                                }
                            }
                        }

                        @Override
                        public void o(z_2 data) {
                            t2_2.z(this, data);
                        }

                        @Override
                        public void p(Metadata metadata) {

                            // Fixed per play call: the station lookup before the player was built
                            // decides whether metadata is read for the whole session.
                            if (icyActive == false) {
                                return;
                            }

                            final int length = metadata.d();
                            for (int j = 0; j < length; j++) {
                                Metadata.Entry metadataEntry = metadata.c(j);

                                if (metadataEntry instanceof IcyInfo) {

                                    String ret = null;
                                    byte[] bytes = ((IcyInfo) metadataEntry).h;

                                    if (IcyParser.isUtf8(bytes)) {
                                        ret = new String(bytes, ce.d_2.b);
                                    } else {
                                        ret = new String(bytes, Charset.forName("euc-kr"));
                                    }

                                    Log.d(getTag(), "onMetadata: " + ret);

                                    Map<?, ?> map = IcyParser.parse(ret);
                                    String title = (String) map.get("StreamTitle");

                                    // The title is sent only while the application context is
                                    // still reachable and the parsed StreamTitle is non-empty; a
                                    // missing key gives null, which the empty check is relied on
                                    // to reject.
                                    if (contextRef.get() != null && AppUtils.isEmptyString(title) == false) {
                                        PlayStateReceiver.sendTitleChanged(context, radioId, title, radioType);
                                    }

                                    // Only the first IcyInfo entry in a metadata batch is used;
                                    // later ICY entries in the same batch are ignored.
                                    return;
                                }
                            }
                        }

                        @Override
                        public void s(int value, boolean flag) {
                            t2_2.d(this, value, flag);
                        }

                        @Override
                        public void u() {
                            t2_2.s(this);
                        }
                    }
            );
            // Play-when-ready is set before prepare, so playback begins as soon as the source is
            // ready without a second call.
            player.m(true);
            player.prepare();
            return true;

        } catch (Exception e) {
            Log.e(TAG, "play exception1 :" + e.getMessage());
            try {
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

    static String getTag() {
        return TAG;
    }

    @Override
    public void release() {
        try {
            if (player != null) {
                // Play-when-ready is cleared before release, and the listener is detached
                // afterwards; any exception is logged and state is still reset to 1.
                player.m(false);
                player.release();
                player.o(null);
                player = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "release exception :" + e.getMessage());
        }
        // Runs even when no player existed, so calling release() on an idle engine still forces
        // state 1.
        setState(1);
    }

    @Override
    public void setVolume(float volume, float pan) {
        // Logged at error level on every call, even on success.
        Log.e(TAG, "setVolume : " + volume);
        try {
            if (player != null) {
                player.f(volume);
            }
        } catch (Exception e) {
            Log.e(TAG, "setVolume exception : " + e.getMessage());
        }
    }

    /**
     * Same setup as play() but with no station lookup, no metadata handling, and errors only clear
     * buffering without stopping; exceptions return false with no cleanup.
     */
    public boolean playSimple(final Context context, String mediaUrl) {
        try {
            if (player != null) {
                release();
            }
            player = createPlayer(context);

            c5.u_2 source = createMediaSource(context, mediaUrl);

            player.b(source);
            player.o(
                    new r2_2.d_2() {
                        @Override
                        public void A(boolean playWhenReady, int value) {
                            t2_2.l(this, playWhenReady, value);
                        }

                        @Override
                        public void C(int first, int second) {
                            t2_2.v(this, first, second);
                        }

                        @Override
                        public void F(boolean flag) {
                            t2_2.g(this, flag);
                        }

                        @Override
                        public void G(boolean flag) {
                            t2_2.h(this, flag);
                        }

                        @Override
                        public void H(n2_2 error) {
                            t2_2.o(this, error);
                        }

                        @Override
                        public void I(int value) {
                            t2_2.q(this, value);
                        }

                        @Override
                        public void L(r2_2.b_2 data) {
                            t2_2.a(this, data);
                        }

                        @Override
                        public void O() {
                            t2_2.t(this);
                        }

                        // Errors here never stop or release the player; they only report buffering
                        // as finished.
                        @Override
                        public void P(n2_2 error) {
                            if (bufferingListener != null) {
                                bufferingListener.onBuffering(false);
                            }
                        }

                        @Override
                        public void R(r2_2.e_2 first, r2_2.e_2 second, int value) {
                            t2_2.r(this, first, second, value);
                        }

                        @Override
                        public void V(o3_2 data, int value) {
                            t2_2.w(this, data, value);
                        }

                        @Override
                        public void X(boolean flag, int value) {
                            t2_2.p(this, flag, value);
                        }

                        @Override
                        public void Z(r2_2 source, r2_2.c_2 data) {
                            t2_2.e(this, source, data);
                        }

                        @Override
                        public void a(boolean flag) {
                            t2_2.u(this, flag);
                        }

                        @Override
                        public void a0(t3_2 data) {
                            t2_2.y(this, data);
                        }

                        @Override
                        public void b0(c4.q_2 data) {
                            t2_2.c(this, data);
                        }

                        @Override
                        public void c(List list) {
                            t2_2.b(this, list);
                        }

                        @Override
                        public void c0(b2_2 data) {
                            t2_2.j(this, data);
                        }

                        @Override
                        public void d(int value) {
                            t2_2.n(this, value);
                        }

                        @Override
                        public void d0(u0_2 data, v_2 selection) {
                            t2_2.x(this, data, selection);
                        }

                        @Override
                        public void i(q2_2 data) {
                            t2_2.m(this, data);
                        }

                        @Override
                        public void i0(x1_2 mediaItem, int value) {
                            t2_2.i(this, mediaItem, value);
                        }

                        @Override
                        public void j(boolean flag) {
                            t2_2.f(this, flag);
                        }

                        @Override
                        public void k(float value) {
                            t2_2.A(this, value);
                        }

                        @Override
                        public void l(int playbackState) {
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
                        public void o(z_2 data) {
                            t2_2.z(this, data);
                        }

                        @Override
                        public void p(Metadata metadata) {
                            t2_2.k(this, metadata);
                        }

                        @Override
                        public void s(int value, boolean flag) {
                            t2_2.d(this, value, flag);
                        }

                        @Override
                        public void u() {
                            t2_2.s(this);
                        }
                    }
            );
            player.m(true);
            player.prepare();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void stop() {
        release();
    }
}
