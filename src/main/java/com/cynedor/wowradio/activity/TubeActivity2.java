/*
 * Plays one radio entry in a player view and lists the other radios below it. onCreate picks the
 * radio from intent extras or from saved prefs, looks it up, loads the shared list and marks
 * favorites, then runs initViews and setupPlayer in that order, because layoutPlayer sizes views
 * that initViews finds. Tapping a row calls playRadio, which either hands the link straight to the
 * player or starts a StreamResolveTask; that task downloads and parses the link in the background
 * and gives the resulting URL to onStreamResolved. Favorite toggles are saved and broadcast, and
 * the favorite listener updates the header icon and the matching row. Player status and
 * full-screen callbacks set the play icon, window flags, orientation and container size.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;
import app.player.FileLogger;
import app.localdb.FavoriteStore;
import listener.ItemClickListener;
import store.RadioListStore;
import player.PlayerController;
import repository.RadioRepository;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TubeActivity2 extends AppCompatActivity {

    /**
     * Set to true only when the radio comes from ConfigPrefs instead of intent extras.
     */
    private boolean fromDefault = false;

    private FrameLayout playerContainer;
    private ViewGroup titleLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TubeAdapter adapter;

    private ViewGroup favoriteLayout; // 즐겨찾기
    private ImageView playIcon;
    private ViewGroup playLayout;

    private Button fullScreenButton; // 전체화면

    /**
     * Radio shown in the header and given to the player; playRadio replaces it when a row is
     * picked.
     */
    private TbRadioData currentRadio;
    private PlayerController player;

    /**
     * Resolve task in flight, if any; starting a new one cancels the old one, and onStreamResolved
     * ignores results while this is null.
     */
    private StreamResolveTask streamTask;

    FavoriteReceiver favoriteReceiver;
    ChangeThemeReceiver themeReceiver;

    /**
     * In full screen the button shows the icon for leaving it; otherwise it shows the icon for
     * entering it.
     */
    private void setFullScreenIcon( boolean bFullScreen ) {
        if( bFullScreen ) fullScreenButton.setBackgroundResource( R.drawable.ic_fullscreen_off );
        else fullScreenButton.setBackgroundResource( R.drawable.ic_fullscreen_on );
    }

    private void setupPlayer() {
        player = new PlayerController( this );

        // A linkType of 51 makes attach set the player up in its YouTube mode.
        boolean bYoutube = currentRadio.linkType == 51;

        // The two lambdas send player status and full-screen changes back to this activity's
        // handlers.
        player.attach( bYoutube, 2, playerContainer,
                ( nStatus, arg2, arg3, arg4, szMessage ) -> { onPlayerStatus( nStatus, arg2, arg3, arg4, szMessage ); },
                ( bFullScreen ) -> { onFullScreenChanged( bFullScreen ); } );

        // layoutPlayer asks the player for screen sizes, so it must run after player is created.
        layoutPlayer();

        setFullScreenIcon( player.isFullScreen() );

        AppUtils.notifyCount( this, currentRadio.seq );
    }

    /**
     * Hides the title bar and the list and lets the container fill its parent; layoutPlayer shows
     * them again and sets the fixed size back.
     */
    private void enterFullLayout() {
        titleLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        playerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Reads currentRadio at the end to set the favorite icon and title, so currentRadio must
     * already be set; onCreate makes sure of this.
     */
    private void initViews() {
        {
            themeReceiver = new ChangeThemeReceiver();
            themeReceiver.register(this);
            themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
                @Override
                public void onThemeChanged(int id, int theme) {
                    applyTheme();
                }
            });

            // Applied once now because the listener only reacts to later theme changes.
            applyTheme();
        }

        {
            favoriteReceiver = new FavoriteReceiver();
            favoriteReceiver.register(this);
            favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
                @Override
                public void onFavoriteChanged(TbRadioData favRadio) {
                    if( currentRadio == null ) return;

                    // A radio is identified by the pair of seq and dataType, so both must match
                    // before the header icon changes.
                    if( currentRadio.seq == favRadio.seq && currentRadio.dataType == favRadio.dataType ) {
                        currentRadio.favorite = favRadio.favorite;

                        ImageView favoriteButton = findViewById(R.id.ivFavorite);
                        favoriteButton.setImageResource(currentRadio.favorite ? R.drawable.ic_like_on : R.drawable.ic_like_off);
                    }

                    // The list row is updated separately from the header; a radio that is not in
                    // the list stops here.
                    int idx = indexOfRadio( favRadio.seq, favRadio.dataType );
                    if( idx == -1 ) return;

                    // The shared list object is changed first so the rebind of only that row shows
                    // the new state.
                    radioList.get(idx).favorite = favRadio.favorite;
                    adapter.notifyItemChanged( idx );
                }
            });
        }

        playerContainer = findViewById(R.id.flLayout);
        titleLayout = findViewById(R.id.vgTitle);
        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        adapter = new TubeAdapter();
        adapter.setClickListener(itemClickListener);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        favoriteLayout = findViewById(R.id.liFavorite);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( currentRadio == null ) return;

                // Toggles, saves and broadcasts; this handler does not set the header icon itself.
                currentRadio.favorite = !currentRadio.favorite;

                FavoriteStore.saveFavorite( TubeActivity2.this, currentRadio );
                FavoriteReceiver.sendFavoriteChange( TubeActivity2.this, currentRadio );
            }
        });

        playIcon = findViewById(R.id.ivPlay);
        playLayout = findViewById(R.id.liPlay);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( currentRadio == null ) return;
                if( player == null ) return;

                // State 1 counts as playing, so a tap stops it; any other state starts playback.
                if( player.getPlayState() == 1 ) player.stop();
                else player.play(); // 한번더 재생버튼 누르면 재생
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 전체화면 버튼
        fullScreenButton = findViewById(R.id.btnFullScreen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( player == null ) return;
                // Only flips the player's mode; the layout, flags and orientation change when the
                // player calls onFullScreenChanged.
                player.setFullScreen( !player.isFullScreen() );
            }
        });

        ImageView favoriteButton = findViewById(R.id.ivFavorite);
        favoriteButton.setImageResource(currentRadio.favorite ? R.drawable.ic_like_on : R.drawable.ic_like_off);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText( currentRadio.title );
    }

    /**
     * Status 1 shows the stop icon; 0 and 2 show the play icon; 5 plays currentRadio again and
     * shows the play icon; any other status leaves the icon as it is.
     */
    private void onPlayerStatus(int nStatus, int arg2, int arg3, int arg4, @NonNull String msg) {
        int resId;

        switch(nStatus) {
            case 0:
                resId = R.drawable.ic_tube_play;
                break;
            case 1:
                playIcon.setBackgroundResource( R.drawable.ic_tube_stop );
                return;
            case 2:
                resId = R.drawable.ic_tube_play;
                break;
            case 5:
                // Runs the whole play path again for the same radio, so custom stream types are
                // downloaded and resolved again.
                playRadio( currentRadio );
                resId = R.drawable.ic_tube_play;
                break;
            default:
                return;
        }
        playIcon.setBackgroundResource( resId );
    }

    private void onFullScreenChanged( boolean bFullScreen ) {
        if( player == null ) return;

        if( bFullScreen ) {
            // Entering full screen hides the status bar, forces landscape and expands the
            // container; leaving it reverses all three.
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );

            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );

            // 전체화면 모드 레이아웃
            enterFullLayout();
        }
        else {
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

            layoutPlayer();
        }
    }

    /**
     * Size for the normal layout: the width is the smaller screen side and the height is 11/20 of
     * it. For example, a 1080 x 2340 screen gives 1080 x 594. Using the smaller side gives the
     * same size whatever the current orientation is.
     */
    private void layoutPlayer() {
        recyclerView.setVisibility( View.VISIBLE );
        titleLayout.setVisibility( View.VISIBLE );

        // compute player layout
        final int SCREEN_WIDTH = player.getScreenWidth( this );
        final int SCREEN_HEIGHT = player.getScreenHeight( this );

        int width = Math.min( SCREEN_WIDTH, SCREEN_HEIGHT );
        int height = width * 11 / 20;

        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;

        playerContainer.setLayoutParams( layoutParams );
    }

    /**
     * Puts in the seq and type extras that onCreate reads as RADIO_SEQ and RADIO_TYPE.
     */
    public static void launch(Activity src, int radioSeq, int radioType, int requestCode) {
        Intent intent = new Intent(src, TubeActivity2.class);
        intent.putExtra("RADIO_SEQ", radioSeq);
        intent.putExtra("RADIO_TYPE", radioType);

        startActivitySafely( src, intent, requestCode );
    }

    /**
     * Returns false if startActivityForResult throws; the enter transition is applied only after a
     * successful start.
     */
    public static boolean startActivitySafely(Activity src, Intent intent, int requestCode) {
        try {
            src.startActivityForResult(intent, requestCode);
            AppUtils.applyEnterRightTransition(src);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared list from RadioListStore, set in onCreate before initViews; the adapter, the row
     * click listener and the favorite listener all index into it.
     */
    private List<TbRadioData> radioList;

    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            // The position is checked against the list before use, so a stale or out-of-range
            // position does nothing.
            if(!AppUtils.isValidIndex( radioList, pos )) return;

            TbRadioData radioData = radioList.get(pos);
            playRadio(radioData);
        }
    };

    /**
     * Downloads url off the main thread and parses it by sourceType, which is the radio's
     * playType. body and result are shared by the parsers: each one reads body and writes result.
     * onPostExecute passes the outcome to onStreamResolved on the main thread.
     */
    class StreamResolveTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        int sourceType;
        int resolveMode;
        String body = "";
        String result = "";

        public StreamResolveTask( String url, int sourceType, int resolveMode ) {
            this.url = url;
            this.sourceType = sourceType;
            this.resolveMode = resolveMode;
        }

        /**
         * Scans backward from index, including index itself, and returns the first position
         * holding c, or -1. For example, on a"bc from index 3 it returns 1.
         */
        private int lastIndexOfChar( String s, int index, char c ) {
            for( ; index >= 0; index-- )
                if( s.charAt( index ) == c ) return index;
            return -1;
        }

        /**
         * Two layouts are tried. If the first key is found, result is the quoted string around it.
         * If not, the code finds the second key, then "service_url" after it, then the colon, and
         * takes the next quoted value with surrounding whitespace removed.
         */
        private boolean parseServiceUrl() {
            // Escaped quotes become plain quotes first, so the quote searches below also find
            // quotes that were backslash-escaped in the page.
            body = body.replace("\\\"", "\"");
            // The search key comes from AppUtils.encryptSecondary at run time.
            String url_Start_Key = AppUtils.encryptSecondary( "4XqCQ+K6jD/4MvJJ1k3UsA==" );

            int idx = body.indexOf( url_Start_Key );
            if( idx >= 0 ) {
                // The backward search starts at the key itself, so the opening quote is the
                // nearest one at or before the key.
                int idx_q = lastIndexOfChar( body, idx, '"' );
                if( idx_q < 0 ) return false;

                // Searching from idx + 1 finds the closing quote after the key's first character.
                int idx2 = body.indexOf( '"', idx + 1 );
                if( idx2 < 0 ) return false;

                result = body.substring( idx_q + 1, idx2 );
            }
            else {
                String url_Start_Key2 = AppUtils.encryptSecondary( "BbDU5wsg1xGIKoT/hvE+l6W/4xLAfID1ujuHNB9u/NM=" );

                int idx_Start = body.indexOf( url_Start_Key2 );
                if( idx_Start < 0 ) return false;

                String url_Start_Key3 = "service_url";
                int n_Start_Key3 = url_Start_Key3.length();

                // The search for service_url starts after the end of the second key, so an earlier
                // service_url in the page is skipped.
                idx_Start += url_Start_Key2.length();

                int index = body.indexOf( url_Start_Key3, idx_Start );
                if( index < 0 ) return false;

                index += n_Start_Key3;
                index = body.indexOf( ':', index );
                if( index < 0 ) return false;

                int idx_q1 = body.indexOf( '"', index + 1 );
                if( idx_q1 < 0 ) return false;

                int idx_q2 = body.indexOf( '"', idx_q1 + 1 );
                if( idx_q2 < 0 ) return false;

                // remove front and back space
                result = body.substring( idx_q1 + 1, idx_q2 );
                // Leading and trailing whitespace are removed in two separate regex passes.
                result = result.replaceAll("^\\s+", "");
                result = result.replaceAll("\\s+$", "");
            }
            return true;
        }

        private boolean parseM3u() {
            if( body.isEmpty() ) return false;

            String[] tokens = body.split( "\n" );
            if( tokens.length <= 1 ) return false;

            result = tokens[1];
            result = result.replace( "\r", "" );
            result = result.replace( "\n", "" );
            result = result.trim();
            result = result.replace( "mms://", "mmsh://" );

            return true;
        }

        /* ********************************************************************
         *  gscdn.com 주소에 554 포트를 붙이고 줄바꿈과 앞뒤 여백을 없앤다.
         */
        private boolean fixCdnUrl() {
            if( body.isEmpty() ) return false;

            result = body;
            // For example, a.gscdn.com/live becomes a.gscdn.com:554/live.
            result = result.replace( "gscdn.com/", "gscdn.com:554/" );
            result = result.replace( "\r", "" );
            result = result.replace( "\n", "" );
            result = result.trim();

            return true;
        }

        /**
         * result is whatever AppUtils.encryptPrimary returns for the whole body; an empty return
         * means failure.
         */
        private boolean extractFromJson() {
            String szKey = AppUtils.encryptPrimary( body );

            if( szKey.isEmpty() ) return false;

            result = szKey;
            return true;
        }

        private boolean parseFileEntry() {
            String base = "File1=";

            int idx = body.indexOf( base );
            if( idx < 0 ) return false;

            int end_pos = 0;

            // A line feed is searched for first; a carriage return is used only when no line feed
            // follows.
            int idx2 = body.indexOf( 0x0A, idx );
            if( idx2 < 0 ) {
                idx2 = body.indexOf( 0x0D, idx );
                if( idx2 < 0 ) return false;
                else end_pos = idx2;
            }
            else end_pos = idx2;

            String temp_url = body.substring( idx + base.length(), end_pos );
            temp_url.replace( "\r", "" );

            result = temp_url;
            return true;
        }

        private boolean parseFirstLine() {
            String texts = body;
            String line = "";

            while( texts.length() > 0 ) {
                int idx = texts.indexOf( 0x0A );
                if( idx >= 0 ) {
                    line = texts.substring( 0, idx );
                    idx += 1; // LF 문자 건너 뜀.
                    if( texts.length() > idx ) {
                        texts = texts.substring( idx, texts.length() );
                    }
                    else {
                        texts = "";
                    }
                }
                else {
                    line = texts;
                    texts = "";
                }
                line.trim();

                if( line.length() > 0 ) break; // 내용이 있는 첫 줄에서 멈춘다.
            };
            if( line.length() < 1 ) return false;

            result = line;
            return true;
        }

        /* ********************************************************************
         *  body 에 데이터가 없으면 실패. 아니면, 통과
         */
        private boolean useRawBody() {
            if( body.isEmpty() ) return false;

            result = body;
            return true;
        }

        /* ********************************************************************
         *  url 을 다시 받아서 resolveMode 에 따라 파싱
         */
        private boolean fetchAndParse() {
            // Downloads the same url again and overwrites body. Mode 2 reads the File1 entry, mode
            // 3 reads the first line, and mode 4 or any other mode fails.
            body = downloadText( url, 5000 );
            if( body == null || body.isEmpty() ) return false;

            if( resolveMode == 2 ) return parseFileEntry();
            else if( resolveMode == 4 ) {
                // 4 는 따로 처리하지 않는다.
            }
            else if( resolveMode == 3 ) return parseFirstLine();
            return false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Network operation is prohibited on the main thread.
            // http request
            body = downloadText( url, 5000 );

            if( body != null && body.length() > 0 ) {
                boolean bSuccess = false;

                // Type 1 and unknown types fail; types 4 and 11 both use the raw body.
                if( sourceType == 1 ) bSuccess = false;
                else if( sourceType == 2 ) bSuccess = parseServiceUrl();
                else if( sourceType == 4 ) bSuccess = useRawBody();
                else if( sourceType == 5 ) bSuccess = fixCdnUrl();
                else if( sourceType == 6 ) bSuccess = parseM3u();
                else if( sourceType == 11 ) bSuccess = useRawBody();
                else if( sourceType == 12 ) bSuccess = extractFromJson();
                else bSuccess = false;

                // A nonzero resolveMode replaces the first parser's outcome with the second
                // download's outcome; playCustomStream always passes 0.
                if( resolveMode != 0 ) bSuccess = fetchAndParse();

                if( bSuccess ) return true;
            }
            return false;
        }

        /**
         * Returns the body with each line ending in a single \n, because readLine strips CR and
         * LF. A response code other than 200 gives an empty string, and any exception gives null;
         * only the connect timeout is set.
         */
        public String downloadText(String strUrl, int timeout) {
            URL url = null;
            StringBuffer response = new StringBuffer();

            try {
                url = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    String sKey = AppUtils.encryptSecondary(AppUtils.decryptSecondary("User-Agent"));
                    String sValue = "rS1v8AM9lg7Tki0ALWdvHNljPcutUqZqukdpxaoTzr2t5vbSpRd3MXy44Wr4dxV22y8eG9Gd0kD1DIyZjfltNzFNZf2k95v2oDHSNOvmiPA=";
                    sValue = AppUtils.encryptSecondary(sValue);
                    // The User-Agent header is set to the value AppUtils.encryptSecondary
                    // produces.
                    conn.setRequestProperty("User-Agent", sValue);
                    conn.setConnectTimeout(timeout);
                    conn.setUseCaches(false);

                    if (conn.getResponseCode() == 200) {
                        InputStreamReader in = new InputStreamReader(conn.getInputStream());
                        BufferedReader br = new BufferedReader(in);
                        String line = null;

                        while ((line = br.readLine()) != null) {
                            response.append(line);
                            response.append("\n");
                        }

                        br.close();
                        conn.disconnect();
                    }
                }
            }
            catch(Exception ex) {
                // The error is logged only when the exception has a message; null is returned
                // either way.
                if(ex.getMessage() != null) {
                    FileLogger.logErrorConsole("xwlib.XwHttp", "exception : " + ex.getMessage());
                }
                return null;
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(Boolean arg0) {
            // A task cancelled by a newer play request or by onDestroy delivers nothing.
            if( isCancelled() ) return;

            onStreamResolved( arg0, result );
        }
    }

    /**
     * Results are ignored when no task is pending, which is the case after onDestroy. A failed
     * resolve returns without clearing streamTask and without loading anything; a success clears
     * the task and then loads the URL.
     */
    public void onStreamResolved( boolean bResult, String szRealURL ) {
        if( streamTask == null ) return;

        if( !bResult ) return;

        streamTask = null;
        if( currentRadio == null ) return;

        // 정상적인 재생
        player.load( szRealURL, "" );
    }

    /**
     * Colors the title bar with the primary color and updates the status bar; runs once at setup
     * and again on each theme change.
     */
    void applyTheme() {
        ViewGroup vgTitle = findViewById( R.id.vgTitle );
        vgTitle.setBackgroundColor( AppUtils.getPrimaryColor(this) );

        AppUtils.applyStatusBarColor( this );
    }

    /**
     * Binds radioList rows; a tap on a row goes through clickListener to itemClickListener, which
     * calls playRadio.
     */
    class TubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ItemClickListener clickListener;
        void setClickListener(ItemClickListener clickListener) { this.clickListener = clickListener; }

        class TubeViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView titleView;
            TextView subtitleView;
            View favoriteLayout;
            ImageView favoriteIcon;
            ViewGroup itemLayout;

            public TubeViewHolder( View view ) {
                super(view);
                icon = view.findViewById(R.id.ivIcon);
                titleView = view.findViewById(R.id.tvTitle);
                subtitleView = view.findViewById(R.id.tvSubTitle);
                favoriteLayout = view.findViewById(R.id.liFavorite);
                favoriteIcon = view.findViewById(R.id.ivFavorite);
                itemLayout = view.findViewById(R.id.liItem);
            }
        }

        @Override
        public int getItemCount() { return radioList.size(); }

        /**
         * Reacts only to the liItem view, and reads the position at click time because the
         * position captured at bind time can be stale.
         */
        private void onRowClick( TubeViewHolder holder, View view ) {
            if( view.getId() == R.id.liItem ) {
                int position = holder.getAdapterPosition();
                if(!AppUtils.isValidIndex( radioList, position )) return;
                clickListener.onItemClick(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            TbRadioData TbRadioData = radioList.get(position);
            TubeViewHolder tubeViewHolder = (TubeViewHolder) holder;

            // An empty subtitle hides its view, so the title row keeps no blank line.
            if( TbRadioData.subTitle.length()==0 ) {
                tubeViewHolder.subtitleView.setVisibility(View.GONE);
                tubeViewHolder.subtitleView.setText("");
            }
            else {
                tubeViewHolder.subtitleView.setVisibility(View.VISIBLE);
                tubeViewHolder.subtitleView.setText(TbRadioData.subTitle);
            }

            if( TbRadioData.favorite ) tubeViewHolder.favoriteIcon.setImageResource(R.drawable.ic_like_on);
            else tubeViewHolder.favoriteIcon.setImageResource(R.drawable.ic_like_off);

            // Listeners are set again on every bind, and each one reads the holder's position when
            // clicked instead of using the bound position.
            tubeViewHolder.favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();

                    if(!AppUtils.isValidIndex( radioList, pos )) return;

                    TbRadioData radioData = radioList.get(pos);
                    // Toggling a row works like the header toggle: change in memory, save,
                    // broadcast.
                    radioData.favorite = !radioData.favorite;
                    FavoriteStore.saveFavorite( TubeActivity2.this, radioData );
                    FavoriteReceiver.sendFavoriteChange( TubeActivity2.this, radioData );
                }
            });

            tubeViewHolder.itemLayout.setOnClickListener(view -> { onRowClick(tubeViewHolder, view); });

            // Glide shows the default icon while the image loads.
            RequestBuilder requestBuilder = Glide.with(holder.itemView.getContext())
                    .load(TbRadioData.iconUrl)
                    .placeholder(R.drawable.ic_default_icon);

            requestBuilder.into( tubeViewHolder.icon );
            tubeViewHolder.titleView.setText(TbRadioData.title);
            tubeViewHolder.subtitleView.setText(TbRadioData.subTitle);
            tubeViewHolder.titleView.setTextColor(Color.parseColor("#ff222222"));
            tubeViewHolder.subtitleView.setTextColor(Color.parseColor("#b3000000"));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new TubeViewHolder(inflater.inflate(R.layout.row_tube_middle, parent, false));
        }
    }

    /**
     * Linear search on the pair of seq and dataType; returns -1 when no row matches.
     */
    public int indexOfRadio( int seq, int type ) {
        for(int i = 0; i < radioList.size(); i++) {
            TbRadioData radioData = radioList.get(i);
            if( radioData.seq == seq && radioData.dataType == type ) return i;
        }
        return -1;
    }

    /**
     * Only play types 2, 4, 5, 6, 11 and 12 are resolved; any other type returns false without
     * doing anything. For example, playType 6 starts a task with sourceType 6, which runs
     * parseM3u. An exception is logged and gives false.
     */
    boolean playCustomStream() {
        try {
            int nPlayType = currentRadio.playType;
            if( nPlayType != 2 &&
                    nPlayType != 4 &&
                    nPlayType != 5 &&
                    nPlayType != 6 &&
                    nPlayType != 11 &&
                    nPlayType != 12 ) return false;

            // The previous task is cancelled, so its onPostExecute skips delivery and an older
            // stream cannot load over the new choice.
            if( streamTask != null ) streamTask.cancel( true );
            StreamResolveTask task = new StreamResolveTask( currentRadio.link, currentRadio.playType, 0 );
            task.execute();
            streamTask = task;

            return true;
        }
        catch( Exception e ) {
            Log.e( "playCustomTube", "playCustomTube: Can't play tube" );
        }
        return false;
    }

    void playRadio( TbRadioData data ) {
        // currentRadio is set before the null checks, so passing null clears it.
        this.currentRadio = data;
        if( currentRadio == null ) return;
        if( player == null ) return;

        // Play type 1 gives the link to the player as is; every other type goes through stream
        // resolution.
        if( currentRadio.playType == 1 ) {
            player.load( currentRadio.link, "" );
        }
        else {
            playCustomStream();
        }

        // favicon and title update
        ImageView favoriteButton = findViewById(R.id.ivFavorite);
        favoriteButton.setImageResource(currentRadio.favorite ? R.drawable.ic_like_on : R.drawable.ic_like_off);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText( currentRadio.title );
    }

    /**
     * Both stay 0 unless intent extras or prefs set them.
     */
    private int radioSeq = 0;
    private int radioType = 0;

    @Override
    public void onBackPressed() {
        // While in full screen, Back only leaves full screen; a second Back closes the screen.
        if( player != null ) {
            if( player.isFullScreen() ) {
                // 전체 화면이면 전체 화면이 해제 된다.
                player.setFullScreen( false );
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tube2);

        // Small screens are locked to portrait, following the sensor between normal and
        // upside-down portrait.
        if( AppUtils.isSmallScreen(this) ) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        Intent data = getIntent();

        // -1 means no type extra was given; radioSeq changes only for a positive extra and
        // radioType only for a non-negative one.
        int nSeq = 0;
        int nType = -1;

        if (data != null) {
            nSeq = data.getIntExtra("RADIO_SEQ", 0);
            nType = data.getIntExtra("RADIO_TYPE", -1);
            if (nSeq > 0) radioSeq = nSeq;
            if (nType >= 0) radioType = nType;
        }

        // With no type extra and no seq, the last played radio is loaded from ConfigPrefs.
        if( nType == -1 && radioSeq == 0 ) {
            radioSeq = ConfigPrefs.getPlayRadioSeq(this);
            radioType = ConfigPrefs.getPlayRadioDataType(this);
            fromDefault = true;
        }

        // For example, extras with seq 0 and type 3 leave radioSeq at 0, so the screen shows a
        // toast and closes.
        if ( (radioSeq == 0) ||
             (radioType == -1) ) {
            Toast.makeText(getApplicationContext(), getString(R.string.bad_access), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 라디오 정보 읽기
        currentRadio = RadioRepository.INSTANCE.getRadio( this, radioSeq, radioType );
        // An unknown radio closes the screen without a message.
        if( currentRadio == null ) {
            finish();
            return;
        }

        // 리스트 구성...
        radioList = RadioListStore.INSTANCE.getRadios();
        // The favorite flags on the shared list objects are refreshed from FavoriteStore on every
        // create.
        for( int i = 0; i < radioList.size(); i++ ) {
            TbRadioData data2 = radioList.get(i);
            data2.favorite = FavoriteStore.isFavorite( this, data2.seq, data2.dataType );
        }

        initViews();

        // Player ready
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The exit transition is applied, then the player is released, the resolve task is
        // cancelled and both receivers are unregistered. Setting streamTask to null also makes any
        // late onStreamResolved call return early.
        AppUtils.applyEnterLeftTransition(this);

        if( player != null ) {
            player.release();
        }

        if( streamTask != null ) {
            streamTask.cancel( true );
            streamTask = null;
        }

        if( favoriteReceiver != null ) {
            favoriteReceiver.unregister(this);
            favoriteReceiver = null;
        }

        if( themeReceiver != null ) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if( player != null ) {
            // Playback is paused whenever the screen is no longer visible.
            player.pause();
        }
    }

}
