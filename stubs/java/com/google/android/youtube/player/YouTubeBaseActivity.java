// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (SDK not served): the
// activity a YouTubePlayerView lives in. Nothing of its own is needed here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
