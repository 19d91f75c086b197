package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayStateReceiver;
import com.cynedor.wowradio.tube.view.BasePlayerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.player.FileLogger;
import app.prefs.ConfigPrefs;
import app.util.AppUtils;
import player.PlayerController;
import repository.RadioRepository;

public class TubeActivity extends YouTubeBaseActivity {
	// data
	TbRadioData radio;
	// logic
	PlayerController player;
	ResolveTask resolveTask;
	
	long lastBackPressTime = 0;
	int radioSeq = 0;
	int radioType = 0;
	boolean usingDefaultRadio = false;
	
	public void onResolved(boolean done, String streamUrl){
		if(resolveTask == null) 
			return;
		if(!done){
			return;
		}
		// init
		resolveTask = null;
		if(radio == null) 
			return;
		
		// play
		player.play(streamUrl, "");
	}
	boolean startResolve(){
		try{
        int radioType = radio.playType;
        if(radioType == 2 || radioType == 4 || radioType == 5 || radioType == 6 || radioType == 11 || radioType == 12){
			ResolveTask task = new ResolveTask(radio.link, radio.playType, 0);
			task.execute(new Void[0]);
			resolveTask = task;
			return true;
		}
		}catch (Exception e) {
			Log.e("playCustomTube" , "playCustomTube: Can't play tube");
		}
		return false;
	}
	void playOrResolve(String streamUrl){
		if(radio == null || player == null) 
			return;
		if(radio.playType == 1) 
			player.play(streamUrl, "");
		else 
			startResolve();
	}
	void onPlaybackStopped(){
		if(player == null) 
			return;
		player.onStopped();
	}
	@Override
    public void onBackPressed() {
 
		long currentTime = System.currentTimeMillis();
        long gap = currentTime - lastBackPressTime;
        if(gap <= 3000){
        	Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // start status
    		PlayStateReceiver.sendYoutubeClosed(getApplicationContext(), radioSeq);
            super.onBackPressed();
    		// animation
    		AppUtils.applyEnterLeftTransition(this);
        	return;
        }
        lastBackPressTime = currentTime;
        Toast.makeText(this, getResources().getString(R.string.exit_youtube_msg), Toast.LENGTH_SHORT).show();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tube);
		
		//--------------------------------------------------------------------
		// data
		//--------------------------------------------------------------------
		// get radio seq
		Intent intent = getIntent();
		if(intent == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.bad_access), Toast.LENGTH_SHORT).show();
			finish(); 
			return;
		}
		// check intent
		int radioSeq = intent.getIntExtra("RADIO_SEQ", 0);
		int radioType = intent.getIntExtra("RADIO_TYPE", -1);
		if(radioSeq > 0) this.radioSeq = radioSeq;
		if(radioType >= 0) this.radioType = radioType;
		if(radioType == -1 && radioSeq == 0) {
			this.radioSeq = ConfigPrefs.getPlayRadioSeq(this);
			this.radioType = ConfigPrefs.getPlayRadioDataType(this);
			this.usingDefaultRadio = true;
		}
		// check if radio seq and type valid
		if(this.radioSeq == 0 || this.radioType == -1) {
			Toast.makeText(getApplicationContext(), getString(R.string.bad_access), Toast.LENGTH_SHORT).show();
			finish(); 
			return;
		}
		// get data
		radio = RadioRepository.query.getRadio(this, this.radioSeq, this.radioType);
		if(radio == null) {
			finish(); 
			return;
		}
		
		FrameLayout vgPlayer = (FrameLayout)findViewById(R.id.activity_tube);
		player = new PlayerController(this);
		player.setup(radio.linkType==51, 
				2, vgPlayer, 
				new BasePlayerView.PlaybackListener(){
					@Override
					public void onPlayerEvent(int eventType, int len, int pos, int playing, String path) {
						if(eventType == 0) {
							onPlaybackStopped();
						} else if(eventType == 5) {
							playOrResolve(radio.link);
						}
					}
				}, 
				new BasePlayerView.FullscreenListener(){
					@Override
					public void onFullscreenChanged(boolean flag) {
					}
				});
		
		AppUtils.notifyCount(this, radio.seq);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// animation
		AppUtils.applyEnterLeftTransition(this);
		// stop player
		if(player != null) 
			player.release();
		// stop resolve task
		if(resolveTask != null){
			resolveTask.cancel(true);
			resolveTask = null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(player != null) 
			player.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(player != null) 
			player.resume();
	}

	class ResolveTask extends AsyncTask<Void, Void, Boolean> {
		String src = "";
		int type = 0;
		String body = "";
		String streamUrl = "";
		int method = 0;
		public ResolveTask(String src, int type, int method) {
			this.src = src;
			this.type = type;
			this.method = method;
		}
		private int findCharBackward(String src, int st, char ch){
			if(st < 0) 
				return -1;
			for(int i = st;i >= 0; i--){
				if(src.charAt(i) == ch) return i;
			}
			return -1;
		}
		private boolean parseVideoUrl(){
			boolean ret = false;
			String delim = "";
			body.replace("\\\"", "\"");
			delim = AppUtils.decryptSecondary("");
			int st = body.indexOf(delim);
			if(st >= 0){
				int p = findCharBackward(body, st, '"');
				if(p < 0) 
					return false;
				int q = body.indexOf('"', st+1);
				if(q < 0) 
					return false;
				streamUrl = body.substring(p + 1, q - 1);
				ret = true;
				return ret;
			}
			delim = AppUtils.decryptSecondary("");
			st = body.indexOf(delim);
			if(st >= 0){
				int p = st + delim.length();
				int q = body.indexOf("service_url", p);
				if(q >= 0){
					q += 11;
					int r = body.indexOf(':', q);
					if(r >= 0){
						int s = body.indexOf('"', r + 1);
						if(s >= 0){
							int t = body.indexOf('"', s + 1);
							if(t >= 0){
								streamUrl = body.substring(s + 1, t - 1);
								streamUrl = streamUrl.replaceAll("^\\s+", "");
								streamUrl = streamUrl.replaceAll("\\s+$", "");
								ret = true;
								return ret;
							}
						}
					}
				}
			}
			return ret;
		}
		
		private boolean parsePlaylistLine(){
			boolean ret = false;
			if(body.isEmpty()) 
				return ret;
			String[] lines = body.split("\n");
			if(lines.length >= 2){
				streamUrl = lines[1];
				streamUrl = streamUrl.replace("\r", "");
				streamUrl = streamUrl.replace("\n", "");
				streamUrl = streamUrl.trim();
				// switch the mms scheme to mmsh
				streamUrl = streamUrl.replace("mms://", "mmsh://");
				ret = true;
			}
			return ret;
		}
		private boolean parseFirstLine(){
			boolean ret = false;
			String temp = body;
			String line = "";
			while(temp.length() > 0){
				int p = temp.indexOf('\n');
				if(p >= 0){
					line = temp.substring(0, p);
					if(temp.length() > p + 1) 
						temp = temp.substring(p + 1, temp.length());
					else 
						temp = "";
				}else{
					line = temp;
					temp = "";
				}
				line.trim();
				if(line.length() > 0){
					break;
				}
			}
			if(line.length() < 1) 
				return ret;
			streamUrl = line;
			ret = true;
			return ret;
		}
		private boolean parseRawBody(){
			boolean ret = false;
			if(body.isEmpty()) 
				return ret;
			streamUrl = body;
			ret = true;
			return ret;
		}
		private boolean parseFile1Key(){
			boolean ret = false;
			String key = "";
			int st = body.indexOf("File1=");
			if(st  < 0) 
				return ret;
			int ed = body.indexOf('\n', st);
			if(ed < 0){
				ed = body.indexOf('\r', st);
				if(ed < 0) 
					return ret;
			}
			key = body.substring(st + 6, ed);
			key.replace("\r", "");
			streamUrl = key;
			ret = true;
			return ret;
		}
		private boolean fetchAndParse(){
			boolean ret = false;
			// fetch
			body = downloadText(src, 5000);
			// check
			if(body == null) 
				return false;
			if(body.isEmpty()) 
				return false;
			// parse
			switch (method){
			case 2:
				ret = parseFile1Key();
				break;
			case 3:
				ret = parseFirstLine();
				break;
			case 4:
				break;
			default:
				break;
			}
			return ret;
		}
		private boolean parseGscdn(){
			boolean ret = false;
			if(body.isEmpty()) 
				return ret;
			streamUrl = body;
			streamUrl = streamUrl.replace("gscdn.com/", "gscdn.com:554/");
			streamUrl = streamUrl.replace("\r", "");
			streamUrl = streamUrl.replace("\n", "");
			streamUrl = streamUrl.trim();
			ret = true;
			return ret;
		}
		private boolean parseWrapped(){
			String url = AppUtils.encryptPrimary(body);
			if(url.isEmpty()) 
				return false;
			streamUrl = url;
			return true;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = false;
			body = downloadText(src, 5000);
			if(body == null || body.length() <= 0){
				return false;
			}
			switch(type){
			case 1:
				break;
			case 2:
				ret = parseVideoUrl();
				break;
			case 4:
				ret = parseRawBody();
				break;
			case 5:
				ret = parseGscdn();
				break;
			case 6:
				ret = parsePlaylistLine();
				break;
			case 11:
				ret = parseRawBody();
				break;
			case 12:
				ret = parseWrapped();
				break;
			default:
				break;
			}
			// with a method set, fetch again and parse the player url
			if(method != 0)
				return fetchAndParse();
			return ret;
		}
		

		public String downloadText(String url, int tm) {
			StringBuffer strResponse = new StringBuffer();
			try {
		        URL myURL = new URL(url);
		        HttpURLConnection urlConnection = (HttpURLConnection)myURL.openConnection();
				if (urlConnection != null) {
					AppUtils.decryptSecondary(AppUtils.encryptSecondary("User-Agent"));
					urlConnection.setRequestProperty(
							"User-Agent" ,
							AppUtils.decryptSecondary(""));
					urlConnection.setConnectTimeout(tm);
					urlConnection.setUseCaches(false);
					if (urlConnection.getResponseCode() == 200) {
						InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
						BufferedReader reader = new BufferedReader(isr);
						while (true) {
							String str = reader.readLine();
							if (str == null)
								break;
							strResponse.append(str);
							strResponse.append("\n");
						}
						reader.close();
						urlConnection.disconnect();
					}
				}
			} catch (Exception e) {
				if(e.getMessage() != null){
					FileLogger.logErrorConsole("xwlib.XwHttp", "exception : " + e.getMessage());
				}
				return null;
			}
			return strResponse.toString();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(isCancelled()) 
				return;
			
			onResolved(result, streamUrl);
		}
	}
}
