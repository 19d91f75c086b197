package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;

import store.RadioListStore;
import listener.ItemClickListener;
import app.localdb.FavoriteStore;
import app.player.FileLogger;
import player.PlayerController;
import app.prefs.ConfigPrefs;
import repository.RadioRepository;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TubeTabletActivity extends AppCompatActivity {

    private FrameLayout playerContainer;
    private PlayerController player;
    private TbRadioData currentRadio;

    private int radioSeq = 0;
    private int radioType = -1;
    private boolean usingDefaults = false;
    FavoriteReceiver favoriteReceiver;
    ChangeThemeReceiver themeReceiver;

    private ViewGroup titleBar;
    private ViewGroup barContainer;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<TbRadioData> radios;
    private RadioListAdapter adapter;
    private ViewGroup favoriteLayout;
    private ImageView playIcon;
    private ViewGroup playLayout;
    private Button fullScreenButton;

    private void updateFullScreenIcon(boolean fullScreen){
        if(fullScreen){
            fullScreenButton.setBackgroundResource(R.drawable.ic_fullscreen_off);
        }
        else{
            fullScreenButton.setBackgroundResource(R.drawable.ic_fullscreen_on);
        }
    }
    private void setupPlayer() {
        player = new PlayerController(this);
        player.attach(currentRadio.linkType == 51, 2, playerContainer, (state, state2, level, error, message) -> {
            this.onPlayerStateChanged(state, state2, level, error, message);
        }, (fullScreen) -> {
            this.onFullScreenToggled(fullScreen);
        });
        restorePlayerLayout();
        updateFullScreenIcon(player.isFullScreen());
        AppUtils.notifyCount(this,currentRadio.seq);
    }
    private void hidePanels(){
        barContainer.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerContainer.setLayoutParams(layoutParams);
    }
    private void setupViews() {
        themeReceiver= new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldIndex, int newIndex) {
                applyTheme();
            }
        });
        applyTheme();

        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.register(this);
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onFavoriteChanged(TbRadioData data) {
                if(currentRadio==null) return;
                if(currentRadio.seq==data.seq && currentRadio.dataType==data.dataType){
                    currentRadio.favorite = data.favorite;
                    ImageView favoriteIcon = (ImageView)findViewById(R.id.ivFavorite);
                    favoriteIcon.setImageResource(currentRadio.favorite?R.drawable.ic_like_on:R.drawable.ic_like_off);
                }

                int index = indexOfRadio(data.seq,data.dataType);
                if(index != -1){
                    radios.get(index).favorite = data.favorite;
                    adapter.notifyItemChanged(index);
                }
            }
        });
        playerContainer = (FrameLayout)findViewById(R.id.flLayout);
        titleBar = (ViewGroup)findViewById(R.id.vgTitle);
        barContainer = (ViewGroup)findViewById(R.id.barContainer);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        adapter = new RadioListAdapter();
        adapter.setItemClickListener(radioClickListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        favoriteLayout = (ViewGroup)findViewById(R.id.liFavorite);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentRadio==null) return;
                currentRadio.favorite = !currentRadio.favorite;
                FavoriteStore.saveFavorite(TubeTabletActivity.this, currentRadio);
                FavoriteReceiver.sendFavoriteChange(TubeTabletActivity.this, currentRadio);
            }
        });

        playIcon = (ImageView)findViewById(R.id.ivPlay);
        playLayout = (ViewGroup)findViewById(R.id.liPlay);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentRadio==null) return;
                if(player==null) return;
                if(player.getPlayState()==1){
                    player.stop();
                }
                else{
                    player.play();
                }
            }
        });

        View backButton = (View)findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fullScreenButton = (Button)findViewById(R.id.btnFullScreen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player==null) return;
                player.setFullScreen(!player.isFullScreen());
            }
        });
        ImageView favoriteIcon = (ImageView)findViewById(R.id.ivFavorite);
        favoriteIcon.setImageResource(currentRadio.favorite?R.drawable.ic_like_on:R.drawable.ic_like_off);
        TextView tv = (TextView)findViewById(R.id.tvTitle);
        tv.setText(currentRadio.title);
    }
    private void onPlayerStateChanged(int state, int state2, int level, int error, String message) {
        switch (state) {
            case 0:
                playIcon.setBackgroundResource(R.drawable.ic_tube_play);
                break;
            case 1:
                playIcon.setBackgroundResource(R.drawable.ic_tube_stop);
                break;
            case 2:
                playIcon.setBackgroundResource(R.drawable.ic_tube_play);
                break;
            case 5: {
                playRadio(currentRadio);
                playIcon.setBackgroundResource(R.drawable.ic_tube_play);
            }
                break;
        }
    }

    private void onFullScreenToggled(boolean fullscreen) {
        if(player==null) return;
        if(fullscreen){
            getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hidePanels();
        }
        else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            restorePlayerLayout();
        }
    }
    private void restorePlayerLayout(){
        barContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.dimensionRatio = "20:11";
        layoutParams.topToBottom = R.id.vgTitle;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToStart = R.id.recyclerView;
        layoutParams.bottomToTop = R.id.barContainer;
        playerContainer.setLayoutParams(layoutParams);
    }
    public static void launch(Activity activity, int radioSeq,int radioType,int requestCode) {
        Intent intent = new Intent(activity, TubeTabletActivity.class);
        intent.putExtra("RADIO_SEQ", radioSeq);
        intent.putExtra("RADIO_TYPE", radioType);
        startActivitySafely(activity, intent, requestCode);
    }

    public static boolean startActivitySafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            AppUtils.applyEnterRightTransition(activity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public void onStreamResolved(boolean success,String url){
        if(playTask==null) return;
        if(!success) {
            return;
        }
        playTask=null;
        if(currentRadio==null) return;
        player.load(url,"");
    }

    void applyTheme(){
        ViewGroup header = findViewById(R.id.vgTitle);
        header.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }
    public int indexOfRadio(int radioSeq,int radioType) {
        for(int i=0;i<radios.size();i++){
            TbRadioData data = radios.get(i);
            if(data.seq==radioSeq&&data.dataType==radioType){
                return i;
            }
        }
        return -1;
    }
    class StreamUrlResolver extends AsyncTask<Void, Void, Boolean> {
        String url;
        String body = "";
        String result = "";
        int parseMode;
        int resultType;

        public StreamUrlResolver(String url,int parseMode,int resultType) {
            this.url = url;
            this.parseMode = parseMode;
            this.resultType = resultType;
        }

        private int lastIndexOfChar(String url, int index, char token) {
            for(int i = index; i >= 0; --i) {
                if (url.charAt(i) == token) {
                    return i;
                }
            }

            return -1;
        }

        private boolean parseEmbeddedUrl() {
            body = body.replace("\\\"", "\"");
            String searchPattern = AppUtils.decryptSecondary("");
            int startIndex = body.indexOf(searchPattern);

            String source;
            if (startIndex >= 0) {
                int q = lastIndexOfChar(body, startIndex, '"');
                if (q < 0) {
                    return false;
                }
                int index = body.indexOf('"', startIndex + 1);

                if (index < 0) return false;
                source = body.substring(q + 1, index);

            }
            else{
                String marker = AppUtils.decryptSecondary("");
                int markerIndex = body.indexOf(marker);
                if(markerIndex < 0) return false;
                int nextIndex = markerIndex + marker.length();
                int serviceUrlIndex = body.indexOf("service_url",nextIndex);
                if(serviceUrlIndex < 0) return false;
                nextIndex = serviceUrlIndex+11;
                int colonIndex = body.indexOf(':',nextIndex);
                if(colonIndex < 0) return false;
                nextIndex = colonIndex + 1;
                int q = body.indexOf('"',nextIndex);
                if (q < 0) {
                    return false;
                }
                int urlIndex = q + 1;
                int urlEnd = body.indexOf('"', urlIndex);

                if (urlEnd < 0) return false;
                source = body.substring(urlIndex, urlEnd);
                source = source.replaceAll("^\\s+", "");
                source = source.replaceAll("\\s+$", "");
            }
            result = source;
            return true;
        }

        private boolean fixGscdnPort() {
            if(body.isEmpty()) return false;
            result = body;
            result = result.replace("gscdn.com/", "gscdn.com:554/");
            result = result.replace("\r", "");
            result = result.replace("\n", "");
            result = result.trim();
            return true;
        }

        private boolean parsePlaylist() {
            String base_data = body;
            if(base_data.isEmpty()) {
                return false;
            }
            String url;
            String[] array = base_data.split("\n");
            if (array.length <= 1) {
                return false;
            }
            url = array[1];
            url = url.replace("\r", "");
            url = url.replace("\n", "");
            url = url.trim();
            url = url.replace("mms://", "mmsh://");
            result = url;
            return true;
        }

        private boolean decodeBody() {
            String source;
            source = AppUtils.decryptPrimary(body);
            if(source.isEmpty()) return false;
            result = source;
            return true;
        }

        private boolean useBodyAsResult() {
            if(body.isEmpty()){
                return false;
            }
            result = body;
            return true;
        }

        private boolean firstNonEmptyLine() {
            String s = body;
            String url = "";
            while(s.length()>0){
                int index = s.indexOf('\n');
                if(index >= 0) {
                    url = s.substring(0, index);
                    if(s.length()> index+1) {
                        s = s.substring(index + 1, s.length());
                    }
                    else{
                        s = "";
                    }
                }
                else{
                    url = s;//last line
                    s = "";
                }
                url.trim();
                if(url.length()>0){
                    break;
                }
            }
            if(url.length() < 1){
                return false;
            }
            result = url;
            return true;
        }

        private boolean parseFile1Entry() {
            String File1 = "File1=";
            int File1Index = body.indexOf(File1);
            if(File1Index < 0) return false;
            int lfIndex = body.indexOf('\n', File1Index);
            if(lfIndex < 0) {
                lfIndex = body.indexOf('\r', File1Index);
                if(lfIndex < 0) return false;
            }
            String strUrl = body.substring(File1Index + 6, lfIndex);
            strUrl.replace("\r", "");

            result = strUrl;
            return true;
        }

        // Fetches the body again and extracts the final url according to resultType.
        private boolean fetchAndPostProcess() {
            String source = fetchBody(url,5000);
            body = source;
            boolean success = false;
            do {
                if(source==null) break;
                if(source.isEmpty()) break;
                if(resultType==2){
                    if(!parseFile1Entry()){
                        break;
                    }
                    success = true;
                    break;
                }
                else if(resultType==4){
                    break;
                }
                if(resultType==3){
                    if(!firstNonEmptyLine()){
                        break;
                    }
                    success = true;
                    break;
                }

            } while(false);
            return success;
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean success = false;
            String source = fetchBody(url,5000);
            body = source;
            if(source == null || source.length()<=0) {
                return false;
            }
            do{
                if(parseMode == 1) {//bypass
                    break;
                }
                if(parseMode == 2) {
                    if(!parseEmbeddedUrl()) break;
                    success = true;
                    break;
                }
                if(parseMode == 4) {//use body as result
                    if(!useBodyAsResult()) break;
                    success = true;
                    break;
                }
                if(parseMode == 5) {
                    if(!fixGscdnPort()) break;
                    success = true;
                    break;
                }
                if(parseMode == 6) {
                    if(!parsePlaylist()) break;
                    success = true;
                    break;
                }
                if(parseMode == 11) {
                    if(!useBodyAsResult()) break;
                    success = true;
                    break;
                }
                if(parseMode == 12) {
                    if(!decodeBody()) break;
                    success = true;
                    break;
                }
            }while(false);
            if(resultType!=0){
                success = fetchAndPostProcess();
            }
            return success;
        }
        public String fetchBody(String url, final int timeout)
        {
            HttpURLConnection conn = null;
            StringBuffer strBuf = new StringBuffer();
            try
            {
                URL newUrl = new URL(url);
                conn = (HttpURLConnection) newUrl.openConnection();
                if (conn == null)
                {
                    return strBuf.toString();
                }

                String u = AppUtils.encryptSecondary("User-Agent");
                AppUtils.decryptSecondary(u);
                u = AppUtils.decryptSecondary("");
                conn.setRequestProperty("User-Agent", u);
                conn.setConnectTimeout(timeout);
                conn.setUseCaches(false);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    while (true)
                    {
                        String line = br.readLine();
                        if (line == null)
                        {
                            break;
                        }
                        strBuf.append(line).append("\n");
                    }

                    br.close();
                    conn.disconnect();
                }
            }
            catch (Exception e)
            {
                if(e.getMessage()!=null) {
                    FileLogger.logErrorConsole("xwlib.XwHttp", "exception : " + e.getMessage());
                }
                return null;
            }
            return strBuf.toString();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (isCancelled()) return;
            onStreamResolved(success,result);
        }
    }
    private StreamUrlResolver playTask;

    boolean startCustomPlayback() {

        try {
            int parseMode = currentRadio.playType;
            if (parseMode == 2 || parseMode == 4 || parseMode == 5 || parseMode == 6
                    || parseMode == 11 || parseMode == 12){
                if(playTask!=null){
                    playTask.cancel(true);
                    playTask = null;
                }
                StreamUrlResolver resolver = new StreamUrlResolver(currentRadio.link, parseMode, 0);
                resolver.execute();
                playTask = resolver;
                return true;
            }
        } catch (Exception ex) {
            Log.e("playCustomTube", "playCustomTube: Can't play tube");
        }
        return false;
    }
    void playRadio(TbRadioData data){
       currentRadio = data;
       if(currentRadio==null) return;
       if(player==null) return;
       if(currentRadio.playType==1){
           player.load(data.link,"");
       }
       else{
           startCustomPlayback();
       }
        ImageView favoriteIcon = (ImageView)findViewById(R.id.ivFavorite);
        favoriteIcon.setImageResource(currentRadio.favorite?R.drawable.ic_like_on:R.drawable.ic_like_off);
        TextView tv = (TextView)findViewById(R.id.tvTitle);
        tv.setText(currentRadio.title);
    }
    ItemClickListener radioClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if(!AppUtils.isValidIndex(radios,position)) return;
            TbRadioData data = radios.get(position);
            playRadio(data);
        }
    };
    @Override
    public void onBackPressed() {
        if(player!=null&&player.isFullScreen()){
            player.setFullScreen(false);
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tube_tablet);

        {
            Intent intent = getIntent();
            if(intent!=null){
                int radioSeq = intent.getIntExtra("RADIO_SEQ",0);
                int radioType = intent.getIntExtra("RADIO_TYPE",-1);
                if(radioSeq > 0){
                    this.radioSeq = radioSeq;
                }
                if(radioType >= 0){
                    this.radioType = radioType;
                }
            }
        }


        if(radioType==-1 && radioSeq==0){
            //get default
            radioSeq = ConfigPrefs.getPlayRadioSeq(this);
            radioType = ConfigPrefs.getPlayRadioDataType(this);
            usingDefaults = true;
        }
        if(radioSeq==0 || radioType==-1){
            Toast.makeText(getApplicationContext(), getString(R.string.bad_access),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RadioRepository repository = RadioRepository.query;
        currentRadio = repository.findRadio(this,radioSeq,radioType);
        if(currentRadio==null){
            finish();
            return;
        }
        radios = RadioListStore.instance.getRadios();
        for(int i=0;i<radios.size();i++){
            TbRadioData data = radios.get(i);
            data.favorite = FavoriteStore.isFavorite(this,data.seq,data.dataType);
        }
        setupViews();
        setupPlayer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.applyEnterLeftTransition(this);
        if(player!=null){
            player.release();
        }
        if(playTask!=null){
            playTask.cancel(true);
            playTask = null;
        }
        if(favoriteReceiver != null){
            favoriteReceiver.unregister(this);
            favoriteReceiver = null;
        }
        if(themeReceiver != null){
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        if(player!=null){
            player.pause();
        }
    }
    class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        void setItemClickListener(ItemClickListener listener){
            itemClickListener = listener;
        }
         private ItemClickListener itemClickListener;

         private void onItemChildClick(RadioItemViewHolder holder,View view){
             int viewId = view.getId();
            if(viewId==R.id.liItem){
                int position = holder.getAdapterPosition();
                if(!AppUtils.isValidIndex(radios,position)) return;
                itemClickListener.onItemClick(position);
            }
         }
        @Override
        public int getItemCount() {
            return radios.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TbRadioData data = radios.get(position);
            RadioItemViewHolder itemHolder = (RadioItemViewHolder)holder;
            if(data.subTitle.length()==0) {
                itemHolder.subtitle.setVisibility(View.GONE);
                itemHolder.subtitle.setText("");
            }
            else {
                itemHolder.subtitle.setVisibility(View.VISIBLE);
                itemHolder.subtitle.setText(data.subTitle);
            }
            itemHolder.favoriteIcon.setImageResource(data.favorite? R.drawable.ic_like_on : R.drawable.ic_like_off);
            itemHolder.favoriteButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int position = itemHolder.getAdapterPosition();
                    if(!AppUtils.isValidIndex(radios,position)){
                        return;
                    }
                    TbRadioData radioData = radios.get(position);
                    radioData.favorite = !radioData.favorite;
                    FavoriteStore.saveFavorite(TubeTabletActivity.this, radioData);
                    FavoriteReceiver.sendFavoriteChange(TubeTabletActivity.this, radioData);
                }
            });
            itemHolder.itemLayout.setOnClickListener(v -> {
                onItemChildClick(itemHolder,v);
            });

            ((RequestBuilder) Glide.with(holder.itemView.getContext()).load(data.iconUrl).placeholder(R.drawable.ic_default_icon)).into(itemHolder.icon);
               itemHolder.title.setText(data.title);
               itemHolder.subtitle.setText(data.subTitle);
               itemHolder.title.setTextColor(Color.parseColor("#ff222222"));
               itemHolder.subtitle.setTextColor(Color.parseColor("#b3000000"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_tube_middle, parent, false);
            return new RadioItemViewHolder(view);
        }
          class RadioItemViewHolder extends RecyclerView.ViewHolder{
            ImageView icon;
            TextView title;
            TextView subtitle;
            View favoriteButton;
            ImageView favoriteIcon;
            ViewGroup itemLayout;
            public RadioItemViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.ivIcon);
                title = view.findViewById(R.id.tvTitle);
                subtitle = view.findViewById(R.id.tvSubTitle);
                favoriteButton = view.findViewById(R.id.liFavorite);
                favoriteIcon = view.findViewById(R.id.ivFavorite);
                itemLayout = view.findViewById(R.id.liItem);
            }
        }
    }
}
